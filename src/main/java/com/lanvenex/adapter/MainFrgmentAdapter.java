package com.lanvenex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager adapter over a ready-made fragment list, one page per fragment in list order.
 */
public class MainFrgmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mList;

	public MainFrgmentAdapter(FragmentManager fm, ArrayList<Fragment> pList) {
		super(fm);
		mList = pList;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same fragment instances; the pager asks for a position only when it has no
		// fragment for it yet.
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

}
