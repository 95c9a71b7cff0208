/*
 * Lists saved products, each with a thumbnail, name, shop price and struck-through market price.
 * setData swaps in a new list and redraws. getView reuses rows through a tag-held holder, fills
 * the text fields and loads the thumbnail after prefixing a non-empty path with the server head.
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
import com.pelbetor.bean.CollectProductBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter{

	private ArrayList<CollectProductBean> mList; 
	private Context mContext;
	
	public CollectAdapter(Context pContext,ArrayList<CollectProductBean> pList){
		mList=pList;
		mContext=pContext;
	}
	
	public void setData(ArrayList<CollectProductBean> pList){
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
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_collect_item, null);
			holder.imgHead=(AsyncImageView)convertView.findViewById(R.id.img_producticon);
			// The default drawable and size mode are set once at inflation, and recycled rows keep
			// them.
			holder.imgHead.setParams(R.drawable.pic_list01, AsyncImageView.MODE_SIZE, 80, 80);
			holder.tvGoodMarketPrice=(TextView)convertView.findViewById(R.id.tv_price_market);
			// setFlags replaces the paint's flags with the strike-through flag. It runs once per
			// inflated view because the paint belongs to that reused TextView.
			holder.tvGoodMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.tvGoodName=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tvGoodPrice=(TextView)convertView.findViewById(R.id.tv_price_data);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		
		CollectProductBean bean=mList.get(position);
		// Prices are shown exactly as the bean returns them, after a yuan sign, so "99.00" becomes
		// "￥99.00".
		holder.tvGoodMarketPrice.setText("￥"+bean.getMarket_price());
		holder.tvGoodName.setText(bean.getGoods_name());
		holder.tvGoodPrice.setText("￥"+bean.getShop_price());
		String url=bean.getGoods_thumb();
		// With no thumbnail url the default image is shown, so a recycled row drops the previous
		// product's image.
		if(!TextUtils.isEmpty(url)){
			url=InterFace.serverhead+url;
		}
		// load runs on every bind, even with an empty url, so the image always matches the current
		// product.
		holder.imgHead.load(url, false);
		
		return convertView;
	}
	private class Holder{
		AsyncImageView imgHead;
		TextView tvGoodName;
		TextView tvGoodPrice;
		TextView tvGoodMarketPrice;
	}

}
