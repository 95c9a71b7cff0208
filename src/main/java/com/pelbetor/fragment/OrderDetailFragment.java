/*
 * Shows the details of one order. The arguments carry a status type, an order key and the order
 * record, and init chooses the action buttons from that type. onCreateView builds the views and
 * then starts getDataThread, which fetches the order over the network and posts status codes to
 * myHandler. The handler runs the loading dialog and toasts, and calls setData to fill the text
 * fields and the goods list. Button taps take no action here; they pass userOrderInfo to the host
 * activity through onDetailCallBack, which onAttach sets. init runs before the thread starts
 * because the handler uses loadingDialog and the views that init creates.
 */
package com.pelbetor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenex.adapter.OrderGoodAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.tools.ListHeightUtils;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.UserOrderBean;
import com.pelbetor.bean.UserOrderDetailBean;
import com.pelbetor.bean.UserOrderInfoBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

/**
 * @description:订单详情界面
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener{
	/**
	 * init chooses the buttons from this value. 1 shows cancel and pay, 2 shows the shipping row
	 * and a confirm-receipt button, and 3 hides the button bar. Any other value, including the
	 * default 0, leaves the layout as inflated.
	 */
	int type;//1未付款，2未收货，3已完成
	/**
	 * Read from the "categoryID" argument. getDataThread sends it with the request, and each
	 * onClicks listener keeps its own copy.
	 */
	String orderId;
	private TextView tvLeft;
	private TextView tvRight;
	private InfoDialog infoDialog;
	private LinearLayout llBtn;
	private LoadingDialog loadingDialog;
	private TextView tvOrderAdd;
	private TextView tvOrderId;
	private TextView tvOrderPeople;
	private TextView tvOrderShipInfo;
	private TextView tvOrderShipPrice;
	private TextView tvOrderHongbao;
	private TextView tvOrderShipTime;
	private TextView tvOrderStatus;
	private TextView tvOrderTelPhone;
	private TextView tvOrderTotalprice;
	private TextView tvOrderShopPrice;
	private TextView tvOrderTime;
	private TextView tvOrderpayWay;
	private TextView tvOrderpaymoneny;
	private ListView lvGoodList;
	private OrderGoodAdapter mAdapter;
	private Context mContext;
	/**
	 * Order record from the arguments, passed unchanged to every callback. The fetched
	 * UserOrderInfoBean only fills the views and does not replace it.
	 */
	private UserOrderBean userOrderInfo;
	//回调
	onDetailCallBack mCallback;
	/**
	 * The host activity implements this. Cancel and confirm-receipt both arrive through onCancel
	 * and are told apart by the status string "cancel" or "ok".
	 */
	public interface onDetailCallBack{
		public void onCancel(UserOrderBean orderbean,String status);//取消订单
		public void onPay(UserOrderBean orderbean);//支付订单
		public void onCheckShip(UserOrderBean orderbean);//查看物流
	}
	private View viewShip;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement onDetailCallBack, the failed cast is caught here and
		// mCallback stays null.
		try {
			mCallback=(onDetailCallBack)activity;
		} catch (Exception e) {
			new Exception("待评价界面Activity，未实现列表点击事件");
		}
	}

	/**
	 * The three values go into the arguments Bundle so they are restored when the system recreates
	 * the fragment. The order key is stored under "categoryID", which is the key onCreate reads
	 * back.
	 */
	public static OrderDetailFragment newInstance(int type,String orderId,UserOrderBean orderInfo) {
		OrderDetailFragment newFragment = new  OrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("categoryID", orderId);
		bundle.putSerializable("orderInfo", orderInfo);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		type=args.getInt("type", 0);
		orderId=args.getString("categoryID");
		userOrderInfo=(UserOrderBean) args.getSerializable("orderInfo");
		// The application context is kept for OrderGoodAdapter in setData instead of holding the
		// activity.
		mContext=getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_order_detail, null);
		init(view);
		// A new fetch starts every time the view is created, including when the fragment returns
		// from the back stack.
		new getDataThread().start();
		return view;
	}
    /**
     * This handler is built on the thread that creates the fragment, normally the main thread, so
     * the views are only touched there. The codes are -2 no response, -1 server code other than 1
     * or data that does not parse, 0 loading started, 1 data in msg.obj.
     */
    private Handler myHandler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case -2:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("链接服务器失败");
				break;
			case -1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().ShowToast("没有相关数据");
				break;
			case 0:
				loadingDialog.showStr("获取中...");
				break;
			case 1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Data that does not parse comes as -1, so msg.obj is the parsed order here.
				UserOrderInfoBean orderInfo=(UserOrderInfoBean) msg.obj;
				setData(orderInfo);
				MyApp.getmInstance().ShowToast("获取成功");
				break;

			default:
				break;
			}
    	};
    };
	/**
	 * Creates the dialogs, binds the views and applies the button layout for type. myHandler's
	 * messages touch loadingDialog and these views, so this must run before the thread starts.
	 */
	private void init(View view) {
		infoDialog=new InfoDialog(getActivity());
		loadingDialog=new LoadingDialog(getActivity());
		viewShip=view.findViewById(R.id.in_order_ship);
		viewShip.setOnClickListener(this);
		tvOrderId=(TextView) view.findViewById(R.id.tv_order_no_data);
		tvOrderTime=(TextView) view.findViewById(R.id.tv_order_time_data);
		tvOrderpayWay=(TextView) view.findViewById(R.id.tv_order_payway_data);
		tvOrderStatus=(TextView) view.findViewById(R.id.tv_order_status_data);
		tvOrderpaymoneny=(TextView) view.findViewById(R.id.tv_order_paymonery_data);
		tvOrderShipTime=(TextView) view.findViewById(R.id.tv_order_shiptime);
		tvOrderShipInfo=(TextView) view.findViewById(R.id.tv_order_shipdetail);
		tvOrderAdd=(TextView) view.findViewById(R.id.tv_order_getAddr_data);
		tvOrderPeople=(TextView) view.findViewById(R.id.tv_order_getPeople_data);
		tvOrderTelPhone=(TextView) view.findViewById(R.id.tv_order_getTelphont_data);
		tvOrderShopPrice=(TextView) view.findViewById(R.id.tv_order_shopTotal_data);
		tvOrderHongbao=(TextView) view.findViewById(R.id.tv_order_honbao_data);
		tvOrderShipPrice=(TextView) view.findViewById(R.id.tv_order_shipingTotal_data);
		tvOrderTotalprice=(TextView) view.findViewById(R.id.tv_order_totalprice_data);
		lvGoodList=(ListView) view.findViewById(R.id.lv_goodlist);
		llBtn=(LinearLayout) view.findViewById(R.id.ll_btn);
		tvLeft=(TextView) view.findViewById(R.id.tv_01);
		tvRight=(TextView) view.findViewById(R.id.tv_02);
		switch (type) {
		case 1://未付款
			viewShip.setVisibility(View.GONE);
			tvLeft.setText("取消订单");
			tvRight.setText("支付");
			// Pay hands the activity the stored order record, not the detail fetched from the
			// server.
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mCallback.onPay(userOrderInfo);
				}
			});
			// Tapping cancel calls onCancel with the status "cancel".
			tvLeft.setOnClickListener(new onClicks(orderId, "cancel"));
			break;
		case 2://未收货
			viewShip.setVisibility(View.VISIBLE);
			tvLeft.setVisibility(View.GONE);
			tvRight.setText("确认收货");
			// Confirm-receipt also goes through onCancel, with the status "ok".
			tvRight.setOnClickListener(new onClicks(orderId, "ok"));
			break;
		case 3://已完成
			llBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**设置数据
	 * @param userInfoBean
	 */
	private void setData(UserOrderInfoBean userInfoBean) {
		// Copies fields of the nested order into the views. Amounts get a "￥" prefix, and the
		// bonus and shipping rows get a sign. With bonus 5 and shipping fee 10 the rows read "-￥5"
		// and "+￥10". The paid amount and the total both show order_amount.
		UserOrderDetailBean userDetail=userInfoBean.getOrder();
		tvOrderId.setText(userDetail.getOrder_sn());
		tvOrderTime.setText(userDetail.getAdd_time());
		tvOrderpayWay.setText(userDetail.getPay_name());
		tvOrderStatus.setText(getOrderStatusByBean(userDetail.getOrder_status()));
		tvOrderpaymoneny.setText("￥"+userDetail.getOrder_amount());
		tvOrderShipTime.setText(userDetail.getShipping_time());
		tvOrderShipInfo.setText(userDetail.getShipping_name());
		// The four region names are joined with no separator.
		tvOrderAdd.setText(userDetail.getCountry_name()+userDetail.getProvince_name()+userDetail.getCity_name()+userDetail.getDistrict_name());
		tvOrderPeople.setText(userDetail.getConsignee());
		tvOrderTelPhone.setText(userDetail.getMobile());
		tvOrderShopPrice.setText("￥"+userDetail.getGoods_amount());
		tvOrderHongbao.setText("-￥"+userDetail.getBonus());
		tvOrderShipPrice.setText("+￥"+userDetail.getShipping_fee());
		tvOrderTotalprice.setText("￥"+userDetail.getOrder_amount());
		// If the goods list is null or empty, the list view gets no adapter.
		if (userInfoBean.getGoods_list()!=null&&userInfoBean.getGoods_list().size()!=0) {
			mAdapter=new OrderGoodAdapter(mContext,userInfoBean.getGoods_list());
			lvGoodList.setAdapter(mAdapter);
			ListHeightUtils.setListViewHeightBasedOnChildren(lvGoodList);
		}
		
	}

	/**
	 * 根据订单状态码返回状态文字
	 * 
	 * @return 状态文字，未匹配时为"未知"
	 */
	private String getOrderStatusByBean(String order_status) {
		// Maps the codes "0" to "5" to their status words. Null, empty or any other string gives
		// "未知". For example, "2" gives "已取消" and "7" gives "未知".
		return TextUtils.isEmpty(order_status) ? "未知" : order_status
				.equals("0") ? "未确认" : order_status
				.equals("1") ? "已确认" : order_status
				.equals("2") ? "已取消" : order_status
				.equals("3") ? "无效" : order_status
				.equals("4") ? "退货" : order_status
				.equals("5") ? "已分单" : "未知";
	}

	/**
	 * Forwards userOrderInfo and its fixed status to onCancel when tapped.
	 */
	private class onClicks implements View.OnClickListener {
		String orderId, status;
		public onClicks(String orderId, String status) {
			super();
			this.orderId = orderId;
			this.status = status;
		}
		@Override
		public void onClick(View arg0) {
			mCallback.onCancel(userOrderInfo, status);
		}
	}
	
	
	/**
	 * Posts 0 first so the loading dialog shows. Each path then posts exactly one more code: -2,
	 * -1 or 1.
	 */
	private class getDataThread extends Thread {
		public void run() {
			myHandler.sendEmptyMessage(0);
			// This is a blocking network call, so it runs on this worker thread. orderId is
			// used as the order key for the request.
			ResultBean result = InterFace.getOrderInfo(orderId);
			if (result != null) {
				if (result.code == 1) {
					UserOrderInfoBean orderInfo=(UserOrderInfoBean) ParasJson.getObjectByJson(result.data, UserOrderInfoBean.class);
					Message msg=new Message();
					// A code-1 response whose data does not parse into UserOrderInfoBean is
					// reported as -1, the same as a server error code.
					msg.what=orderInfo==null?-1:1;
					msg.obj=orderInfo;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(-1);
				}
			} else {
				myHandler.sendEmptyMessage(-2);
			}
		}
	};
	/**
	 * Only viewShip is registered with this listener, so the in_order_ship case is the only one
	 * that acts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in_order_ship:
			mCallback.onCheckShip(userOrderInfo);
			break;

		default:
			break;
		}
	}
	
}
