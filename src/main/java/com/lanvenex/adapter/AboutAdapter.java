/*
 * Feeds a list view from two parallel arrays, so each row shows the icon resource and the text
 * found at the same index.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;

public class AboutAdapter extends BaseAdapter {

	private Context mContext;
	private int[] imgRes;
	private String[] strArr;


	public AboutAdapter(Context pContext,int[] imgRes,String[] strArr) {
		mContext = pContext;
		this.imgRes=imgRes;
		this.strArr=strArr;
	}

	@Override
	public int getCount() {
		// The row count comes from the text array alone, so imgRes must be at least as long as
		// strArr or getView fails on the extra rows.
		return strArr.length;
	}

	@Override
	public Object getItem(int position) {

		return strArr[position];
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_about_lvitem, null);
			holder.tvContent=(TextView)convertView.findViewById(R.id.tv_content);
			holder.imgIcon=(ImageView)convertView.findViewById(R.id.img_icon);
			// The holder is stored on the view so that a recycled row skips the findViewById
			// lookups and only rebinds its icon and text.
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		holder.imgIcon.setImageResource(imgRes[position]);
		holder.tvContent.setText(strArr[position]);
		return convertView;
	}
	private class Holder{
		TextView tvContent;
		ImageView imgIcon;
		
		
	}

}
