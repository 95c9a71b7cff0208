/*
 * Shows a fixed three rows, each holding only an evaluate button, and tells the MyListener given
 * at construction which row's button was tapped. No data list is involved: getItem and getItemId
 * both return the position itself.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;

/**
 * 待评价商品（样例页面：固定三行，每行一个评价按钮，没有数据）
 * 
 */
public class StayEvaluateAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private MyListener myListener;

	public StayEvaluateAdapter(Context context, MyListener myListener) {
		mInflater = LayoutInflater.from(context);
		this.myListener = myListener;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Only the button is cached in the holder, because nothing else in the row is bound.
			convertView = mInflater.inflate(R.layout.stay_evaluate_item, null);
			viewHolder.btnEvaluate = (TextView) convertView.findViewById(R.id.stay_evaluate_item_tv_item_btn_evaluate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new click listener is set on every bind, so a recycled row passes its current
		// position, from 0 to 2, to clickBtnListener.
		viewHolder.btnEvaluate.setOnClickListener(new MyClick(position));
		return convertView;
	}

	class ViewHolder {
		TextView btnEvaluate;
	}

	private class MyClick implements View.OnClickListener {
		int position;

		public MyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			myListener.clickBtnListener(position);
		}
	}

	public interface MyListener {
		void clickBtnListener(int position);
	}

}
