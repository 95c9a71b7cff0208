/*
 * Lists payment methods by name and marks at most one of them as chosen. choicePositon holds the
 * chosen row and starts at -1, so nothing is marked at first. setChoice updates it and redraws,
 * and getView compares each row against it to pick either the checked arrow with a yellow
 * background or the unchecked pair. getChoicItem returns the stored index, which is -1 if
 * setChoice was never called.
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
import com.pelbetor.bean.SubPayMemtBean;

import java.util.ArrayList;

public class payListAdapter extends BaseAdapter{
	private ArrayList<SubPayMemtBean> mList;
	private Context mContext;
	private int choicePositon = -1;
	public payListAdapter(Context pContext,ArrayList<SubPayMemtBean> pList){
		this.mContext = pContext;
		this.mList = pList;
	}
	public void setChoice(int position){
		choicePositon = position;
		notifyDataSetChanged();
	}
	public int getChoicItem(){
		return choicePositon;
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
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_item, null);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			holder.imgIcon = (ImageView)convertView.findViewById(R.id.img_icon);
			holder.imgArrow = (ImageView)convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.tvContent.setText(mList.get(position).getPay_name());
		// Both branches set the arrow and the background so that a recycled row that was chosen
		// gets reset; after setChoice(2), only row 2 shows select_on.
		if(choicePositon == position){
			holder.imgArrow.setImageResource(R.drawable.select_on);
			convertView.setBackgroundResource(R.drawable.select_lvbg_yellow);
		}else{
			holder.imgArrow.setImageResource(R.drawable.select_off);
			convertView.setBackgroundResource(R.drawable.select_lvbg);
		}
		
		return convertView;
	}
	
	private class Holder{
		TextView tvContent;
		ImageView imgIcon,imgArrow;
	}

}
