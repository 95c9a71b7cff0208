/*
 * Shows a list of category names from a CategoryBean list, reusing row views through a Holder
 * stored as the view tag.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CategoryBean;

import java.util.ArrayList;

/**
 * Category names; type 1 is the left menu of the category list screen (menu background, no
 * arrow), type 2 is a sub-category row with an arrow.
 */
public class CategoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CategoryBean> mList;
	/**
	 * Set once at construction; only the value 1 changes how rows look.
	 */
	private int type;

	public CategoryAdapter(Context pContext, ArrayList<CategoryBean> pList, int type) {
		mContext = pContext;
		mList = pList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_category_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.activity_product_category_name);
			holder.imgClass = (ImageView) convertView
					.findViewById(R.id.activity_product_category_class);
			// Applied only when a row is first inflated. That is enough because every row of one
			// adapter has the same type, so recycled rows already carry the look.
			if (type == 1) {
				convertView.setBackgroundResource(R.drawable.select_lvbg_category);
				holder.imgClass.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only the name is rebound per position; the background and arrow stay as they were set at
		// inflation.
		CategoryBean item = mList.get(position);
		holder.tvName.setText(item.getCat_name());
		return convertView;
	}

	private class Holder {
		TextView tvName;
		ImageView imgClass;
	}
}
