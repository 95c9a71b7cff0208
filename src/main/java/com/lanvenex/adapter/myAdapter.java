package com.lanvenex.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class myAdapter
  extends AuthorizeAdapter
{
  public void onCreate()
  {
    // Hides the title layout's sixth child; 8 is View.GONE.
    getTitleLayout().getChildAt(5).setVisibility(8);
  }
}
