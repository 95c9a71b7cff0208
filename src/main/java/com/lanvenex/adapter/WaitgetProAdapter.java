/*
 * Binds orders that are paid and awaiting receipt into ListView rows. Each row shows the goods
 * count, the order amount, a shipping status label and one horizontal row of goods pictures.
 * setAppGv builds the picture row: it gives the NoScrollGridView one column per good and sizes its
 * width from the screen width in the DisplayMetrics passed at construction. Three clickable areas
 * per row, and each picture, are routed to the onWaitGetProItemListener supplied by the caller
 * along with the row's position and UserOrderBean.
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

import com.lanvenex.tools.Tools;
import com.lanvenex.widget.NoScrollGridView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.UserGoodBean;
import com.pelbetor.bean.UserOrderBean;

import java.util.ArrayList;

public class WaitgetProAdapter extends BaseAdapter{
	private ArrayList<UserOrderBean> mList;
	private Context mContext;
	/**
	 * Only widthPixels is read, in setAppGv, to size the picture columns.
	 */
	private DisplayMetrics metrics;
	private onWaitGetProItemListener onWaitGetProItemListener;
	public WaitgetProAdapter(Context pContext,ArrayList<UserOrderBean> pList,DisplayMetrics metrics,onWaitGetProItemListener onWaitListenr){
		this.mContext = pContext;
		this.mList = pList;
		this.metrics = metrics;
		this.onWaitGetProItemListener = onWaitListenr;
	}
	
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_waitgetpro_item, null);
			holder.tvDetail = (TextView)convertView.findViewById(R.id.tv_detail);
			holder.tvproductTotal = (TextView)convertView.findViewById(R.id.tv_product_toatl);
			holder.tv01 = (TextView)convertView.findViewById(R.id.tv_01);
			holder.tv02 = (TextView)convertView.findViewById(R.id.tv_02);
			holder.tvPriceToal = (TextView)convertView.findViewById(R.id.tv_price_total);
			holder.gv = (NoScrollGridView)convertView.findViewById(R.id.gv_pic);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		UserOrderBean usrOrderItme = mList.get(position);
		holder.tvproductTotal.setText("共计"+usrOrderItme.getGoods_number()+"件商品");
		holder.tvPriceToal.setText("总价："+usrOrderItme.getOrder_amount());
		
		ArrayList<UserGoodBean> list = usrOrderItme.getGoods();
        // A null or empty goods list hides the grid with GONE so it takes no space. Otherwise the
        // grid is made visible again, which matters when a recycled row had it hidden.
        if(list != null && list.size() != 0){
        	holder.gv.setVisibility(View.VISIBLE);
        	setAppGv(holder.gv,list,position,usrOrderItme);
		}else{
			holder.gv.setVisibility(View.GONE);
		}
        
        // Tools.frmatShipStatus turns the order's shipping status into the text shown after the
        // "已付款：" prefix.
        String status = Tools.frmatShipStatus(usrOrderItme.getShipping_status());
        holder.tvStatus.setText("已付款："+status);
        
        // The codes passed to clickListener are 0 for the detail text, 1 for tv02 and 2 for tv01;
        // onClick maps them to onGetDetailClick, onGetOkClick and onGetCheckShiping.
        holder.tvDetail.setOnClickListener(new clickListener(position, 0, usrOrderItme));
        holder.tv02.setOnClickListener(new clickListener(position, 1, usrOrderItme));
		holder.tv01.setOnClickListener(new clickListener(position, 2, usrOrderItme));
		return convertView;
	}
	
	private void setAppGv(GridView gvAppList,ArrayList<UserGoodBean> list,int position,UserOrderBean userOrderBean) {
        // A new GalleryOrderAdapter is built on every bind, so the grid shows this order's goods
        // even when the row is a recycled one.
        GalleryOrderAdapter mAdapter = new GalleryOrderAdapter(mContext,list);
		int screenWidth = metrics.widthPixels;		
		// Column width is the screen width less 40 pixels, split into thirds with integer
		// division, so a 1080-pixel screen gives 1040 / 3 = 346. The grid width is then count ×
		// (column + 10) + 10, so two goods give 2 × 356 + 10 = 722 pixels.
		int coloumWidth = (screenWidth-30-10)/3;				
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAdapter.getCount()*(coloumWidth+10)+10, LinearLayout.LayoutParams.WRAP_CONTENT);
		gvAppList.setPadding(5, 0, 0, 0);
		gvAppList.setLayoutParams(params);
		gvAppList.setColumnWidth(coloumWidth);
		gvAppList.setHorizontalSpacing(5);
		gvAppList.setStretchMode(GridView.NO_STRETCH);
		// One column per good keeps all pictures on a single row, and NO_STRETCH keeps each column
		// at the computed width instead of widening it to fill the grid.
		gvAppList.setNumColumns(list.size());
		gvAppList.setAdapter(mAdapter);
		gvAppList.setOnItemClickListener(new onItemClick(position,userOrderBean));
	}

	private class Holder{
		TextView tvDetail,tvproductTotal,tv01,tv02,tvPriceToal,tvStatus;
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
			switch (type) {
			case 0:
				onWaitGetProItemListener.onGetDetailClick(position, userOrderBean);
				break;
			case 1:
				onWaitGetProItemListener.onGetOkClick(position, userOrderBean);
				break;
			case 2:
				onWaitGetProItemListener.onGetCheckShiping(position, userOrderBean);
				break;
			}
			
		}
		
	}
	
	/**
	 * Holds the order's list position, so a picture tap reports both which order was tapped and,
	 * as picPosition, which picture within it.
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
			onWaitGetProItemListener.onGetPicItemClick(position,picPosition,userOrderBean);
		}
	}
	
	public interface onWaitGetProItemListener{
		public void onGetDetailClick(int potion,UserOrderBean bean);
		public void onGetOkClick(int position,UserOrderBean bean);
		public void onGetCheckShiping(int position,UserOrderBean bean);
		public void onGetPicItemClick(int position,int picPosition,UserOrderBean bean);
	}

}
