/*
 * Shows messages from InfoBean in rows of layout_info_item with title, content, time and a
 * read-state label, plus a dot that marks unread ones. The state comes from the status string:
 * empty means no state, "0" means unread and any other value means read. Rows are recycled through
 * a Holder kept in the view's tag.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.InfoBean;

import java.util.ArrayList;

public class InfoAdapter extends BaseAdapter {
	private ArrayList<InfoBean>mList;
	private Context mContext;
	/**
	 * Holds the caller's list directly and has no setter, so changes to that list appear only
	 * after notifyDataSetChanged is called on this adapter.
	 */
	public InfoAdapter(Context pContext, ArrayList<InfoBean>pList) {
		this.mList = pList;
		this.mContext = pContext;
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_info_item, null);
			holder = new Holder();
			holder.imgPoint = (ImageView) convertView.findViewById(R.id.img_point);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_info_content);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_info_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_info_time);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_info_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		InfoBean item = mList.get(position);
		
		holder.tvContent.setText(item.getContent());
		holder.tvTitle.setText(item.getTitle());
		holder.tvTime.setText(item.getAdd_time());
		String status = item.getStatus();
		// With no status the dot is hidden and the colours are the read ones, whatever the recycled
		// view showed.
		if(TextUtils.isEmpty(status)){
			holder.tvStatus.setText("无状态");
			holder.imgPoint.setVisibility(View.INVISIBLE);
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
			holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
		}else{
			// Status "0" shows the dot, a black title and an orange unread label; any other
			// non-empty value hides the dot and uses the read colours. Each branch sets the dot,
			// the label text and both colours, so a recycled row never keeps the previous
			// message's look.
			if(item.getStatus().equals("0")){
				holder.imgPoint.setVisibility(View.VISIBLE);
				holder.tvStatus.setText("未读");
				holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_black));
				holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_orange));
			}else{
				holder.tvStatus.setText("已读");
				holder.imgPoint.setVisibility(View.INVISIBLE);
				holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
				holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
			}
		}
		return convertView;
	}

	private class Holder {
		ImageView imgPoint;
		TextView tvTitle, tvContent, tvStatus, tvTime;
	}
	
}
