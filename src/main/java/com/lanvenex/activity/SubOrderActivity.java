/*
 * Shows an order-confirmation screen and submits the order. Address, shipping, red-packet bonus,
 * points and payment views are filled from a SubBean. When way is 0, subShopcarThread fetches that
 * bean from the server and hands it to UIHandler; otherwise it arrives in the intent. The current
 * choices live in view tags (goods-price string, shipping bean, bonus bean, points string).
 * initSubData, the points watcher and the dialog listener each write those tags and then call
 * getTotalPrice. Submitting reads the chosen payment row and the tags, runs commitOrderThread, and
 * on success myHandler opens PayWayActivity with the order and payID.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenex.adapter.payListAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.tools.ListHeightUtils;
import com.lanvenex.widget.AddrDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.AddItemBean;
import com.pelbetor.bean.OrderBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.SubBean;
import com.pelbetor.bean.SubGoodsBean;
import com.pelbetor.bean.SubPayMemtBean;
import com.pelbetor.bean.SubPointBean;
import com.pelbetor.bean.SubShipBean;
import com.pelbetor.bean.SubTotalBean;
import com.pelbetor.bean.SubbonusBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/*******************************************************************************************
 * @说明 提交确认订单
 *******************************************************************************************/
public class SubOrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tvAddrName;
	private TextView tvAddrTel;
	private TextView tvAddrContent;
	private TextView tvTotalFinal;
	private TextView tvTotalPrice;
	private TextView tvShipChoice;
	private TextView tvShipPrice;
	private LoadingDialog loadingDialog;
	private TextView tvTotalShipPrice;
	private TextView tvBonusChoice;
	private TextView tvTotalBonus;
	private TextView tvPoint;
	private TextView tvPointUser;
	private EditText etPoint;
	private TextView tvTotalPoint;
	private View viewAddr;
	private AddrDialog listDailog;
	private AddItemBean mAddrItemBean;
	/**
	 * 0 means the cart flow: the SubBean is fetched using mProductIDs and the order is sent with
	 * commitOrder. Any other value means the SubBean came in the intent and the order is sent with
	 * commitCodeOrder using the goods' rec_ids.
	 */
	int way;
	/**
	 * Sent to both InterFace.SubShopcar and InterFace.commitOrder, and only when way is 0.
	 */
	private String mProductIDs;// 购物车的产品ID
	/**
	 * Stays null until initSubData receives a non-empty list, which is why onClick checks for null
	 * or empty before opening the dialog.
	 */
	private ArrayList<SubShipBean> mShipList = null;// 配送方式列表
	private ArrayList<SubbonusBean> mBonusList = null;// 红包列表
	private ListView lvPay;// 支付列表
	private payListAdapter mPayAdapter;// 适配器
	/**
	 * commitOrder indexes this list with the adapter's chosen position, so initSubData replaces
	 * the list and the adapter together to keep them pointing at the same data.
	 */
	private ArrayList<SubPayMemtBean> mPayList = new ArrayList<SubPayMemtBean>();
	/**
	 * Set only when way is not 0; commitOrderThread builds the rec_id string from it.
	 */
	private ArrayList<SubGoodsBean>  goodlist;
	DigitsKeyListener numericOnlyListener ;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Codes: 0 shows
	 * the loading text, 1 carries a SubBean, -1 carries a server message, -2 means no response.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog.showStr("结算中...");
				break;
			case 1:// 获取成功
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				SubBean subBean = (SubBean) msg.obj;
				initSubData(subBean);
				break;
			case -1:
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				MyApp.getmInstance().ShowToast((String) msg.obj);
				break;
			case -2:// 网络出错
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_sub_order);
		// Unsigned whole numbers for the points field, so neither a minus sign nor a decimal point
		// can be typed.
		numericOnlyListener= new DigitsKeyListener(false,false); 
		// initView must come first because getIntenInfo may call initSubData synchronously, and
		// that writes to the views found here.
		initView();
		getIntenInfo();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Both the shipping picker and the bonus picker report their selection to dialogOkListern.
		listDailog = new AddrDialog(this, new dialogOkListern());
		setTitleStr("提交订单");
		setBack(null);
		loadingDialog = new LoadingDialog(this);
		tvAddrName = (TextView) findViewById(R.id.tv_addr_name);
		tvAddrTel = (TextView) findViewById(R.id.tv_addr_tel);
		tvAddrContent = (TextView) findViewById(R.id.tv_addr_content);
		viewAddr = findViewById(R.id.rl_addr);
		viewAddr.setOnClickListener(this);
		tvTotalFinal = (TextView) findViewById(R.id.tv_total_final);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvShipChoice = (TextView) findViewById(R.id.tv_shipping_choice);
		tvShipChoice.setOnClickListener(this);
		tvShipPrice = (TextView) findViewById(R.id.tv_shipping_price);
		tvTotalShipPrice = (TextView) findViewById(R.id.tv_total_shipprice);
		tvBonusChoice = (TextView) findViewById(R.id.tv_bonus_choice);
		tvBonusChoice.setOnClickListener(this);
		tvTotalBonus = (TextView) findViewById(R.id.tv_total_bonus);
		tvPoint = (TextView) findViewById(R.id.tv_points);
		tvPointUser = (TextView) findViewById(R.id.tv_point_user);
		etPoint = (EditText) findViewById(R.id.et_point);
		etPoint.setKeyListener(numericOnlyListener);
		tvTotalPoint = (TextView) findViewById(R.id.tv_total_point);
		lvPay = (ListView) findViewById(R.id.lv_pay);
		// Starts with an empty list; initSubData swaps in a new adapter once payment methods
		// arrive.
		mPayAdapter = new payListAdapter(getApplicationContext(), mPayList);
		lvPay.setAdapter(mPayAdapter);
		// The list height is recomputed from its rows here, again after the adapter is replaced,
		// and again on every row tap.
		ListHeightUtils.setListViewHeightBasedOnChildren(lvPay);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	/**
	 * 获取总价
	 */
	private void getTotalPrice() {
		// Precondition: initSubData must already have set the goods-price and points tags, since
		// both are parsed directly. The shipping and bonus tags may be absent and then count as
		// zero.
		String goodsPriceStr = (String) tvTotalPrice.getTag();
		SubShipBean shipBean = (SubShipBean) tvTotalShipPrice.getTag();
		String pointStr = (String) tvTotalPoint.getTag();
		SubbonusBean bonusBean = (SubbonusBean) tvTotalBonus.getTag();

		Double goodsPrice = Double.parseDouble(goodsPriceStr);// 商品总价
		Double shipPrice;
		if (shipBean != null) {
			shipPrice = Double.parseDouble(shipBean.getShipping_fee());// 有配送方式就累计运费
		} else {
			shipPrice = 0.00;
		}
		Double pointPrice = Double.parseDouble(pointStr);// 积分总价
		Double bonusPrice;
		if (bonusBean != null) {
			bonusPrice = Double.parseDouble(bonusBean.getType_money());// 有红包就累计
		} else {
			bonusPrice = 0.00;
		}
		// Each point is deducted as one unit of currency. Example: goods 100, shipping 10, points
		// 5, bonus 20 gives 85. A Double prints as "￥85.0".
		Double totalPrice = goodsPrice + shipPrice - pointPrice - bonusPrice;
		tvTotalFinal.setText("￥" + totalPrice);
	}

	/**
	 * 获取意图界面
	 */
	private void getIntenInfo() {
		mAddrItemBean = (AddItemBean) getIntent()
				.getSerializableExtra("AddrItem");
		way = getIntent().getIntExtra("way", 0);
		if (way == 0) {
			mProductIDs = getIntent().getStringExtra("productIDs");
			// Asynchronous: the SubBean reaches initSubData later, through UIHandler message 1.
			new subShopcarThread().start();
		} else {// 商品详情！！！
			SubBean subBean=(SubBean) getIntent().getSerializableExtra("subBean");
			// Kept so commitOrderThread can collect the rec_id of each cart item.
			goodlist=subBean.getCart_goods();
			initSubData(subBean);
		}
		// Runs at once, before any fetched data arrives, and requires the "AddrItem" extra to be
		// present.
		initAddrInfo();
	}

	/**
	 * 更新地址信息
	 */
	private void initAddrInfo() {
		tvAddrName.setText(mAddrItemBean.getUsername());
		tvAddrTel.setText("(" + mAddrItemBean.getMobile() + ")");
		tvAddrContent.setText(mAddrItemBean.getAddress()
				+ mAddrItemBean.getContent());
	}

	/**
	 * 初始化列表信息
	 */
	private void initSubData(SubBean subBean) {// 获取画面数据
		if (subBean != null) {
			SubTotalBean total = subBean.getTotal();
			if (total != null) {
				tvTotalPrice.setText("￥" + total.getGoods_price());
				// The text carries a currency prefix, but the tag keeps the raw string so
				// getTotalPrice can parse it.
				tvTotalPrice.setTag(total.getGoods_price());
			}
			SubPointBean point = subBean.getPoints();// 预计可得积分
			if (point != null) {
				tvPoint.setText(point.getFlow_points());
				tvPointUser.setText(point.getUser_points());
				// This is set before the watcher is added, so the initial "0" does not trigger it.
				etPoint.setText("0");
				etPoint.setSelection(1); // 积分输入框光标 改变积分
				// Flow points become maxPoint, the order's cap; user points become canUserPoint,
				// the balance. The constructor takes the cap first.
				etPoint.addTextChangedListener(new etPointWatch(Integer
						.parseInt(point.getFlow_points()), Integer
						.parseInt(point.getUser_points())));
				tvTotalPoint.setText("￥0");
				// A "0" tag means no points are deducted. commitOrder sends this tag string as
				// codeNum.
				tvTotalPoint.setTag("0");
			}

			if (subBean.getShipping_list() != null
					&& subBean.getShipping_list().size() != 0) { // 配送方式
				mShipList = subBean.getShipping_list();
				// The first shipping option is the default. The bean is tagged on both shipping
				// views, but only the tvTotalShipPrice tag feeds the total and the submission.
				tvShipChoice.setTag(mShipList.get(0));// 传入第一个配送方式
				tvShipChoice.setText(mShipList.get(0).getShipping_name()); // 配送方式
				tvShipPrice.setText(mShipList.get(0).getFormat_shipping_fee());
				tvTotalShipPrice.setText("￥"
						+ mShipList.get(0).getShipping_fee());
				tvTotalShipPrice.setTag(mShipList.get(0));
			} else {
				// No tag is set here, so getTotalPrice counts shipping as 0 and commitOrder sends
				// an empty shipID.
				tvTotalShipPrice.setText("￥0");
			}
			// 获取红包信息
			if (subBean.getUser_bonus() != null
					&& subBean.getUser_bonus().size() != 0) {
				mBonusList = subBean.getUser_bonus();
				tvBonusChoice.setText(mBonusList.get(0).getType_name() + "【￥"
						+ mBonusList.get(0).getType_money() + "】");
				tvBonusChoice.setTag(mBonusList.get(0));
				tvTotalBonus.setText("￥" + mBonusList.get(0).getType_money());
				tvTotalBonus.setTag(mBonusList.get(0));
			} else {
				// Likewise, with no tag the bonus counts as 0 and the bonusID stays empty.
				tvTotalBonus.setText("0");
			}
			// 获取支付方式列表
			if (subBean.getPayment_list() != null
					&& subBean.getPayment_list().size() != 0) {
				mPayList = subBean.getPayment_list();
				mPayAdapter = new payListAdapter(getApplicationContext(),
						mPayList);
				// Preselecting row 0 lets the order be submitted without tapping a payment row.
				mPayAdapter.setChoice(0);// 默认第一个被选中
				lvPay.setAdapter(mPayAdapter);
				lvPay.setOnItemClickListener(this);
				ListHeightUtils.setListViewHeightBasedOnChildren(lvPay);
			} else {
				MyApp.getmInstance().ShowToast("支付方式获取失败！");
				lvPay.setVisibility(View.GONE);
			}
			// Called last, after every tag it reads has been set.
			getTotalPrice();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the address picker started in onClick; other results are ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mAddrItemBean = (AddItemBean) data
					.getSerializableExtra("AddrItem");
			initAddrInfo();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.rl_addr: // 选择收货地址
			intent = new Intent(this, AddressActivity.class);
			intent.putExtra("Type", 1);// 收货地址选址点击项
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_shipping_choice: // 配送方式
			if (mShipList == null || mShipList.size() == 0) {
				MyApp.getmInstance().ShowToast("没有快递信息");
			} else {
				listDailog.showListShip(mShipList); // 选择配送对话框
			}
			break;
		case R.id.tv_bonus_choice: // 红包选择
			if (mBonusList == null || mBonusList.size() == 0) {
				MyApp.getmInstance().ShowToast("没有红包信息");
			} else {
				listDailog.shopListBonus(mBonusList);
			}
			break;
		case R.id.btn_commit: // 提交订单
			commitOrder();
			break;
		}
	}

	/**
	 * 提交订单数据
	 */
	private void commitOrder() {
		// getChoicItem returns -1 when no row is chosen, and the check below guards against that.
		int position = mPayAdapter.getChoicItem();

		if (position != -1) {
			// Stored in the field rather than a local variable so myHandler can pass it on to
			// PayWayActivity after success.
			payID = mPayList.get(position).getPay_id();
			String bonusID = "";
			if (tvTotalBonus.getTag() != null) {
				bonusID = ((SubbonusBean) tvTotalBonus.getTag()).getBonus_id();
			}
			String shipID = "";
			if (tvTotalShipPrice.getTag() != null) {
				shipID = ((SubShipBean) tvTotalShipPrice.getTag())
						.getShipping_id();
			}
			// The points tag holds the accepted point count as a string; the watcher falls back to
			// "0" when input is invalid.
			String codeNum = (String) tvTotalPoint.getTag();
			// One submit at a time; a failure enables the button again.
			findViewById(R.id.btn_commit).setEnabled(false);
			new commitOrderThread(payID, bonusID, codeNum, shipID).start();
		} else {
			MyApp.getmInstance().ShowToast("支付方式没有选择，或者没加载");
		}
	}

	/**
	 * 提交线程
	 */
	private class commitOrderThread extends Thread {
		String payID;
		String bonusID;
		String codeNum;
		String shipID;

		public commitOrderThread(String payID, String bonusID, String codeNum,
				String shipID) {
			this.payID = payID;
			this.bonusID = bonusID;
			this.codeNum = codeNum;
			this.shipID = shipID;
		}

		@Override
		public void run() {
			// Uses myHandler, not UIHandler: this shows "提交中..." and, on failure, enables the
			// submit button again.
			myHandler.sendEmptyMessage(0);
			ResultBean result=null;
			if (way != 0) {
				  String rec_id = "";   
				for (int i = 0; i < goodlist.size(); i++) {
					SubGoodsBean item = goodlist.get(i);
					// Each id is prefixed with "_" and the first character is then dropped, so ids
					// 3 and 7 give "_3_7" and then "3_7". This requires goodlist to be non-empty.
					rec_id += "_"+item.getRec_id();
				}
				rec_id=rec_id.substring(1, rec_id.length());
				result = InterFace.commitCodeOrder(rec_id, payID,
						bonusID, codeNum, shipID);
			} else {
				result = InterFace.commitOrder(mProductIDs, payID, bonusID,
						codeNum, shipID);
			}
			// A null result is treated as a connection failure (-2). Code 1 is success with the
			// order in result.data; any other code forwards the server's message.
			if (result != null) {
				if (result.code == 1) {
					OrderBean order = (OrderBean) ParasJson.getObjectByJson(
							result.data, OrderBean.class);
					Message msgsu = new Message();
					msgsu.what = 1;
					msgsu.obj = order;
					myHandler.sendMessage(msgsu);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					myHandler.sendMessage(msg);
				}
			} else {
				myHandler.sendEmptyMessage(-2);
			}
		}
	}

	/**
	 * Handles the submit messages on the main thread, using the same codes as UIHandler.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog.showStr("提交中...");
				break;
			case 1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				OrderBean order = (OrderBean) msg.obj;
				Intent intent = new Intent(SubOrderActivity.this,
						PayWayActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("pay", payID);
				startActivity(intent);
				// Finishing here means pressing back from the payment screen does not return to an
				// order that has already been submitted.
				SubOrderActivity.this.finish();
				break;
			case -1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("提交失败！");
				String errmsg = (String) msg.obj;
				MyApp.getmInstance().ShowToast(errmsg);
				findViewById(R.id.btn_commit).setEnabled(true);
				break;
			case -2:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				findViewById(R.id.btn_commit).setEnabled(true);
				break;
			}
		};
	};

	String payID = "";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Records the tapped row, which commitOrder later reads through getChoicItem.
		mPayAdapter.setChoice(position);
		ListHeightUtils.setListViewHeightBasedOnChildren(lvPay);
	}

	/**
	 * 改变积分
	 */
	private class etPointWatch implements TextWatcher {
		/**
		 * The user's point balance; this is checked before maxPoint.
		 */
		public int canUserPoint;
		/**
		 * The most points this order accepts.
		 */
		public int maxPoint;

		public etPointWatch(int maxPoint, int canuserPoint) {
			this.maxPoint = maxPoint;
			this.canUserPoint = canuserPoint;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 监听文字改变后
			Log.i("textWatch", "After-" + s.toString());
			String pointStr = s.toString();

			if (!TextUtils.isEmpty(pointStr)) {
				int changepoint;
				try {
					changepoint = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					// More digits than an int holds: more than any balance
					changepoint = Integer.MAX_VALUE;
				}
				// Example with a balance of 50 and a cap of 30: entering 60 fails this balance
				// check, entering 40 fails the cap check, and both reset the field to 0. Entering
				// 20 is accepted and deducts ￥20.
				if (changepoint > canUserPoint) {
					MyApp.getmInstance().ShowToast(
							"您只有" + canUserPoint + "个积分可用");
					// setText runs this watcher again with "0", which sets the "0" tag and
					// recomputes the total. The return below then skips a second recomputation.
					etPoint.setText("0");
					etPoint.setSelection(1);
					tvTotalPoint.setText("￥0");
					tvTotalPoint.setTag("0");
					return;
				} else if (changepoint > maxPoint) {
					MyApp.getmInstance().ShowToast("您所用积分超过改单可用最多积分");
					etPoint.setText("0");
					etPoint.setSelection(1);
					tvTotalPoint.setText("￥0");
					tvTotalPoint.setTag("0");
					return;
				} else {
					tvTotalPoint.setText("￥" + changepoint);
					tvTotalPoint.setTag(changepoint + "");
				}

			} else {
				// An empty field counts as zero points.
				tvTotalPoint.setText("￥0");
				tvTotalPoint.setTag("0");
			}
			getTotalPrice();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// 监听文字改变前
			Log.i("textWatch", "BeforeTextChange-" + s.toString());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 监听文字改变时
			Log.i("textWatch", "OnTextChanged-" + s.toString());
		}
	}

	/**
	 * 对话框监听事件
	 */
	private class dialogOkListern implements AddrDialog.onOkListener {

		@Override
		public void onOkClick(Object addritem, int type, int way) {
			// A null selection just closes the dialog and leaves the current choices as they are.
			if (addritem == null) {
				listDailog.dismiss();
				return;
			}
			// This way is the dialog's parameter, which shadows the activity field. 1 marks a
			// shipping item, and anything else is a bonus.
			if (way == 1) {// 配送
				SubShipBean item = (SubShipBean) addritem;
				tvShipChoice.setTag(item);
				tvShipChoice.setText(item.getShipping_name());
				tvShipPrice.setText(item.getFormat_shipping_fee());
				tvTotalShipPrice.setText("￥" + item.getShipping_fee());
				// getTotalPrice and commitOrder read the shipping choice from this tag.
				tvTotalShipPrice.setTag(item); // 传入对象（配送方式）
			} else {
				SubbonusBean item = (SubbonusBean) addritem;// 红包
				tvBonusChoice.setText(item.getType_name() + "【￥"
						+ item.getType_money() + "】");
				tvBonusChoice.setTag(item);
				tvTotalBonus.setText(item.getType_money());
				// getTotalPrice and commitOrder read the bonus choice from this tag.
				tvTotalBonus.setTag(item); //传入对象（红包）
			}
			// The new selection changes the final total, so it is recomputed before the dialog
			// closes.
			getTotalPrice();

			if (listDailog.isShowing()) {
				listDailog.dismiss();
			}
		}
	}

	/**
	 * 购物车详情线程
	 */
	private class subShopcarThread extends Thread {
		@Override
		public void run() {
			// Shows "结算中..." while the cart summary is fetched.
			UIHandler.sendEmptyMessage(0);
			ResultBean result = InterFace.SubShopcar(mProductIDs);
			if (result != null) {
				if (result.code == 1) {
					// Parsed here, off the main thread; UIHandler then fills the views with it.
					SubBean subBean = ParasJson.getSubBean(result.data);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = subBean;
					UIHandler.sendMessage(msg);

				} else {
					// 提交获取列表 出错回来数据
					Message msgfaile = new Message();
					msgfaile.what = -1;
					// UIHandler's -1 case uses only obj, the message text; the code in arg1 is not
					// read there.
					msgfaile.arg1 = result.code;
					msgfaile.obj = result.msg;
					UIHandler.sendMessage(msgfaile);
				}

			} else {
				// 连接服务器失败
				UIHandler.sendEmptyMessage(-2);
			}
		}
	}
}
