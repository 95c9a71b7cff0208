/*
 * Lists shipment tracking records, one row per record showing its time and text. The records come
 * from the ShipBean given to the constructor, and each row caches its two text views in a holder
 * stored as the view's tag.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ShipBean;
import com.pelbetor.bean.ShipItemBean;

import java.util.ArrayList;

/**
 * 物流跟踪记录，每行一条（时间和内容）
 * 
 */
public class ShipAdapter extends BaseAdapter {
	private ArrayList<ShipItemBean> mList;
	private Context mContext;

	public ShipAdapter(Context pContext, ShipBean pBean) {
		this.mContext = pContext;
		// The list is fetched once, here. getCount calls size() on it, so the bean must supply a
		// non-null list.
		this.mList = pBean.getList();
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
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ship_item, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ShipItemBean item = mList.get(position);
		holder.tvTime.setText(item.getTime());
		// The record text comes from the item's getContext, not from the adapter's Context.
		holder.tvContent.setText(item.getContext());
		return convertView;
	}

	private class Holder {
		TextView tvTime, tvContent;
	}

}
