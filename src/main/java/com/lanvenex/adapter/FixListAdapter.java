/*
 * Binds repair orders to rows of layout_fix_item showing goods count, total price, order id and
 * time, with a single-row grid of goods pictures under each order. On each bind, setAppGv builds a
 * new gallery adapter and sizes the grid from the screen width held in metrics, so a recycled row
 * never shows the previous order's pictures. Taps on the choice text and on single pictures go to
 * onFixCallback with the order's position and record; picture taps also carry the picture's index.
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
import com.pelbetor.bean.FixOrderBean;
import com.pelbetor.bean.UserGoodBean;

import java.util.ArrayList;

public class FixListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FixOrderBean> mList;
	private DisplayMetrics metrics;
	private onFixCallback mCallBack;
	public FixListAdapter(Context pContext, ArrayList<FixOrderBean> pList, DisplayMetrics displayMetrics, onFixCallback mCallBack) {
		mContext = pContext;
		mList = pList;
		this.metrics = displayMetrics;
		this.mCallBack= mCallBack;
	}
	/**
	 * Keeps the caller's list itself, not a copy, and redraws.
	 */
	public void setList(ArrayList<FixOrderBean> pList){
		this.mList = pList;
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
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_fix_item, null);
			holder.tvOrderId = (TextView) convertView.findViewById(R.id.tv_orderid);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.tvproductTotal = (TextView) convertView.findViewById(R.id.tv_product_toatl);
			holder.tvChoice = (TextView) convertView.findViewById(R.id.tv_choice);
			holder.tvPriceToal = (TextView) convertView.findViewById(R.id.tv_price_total);
			holder.gv = (NoScrollGridView) convertView.findViewById(R.id.gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FixOrderBean usrOrderItme = mList.get(position);
		holder.tvproductTotal.setText("共计"+usrOrderItme.getGoods_number()+"件商品");
		holder.tvPriceToal.setText("总价："+usrOrderItme.getOrder_amount());
		holder.tvOrderId.setText("订单号："+usrOrderItme.getOrder_id());
		ArrayList<UserGoodBean>list = usrOrderItme.getGoogds();
		// A null or empty goods list hides the grid entirely; its previous adapter stays attached
		// but is gone from the layout.
		if (null != list && list.size() != 0) {
			holder.gv.setVisibility(View.VISIBLE);
			setAppGv(holder.gv, list,position,usrOrderItme);
		}else{
			holder.gv.setVisibility(View.GONE);
		}
		holder.tvTime.setText(usrOrderItme.getAdd_time());
		// The listener is rebuilt on every bind so it carries this row's position and order.
		holder.tvChoice.setOnClickListener(new clickListener(position,1,usrOrderItme));
		return convertView;
	}
	private class Holder {
		NoScrollGridView gv;
		TextView tvOrderId,tvTime,tvChoice,tvproductTotal,tvPriceToal;
	}
	
	private class clickListener implements android.view.View.OnClickListener{
		private FixOrderBean userOrderBean;
		private int position;
		private int type;
		public clickListener(int position, int type, FixOrderBean userOrderBean){
			this.userOrderBean = userOrderBean;
			this.position = position;
			this.type =  type;
		}
		@Override
		public void onClick(View v) {
			// Only type 1 is forwarded, and the choice text is the only view given this listener,
			// always with type 1.
			switch(type){
			case 1:
				mCallBack.onChoice(position, userOrderBean);
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Sizes the grid to hold every picture side by side, then attaches a new adapter and a
	 * listener tied to this order's row.
	 */
	private void setAppGv(GridView gvAppList, ArrayList<UserGoodBean> list, int position, FixOrderBean usrOrderItme){
		GalleryOrderAdapter mAdapter = new GalleryOrderAdapter(mContext, list);
		int screenWidth = metrics.widthPixels;
		// The column width leaves 40 px of margin across three columns. On a 1080 px screen,
		// (1080-40)/3 gives 346 after integer division.
		int coloumWidth = (screenWidth-40)/3;
		// The width is each column plus 10 px, plus 10 more. For a gallery count of 2 on that
		// screen this gives 2*(346+10)+10 = 722 px; with four or more pictures the grid is wider
		// than the screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAdapter.getCount()
				* (coloumWidth + 10) + 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		gvAppList.setPadding(5, 0, 0, 0);
		gvAppList.setLayoutParams(params);
		gvAppList.setColumnWidth(coloumWidth);
		gvAppList.setHorizontalSpacing(5);
		gvAppList.setStretchMode(GridView.NO_STRETCH);
		// One column per goods item keeps all pictures in a single row.
		gvAppList.setNumColumns(list.size());
		gvAppList.setAdapter(mAdapter);
		gvAppList.setOnItemClickListener(new onItemClick(position,usrOrderItme));
	}
	private class onItemClick implements android.widget.AdapterView.OnItemClickListener{
		private FixOrderBean userOrderBean;
		private int position;
		public onItemClick(int position,FixOrderBean userOrderBean){
			this.position = position;
			this.userOrderBean = userOrderBean;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// The index is the picture's place in the grid, and the position is the order's row in
			// the list.
			mCallBack.onPicItemClick(position, index,userOrderBean);
		}
		
	}
	public interface onFixCallback{
		void onChoice(int position, FixOrderBean userOrderBean);
		void onPicItemClick(int position, int index, FixOrderBean userOrderBean);
	}
}
