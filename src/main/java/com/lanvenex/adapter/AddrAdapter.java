/*
 * Binds a one-line text list whose items are one of three bean types, picked by the type field,
 * and marks the chosen row with a radio icon. setchoice stores the chosen index and triggers a
 * redraw, and getView compares each position against that index. The list is untyped, so the
 * caller must supply elements of the class that matches type.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.AddrBean;
import com.pelbetor.bean.SubShipBean;
import com.pelbetor.bean.SubbonusBean;

import java.util.ArrayList;
import java.util.List;

public class AddrAdapter extends BaseAdapter {

	private Context mContext;
	private List mList;
	/**
	 * -1 matches no row, so nothing is marked until setchoice is called.
	 */
	private int choicePosition=-1;
	private int type=0;//==0型为ADDRBEAN数据；1型为SUBSHIPBEAN；2型为SUBBONUSBEAN;

	/**
	 * This constructor leaves type at 0, so every item is read as an AddrBean.
	 */
	public AddrAdapter(Context pContext, ArrayList<AddrBean> pList) {
		mContext = pContext;
		mList = pList;
	}
	public AddrAdapter(Context pContext, List pList,int type) {
		mContext = pContext;
		this.type=type;
		mList = pList;
	}
	/**
	 * Any position that matches no row, such as -1, clears the mark, because getView only tests
	 * for equality.
	 */
	public void setchoice(int position){
		this.choicePosition=position;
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
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_addr_item, null);
			holder.tvAddrItem=(TextView)convertView.findViewById(R.id.tv_addr_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(type==0){
			AddrBean addrbean=(AddrBean)mList.get(position);
			holder.tvAddrItem.setText(addrbean.getRegion_name());
		}else if(type==1){
			SubShipBean shipBean=(SubShipBean)mList.get(position);
			holder.tvAddrItem.setText(shipBean.getShipping_name());
		}else{
			SubbonusBean bean=(SubbonusBean)mList.get(position);
			holder.tvAddrItem.setText(bean.getType_name()+"￥"+bean.getType_money());
		}
		// Both branches set a drawable, so a recycled row never keeps the radio state of the row
		// it last showed.
		if(position==choicePosition){
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.m_radio_on);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//需要这个要不然图标不会显示
			holder.tvAddrItem.setCompoundDrawables(null, null, drawable, null);
		}else{
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.m_radio_off);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//需要这个要不然图标不会显示
			holder.tvAddrItem.setCompoundDrawables(null, null, drawable, null);
		}
		return convertView;
	}
	private class Holder{
		TextView tvAddrItem;
	}

}
