/*
 * Fills a grid of products from layout_gv_productitem, each with a thumbnail, a name and two price
 * fields. One of two modes applies, fixed by the type passed to the constructor. Type 0 shows the
 * shop price with the market price struck through; any other type shows a points label and the
 * exchange points in red.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvenex.widget.AsyncImageView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ProductListBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

public class GvProductAdapter extends BaseAdapter {
	private ArrayList<ProductListBean>mList;
	private Context mContext;
	/**
	 * Set once in the constructor, so every row takes the same branch and recycled views never mix
	 * the two styles.
	 */
	private int type ;
	public GvProductAdapter(Context pContext, ArrayList<ProductListBean>pList, int type) {
		mContext = pContext;
		mList = pList;
		this.type = type;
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
					R.layout.layout_gv_productitem, null);
			holder.asyImg = (AsyncImageView) convertView
					.findViewById(R.id.img_pic);
			holder.asyImg.setParams(R.drawable.pic_list01,
					AsyncImageView.MODE_DEFAULT, 0, 0);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvOldPrice = (TextView) convertView
					.findViewById(R.id.tv_price_old);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProductListBean item = mList.get(position);
		String url = item.getGoods_thumb();
		// Only a non-empty path gets the server head; a null or empty path is handed to load
		// unchanged.
		if(null != url && !TextUtils.isEmpty(url)){
			url = InterFace.serverhead + url;
		}
		holder.asyImg.load(url, false);
		holder.tvTitle.setText(item.getGoods_name());
		if(type == 0){
			holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvOldPrice.setText(item.getMarket_price());
			holder.tvPrice.setText(item.getShop_price());
		}else{
			// In points mode the label goes in the price field and the points in the old-price
			// field. The colours here make the points red and the label black.
			holder.tvPrice.setText("消耗积分：");
			holder.tvOldPrice.setText(item.getExchange_integral());
			holder.tvOldPrice.setTextColor(mContext.getResources().getColor(R.color.color_str_red));
			holder.tvPrice.setTextColor(mContext.getResources().getColor( R.color.color_black));
		}
		return convertView;
	}

	private class Holder {
		AsyncImageView asyImg;
		TextView tvTitle, tvPrice, tvOldPrice;
	}
	
}
