/*
 * Binds a list of bonus records into ListView rows, reusing recycled row views through a Holder
 * stored as the view tag. Each row shows the bonus type name, the amount twice with a "￥" prefix,
 * the bonus id and a validity range built from the start and end dates. The type passed at
 * construction picks one colour scheme for every row. With 1 the whole row is drawn in one dark
 * text colour with the status "已使用". Any other value uses orange, red and black, shows the status
 * "未使用" and draws the end date in red.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.UserBonusBean;

import java.util.ArrayList;

public class UserBonusAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<UserBonusBean> mList;
	/**
	 * Fixed for the adapter's lifetime; getView checks it on every row, and 1 selects the used
	 * style while every other value selects the unused style.
	 */
	private int type;
	public UserBonusAdapter(Context pContext,ArrayList<UserBonusBean> pList,int type){
		this.mContext = pContext;
		this.mList = pList;
		this.type = type;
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// six TextViews are looked up once and cached in a Holder; a recycled row gets its Holder
		// back from the tag instead.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_userhonbao_item, null);
			holder = new Holder();
			holder.tvType = (TextView)convertView.findViewById(R.id.tv_hongbaotype);
			holder.tvPriceTotal = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tvId = (TextView)convertView.findViewById(R.id.tv_no_data);
			holder.tvDate = (TextView)convertView.findViewById(R.id.tv_time_data);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_hongbao_status_data);
			holder.tvPrice  = (TextView)convertView.findViewById(R.id.tv_hongbao_price_data);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		UserBonusBean mBean = mList.get(position);
		// The start and end dates are joined by the "至" separator, and the else branch relies on
		// this separator to find where the end date begins.
		String date = mBean.getUse_start_date()+"至"+mBean.getUse_end_date();
		holder.tvType.setText(mBean.getType_name());
		holder.tvPriceTotal.setText("￥"+mBean.getType_money());
		holder.tvPrice.setText("￥"+mBean.getType_money());
		holder.tvId.setText(mBean.getBonus_id());
		// Both branches set every text colour and the type background, because a recycled row may
		// still carry the other scheme's colours.
		if(type == 1){
			holder.tvDate.setText(date);
			holder.tvPriceTotal.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
			holder.tvStatus.setText("已使用");
			holder.tvType.setBackgroundColor(mContext.getResources().getColor(R.color.color_str_black));
			holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
			holder.tvId.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
			holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
			holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_str_black));
		}else{
			holder.tvDate.setTextColor(mContext.getResources().getColor(R.color.color_black));
			SpannableStringBuilder dateStyle = new SpannableStringBuilder(date);
			// The red span starts one character past the first "至" and runs to the end of the
			// text, so for start "A" and end "B" the text "A至B" is red from index 2 to 3, which
			// covers only "B".
			dateStyle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red)), date.indexOf("至")+1, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvDate.setText(dateStyle);
			holder.tvPriceTotal.setTextColor(mContext.getResources().getColor(R.color.color_red));
			holder.tvStatus.setText("未使用");
			holder.tvType.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange));
			holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_red));
			holder.tvId.setTextColor(mContext.getResources().getColor(R.color.color_black));
			holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_black));
		}
		return convertView;
	}
	
	private class Holder{
		TextView tvType,tvPriceTotal,tvDate,tvId,tvStatus,tvPrice;
	}

}
