/*
 * Binds a list of comments to rows showing the author, the time, the content and a star rating.
 * Each row is inflated once from layout_comment_item, with its four views cached in a holder
 * stored in the row's tag. A recycled row is rebound with the comment at its new position.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CommentBean;

import java.util.ArrayList;

/**
 * Product comments: user name and time on the title line, the rank as stars, then the content.
 */
public class ProductCommentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CommentBean> mList;

	public ProductCommentAdapter(Context pContext, ArrayList<CommentBean> pList) {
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
		// A null convertView means no row is free for reuse, so one is inflated and its views are
		// looked up once.
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_comment_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.rbRank = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentBean item = mList.get(position);
		holder.tvName.setText(item.getUser_name());
		holder.tvTime.setText(item.getAdd_time());
		holder.tvContent.setText(item.getContent());
		// A null or empty rank gives zero stars. Any other value is parsed as a float, so "4"
		// fills four stars.
		String rank = item.getComment_rank();
		// comment_rank is a whole number of stars, 1 to 5.
		holder.rbRank.setRating(TextUtils.isEmpty(rank) ? 0 : Float.parseFloat(rank));
		return convertView;
	}

	private class Holder {
		TextView tvName, tvTime, tvContent;
		RatingBar rbRank;
	}
}
