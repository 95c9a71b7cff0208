/*
 * Binds product pictures to AsyncImageView cells, preferring the full picture path and falling
 * back to the thumbnail path.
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
import com.pelbetor.bean.PicBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

/**
 * Product pictures for the detail page gallery, one per PicBean; the count is the list size, so
 * an empty list shows nothing.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PicBean> mList;

	public GalleryAdapter(Context pContext, ArrayList<PicBean> pList) {
		mContext = pContext;
		mList = pList;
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
					R.layout.layout_gallery_item, null);
			holder.img = (AsyncImageView) convertView
					.findViewById(R.id.img_product);
			// The placeholder and the 200 by 200 size mode are set once per inflated cell;
			// recycled cells keep them.
			holder.img.setParams(R.drawable.pic_list01, AsyncImageView.MODE_SIZE, 200, 200);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PicBean item = mList.get(position);
		String url = item.getImg_url();
		// Falls back to the thumbnail when the full-size path is empty; for example, img_url ""
		// with thumb_url set loads the thumbnail.
		if (TextUtils.isEmpty(url)) {
			url = item.getThumb_url();
		}
		// An empty path goes to load unchanged, which shows the placeholder.
		if (!TextUtils.isEmpty(url)) {
			url = InterFace.serverhead + url;
		}
		holder.img.load(url, false);
		return convertView;
	}

	private class Holder {
		AsyncImageView img;
	}
}
