/*
 * Shows the goods of one order as list rows, each with the goods name, the count prefixed with "x"
 * and the price prefixed with the yuan sign. Rows are recycled through a holder kept in each row's
 * tag, so views are looked up only when a row is first inflated.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.UserOrderDetalGoodsBean;

import java.util.ArrayList;

/**
 * 订单详情中的商品列表
 * 
 */
public class OrderGoodAdapter extends BaseAdapter {
	/**
	 * Held by reference and read on every getCount and getView call; the adapter has no setter, so
	 * it keeps this same list.
	 */
	private ArrayList<UserOrderDetalGoodsBean> mList;
	private Context mContext;

	public OrderGoodAdapter(Context pContext, ArrayList<UserOrderDetalGoodsBean> pList) {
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
		// The row position doubles as the id, so ids do not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_good_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_good_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserOrderDetalGoodsBean item = mList.get(position);
		holder.tvName.setText(item.getGoods_name());
		holder.tvNum.setText("x" + item.getGoods_number());
		holder.tvPrice.setText("￥" + item.getGoods_price());
		return convertView;
	}

	private class Holder {
		TextView tvName, tvNum, tvPrice;
	}

}
