/*
 * Binds a list of after-sales service records to rows of layout_fixlist_item. Each row shows the
 * service number, time, goods name, a category label derived from the action id, a status label
 * whose value part is drawn in red, and the goods thumbnail. Rows are recycled through a Holder
 * kept in the view's tag, so getView re-sets every field on each call. Taps on a row's comment
 * area go to onItemClickCallBack with the row's position and record.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.widget.AsyncImageView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.FixCheckBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

public class FixCheckListAdapter extends BaseAdapter {
	private ArrayList<FixCheckBean> mList;
	private Context mContext;
	private onItemClickCallBack mCallBack;
	public FixCheckListAdapter(Context pContext, ArrayList<FixCheckBean> pList, onItemClickCallBack pCallback) {
		this.mContext = pContext;
		this.mList = pList;
		this.mCallBack = pCallback;
	}
	/**
	 * Stores the caller's list itself rather than a copy, then redraws; later edits to that list
	 * show only after another notify.
	 */
	public void setData(ArrayList<FixCheckBean> list){
		this.mList = list;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fixlist_item, null);
			holder.tvSn = (TextView) convertView.findViewById(R.id.tv_sn);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_product_category);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_product_status);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
			holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.imgIcon = (AsyncImageView) convertView.findViewById(R.id.img_product);
			holder.llCommit = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			// The thumbnail's load parameters are set only at inflate, because a recycled view
			// keeps them.
			holder.imgIcon.setParams(R.drawable.pic_list01, AsyncImageView.MODE_SIZE, 100, 100);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FixCheckBean item = mList.get(position);
		holder.tvSn.setText("服务单号："+item.getTh_sn());
		holder.tvtime.setText(item.getTime());
		holder.tvTitle.setText(item.getGoods_name());
		String actionID = item.getAction_id();
		String category  ;
		// Action ids "1", "2" and "3" pick the exchange, return and repair labels; any other id
		// shows the bare category prefix.
		if(actionID.equals("1")){
			category = "类型：换货";
		}else if(actionID.equals("2")){
			category = "类型：退货";
		}else if(actionID.equals("3")){
			category = "类型：返修";
		}else{
			category = "类型";
		}
		holder.tvCategory.setText(category);
		String statusid = item.getStatus();
		String status;
		// Status ids "0" to "3" map to awaiting review, in service, awaiting customer confirmation
		// and completed; anything else shows none.
		if (statusid.equals("0")) {
			status = "状态：等待审核";
		}else if(statusid.equals("1")){
			status = "状态：审核已经通过，售后中";
		}else if(statusid.equals("2")){
			status = "状态：等待客户确认";
		}else if(statusid.equals("3")){
			status = "状态：已完成";
		}else{
			status = "状态：无";
		}
		SpannableStringBuilder spannable = new SpannableStringBuilder(
				status);
		// Every status text contains the full-width colon, so the red span covers only the value
		// after it. For the six-character completed label the colon is at index 2, so characters 3
		// to 5 turn red.
		spannable.setSpan(new ForegroundColorSpan(Color.RED), status.indexOf("：") + 1,
				status.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvStatus.setText(spannable);
		// A fresh listener is attached on each bind so that a recycled row reports its current
		// position and record, not the ones it showed before.
		holder.llCommit.setOnClickListener(new commitClick(position,item));
		String url = item.getGoods_thumb();
		// An empty thumbnail path falls back to the default picture, which replaces whatever image
		// the recycled view held; otherwise the relative path is prefixed with the server head.
		if(!TextUtils.isEmpty(url)){
			url = InterFace.serverhead+url;
			holder.imgIcon.load(url, false);
		}else{
			holder.imgIcon.setImageResource(R.drawable.pic_list01);
		}
		return convertView;
	}
	private class Holder {
		LinearLayout llCommit;
		TextView tvSn, tvCategory, tvStatus, tvtime, tvTitle;
		AsyncImageView imgIcon;
	}
	private class commitClick implements View.OnClickListener {
		private int postion;
		private FixCheckBean item;
		public commitClick(int postion, FixCheckBean item) {
			this.postion = postion;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			mCallBack.onClick(postion, item);
		}
	}
	public interface onItemClickCallBack {
		void onClick(int position, FixCheckBean item);
	}
}
