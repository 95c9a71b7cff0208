/*
 * Shows a list of shipping addresses, each with name, phone, full address and a default-address
 * toggle. Taps on a row's buttons go to a MyClickListener supplied by the caller. Each tap is
 * wrapped in a MyDelListener that carries the row position and an action code (0 alter, 1 delete,
 * 2 set default) and calls the matching callback. The two check drawables are built once in the
 * constructor and shared by every row. setDataChange swaps in a new list and redraws.
 */
package com.lanvenex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.AddItemBean;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<AddItemBean> list;
	private  MyClickListener myListener;
	private Drawable drawablecheck_h;
	private Drawable drawablecheck;
	private int type=0;

	public AddressAdapter(Context context, ArrayList<AddItemBean> list, MyClickListener myListener) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.myListener = myListener;
		// Both drawables are created once and then shared by every row. Their bounds are set here
		// because setCompoundDrawables draws a drawable at the bounds it already has.
		drawablecheck_h=context.getResources().getDrawable(R.drawable.select_on);
		drawablecheck=context.getResources().getDrawable(R.drawable.select_off);
		drawablecheck.setBounds(0, 0, drawablecheck.getIntrinsicWidth(), drawablecheck.getIntrinsicHeight());//需要这个要不然图标不会显示
		drawablecheck_h.setBounds(0, 0, drawablecheck_h.getIntrinsicWidth(), drawablecheck_h.getIntrinsicHeight());//需要这个要不然图标不会显示
	}
	/**
	 * Replaces the whole list and redraws. The type argument goes into the adapter's own field,
	 * which is separate from the per-tap action codes held by each MyDelListener.
	 */
	public void setDataChange(ArrayList<AddItemBean> list,int type){
		this.list=list;
		this.type=type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the AddItemBean, so a caller that wants
		// the bean must read it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_address_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.activity_address_item_tvName);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.activity_address_item_tvPhone);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.activity_address_item_tvAddress);
			viewHolder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
			viewHolder.btnAlter = (LinearLayout) convertView.findViewById(R.id.activity_address_btn_alter);
			viewHolder.btnDel = (LinearLayout) convertView.findViewById(R.id.activity_address_btn_del);
			viewHolder.tvDefaultadd=(TextView)convertView.findViewById(R.id.tv_defaultadd);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AddItemBean mAddressItem=list.get(position);
		viewHolder.tvName.setText(mAddressItem.getUsername());
		viewHolder.tvPhone.setText("(" + mAddressItem.getMobile() + ")");
		// The address and the detail text are joined with no separator between them.
		viewHolder.tvAddress.setText(mAddressItem.getAddress() +mAddressItem.getContent());

		// Listeners are replaced on every bind, so a recycled row reports its current position,
		// not the one it was created for.
		viewHolder.btnDel.setOnClickListener(new MyDelListener(position, 1));
		viewHolder.btnAlter.setOnClickListener(new MyDelListener(position, 0));
		viewHolder.tvDefaultadd.setOnClickListener(new MyDelListener(position, 2));
		// Only the string "1" marks the default, and any other value shows the unset state.
		// getDefault_address must not return null, since equals is called on its result.
		if(mAddressItem.getDefault_address().equals("1")){
			viewHolder.llContent.setBackgroundResource(R.drawable.select_lvbg_yellow);
			viewHolder.tvDefaultadd.setCompoundDrawables(drawablecheck_h, null, null, null);
			viewHolder.tvDefaultadd.setText(" 默认地址");
		}else{
			viewHolder.llContent.setBackgroundResource(R.drawable.select_lvbg);
			viewHolder.tvDefaultadd.setCompoundDrawables(drawablecheck, null, null, null);
			viewHolder.tvDefaultadd.setText(" 设置为默认地址");
		}

		return convertView;
	}

	class ViewHolder {

		LinearLayout btnAlter;
		LinearLayout btnDel;
		TextView tvName;
		TextView tvAddress;
		TextView tvPhone;
		LinearLayout llContent;
		TextView tvDefaultadd;
	}

	/**
	 * Captures one row's position and action code when the row is bound, so that one click class
	 * can serve all three buttons.
	 */
	private class MyDelListener implements View.OnClickListener {
		int position;
        int type;
		public MyDelListener(int position,int type) {
			this.position = position;
			this.type=type;
		}

		@Override
		public void onClick(View v) {
           // Code 1 deletes and code 0 alters; any other code, in practice 2, sets the default.
           if(type==1){
        	   myListener.del(position);
           }else if(type==0){
        	   myListener.alter(position);
           }else{
        	   myListener.checkDefault(position);
           }
           
		}
	}

	/**
	 * Implemented by the caller. Each method receives the list index of the row whose button was
	 * tapped.
	 */
	public interface MyClickListener {
		void del(int listpos);

		void alter(int listpos);
		
		void checkDefault(int listpos);
	}

}
