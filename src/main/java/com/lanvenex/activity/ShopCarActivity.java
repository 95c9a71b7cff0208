/*
 * Shows the user's shopping cart as a list loaded from the server, and lets the user change
 * quantities, delete items, select or clear all, and go to checkout. Each server call runs on its
 * own Thread and posts an integer code to a Handler, which updates views on the main thread: 0
 * means started, 1 success, -1 the server rejected it, and -2 no response. A successful quantity
 * change or delete starts getShopCarList again, as does every onResume. The list field is shared
 * by the load handler, the adapter callback and checkout. Checkout needs a logged-in user,
 * otherwise LoginActivity runs first with request code 1.
 */
package com.lanvenex.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.adapter.ShopCarAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.AddNumDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.HostActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.ShopCarBean;
import com.pelbetor.bean.ShopCarProductItem;
import com.pelbetor.bean.ShopCarTotal;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 购物车主页面
 * 
 */
public class ShopCarActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Owns the rows shown in firstLv; the quantity dialog and checkout read positions and items
	 * from its getList().
	 */
	private ShopCarAdapter firstAdapter;

	private AddNumDialog addNumDialog;
	private ListView firstLv;

	View footView;
	Button btnJisuan;
	CheckBox rBtn;
	TextView tvPriceAll, tvSaleHint;

	View headerView;
	Button btnBuy;
	TextView tvNumAll;
	private TextView tvGotoShop;

	private LoadingDialog loadingDialog;

	/**
	 * Passed to the adapter at creation, cleared when each load starts, then replaced by the
	 * server's list on success; the adapter callback indexes into it by row position.
	 */
	private ArrayList<ShopCarProductItem> list = new ArrayList<ShopCarProductItem>();
	/**
	 * Loading panel that also acts as the retry button after a connection failure.
	 */
	private LinearLayout llLoad;
	private TextView tvLoad;
	private ProgressBar pbarLoad;
	private RelativeLayout rlNoData;

	/**
	 * 更改数量
	 */
	private Handler myNumHandle = new Handler() {
		// Runs on the main thread for codes posted by addProductNum; a success reloads the whole
		// cart instead of patching the row, so totals in the header and footer are recomputed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog.showStr("修改中...");
				break;

			case 1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				new getShopCarList().start();
				break;
			case -1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("修改失败！");
				break;
			case -2:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 删除购物车中商品
	 */
	public Handler deleteHandle = new Handler() {
		// Codes come from deleteThread; on success the cart is reloaded so the removed row and the
		// totals disappear together.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				break;

			case 1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("删除成功");
				new getShopCarList().start();
				break;
			case -1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("删除失败");
				break;
			case -2:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("删除失败：链接服务器异常");
				break;
			}
		};
	};

	/**
	 * addnumdialog监听器
	 * 
	 * 
	 */
	private class myDialogOkListern implements AddNumDialog.onOkListern {

		/**
		 * The position is the row index the dialog was opened for, looked up in the adapter's own
		 * list; the dialog closes as soon as the request starts, before its result is known.
		 */
		@Override
		public void onOk(int position, int num) {
			// 修改数量
			ShopCarProductItem item = firstAdapter.getList().get(position);
			new addProductNum(item.getRec_id(), String.valueOf(num)).start();
			if (addNumDialog.isShowing()) {
				addNumDialog.dismiss();
			}

		}
	}

	/**
	 * initView must run before initListener, because the buttons it wires are created by initView;
	 * the first load is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_shopcar);
		initView();
		initListener();
		initLoad();
	}

	/**
	 * Reloads on every return to the foreground, so the cart also refreshes after returning from
	 * checkout, login or the category page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new getShopCarList().start();
	}

	/**
	 * 初始化加载相关控件
	 */
	private void initLoad() {
		// The dialogs are created here, before onResume starts any worker thread whose handler
		// messages use loadingDialog.
		loadingDialog = new LoadingDialog(this);
		addNumDialog = new AddNumDialog(this, new myDialogOkListern());
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		pbarLoad = (ProgressBar) findViewById(R.id.pbar_loading);
		tvLoad = (TextView) findViewById(R.id.tv_load);
		rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
		tvGotoShop = (TextView) findViewById(R.id.tv_gotoshop);
		tvGotoShop.setOnClickListener(this);
		// A missing type extra counts as 0, the same case as an explicit 0.
		if (getIntent().getIntExtra("type", 0) == 0) {
			setBack(null);
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// callBack is a field initializer, so it is already set when this runs from onCreate.
		setTitleStr(getResources().getString(R.string.activity_shop_car_title));
		// 底部界面初始化
		footView = LayoutInflater.from(this.getApplication()).inflate(
				R.layout.shopcar_foot, null);
		btnJisuan = (Button) footView
				.findViewById(R.id.activity_shopcar_btn_jiesuan);
		rBtn = (CheckBox) footView.findViewById(R.id.activity_shopcar_rbtn1);
		rBtn.setOnCheckedChangeListener(this);
		tvPriceAll = (TextView) footView
				.findViewById(R.id.activity_shopcar_tv_sale);
		tvSaleHint = (TextView) footView
				.findViewById(R.id.activity_shopcar_tv_sale_hint);

		// 头部界面初始化
		headerView = LayoutInflater.from(this.getApplicationContext())
				.inflate(R.layout.shopcar_header, null);
		btnBuy = (Button) headerView.findViewById(R.id.activity_shopcar_btn_buy);
		tvNumAll = (TextView) headerView
				.findViewById(R.id.activity_shopcar_tv_numall);

		firstLv = (ListView) findViewById(R.id.activity_shopcar_lv1);

		// 添加头部和底部视图 必须在setAdapter前，否则报错
		firstLv.addHeaderView(headerView);
		firstLv.addFooterView(footView);

		firstAdapter = new ShopCarAdapter(this, list, callBack);

		firstLv.setAdapter(firstAdapter);

	}

	/**
	 * 将购物车数据加到头部和底部 ShopCarBean
	 * 
	 * @param shopCar
	 */
	private void initHeadFootData(ShopCarBean shopCar) {
		// Sums goods_number over the list field, which the caller has just set to the server's
		// list; the price texts come straight from the server's total block.
		ShopCarTotal total = shopCar.getTotal();
		int totalProNum = 0;
		for (int i = 0; i < list.size(); i++) {
			// A quantity that does not parse as an int is skipped, so quantities "2", "3" and "x"
			// give a total of 5.
			try {
				ShopCarProductItem item = list.get(i);
				int num = Integer.parseInt(item.getGoods_number());
				totalProNum += num;
			} catch (Exception e) {
			}
		}
		tvNumAll.setText("共计" + totalProNum + "件商品");
		tvPriceAll.setText("￥" + total.getGoods_price());
		tvSaleHint.setText("比市场价￥" + total.getMarket_price() + "节约了￥"
				+ total.getSaving() + "(" + total.getSave_rate() + ")");

	}

	private void initListener() {
		btnBuy.setOnClickListener(this);
		btnJisuan.setOnClickListener(this);
	}

	/**
	 * 请求购物车商品列表
	 * 
	 * 
	 */
	private class getShopCarList extends Thread {

		/**
		 * Runs on a worker thread, so it only posts to UIHandle and never touches views itself.
		 */
		@Override
		public void run() {
			// Message 0 hides and empties the list and shows the spinner before the blocking network
			// call; message 1 later replaces the field with the server's list.
			UIHandle.sendEmptyMessage(0);
			// Blocking network call; a null result means the server was not reached and maps to
			// code -2.
			ResultBean resultBean = InterFace.getShopCarList();
			if (resultBean != null) {
				if (resultBean.code == 1) {
					// 成功
					ShopCarBean shopCarBean = ParasJson
							.getShopCatBean(resultBean.data);

					Message msgs = new Message();
					msgs.what = 1;
					msgs.obj = shopCarBean;
					UIHandle.sendMessage(msgs);

				} else {
					Message msgs = new Message();
					msgs.what = -1;
					msgs.obj = resultBean.msg;
					UIHandle.sendMessage(msgs);
				}

			} else {
				UIHandle.sendEmptyMessage(-2);
			}

		}

	}

	/**
	 * 进行结算
	 */
	private void gotoSubActivity() {
		// 根据是否有选择商品，跳转结算界面
		list = firstAdapter.getList();
		// Selected record ids are joined with underscores; ids 12 and 30 give "_12_30", and the
		// leading underscore is cut off below to leave "12_30".
		String productIDs = "";
		boolean ischeck = false;
		for (int i = 0; i < list.size(); i++) {
			ShopCarProductItem item = list.get(i);
			if (item.isCheck()) {
				ischeck = true;
				productIDs += "_" + item.getRec_id();
			}
		}

		// With no row checked, productIDs stays empty and the substring step is never reached.
		if (!ischeck) {
			MyApp.getmInstance().ShowToast("请至少选择一个商品！");
		} else {
			// 去掉前面的下划线
			productIDs = productIDs.substring(1, productIDs.length());
			Log.i("shopcar", "productIDs=" + productIDs);
			Intent intent = new Intent(this, AddressActivity.class);// 转到选择收货地址

			// 传人商品ID
			intent.putExtra("productIDs", productIDs);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login started by the checkout button; a success resumes checkout
		// without a second tap.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// 登陆成功执行该方法,未登陆则不执行
				gotoSubActivity();
			} else {
				MyApp.getmInstance().ShowToast("登陆失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_load:
			new getShopCarList().start();
			break;
		case R.id.tv_gotoshop:
			// Type 1 asks the parent tab host to switch to tab 1 without opening a new activity;
			// any other value opens HostActivity directly.
			if (getIntent().getIntExtra("type", 0) == 1) {
				gotoTab(-1, 1);
			} else {
				intent = new Intent(this, HostActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.activity_shopcar_btn_jiesuan:
			// 先判断用户是否登陆，登陆成功，则跳转结算界面，未登陆，跳转登陆界面
			if (MyApp.getmInstance().getLoginUserBean() != null) {
				gotoSubActivity();
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("from", 2); // 选择from为2是判断因为哪一项而请求登陆转，
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.activity_shopcar_btn_buy: // 跳转分类页面
			intent = new Intent(this, CategoryActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Tab不同页面间跳转：由子Activity通过getParent().createPendingResult
	 * 通知父Activity切换页面
	 * 
	 * @param gotoActivity
	 *            为Activity索引activitys数组的下标（-1表示不做页面跳转）
	 * @param gotoMainActivity
	 *            要切换到的Tab序号，作为结果码发送
	 */
	private void gotoTab(int gotoActivity, int gotoMainActivity) {
		if (getParent() != null) {

			// Only the parent's pending result is used: the parent receives request code 0, the
			// tab index as its result code, and the target activity index in the "activity" extra.
			Intent resultIntent = new Intent(this, LoginActivity.class);
			PendingIntent pi_result = getParent().createPendingResult(0,
					resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				Intent data = new Intent();
				data.putExtra("activity", gotoActivity);
				// Any failure to send is ignored, and without a parent nothing happens at all.
				pi_result.send(getParent(), gotoMainActivity, data);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires for both user taps and programmatic changes of the footer checkbox.
		if (isChecked) {
			firstAdapter.selctAll();
		} else {
			firstAdapter.cancelAll();
		}
	}

	/**
	 * adapter回调
	 */
	private ShopCarAdapter.MyCallBack callBack = new ShopCarAdapter.MyCallBack() {

		@Override
		public void onNumClcik(int position) {
			// Positions index the list field, which after a load is the list handed to the
			// adapter.
			ShopCarProductItem item = list.get(position);
			addNumDialog.showNum(item, position);

		}

		@Override
		public void onDelete(int position) {
			ShopCarProductItem item = list.get(position);
			new deleteThread(item.getRec_id()).start();
		}

		@Override
		public void onChecked(int position, boolean isChecked) {
			ShopCarProductItem item = list.get(position);
			// This flag is what gotoSubActivity checks when it builds the id string.
			item.setCheck(isChecked);

		}
	};

	/**
	 * 修改购物车中商品的数量
	 * 
	 * 
	 */
	private class addProductNum extends Thread {
		private String id;
		private String num;

		public addProductNum(String id, String num) {
			this.id = id;
			this.num = num;
		}

		@Override
		public void run() {
			// Code 0 shows the "修改中..." dialog before the request blocks.
			myNumHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.addProductNum(id, num);
			if (result != null) {
				if (result.code == 1) {
					myNumHandle.sendEmptyMessage(1);
				} else {
					myNumHandle.sendEmptyMessage(-1);
				}

			} else {
				myNumHandle.sendEmptyMessage(-2);
			}

		}

	}

	/**
	 * 删除一个购物车中的商品
	 * 
	 * 
	 */
	public class deleteThread extends Thread {
		String productID;

		public deleteThread(String productID) {
			this.productID = productID;
		}

		@Override
		public void run() {
			// Same code scheme as the quantity thread: 0 started, 1 success, -1 rejected, -2 no
			// response.
			deleteHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.deleteShopCarProduct(productID);
			if (result != null) {
				if (result.code == 1) {
					deleteHandle.sendEmptyMessage(1);
				} else {
					deleteHandle.sendEmptyMessage(-1);
				}

			} else {
				deleteHandle.sendEmptyMessage(-2);
			}
		}

	}

	/**
	 * 根据购物车列表加载状态更新界面
	 */
	private Handler UIHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Hides and empties the list while loading, and removes the click listener so the
			// panel cannot start a second load.
			case 0:
				firstLv.setVisibility(View.GONE);
				list.clear();
				firstAdapter.notifyDataSetChanged();
				llLoad.setVisibility(View.VISIBLE);
				pbarLoad.setVisibility(View.VISIBLE);
				tvLoad.setText(R.string.str_loading);
				llLoad.setOnClickListener(null);
				rlNoData.setVisibility(View.GONE);
				break;
			// Only this case makes the panel clickable again, so a tap routes through onClick to a
			// fresh getShopCarList.
			case -2:
				llLoad.setVisibility(View.VISIBLE);
				llLoad.setOnClickListener(ShopCarActivity.this);
				pbarLoad.setVisibility(View.GONE);
				tvLoad.setText(R.string.str_loadfaile);
				break;
			case 1:
				llLoad.setVisibility(View.GONE);
				// A null or empty goods list is treated like an empty cart and shows the no-data
				// panel.
				ShopCarBean shopCar = (ShopCarBean) msg.obj;
				if (shopCar.getGoods_list() != null
						&& shopCar.getGoods_list().size() != 0) {
					firstLv.setVisibility(View.VISIBLE);
					// The field is replaced before initHeadFootData, which counts quantities from
					// it.
					list = shopCar.getGoods_list();
					// 对头部和底部的数据进行初始化
					initHeadFootData(shopCar);
					firstAdapter.setListData(list);
				} else {
					// The list, emptied and hidden by message 0, stays hidden under the no-data panel.
					rlNoData.setVisibility(View.VISIBLE);
				}

				break;
			// A server-side failure shows the empty-cart panel, not the retry prompt, so the user
			// cannot retry from here.
			case -1:
				llLoad.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};

}
