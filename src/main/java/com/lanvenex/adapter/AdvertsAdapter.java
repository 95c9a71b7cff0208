/*
 * Supplies an endlessly repeating strip of advert images. The count is reported as
 * Integer.MAX_VALUE, and each position is mapped back into the bean list by modulo, so scrolling
 * wraps around. Each AsyncImageView gets its default image once when inflated, then loads the
 * bean's file url prefixed with the server head.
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
import com.pelbetor.bean.MainInfoBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

public class AdvertsAdapter extends BaseAdapter{

	private final String TAG="com.lanvenex.adapter.AdvertsAdapter";
	private Context context;
	int DefaultImg;
	int backimg;
	int type;
	private ArrayList<MainInfoBean> mList;

	public AdvertsAdapter(Context context, int DefaultImg,int backimg,int type , ArrayList<MainInfoBean> mList) {
		this.context = context;
		this.DefaultImg = DefaultImg;
		this.backimg = backimg;
		this.type = type;
		this.mList=mList;

	}
	
	

	@Override
	public int getCount() {
		 // Wrapping relies on position % mList.size(). With 3 ads, position 7 shows ad 1. An empty
		 // list makes that modulo divide by zero, so the list needs at least one item.
		 return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_list, null);
			holder = new ViewHolder();
			holder.img = (AsyncImageView) convertView.findViewById(R.id.imageList_img);
			// Set once per inflated view; recycled views keep these parameters.
			holder.img.setParams(DefaultImg, AsyncImageView.MODE_DEFAULT, 0, 0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainInfoBean ad=mList.get(position % mList.size());
		
		
		String url=ad.getFile_url();
		// An empty or null url shows the default image, so a recycled view drops the one it last showed.
		if(!TextUtils.isEmpty(url)){
			// The server prefix is added only to a non-empty path, so an empty url stays empty for
			// load.
			url=InterFace.serverhead+url;
		}
		holder.img.load(url, false);

		return convertView;
	}

	private  class ViewHolder{
		private AsyncImageView img;
		
	}

}
