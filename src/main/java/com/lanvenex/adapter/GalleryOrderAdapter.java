/*
 * Binds each ordered goods item to an 80 by 80 AsyncImageView thumbnail, loading it from the
 * server when a thumb path exists.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvenex.widget.AsyncImageView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.UserGoodBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

/**
 * 订单中商品图片的横向列表，每格一张缩略图
 * 
 */
public class GalleryOrderAdapter extends BaseAdapter {
	private ArrayList<UserGoodBean> mList;
	private Context mContext;

	public GalleryOrderAdapter(Context pContext, ArrayList<UserGoodBean> pList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_gallery_item, null);
			holder.imgIcon = (AsyncImageView) convertView.findViewById(R.id.img_product);
			// Uses the same placeholder as the empty-path case below, at a smaller size than the
			// product gallery.
			holder.imgIcon.setParams(R.drawable.pic_list01, AsyncImageView.MODE_SIZE, 80, 80);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserGoodBean item = mList.get(position);
		String url = item.getGoods_thumb();
		// An empty path sets the placeholder directly instead of calling load, so a recycled cell
		// does not keep the previous item's picture.
		if (!TextUtils.isEmpty(url)) {
			url = InterFace.serverhead + url;
			holder.imgIcon.load(url, false);
		} else {
			holder.imgIcon.setImageResource(R.drawable.pic_list01);
		}
		return convertView;
	}

	private class Holder {
		AsyncImageView imgIcon;
	}

}
