/*
 * Backs an expandable filter list. Each CategoryListBean is a group titled by its attribute name,
 * and its getCat_id list holds the FliterBean values shown as children. The check box only mirrors
 * each value's isCheck flag, and nothing here changes that flag. Whoever toggles a value must
 * update the bean and redraw through setData or notifyDataSetChanged.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CategoryListBean;
import com.pelbetor.bean.FliterBean;

import java.util.ArrayList;

/**
 * Filter menu: one group per attribute, its values as children with a check box showing whether
 * the value is chosen.
 */
public class CategoryRightAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Held by reference, so changes made to the beans show after a redraw.
	 */
	private ArrayList<CategoryListBean> mList;

	public CategoryRightAdapter(Context pContext, ArrayList<CategoryListBean> pList) {
		mContext = pContext;
		mList = pList;
	}

	/**
	 * Replaces the list reference and redraws.
	 */
	public void setData(ArrayList<CategoryListBean> pList) {
		mList = pList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of its value list; an empty list gives a group with no
		// children.
		return mList.get(groupPosition).getCat_id().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getCat_id().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they shift whenever the list changes; that is why they are
		// declared unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (null == convertView) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_ex_group, null);
			holder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tvGroup.setText(mList.get(groupPosition).getAttr_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (null == convertView) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_ex_child, null);
			holder.tvChild = (TextView) convertView.findViewById(R.id.tv_child);
			holder.ck = (CheckBox) convertView.findViewById(R.id.ck);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		FliterBean item = mList.get(groupPosition).getCat_id().get(childPosition);
		holder.tvChild.setText(item.getAttr_value());
		// Set on every bind, since a recycled child view still carries the previous value's
		// checked state.
		holder.ck.setChecked(item.isCheck());
		return convertView;
	}

	/**
	 * Must be true, or the list never reports child clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		TextView tvGroup;
	}

	private class ChildHolder {
		TextView tvChild;
		CheckBox ck;
	}
}
