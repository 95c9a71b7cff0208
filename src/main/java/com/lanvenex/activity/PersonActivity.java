/*
 * Runs the personal center. A header shows the user's name, balance, bonus count, rank, points and
 * avatar, and a content area starts with the menu fragment and swaps in order lists, details and
 * shipping views. Order views are pushed on the fragment back stack, and a listener shows the back
 * button or, once only the menu remains, hides it and clears the tab check. User info reloads on
 * every resume and after each order change. Order changes, user info and logout each run on their
 * own thread and report through their own handler, so their codes can overlap.
 */
package com.lanvenex.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvenex.adapter.EndOrderAdapter;
import com.lanvenex.adapter.WaitgetProAdapter;
import com.lanvenex.adapter.WaitpayAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.RoundImageView;
import com.lanvenex.widget.UpLoadImgDialog;
import com.lanvenex.widget.UpLoadImgResult;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.OrderBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.UserGoodBean;
import com.pelbetor.bean.UserInfoBean;
import com.pelbetor.bean.UserOrderBean;
import com.pelbetor.fragment.OrderDetailFragment;
import com.pelbetor.fragment.ShipFragment;
import com.pelbetor.fragment.UserEndFragment;
import com.pelbetor.fragment.UserFragment;
import com.pelbetor.fragment.UserWaitGetProFragment;
import com.pelbetor.fragment.UserWaitPayFragment;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

/**
 * 个人中心 (tab 4): the user header, the menu (UserFragment) and the order fragments in ll_content.
 * The order tabs, details and shipping go on the back stack; the top bar's back button pops it.
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener,
		UserFragment.OnCallBackUser, WaitpayAdapter.onWaitpayItemListener,
		WaitgetProAdapter.onWaitGetProItemListener, EndOrderAdapter.onEndorderListener,
		OrderDetailFragment.onDetailCallBack {

	/**
	 * Request code for AboutActivity; every other result goes to the avatar upload handling.
	 */
	private static final int REQUEST_ABOUT = 8;
	private FragmentManager framentManager;
	private UserFragment userFragment;
	private RadioGroup radioGroup;
	private TextView tvUserName;
	private TextView tvUserMoney;
	private TextView tvUserBonus;
	private TextView tvUserRank;
	private TextView tvCode;
	private RoundImageView userImg;
	private View btnBack;
	private LoadingDialog loading;
	private InfoDialog infoDialog;
	/** 当前订单页：R.id.radio_wait_pay / radio_getpro / raido_end */
	private int currentTab = R.id.radio_wait_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_person);
		initView();
		initFrament();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the counts change after the sub screens, and the tab keeps this instance
		new getUserInfoThread().start();
	}

	private void initView() {
		setTitleStr(getString(R.string.activity_person_title));
		// This activity handles the top bar's back button, which pops one fragment. The button
		// stays hidden while only the menu shows.
		setBack(this);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setVisibility(View.GONE);
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserBonus = (TextView) findViewById(R.id.tv_bonus);
		tvUserMoney = (TextView) findViewById(R.id.tv_money);
		tvUserRank = (TextView) findViewById(R.id.tv_user_rank);
		tvCode = (TextView) findViewById(R.id.tv_code);
		userImg = (RoundImageView) findViewById(R.id.img_usericon);
		// A placeholder shows until user info arrives with an image path.
		userImg.setImageResource(R.drawable.photo1);
		userImg.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.activity_person_rbtn);
		findViewById(R.id.radio_wait_pay).setOnClickListener(this);
		findViewById(R.id.radio_getpro).setOnClickListener(this);
		findViewById(R.id.raido_end).setOnClickListener(this);
		findViewById(R.id.btn_collect).setOnClickListener(this);
		findViewById(R.id.btn_addr).setOnClickListener(this);
	}

	private void initFrament() {
		framentManager = getSupportFragmentManager();
		userFragment = new UserFragment();
		// The menu is added without addToBackStack, so it is the base that a count of 0 stands
		// for.
		framentManager.beginTransaction().add(R.id.ll_content, userFragment).commit();
		framentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// the menu is showing again: no back button, no tab checked
				if (framentManager.getBackStackEntryCount() == 0) {
					btnBack.setVisibility(View.GONE);
					radioGroup.clearCheck();
				} else {
					btnBack.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 显示订单页，之前的订单页、详情和物流都出栈 */
	private void showTab(int tab) {
		currentTab = tab;
		// Clearing everything first keeps at most one order list on the stack, so one back press
		// returns to the menu. The immediate pop can make the listener clear the check, so
		// check(tab) has to come after it.
		framentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		radioGroup.check(tab);
		Fragment fragment;
		// radio_wait_pay and any unknown id both fall back to the waiting-for-payment list.
		if (tab == R.id.radio_getpro) {
			fragment = new UserWaitGetProFragment();
		} else if (tab == R.id.raido_end) {
			fragment = new UserEndFragment();
		} else {
			fragment = new UserWaitPayFragment();
		}
		showFragment(fragment);
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = framentManager.beginTransaction();
		transaction.replace(R.id.ll_content, fragment);
		// Each fragment is one back stack entry, so details and shipping opened from a list return
		// to that list on back.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void initUserInfo(UserInfoBean userinfo) {
		// Empty or null values show as zero. Bonus "3" shows "3张" and none shows "0张"; pay_point
		// "120" shows ":120" and none shows ":0".
		String bonus = userinfo.getBonus();
		if (TextUtils.isEmpty(bonus)) {
			bonus = "0" + "张";
		} else {
			bonus += "张";
		}
		tvUserBonus.setText(bonus);
		tvUserMoney.setText("￥" + userinfo.getUser_money());
		tvUserName.setText(userinfo.getUser_name());
		tvUserRank.setText(userinfo.getRank_name());
		String code;
		if (TextUtils.isEmpty(userinfo.getPay_point())) {
			code = ":" + "0";
		} else {
			code = ":" + userinfo.getPay_point();
		}
		tvCode.setText(code);
		if (!TextUtils.isEmpty(userinfo.getUser_image())) {
			imageLoader.displayImage(InterFace.serverhead + userinfo.getUser_image(), userImg);
		}
		// The menu fragment gets the same bean for its own display.
		userFragment.setData(userinfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// popBackStack is asynchronous, so the back button updates when the listener runs
			// afterwards.
			framentManager.popBackStack();
			break;
		case R.id.img_usericon: {
			UpLoadImgDialog upLoadImgDialog = new UpLoadImgDialog(this, R.style.myDialog, false);
			upLoadImgDialog.show();
			upLoadImgDialog.setCanceledOnTouchOutside(true);
		}
			break;
		case R.id.btn_addr: {
			Intent addressIntent = new Intent(PersonActivity.this, AddressActivity.class);
			addressIntent.putExtra("Type", 2);
			startActivity(addressIntent);
		}
			break;
		case R.id.btn_collect: {
			Intent collectIntent = new Intent(PersonActivity.this, CollectListActivity.class);
			startActivity(collectIntent);
		}
			break;
		case R.id.radio_wait_pay:
		case R.id.radio_getpro:
		case R.id.raido_end:
			// All three order buttons go through showTab, which also records currentTab for
			// reloads.
			showTab(v.getId());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ABOUT) {
			// AboutActivity answers -1 after it logged out
			if (resultCode == RESULT_OK) {
				// Index 0 and result code 4 are what gotoTab sends to the parent; logout uses the
				// same pair.
				gotoTab(0, 4);
			}
		} else {
			// All other results go to UpLoadImgResult together with the avatar view.
			UpLoadImgResult.onActivityResult(this, requestCode, resultCode, data, userImg);
		}
	}

	@Override
	public void onListSelect(int type) {
		Intent intent;
		// Codes come from UserFragment. 0 opens an order list inside this screen, -1 logs out, and
		// the other listed codes start separate screens. Codes with no case, such as 7, do
		// nothing.
		switch (type) {
		case 0:// 待付款订单
			showTab(R.id.radio_wait_pay);
			break;
		case 1:// 消息
			intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
			break;
		case 2:// 收藏
			intent = new Intent(this, CollectListActivity.class);
			startActivity(intent);
			break;
		case 3:// 待评价
			intent = new Intent(this, WaitCommentActivity.class);
			startActivity(intent);
			break;
		case 4:// 红包
			intent = new Intent(this, UsrHonbaoActivity.class);
			startActivity(intent);
			break;
		case 5:// 返修/退换货
			intent = new Intent(this, FixIndextActivity.class);
			startActivity(intent);
			break;
		case 6:// 收货地址
			intent = new Intent(this, AddressActivity.class);
			intent.putExtra("Type", 2);
			startActivity(intent);
			break;
		case 8:// 关于软件
			intent = new Intent(this, AboutActivity.class);
			startActivityForResult(intent, REQUEST_ABOUT);
			break;
		case -1:// 注销
			new loginOutThread().start();
			break;
		}
	}

	/** 订单详情 **/
	@Override
	public void onDetailClick(int position, UserOrderBean bean) {
		// The three detail callbacks pass 1, 2 and 3 as the first argument; each detail page is
		// pushed above its list.
		showFragment(OrderDetailFragment.newInstance(1, bean.getOrder_id(), bean));
	}

	@Override
	public void onGetDetailClick(int position, UserOrderBean bean) {
		showFragment(OrderDetailFragment.newInstance(2, bean.getOrder_id(), bean));
	}

	@Override
	public void onEndDetailClick(int position, UserOrderBean userOrderBean) {
		showFragment(OrderDetailFragment.newInstance(3, userOrderBean.getOrder_id(), userOrderBean));
	}

	/** 物流 **/
	@Override
	public void onGetCheckShiping(int position, UserOrderBean bean) {
		// Pushed like a detail page, so back returns to the view it was opened from.
		showFragment(ShipFragment.newInstance(bean));
	}

	@Override
	public void onCheckShip(UserOrderBean orderbean) {
		showFragment(ShipFragment.newInstance(orderbean));
	}

	/** 确认收货 **/
	@Override
	public void onGetOkClick(int position, UserOrderBean bean) {
		// The same request as onCancel with status "ok".
		new changeOrderThread(bean.getOrder_id(), "ok").start();
	}

	/** 取消订单 "cancel" 或 确认收货 "ok" **/
	@Override
	public void onCancel(UserOrderBean orderbean, String status) {
		new changeOrderThread(orderbean.getOrder_id(), status).start();
	}

	/** 支付 **/
	@Override
	public void onPayClick(int position, UserOrderBean bean) {
		gotoPay(bean);
	}

	@Override
	public void onPay(UserOrderBean orderbean) {
		gotoPay(orderbean);
	}

	private void gotoPay(UserOrderBean bean) {
		// Only id, number and amount are copied, and PayWayActivity reads the number and amount.
		OrderBean order = new OrderBean();
		order.setOrder_id(bean.getOrder_id());
		order.setOrder_sn(bean.getOrder_sn());
		order.setOrder_amount(bean.getOrder_amount());
		Intent intent = new Intent(this, PayWayActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
	}

	/** 商品图片 **/
	@Override
	public void onPicItemClick(int position, int picPosition, UserOrderBean bean) {
		// picPosition indexes the order's goods list, so each thumbnail opens its own product.
		gotoProduct(bean.getGoods().get(picPosition));
	}

	@Override
	public void onGetPicItemClick(int position, int picPosition, UserOrderBean bean) {
		gotoProduct(bean.getGoods().get(picPosition));
	}

	@Override
	public void onEndPicItemClick(int position, int itemIndex, UserOrderBean userOrderBean) {
		gotoProduct(userOrderBean.getGoods().get(itemIndex));
	}

	private void gotoProduct(UserGoodBean good) {
		Intent intent = new Intent(this, ProductInfoActivity.class);
		intent.putExtra("ID", good.getGoods_id());
		intent.putExtra("Title", good.getGoods_name());
		intent.putExtra("Type", 0);
		startActivity(intent);
	}

	/***
	 * 通过父activity切换到指定的tab页面
	 * @param index 要打开的页面
	 * @param tab 结果码，指定的tab
	 */
	private void gotoTab(int index, int tab) {
		// Switching works only while this activity runs inside a parent; otherwise nothing
		// happens.
		if (getParent() != null) {
			// The parent creates the pending result, so send delivers result code tab and the
			// "activity" extra to the parent's onActivityResult under request code 0. Any
			// exception from send is dropped, and then no switch happens.
			PendingIntent pendingResult = getParent()
					.createPendingResult(0,
							new Intent(this, LoginActivity.class),
							PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				Intent data = new Intent();
				data.putExtra("activity", index);
				pendingResult.send(getParent(), tab, data);
			} catch (Exception e) {
			}
		}
	}

	/** 用户信息：1 成功，-1 服务器信息，-2 链接失败 **/
	private Handler infoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				initUserInfo((UserInfoBean) msg.obj);
				break;
			case -1:
				MyApp.getmInstance().ShowToast((String) msg.obj);
				break;
			case -2:
				MyApp.getmInstance().ShowToast("链接服务器失败");
				break;
			}
		}
	};

	private class getUserInfoThread extends Thread {
		public void run() {
			ResultBean result = InterFace.getLoginUseInfo();
			if (result != null) {
				if (result.code == 1) {
					// The parsed bean is stored in MyApp before the handler shows it; a parse
					// failure is reported as a server message.
					UserInfoBean userinfo = (UserInfoBean) ParasJson.getObjectByJson(result.data,
							UserInfoBean.class);
					if (userinfo != null) {
						MyApp.getmInstance().setUserInfoBean(userinfo);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = userinfo;
						infoHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = "获取用户信息失败";
						infoHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					infoHandler.sendMessage(msg);
				}
			} else {
				infoHandler.sendEmptyMessage(-2);
			}
		}
	}

	/** 订单状态：0 提交中，1 成功，-1 服务器信息，-2 链接失败 **/
	private Handler orderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr("提交中...");
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// The text here was chosen by changeOrderThread from the status.
				MyApp.getmInstance().ShowToast((String) msg.obj);
				// 重新加载订单列表和用户信息
				showTab(currentTab);
				// User info is fetched again because the order counts have changed.
				new getUserInfoThread().start();
				break;
			case -1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("操作失败:" + (String) msg.obj);
				break;
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("操作失败：链接服务器失败");
				break;
			}
		}
	};

	private class changeOrderThread extends Thread {
		String orderId;
		String status;

		public changeOrderThread(String orderId, String status) {
			this.orderId = orderId;
			this.status = status;
		}

		public void run() {
			orderHandler.sendEmptyMessage(0);
			// the first argument goes out as order_id
			ResultBean result = InterFace.changeOrder(orderId, status);
			if (result != null) {
				if (result.code == 1) {
					Message msg = new Message();
					msg.what = 1;
					// Only "cancel" gives the cancelled text; "ok" or any other status gives the
					// received text.
					msg.obj = "cancel".equals(status) ? "订单已取消" : "已确认收货";
					orderHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					orderHandler.sendMessage(msg);
				}
			} else {
				orderHandler.sendEmptyMessage(-2);
			}
		}
	}

	/** 注销：0 注销中，1 成功，-1 服务器信息，-2 链接失败 **/
	private Handler loginOutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr(getResources().getString(R.string.str_loginout));
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// Local login state is cleared only after the server confirms, and then the parent
				// is asked to switch tabs.
				MyApp.getmInstance().loginOut();
				gotoTab(0, 4);
				break;
			case -1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// Logout failures stay on this screen and show in the info dialog rather than a
				// toast.
				infoDialog.showText((String) msg.obj);
				break;
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				infoDialog.showText("注销失败，无法访问服务器");
				break;
			}
		}
	};

	private class loginOutThread extends Thread {
		public void run() {
			// 0 shows the logout text before the request goes out.
			loginOutHandler.sendEmptyMessage(0);
			ResultBean result = InterFace.loginOut();
			if (result != null) {
				if (result.code == 1) {
					loginOutHandler.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					loginOutHandler.sendMessage(msg);
				}
			} else {
				loginOutHandler.sendEmptyMessage(-2);
			}
		}
	}
}
