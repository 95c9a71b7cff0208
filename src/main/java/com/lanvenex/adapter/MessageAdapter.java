/*
 * Shows five fixed string resources as rows; the position is the only input.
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
 * Fixed message list with no data source: one row per built-in message text.
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mTexts = { R.string.activity_message_tv1,
			R.string.activity_message_tv2, R.string.activity_message_tv3,
			R.string.activity_message_tv4, R.string.activity_message_tv5 };

	public MessageAdapter(Context pContext) {
		mContext = pContext;
	}

	@Override
	public int getCount() {
		return mTexts.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id as an Integer, not the text itself.
		return mTexts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, since the whole row is cast to one when the
		// text is set.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_item, null);
		}
		((TextView) convertView).setText(mTexts[position]);
		return convertView;
	}

}
