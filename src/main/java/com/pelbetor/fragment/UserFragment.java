/*
 * Shows the user's menu with five count badges and passes each row tap and the logout button to
 * the hosting activity as an integer code. onCreateView wires the rows, attaches a BadgeView to
 * each of five text views, then fills the badges from the user info held by MyApp if there is any.
 * setData refills the badges later from a newer UserInfoBean. onAttach requires the activity to
 * implement OnCallBackUser, because onClick calls it on every tap.
 */
package com.pelbetor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.config.MyApp;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.UserInfoBean;
import com.readystatesoftware.viewbadger.BadgeView;

public class UserFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * tv1 to tv5 only serve as anchors for badge1 to badge5; no code here sets their text.
	 */
	private TextView tv1,tv2,tv3,tv4,tv5;
	private Button loginOut;
	private OnCallBackUser onCallback;
	private BadgeView badge1,badge2,badge3,badge4,badge5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.frament_user, container, false);
		loginOut=(Button) view.findViewById(R.id.btn_loginout);
		loginOut.setOnClickListener(this);
		
		view.findViewById(R.id.rl1).setOnClickListener(this);
		tv1=(TextView) view.findViewById(R.id.item1_tv1);
		badge1 = new BadgeView(getActivity(), tv1);
		
		view.findViewById(R.id.rl2).setOnClickListener(this);
		tv2=(TextView) view.findViewById(R.id.item1_tv2);
		badge2 = new BadgeView(getActivity(), tv2);
		
		view.findViewById(R.id.rl3).setOnClickListener(this);
		tv3=(TextView) view.findViewById(R.id.item1_tv3);
		badge3 = new BadgeView(getActivity(), tv3);
		
		view.findViewById(R.id.rl4).setOnClickListener(this);
		tv4=(TextView) view.findViewById(R.id.item1_tv4);
		badge4 = new BadgeView(getActivity(), tv4);
		
		view.findViewById(R.id.rl5).setOnClickListener(this);
		tv5=(TextView) view.findViewById(R.id.item1_tv5);
		badge5 = new BadgeView(getActivity(), tv5);
		
		view.findViewById(R.id.rl6).setOnClickListener(this);
		view.findViewById(R.id.rl7).setOnClickListener(this);
		view.findViewById(R.id.rl9).setOnClickListener(this);
		
		// Fills the badges from the cached user info right away, so a recreated view shows counts
		// without waiting for setData; a null bean leaves the badges untouched.
		UserInfoBean userinfo=MyApp.getmInstance().getUserInfoBean();
		if (userinfo!=null) {
			setText(userinfo);
		}
		return view;
	}
	
	
	/**
	 * onCreateView must have run first, because the badges this updates are created there; a null
	 * bean is ignored.
	 */
	public void setData(UserInfoBean userinfo){
		if (userinfo!=null) {
			setText(userinfo);
		}
	}
	
	
	/* Shows each count as a badge, hidden when empty or "0" */
	private void setText(UserInfoBean userinfo){
		// The badge order differs from the getter order: badge1 is pending payment, badge2 unread
		// messages, badge3 the collection count, badge4 pending comments and badge5 bonus. Only
		// the exact string "0" hides a badge, so a value of "00" would be shown.
		String waitPay=userinfo.getAwait_pay();
		String bonus=userinfo.getBonus();
		String unread=userinfo.getUser_msg();
		String collectCount=userinfo.getMycollect();
		
		String await_comment=userinfo.getAwait_comment();
		
		if (!(TextUtils.isEmpty(waitPay))&&!waitPay.equals("0")) {
			badge1.setText(waitPay+"");
			badge1.show();
		}else{
			badge1.setText("");
			badge1.hide();
		}
		
		if (!(TextUtils.isEmpty(unread))&&!unread.equals("0")) {
			badge2.setText(unread+"");
			badge2.show();
		}else{
			badge2.setText("");
			badge2.hide();
		}
		
		if (!(TextUtils.isEmpty(collectCount))&&!collectCount.equals("0")) {
			badge3.setText(collectCount+"");
			badge3.show();
		}else{
			badge3.setText("");
			badge3.hide();
		}
		
		if (!(TextUtils.isEmpty(await_comment))&&!await_comment.equals("0")) {
			badge4.setText(await_comment+"");
			badge4.show();
		}else{
			badge4.setText("");
			badge4.hide();
		}
		
		if (!(TextUtils.isEmpty(bonus))&&!bonus.equals("0")) {
			badge5.setText(bonus+"");
			badge5.show();
		}else{
			badge5.setText("");
			badge5.hide();
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The rethrown exception names the activity; onClick relies on onCallback being set
			// for every tap.
			onCallback = (OnCallBackUser) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCallBackUser");
		}
	}
	

	public interface OnCallBackUser {
		public void onListSelect(int type);
	}

	@Override
	public void onClick(View v) {
		
		// Codes follow row order: rl1 to rl7 send 0 to 6, rl9 sends 8 and the logout button sends
		// -1; no row sends 7, and any other id sends nothing.
		switch (v.getId()){
		case R.id.rl1:
			onCallback.onListSelect(0);
			break;
		case R.id.rl2:
			onCallback.onListSelect(1);
			break;
		
		case R.id.rl3:
			onCallback.onListSelect(2);
			break;
		case R.id.rl4:
			onCallback.onListSelect(3);
			break;
		case R.id.rl5:
			onCallback.onListSelect(4);
			break;
		case R.id.rl6:
			onCallback.onListSelect(5);
			break;
		case R.id.rl7:
			onCallback.onListSelect(6);
			break;
		case R.id.rl9:
			onCallback.onListSelect(8);
			break;
		case R.id.btn_loginout:
			onCallback.onListSelect(-1);
			break;

		}
	}

}
