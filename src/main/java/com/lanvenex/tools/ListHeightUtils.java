/*
 * Builds every row through the adapter, measures each one without constraints, and adds their
 * heights plus one divider between each pair. The total is written into the list's layout params.
 */
package com.lanvenex.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让ListView在ScrollView中显示全部行：按所有行的高度设置ListView的高度
 */
public class ListHeightUtils {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
		params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
