/*
 * Lists finished orders. Each row shows the item count, total price, a fixed ended-status label
 * and a one-row grid of the order's goods pictures. Taps on the detail label and on a picture go
 * to an onEndorderListener supplied by the caller, with the row position and the order bean.
 * setList swaps the data and redraws. Each bind builds a fresh GalleryOrderAdapter in setAppGv,
 * sized from the DisplayMetrics given at construction.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.widget.NoScrollGridView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.UserGoodBean;
import com.pelbetor.bean.UserOrderBean;

import java.util.ArrayList;

public class EndOrderAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<UserOrderBean> mList;
	private DisplayMetrics metrics;
	private onEndorderListener onEndCallback;
	
	public EndOrderAdapter(Context pContext, ArrayList<UserOrderBean> pList,DisplayMetrics displayMetrics,onEndorderListener onEndCallback) {
		mContext = pContext;
		mList = pList;
		metrics=displayMetrics;
		this.onEndCallback=onEndCallback;
	}
	
	public void setList(ArrayList<UserOrderBean> pList){
		mList=pList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_waitpay_item, null);
			holder.tvDetail=(TextView)convertView.findViewById(R.id.tv_detail);
			holder.tvproductTotal=(TextView)convertView.findViewById(R.id.tv_product_toatl);
			holder.tvPay=(TextView)convertView.findViewById(R.id.tv_pay);
			// Hidden only at inflation; nothing in this adapter shows it again, so recycled rows
			// keep it hidden.
			holder.tvPay.setVisibility(View.GONE);
			holder.tvPayStatus=(TextView)convertView.findViewById(R.id.tv_waitpay);
			holder.tvPriceToal=(TextView)convertView.findViewById(R.id.tv_price_total);
			holder.gv=(NoScrollGridView)convertView.findViewById(R.id.gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserOrderBean usrOrderItme=mList.get(position);
		holder.tvproductTotal.setText("共计"+usrOrderItme.getGoods_number()+"件商品");
		holder.tvPriceToal.setText("总价："+usrOrderItme.getOrder_amount());
		ArrayList<UserGoodBean> list=usrOrderItme.getGoods();
		// A null or empty goods list hides the grid, but the adapter it last held stays attached
		// while hidden.
		if(list!=null&&list.size()!=0){
			holder.gv.setVisibility(View.VISIBLE);
			setAppGv(holder.gv,list,position,usrOrderItme);
		}else{
			holder.gv.setVisibility(View.GONE);
		}
		
		// Every row gets the same status text regardless of the order's data.
		holder.tvPayStatus.setText("已结束");
		// A new listener is set on each bind, so a recycled row reports its current position and
		// bean.
		holder.tvDetail.setOnClickListener(new clickListener(position, 0,usrOrderItme));
		return convertView;
	}

	/**
	 * Lays the goods out as a single row, one column per good. On a 1080 px wide screen the column
	 * width is (1080-40)/3 = 346. With 4 goods the grid is (346+10)*4+10 = 1434 px wide, more than
	 * the screen.
	 */
	private void setAppGv(GridView gvAppList, ArrayList<UserGoodBean> list,int position,UserOrderBean userOrderBean) {
		GalleryOrderAdapter mAdapter=new GalleryOrderAdapter(mContext, list);
		int screenWidth = metrics.widthPixels;
		int coloumWidth = (screenWidth-40)/3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((coloumWidth + 10) * mAdapter.getCount()+10, LinearLayout.LayoutParams.WRAP_CONTENT);
		gvAppList.setPadding(5, 0, 0, 0);
		gvAppList.setLayoutParams(params);
		// NO_STRETCH keeps every column at coloumWidth. Setting the column count to the number of
		// goods keeps them all in one row.
		gvAppList.setColumnWidth(coloumWidth);
		gvAppList.setHorizontalSpacing(5);
		gvAppList.setStretchMode(GridView.NO_STRETCH);
		gvAppList.setNumColumns(list.size());
		gvAppList.setAdapter(mAdapter);
		// The item listener captures this row's position and order so that picture taps can report
		// which order they belong to.
		gvAppList.setOnItemClickListener(new onItemClick(position, userOrderBean));
	}
	
	private class Holder{
		TextView tvPayStatus;
		TextView tvproductTotal;
		TextView tvPriceToal;
		TextView tvDetail;
		TextView tvPay;
		NoScrollGridView gv;
	}
	private class clickListener implements View.OnClickListener{

		private int position;
		private int type;
		private UserOrderBean userOrderbean;
		public clickListener(int position,int type,UserOrderBean userOrderbean){
			this.position=position;
			this.type=type;
			this.userOrderbean=userOrderbean;
		}
		@Override
		public void onClick(View v) {
			// Only code 0 has an action, and getView always passes 0.
			switch (type) {
			case 0:
				onEndCallback.onEndDetailClick(this.position,userOrderbean);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * onEndPicItemClick receives the order's row position and the index of the tapped picture
	 * within that order's goods.
	 */
	public interface onEndorderListener{
		void onEndDetailClick(int position,UserOrderBean userOrderBean);
		void onEndPicItemClick(int position,int itemIndex,UserOrderBean userOrderBean);
	}
	private class onItemClick implements AdapterView.OnItemClickListener{

		private int position;
		private UserOrderBean userOrderBean;
		public onItemClick(int position,UserOrderBean userOrderBean){
			this.position=position;
			this.userOrderBean=userOrderBean;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int itemPosition, long id) {
			// itemPosition indexes the order's goods list, since the grid's adapter is built from
			// that list.
			onEndCallback.onEndPicItemClick(position, itemPosition, userOrderBean);
		}
		
	}

}
