/*
 * Lists the goods of an order in rows of layout_fixproduct_item, each with a name and a thumbnail.
 * A tap on a row's choice text is reported through onCallback.onChoicClick with the row's position
 * and goods item. Views are recycled through a Holder in the tag, and the click listener is
 * replaced on each bind so that it always carries the current row.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvenex.widget.AsyncImageView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.UserGoodBean;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

public class FixProductAdapter extends BaseAdapter{
	private ArrayList<UserGoodBean>mList;
	private Context mContext;
	private onCallback mCallback;
	public FixProductAdapter(Context pContext, ArrayList<UserGoodBean>pList, onCallback pCallback) {
		this.mContext = pContext;
		this.mList = pList;
		this.mCallback = pCallback;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fixproduct_item, null);
			holder = new Holder();
			holder.tvChoice = (TextView) convertView.findViewById(R.id.tv_choice);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.imgIcon = (AsyncImageView) convertView.findViewById(R.id.img_icon);
			holder.imgIcon.setParams(R.drawable.pic_list01, AsyncImageView.MODE_SIZE, 100, 100);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserGoodBean item = mList.get(position);
		holder.tvContent.setText(item.getGoods_name());
		String url = item.getGoods_thumb();
		// An empty thumbnail path shows the default picture, which replaces the image a recycled
		// view held; otherwise the path is prefixed with the server head before loading.
		if(!TextUtils.isEmpty(url)){
			url = InterFace.serverhead+url;
			holder.imgIcon.load(url, false);
		}else{
			holder.imgIcon.setImageResource(R.drawable.pic_list01);
		}
		holder.tvChoice.setOnClickListener(new onClick(1, position, item));
		return convertView;
	}
	public interface onCallback{
		void onChoicClick(int position, UserGoodBean goodBean);
		void onItemClick(int position, UserGoodBean goodBean);
	}
	private class onClick implements android.view.View.OnClickListener{
		UserGoodBean goodBean;
		int position;
		int type;
		public onClick(int type,int position, UserGoodBean goodBean){
			this.type = type;
			this.position =  position;
			this.goodBean = goodBean;
		}
		@Override
		public void onClick(View v) {
			// The listener is attached only to tv_choice, so this id always matches; any other
			// view given this listener would do nothing.
			switch(v.getId()){
				case R.id.tv_choice:
					mCallback.onChoicClick(position, goodBean);
				break;
			}
		}
		
	}
	private class Holder{
		TextView tvContent,tvChoice;
		AsyncImageView imgIcon;
	}
}
