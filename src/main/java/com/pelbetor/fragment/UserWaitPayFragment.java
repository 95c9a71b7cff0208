/*
 * Shows the user's orders that await payment in a paged ListView, loading each page on a
 * background thread. getDataThread requests the page at currentIndex and posts a result code to
 * myHandler, which on the main thread updates mList, the adapter, the list height and the footer.
 * The footer acts as a load-more button: onClick advances currentIndex and starts another thread,
 * and a later page that fails or comes back empty rolls currentIndex back. isFirst decides whether
 * a request shows the loading dialog or the footer spinner, and once isLoadComplete is set every
 * footer tap only removes the footer.
 */
package com.pelbetor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.adapter.WaitpayAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.tools.ListHeightUtils;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.UserOrderBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 用户订单界面---待付款订单
 */
public class UserWaitPayFragment extends Fragment implements View.OnClickListener {

	private WaitpayAdapter mAdapter;
	private ListView lvWaitpay;
	private LinearLayout llNodata;
	private TextView tvNodata;

	/**
	 * getDataThread reads both values when it sends the request; currentIndex starts at 1 and only
	 * onClick advances it, so after two footer taps page 3 of 10 orders is asked for.
	 */
	private int pageSize = 10;
	private int currentIndex = 1;

	private View footView;
	private TextView footTv;
	private ProgressBar footPbar;

	private InfoDialog infoDialog;
	private LoadingDialog loadingDialog;
	DisplayMetrics metrics;
	// 所有数据
	private ArrayList<UserOrderBean> mList = new ArrayList<UserOrderBean>();

	/**
	 * Stays true until the first footer tap, so only the first page shows the loading dialog.
	 */
	private boolean isFirst = true;// 是否第一次获取数据
	/**
	 * Set when the server answers with a code other than 1.
	 */
	private boolean isLoadComplete = false;

	/**
	 * Left null when the hosting Activity does not implement the listener, and passed to the
	 * adapter as it is.
	 */
	private WaitpayAdapter.onWaitpayItemListener mCallback;

	// 将 Activity 转型为 onWaitpayItemListener，未实现时不设置回调
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast lands in the catch below and leaves mCallback null.
			mCallback = (WaitpayAdapter.onWaitpayItemListener) activity;
		} catch (Exception e) {
			new Exception("待付款界面Activity，未实现列表点击事件");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("titou_frament", "onCreate");
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("titou_frament", "onCreateView");
		View view = inflater.inflate(R.layout.frament_user_waitpay, container,
				false);
		// The footer is added before init() sets the adapter; on older platform versions ListView
		// accepts footers only before an adapter is set.
		footView = inflater.inflate(R.layout.layout_loadmore, null);
		footView.setOnClickListener(this);
		footTv = (TextView) footView.findViewById(R.id.tv_foot);
		footPbar = (ProgressBar) footView.findViewById(R.id.pbar);
		llNodata = (LinearLayout) view.findViewById(R.id.in_nodata);
		tvNodata = (TextView) view.findViewById(R.id.tv_nodate_info);
		lvWaitpay = (ListView) view.findViewById(R.id.lv_wait);
		lvWaitpay.addFooterView(footView);
		loadmore(0);
		lvWaitpay.setVisibility(View.GONE);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Runs after the metrics are filled in, because init() hands them to the adapter.
		init();
		// 没有数据时后台获取
		if (mList == null || mList.size() == 0) {
			new getDataThread().start();
		} else {
			// mList is a field and outlives the view, so a recreated view shows the orders already
			// loaded without making a new request.
			lvWaitpay.setVisibility(View.VISIBLE);
			llNodata.setVisibility(View.GONE);
			mAdapter.setList(mList);
			ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitpay);
		}
		return view;
	}

	/**
	 * 加载更多 0-- 重置 1--加载中 2--加载完成
	 */
	private void loadmore(int type) {
		switch (type) {
		case 0:
			footView.setVisibility(View.VISIBLE);
			footTv.setText("点击加载更多");
			footPbar.setVisibility(View.GONE);
			break;
		case 1:
			footView.setVisibility(View.VISIBLE);
			footTv.setText("加载中...");
			footPbar.setVisibility(View.VISIBLE);
			break;
		case 2:
			lvWaitpay.removeFooterView(footView);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("titou_frament", "oPause");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("titou_frament", "oPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("titou_frament", "onDestroy");
	}

	/** 初始化数据 **/
	private void init() {
		infoDialog = new InfoDialog(getActivity());
		loadingDialog = new LoadingDialog(getActivity());
		mAdapter = new WaitpayAdapter(getActivity(), mList,metrics, mCallback);
		lvWaitpay.setAdapter(mAdapter);
		lvWaitpay.setOnItemClickListener(null);
		ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitpay);
	}

	/** 加载数据，获取订单列表 **/
	private Handler myHandler = new Handler() {
		// The Handler was created without a Looper, so it runs on the thread that built the
		// fragment, and this is where views are changed.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (isFirst) {
					lvWaitpay.setVisibility(View.GONE);
					loadingDialog.showStr("获取中...");
				} else
					loadmore(1);
				break;
			case 1:
				lvWaitpay.setVisibility(View.VISIBLE);
				llNodata.setVisibility(View.GONE);
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				// Page 1 replaces the whole list, while later pages are appended below.
				if (currentIndex == 1) {
					mList.clear();
					mList = (ArrayList<UserOrderBean>) msg.obj;
					mAdapter.setList(mList);
					ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitpay);
				} else {
					loadmore(0);
					// Later pages are appended; a page that does not parse comes as -2, not here.
					ArrayList<UserOrderBean> pageList = (ArrayList<UserOrderBean>) msg.obj;
					mList.addAll(pageList);
					mAdapter.setList(mList);
					ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitpay);
				}
				break;
			case -1:
				isLoadComplete = true;
				MyApp.getmInstance().ShowToast("全部加载完成");
				loadmore(2);
				// A later empty page undoes the tap's increment, so with pages 1 and 2 shown
				// currentIndex goes from 3 back to 2. An empty first page shows the no-data panel
				// instead.
				if (currentIndex > 1) {
					currentIndex = currentIndex - 1;
				} else {
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					lvWaitpay.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					tvNodata.setText("没有未付款订单！");
				}
				break;
			case -2:
				// A later failed page rolls currentIndex back and resets the footer, so the next
				// tap asks for the same page again.
				if (currentIndex > 1) {
					currentIndex = currentIndex - 1;
					loadmore(0);
					MyApp.getmInstance().ShowToast("链接服务器失败");
				} else {
					lvWaitpay.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					tvNodata.setText("链接服务器失败！");
				}
				break;

			}
		}
	};

	/** 用线程获取数据 **/
	private class getDataThread extends Thread {

		@Override
		public void run() {
			// Result codes: 0 = started, 1 = data in msg.obj, -1 = server returned a code other
			// than 1, -2 = no result at all, or data that does not parse.
			myHandler.sendEmptyMessage(0);
			// A blocking call on this worker thread; it reads currentIndex at this point, after
			// onClick has already advanced it.
			ResultBean result = InterFace.getOrderList(pageSize, currentIndex,
					"await_pay");
			if (result != null) {
				if (result.code == 1) {
					ArrayList<UserOrderBean> orderList = ParasJson
							.getListByJson(result.data, UserOrderBean.class);
					Message msg = new Message();
					// getListByJson returns null when the array does not parse, and that is
					// reported the same way as no result.
					msg.what = orderList == null ? -2 : 1;
					msg.obj = orderList;
					myHandler.sendMessage(msg);
				} else
					myHandler.sendEmptyMessage(-1);
			} else {
				myHandler.sendEmptyMessage(-2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (isLoadComplete) {
			MyApp.getmInstance().ShowToast("全部加载完成");
			loadmore(2);
		} else if (footPbar.getVisibility() != View.VISIBLE) {
			// The footer spins while a page loads, and a tap then starts no second request.
			loadmore(1);
			footView.setVisibility(View.VISIBLE);
			isFirst = false;
			// The index is advanced before the thread starts, so the request asks for the next
			// page.
			currentIndex = currentIndex + 1;
			new getDataThread().start();
		}
	}

}
