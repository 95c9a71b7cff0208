/*
 * Binds unpaid orders into ListView rows showing the goods count, the order amount and one
 * horizontal row of goods pictures, with a detail action and a pay action. setAppGv sizes the
 * picture grid from the screen width in the DisplayMetrics given at construction and uses one
 * column per good. Taps on the two actions and on any picture go to the onWaitpayItemListener
 * supplied by the caller, each with the row's position and UserOrderBean. setList swaps in a new
 * backing list and triggers a redraw.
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

public class WaitpayAdapter extends BaseAdapter{
	private ArrayList<UserOrderBean> mList;
	private Context mContext;
	private DisplayMetrics metrics;
	private onWaitpayItemListener onWaitItemListener;
	public WaitpayAdapter(Context pContext,ArrayList<UserOrderBean> pList,DisplayMetrics metrics,onWaitpayItemListener onWaitListenr){
		this.mContext = pContext;
		this.mList = pList;
		this.metrics = metrics;
		this.onWaitItemListener = onWaitListenr;
	}
	
	/**
	 * The list passed in becomes the backing list itself, and notifyDataSetChanged makes the
	 * visible rows bind again.
	 */
	public void setList(ArrayList<UserOrderBean> pList){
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_waitpay_item, null);
			holder.tvDetail = (TextView)convertView.findViewById(R.id.tv_detail);
			holder.tvproductTotal = (TextView)convertView.findViewById(R.id.tv_product_toatl);
			holder.tvPay = (TextView)convertView.findViewById(R.id.tv_pay);
			holder.tvPriceToal = (TextView)convertView.findViewById(R.id.tv_price_total);
			holder.gv = (NoScrollGridView)convertView.findViewById(R.id.gv_pic);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		UserOrderBean usrOrderItme = mList.get(position);
		holder.tvproductTotal.setText("共计"+usrOrderItme.getGoods_number()+"件商品");
		holder.tvPriceToal.setText("总价："+usrOrderItme.getOrder_amount());
		
        ArrayList<UserGoodBean> list = usrOrderItme.getGoods();
        // The grid is hidden with GONE when the order's goods list is null or empty. Otherwise it
        // is made VISIBLE again, because the row may be a recycled one that was hidden.
        if(list != null && list.size() != 0){
	        holder.gv.setVisibility(View.VISIBLE);
	        setAppGv(holder.gv,list,position,usrOrderItme);
		}else{
			holder.gv.setVisibility(View.GONE);
		}
        
        // New listeners on each bind capture this row's position and order; code 0 maps to
        // onDetailClick and code 1 to onPayClick.
        holder.tvDetail.setOnClickListener(new clickListener(position, 0, usrOrderItme));
		holder.tvPay.setOnClickListener(new clickListener(position, 1, usrOrderItme));
		
		return convertView;
	}
	
	private void setAppGv(GridView gvAppList,ArrayList<UserGoodBean> list,int position,UserOrderBean usrOrderItme) {
        GalleryOrderAdapter mAdapter = new GalleryOrderAdapter(mContext,list);
		int screenWidth = metrics.widthPixels;		
		// The screen width minus 40 pixels is split into three with integer division, so a
		// 720-pixel screen gives 680 / 3 = 226. The grid width is then count × (column + 10) + 10,
		// so three goods give 3 × 236 + 10 = 718.
		int coloumWidth = (screenWidth-30-10)/3;				
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAdapter.getCount()*(coloumWidth+10)+10, LinearLayout.LayoutParams.WRAP_CONTENT);
		gvAppList.setPadding(5, 0, 0, 0);
		gvAppList.setLayoutParams(params);
		gvAppList.setColumnWidth(coloumWidth);
		gvAppList.setHorizontalSpacing(5);
		gvAppList.setStretchMode(GridView.NO_STRETCH);
		// Setting the column count equal to the goods count lays every picture in one row at the
		// fixed column width, since NO_STRETCH stops the columns from widening.
		gvAppList.setNumColumns(list.size());
		gvAppList.setAdapter(mAdapter);
		gvAppList.setOnItemClickListener(new onItemClick(position,usrOrderItme));
	}

	private class Holder{
		TextView tvDetail,tvproductTotal,tvPay,tvPriceToal;
		NoScrollGridView gv;
	}
	
	private class clickListener implements View.OnClickListener{
		private int position,type;
		private UserOrderBean userOrderBean;
		public clickListener(int position,int type,UserOrderBean bean){
			this.position = position;
			this.type = type;
			this.userOrderBean = bean;
		}
		@Override
		public void onClick(View v) {
			// Codes other than 0 and 1 match no case, so no callback is made.
			switch (type) {
			case 0:
				onWaitItemListener.onDetailClick(position, userOrderBean);
				break;
			case 1:
				onWaitItemListener.onPayClick(position, userOrderBean);
				break;
			}
			
		}
		
	}
	
	/**
	 * picPosition is the index of the tapped picture within the grid, while position is the
	 * order's row in this list.
	 */
	private class onItemClick implements AdapterView.OnItemClickListener{
		private int position;
		private UserOrderBean userOrderBean;
		public onItemClick(int position,UserOrderBean bean){
			this.position = position;
			this.userOrderBean = bean;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int picPosition, long id) {
			onWaitItemListener.onPicItemClick(position,picPosition,userOrderBean);
		}
	}
	
	public interface onWaitpayItemListener{
		public void onDetailClick(int potion,UserOrderBean bean);
		public void onPayClick(int position,UserOrderBean bean);
		public void onPicItemClick(int position,int picPosition,UserOrderBean bean);
	}

}
