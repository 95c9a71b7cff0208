/*
 * Binds NewsListBean items to rows showing title and add time. The two TextViews are cached in a
 * Holder tag, so recycled rows skip the lookups.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.NewsListBean;

import java.util.ArrayList;

/**
 * News list showing each article's title and add time.
 */
public class NewsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NewsListBean> mList;

	/**
	 * Keeps the caller's list reference; changes to that list show after notifyDataSetChanged.
	 */
	public NewsAdapter(Context pContext, ArrayList<NewsListBean> pList) {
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
					R.layout.layout_news_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both fields are rebound each time, overwriting whatever a recycled row showed.
		NewsListBean item = mList.get(position);
		holder.tvTitle.setText(item.getTitle());
		holder.tvTime.setText(item.getAdd_time());
		return convertView;
	}

	private class Holder {
		TextView tvTitle, tvTime;
	}
}
