/*
 * Hosts the latest-news screen: it sets the title and back button, then places a NewsListFragment,
 * created with arguments 1 and "4", in the framelayout container.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.fragment.NewsListFragment;

public class NewListActivity extends BaseActivity{
	FragmentManager framentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_new_list);
        getIntentInfo();
        setTitleStr("最新资讯");
        setBack(null);
        framentManager = getSupportFragmentManager();
		initFrament(savedInstanceState);
    }

    private void getIntentInfo(){

    }


    private void initFrament(Bundle saveInstance) {
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the earlier fragment, so adding another would stack a duplicate. Nothing is
		// added if the layout lacks framelayout.
		if (findViewById(R.id.framelayout) != null && saveInstance == null) {
			NewsListFragment newsFragment = NewsListFragment.newInstance(1,"4");
			framentManager.beginTransaction().add(R.id.framelayout,newsFragment).commit();
		}
	}
}
