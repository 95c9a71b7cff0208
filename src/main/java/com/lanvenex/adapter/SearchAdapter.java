/*
 * Shows search results as rows with a thumbnail, the goods name, the shop price and the market
 * price drawn struck through. setData can swap the whole result list, and getView then reads the
 * current list for each position. Views are looked up once per inflated row and reused through the
 * holder in the row tag.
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

/**
 * 搜索结果列表：图片、名称、本店价和划掉的市场价
 */
public class SearchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductListBean> mList;

	public SearchAdapter(Context pContext, ArrayList<ProductListBean> pList) {
		this.mContext = pContext;
		this.mList = pList;
	}

	/**
	 * Replaces the reference instead of copying into the old list. notifyDataSetChanged then makes
	 * the view ask for getCount and getView again.
	 */
	public void setData(ArrayList<ProductListBean> pList) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_item, null);
			holder.img = (AsyncImageView) convertView.findViewById(R.id.img_pic);
			// The image settings and the strike-through flag are applied only at inflation,
			// because recycled rows keep them.
			holder.img.setParams(R.drawable.pic_list01, AsyncImageView.MODE_DEFAULT, 0, 0);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvNewPrice = (TextView) convertView.findViewById(R.id.tv_newprice);
			holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_oldprice);
			holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProductListBean item = mList.get(position);
		String url = item.getGoods_thumb();
		// The thumbnail is a path relative to InterFace.serverhead. An empty path is passed to
		// load unchanged.
		if (!TextUtils.isEmpty(url)) {
			url = InterFace.serverhead + url;
		}
		holder.img.load(url, false);
		holder.tvTitle.setText(item.getGoods_name());
		holder.tvNewPrice.setText("￥" + item.getShop_price());
		holder.tvOldPrice.setText("￥" + item.getMarket_price());
		return convertView;
	}

	private class Holder {
		AsyncImageView img;
		TextView tvTitle, tvNewPrice, tvOldPrice;
	}
}
