/*
 * Binds each FixDetailBean to a row showing its content and time, inflating each row once and
 * reusing it through the Holder tag.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.FixDetailBean;

import java.util.ArrayList;

/**
 * 返修/退换货的处理记录，每行一条（内容和时间）
 * 
 */
public class FixDetailAdapter extends BaseAdapter {
	private ArrayList<FixDetailBean> mList;
	private Context mContext;

	public FixDetailAdapter(Context pContext, ArrayList<FixDetailBean> pList) {
		this.mContext = pContext;
		this.mList = pList;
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
		// A new row builds its holder and stores it as the tag; recycled rows get that holder
		// back, so the view lookups run once per row.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fixdetali_item, null);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both texts are set on every bind, so a reused row never shows the previous record's
		// text.
		FixDetailBean item = mList.get(position);
		holder.tvContent.setText(item.getContent());
		holder.tvTime.setText(item.getTime());
		return convertView;
	}

	private class Holder {
		TextView tvContent, tvTime;
	}

}
