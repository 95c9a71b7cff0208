/*
 * Drives the shopping cart list, where each row shows one item with its image, goods number,
 * current and struck-through market price, attributes, quantity, subtotal, a check box and a
 * delete button. The adapter only binds rows and keeps the check flag on each item. Quantity taps,
 * deletes and check changes go to the MyCallBack given at construction, identified by row
 * position, and the caller decides what to change. selctAll and cancelAll set the flag on every
 * item and redraw. getList returns the same list the rows read, so callers can read the flags
 * back.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvenex.widget.AsyncImageView;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ShopCarProductItem;
import com.pelbetor.inter.InterFace;

import java.util.ArrayList;

/**
 * 购物车商品列表
 * 
 */
public class ShopCarAdapter extends BaseAdapter {
	/**
	 * Shared with the caller. setListData swaps it, getList hands it out, and the check flags on
	 * its items are the only record of which rows are selected.
	 */
	private ArrayList<ShopCarProductItem> mList;
	private Context mContext;
	private MyCallBack mCallBack;

	public ShopCarAdapter(Context pContext, ArrayList<ShopCarProductItem> pList, MyCallBack pCallBack) {
		this.mContext = pContext;
		this.mList = pList;
		this.mCallBack = pCallBack;
	}

	public ArrayList<ShopCarProductItem> getList() {
		return mList;
	}

	public void setListData(ArrayList<ShopCarProductItem> pList) {
		this.mList = pList;
		notifyDataSetChanged();
	}

	/**
	 * 全选
	 */
	public void selctAll() {
		// Changes the items in place, so the caller's list sees the new flags.
		// notifyDataSetChanged then rebinds the visible check boxes from those flags.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 取消全选
	 */
	public void cancelAll() {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_shopcar_item, null);
			holder.rBtn = (CheckBox) convertView.findViewById(R.id.activity_shopcar_item_rbtn);
			holder.img = (AsyncImageView) convertView.findViewById(R.id.activity_shopcar_item_img);
			holder.img.setParams(R.drawable.pic_list01, AsyncImageView.MODE_SIZE, 80, 80);
			holder.tvName = (TextView) convertView.findViewById(R.id.activity_shopcar_item_tv_name);
			holder.tvNo = (TextView) convertView.findViewById(R.id.activity_shopcar_item_tv_no);
			holder.tvNowPrice = (TextView) convertView.findViewById(R.id.activity_shopcar_item_tv_now_price);
			holder.tvOldPrice = (TextView) convertView.findViewById(R.id.activity_shopcar_item_tv_old_prive);
			holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
			holder.tvNum = (TextView) convertView.findViewById(R.id.activity_shopcar_item_tv_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.activity_shopcar_item_tv_price);
			holder.btnDel = (Button) convertView.findViewById(R.id.activity_shopcar_item_btn_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ShopCarProductItem item = mList.get(position);
		holder.tvName.setText(item.getGoods_name());
		holder.tvNo.setText("货号：" + item.getGoods_sn());
		holder.tvNowPrice.setText("￥" + item.getGoods_price());
		holder.tvOldPrice.setText("￥" + item.getMarket_price());
		holder.tvCode.setText(item.getGoods_attr());
		holder.tvNum.setText(item.getGoods_number());
		holder.tvPrice.setText("小计：￥" + item.getSubtotal());
		String url = item.getGoods_thumb();
		if (!TextUtils.isEmpty(url)) {
			url = InterFace.serverhead + url;
			holder.img.load(url, false);
		} else {
			// Setting the placeholder here stops a recycled row from showing the previous item's
			// picture when this item has no thumbnail.
			holder.img.setImageResource(R.drawable.pic_list01);
		}
		// 先去掉监听再设置选中状态，否则复用的行会把状态回调给别的商品
		holder.rBtn.setOnCheckedChangeListener(null);
		holder.rBtn.setChecked(item.isCheck());
		// Each bind attaches a new listener that holds the current position, so a reused row
		// reports the item it now shows.
		holder.rBtn.setOnCheckedChangeListener(new checkListener(position));
		holder.tvNum.setOnClickListener(new clickListener(position, 0));
		holder.btnDel.setOnClickListener(new clickListener(position, 1));
		return convertView;
	}

	private class Holder {
		CheckBox rBtn;
		AsyncImageView img;
		TextView tvName, tvNo, tvNowPrice, tvOldPrice, tvCode, tvNum, tvPrice;
		Button btnDel;
	}

	/**
	 * type 0 修改数量，1 删除
	 */
	private class clickListener implements View.OnClickListener {
		private int position, type;

		public clickListener(int position, int type) {
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// A type other than 0 or 1 matches no case and does nothing.
			switch (type) {
			case 0:
				mCallBack.onNumClcik(position);
				break;
			case 1:
				mCallBack.onDelete(position);
				break;
			}
		}
	}

	private class checkListener implements CompoundButton.OnCheckedChangeListener {
		private int position;

		public checkListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Called only for changes made while this listener is attached. getView calls
			// setChecked before attaching it, so rebinding a row does not call back.
			mCallBack.onChecked(position, isChecked);
		}
	}

	/**
	 * Each position passed here is the row's index in mList when the row was last bound.
	 */
	public interface MyCallBack {
		void onNumClcik(int position);

		void onDelete(int position);

		void onChecked(int position, boolean isChecked);
	}

}
