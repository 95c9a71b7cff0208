/*
 * Binds orders awaiting comment into ListView rows, each showing the goods name, order number,
 * order amount and a thumbnail loaded from the server. The type given at construction decides
 * which row actions respond to taps. With 0, the detail text, the comment area and the show area
 * each get a click listener. With any other value only the detail text does, and the other two
 * listeners are cleared. Every click goes through clickListener, which maps a small action code to
 * one method of the onWaitCommentListenr callback passed in.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.widget.AsyncImageView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.WaitCommentBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

public class WaitCommetProductAdapter extends BaseAdapter{
	private ArrayList<WaitCommentBean> mList;
	private Context mContext;
	private onWaitCommentListenr mCallBack;
	private int type;
	public WaitCommetProductAdapter(Context pContext,ArrayList<WaitCommentBean> pList,onWaitCommentListenr mListenr,int type){
		this.mContext = pContext;
		this.mList = pList;
		this.mCallBack = mListenr;
		this.type = type;
	}
	
	/**
	 * The reference is replaced, not the contents, so the caller's list becomes the backing list;
	 * notifyDataSetChanged then makes the ListView bind its visible rows again.
	 */
	public void setList(ArrayList<WaitCommentBean> pList){
		this.mList = pList;
		notifyDataSetChanged();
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
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_waitcomment_item, null);
			holder.tvDetail = (TextView)convertView.findViewById(R.id.tv_detail);
			holder.tvproductTotal = (TextView)convertView.findViewById(R.id.tv_product_toatl);
			holder.llComment = (LinearLayout)convertView.findViewById(R.id.ll_comment);
			holder.llShow = (LinearLayout)convertView.findViewById(R.id.ll_show);
			holder.tvPriceToal = (TextView)convertView.findViewById(R.id.tv_price_total);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_product_title);
			holder.tvComment = (TextView)convertView.findViewById(R.id.tv_comment);
			holder.tvSn = (TextView)convertView.findViewById(R.id.tv_sn);
			holder.img_product = (AsyncImageView)convertView.findViewById(R.id.img_product);
			// The fallback drawable and the 80 by 80 size are set once per inflated row, and
			// recycled rows keep these settings.
			holder.img_product.setParams(R.drawable.pic_list01, AsyncImageView.MODE_SIZE, 80, 80);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		WaitCommentBean item = mList.get(position);
		holder.tvproductTotal.setText("共计1件商品");
		holder.tvPriceToal.setText("总价："+item.getOrder_amount());
		holder.tvTitle.setText(item.getGoods_name());
		holder.tvSn.setText(item.getOrder_sn());
		String url = item.getGoods_thumb();
		// A null or empty thumbnail path sets the fallback image explicitly, because a recycled
		// row would otherwise keep the previous order's picture. A non-empty path is relative and
		// gets InterFace.serverhead put in front of it before loading.
		if(!TextUtils.isEmpty(url)){
			url = InterFace.serverhead + url;
			holder.img_product.load(url,false);
		}else{
			holder.img_product.setImageResource(R.drawable.pic_list01);
		}
		// The listeners are rebuilt on every bind so each one captures the current position and
		// bean, not those of the row the view was first created for.
		if(type == 0){
			holder.tvDetail.setOnClickListener(new clickListener(position, 0, item));
			holder.llComment.setOnClickListener(new clickListener(position, 1, item));
			holder.llShow.setOnClickListener(new clickListener(position, 2, item));
			holder.tvComment.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}else{
			holder.tvDetail.setOnClickListener(new clickListener(position, 0, item));
			// Passing null removes any listener left over from an earlier bind, so these two areas
			// do nothing when tapped.
			holder.llComment.setOnClickListener(null);
			holder.llShow.setOnClickListener(null);
			holder.llComment.setBackgroundResource(R.drawable.select_btn_regiest);
			holder.tvComment.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
		}
		return convertView;
	}
	
	private class Holder{
		TextView tvDetail,tvproductTotal,tvComment,tvPriceToal,tvTitle,tvSn;
		AsyncImageView img_product;
		LinearLayout llComment,llShow;
	}
	
	
	/**
	 * Action codes map as follows: 0 calls onDetailClick, 1 calls onComment and 2 calls onShow.
	 * Any other code does nothing.
	 */
	private class clickListener implements View.OnClickListener{
		private int position,type;
		private WaitCommentBean commentBean;
		public clickListener(int position,int type,WaitCommentBean bean){
			this.position = position;
			this.type = type;
			this.commentBean = bean;
		}
		@Override
		public void onClick(View v) {
			switch (type) {
			case 0:
				mCallBack.onDetailClick(position, commentBean);
				break;
			case 1:
				mCallBack.onComment(position, commentBean);
				break;
			case 2:
				mCallBack.onShow(position, commentBean);
				break;
			}
			
		}
		
	}
	
	public interface onWaitCommentListenr{
		public void onDetailClick(int potion,WaitCommentBean bean);
		public void onComment(int position,WaitCommentBean bean);
		public void onShow(int position,WaitCommentBean bean);
		public void onPicItemClick(int position,int picPosition,WaitCommentBean bean);
	}

}
