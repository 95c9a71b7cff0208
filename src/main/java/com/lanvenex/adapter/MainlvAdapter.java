/*
 * Binds products to rows of layout_mainlv_item, each with a full-width image, a name and a price.
 * setData swaps in a new list and redraws. Rows are recycled through a Holder kept in the view's
 * tag.
 */
package com.lanvenex.adapter;

import android.content.Context;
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

public class MainlvAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductListBean>mList;
	public MainlvAdapter(Context pContext, ArrayList<ProductListBean>pList) {
		this.mContext = pContext;
		this.mList = pList;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later edits to it show only after another
	 * notify.
	 */
	public void setData(ArrayList<ProductListBean>pList){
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
		if(null == convertView){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mainlv_item, null);
			holder.img = (AsyncImageView) convertView.findViewById(R.id.img_pic);
			holder.img.setParams(R.drawable.pic_list01, AsyncImageView.MODE_DEFAULT_FILL_WIDTH, 0, 0);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			// The content field is hidden once at inflate and never shown again, so recycled rows
			// keep it hidden.
			holder.tvContent.setVisibility(View.GONE);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		ProductListBean item = mList.get(position);
		holder.tvTitle.setText(item.getGoods_name());
		String url = item.getGoods_img();
		// With an empty image path the default picture is shown, so a recycled row drops the
		// previous product's picture.
		if(!TextUtils.isEmpty(url)){
			url = InterFace.serverhead + url;
		}
		holder.img.load(url, false);
		// The shop price text from the bean is shown after a full-width yuan sign.
		holder.tvPrice.setText("￥"+item.getShop_price());
		return convertView;
	}
	private class Holder {
		AsyncImageView img;
		TextView tvTitle, tvContent, tvPrice;
	}
}
