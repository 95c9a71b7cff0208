package com.lanvenex.adapter;

import android.view.View;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class myAdapter
  extends AuthorizeAdapter
{
  public void onCreate()
  {
    // Hides the title layout's sixth child.
    getTitleLayout().getChildAt(5).setVisibility(View.GONE);
  }
}
