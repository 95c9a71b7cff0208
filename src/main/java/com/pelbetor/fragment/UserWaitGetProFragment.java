/*
 * Shows the user's orders awaiting receipt, ten per request, fetched on a worker thread and drawn
 * through WaitgetProAdapter. onCreateView builds the list, footer and dialogs, then starts
 * getDataThread for page 1. The thread posts 0, 1, -1 or -2 to myHandler, which updates the list,
 * the footer, the loading dialog and the no-data panel on the thread that built the fragment.
 * Footer taps request the following page. The list is reloaded only when the view is created, not
 * on resume, and it goes through ListHeightUtils after each change.
 */
package com.pelbetor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.adapter.WaitgetProAdapter;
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
 * Paged list of orders in the "await_ship" state, driven by the same message protocol as the
 * comment list. The footer goes in before the adapter is set, as older platforms need.
 */
public class UserWaitGetProFragment extends Fragment implements View.OnClickListener{

	private View footView;
	private LinearLayout llNodata;
	private ListView lvWaitgetPro;
	private LoadingDialog loadingDialog;
	private TextView tvNodata,footTv;
	private ProgressBar footPbar;
	private WaitgetProAdapter mAdapter;
	private int pageSize = 10;
	private int currentIndex = 1;
	private ArrayList<UserOrderBean> mList = new ArrayList<UserOrderBean>();
	private InfoDialog infoDialog;
	DisplayMetrics metrics;
	/**
	 * isFirst starts true, and only onClick changes it, setting it to false. Nothing here sets it
	 * back, so message 0 shows the loading dialog only until the first footer tap.
	 */
	private boolean isFirst = true;
	private boolean isLoadComplete = false;

	private WaitgetProAdapter.onWaitGetProItemListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// mCallback is passed to the adapter in init; if the cast fails, it stays null.
			mCallback = (WaitgetProAdapter.onWaitGetProItemListener) activity;
		} catch (Exception e) {
			new Exception("待付款界面Activity，未实现列表点击事件");
		}

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frament_user_waitegepro,
				container, false);
		footView = inflater
				.inflate(R.layout.layout_loadmore, null);
		footView.setOnClickListener(this);
		footTv = (TextView) footView.findViewById(R.id.tv_foot);
		footPbar = (ProgressBar) footView.findViewById(R.id.pbar);
		
		llNodata = (LinearLayout) view.findViewById(R.id.in_nodata);
		tvNodata = (TextView) view.findViewById(R.id.tv_nodate_info);

		lvWaitgetPro = (ListView) view.findViewById(R.id.lv_waitgetpro);
		lvWaitgetPro.addFooterView(footView);
		
		// metrics is filled before init because the adapter receives it in its constructor.
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		init();

		// Loads once per view creation rather than on every resume. A new view (back from a detail)
		// starts again from page 1, which replaces the list.
		currentIndex = 1;
		isLoadComplete = false;
		new getDataThread().start();

		return view;
	}

	
	/* Footer state: 0 = click to load more, 1 = loading, 2 = remove footer */
	private void loadmore(int type){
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
			lvWaitgetPro.removeFooterView(footView);
			break;
		
		}
		
	}

	private void init() {
		infoDialog = new InfoDialog(getActivity());
		loadingDialog = new LoadingDialog(getActivity());
		mAdapter = new WaitgetProAdapter(getActivity(), mList, metrics,mCallback);
		lvWaitgetPro.setAdapter(mAdapter);
		lvWaitgetPro.setOnItemClickListener(null);
		// This runs once on the empty list and again after every page in myHandler, so the helper
		// always sees the current rows.
		ListHeightUtils.setListViewHeightBasedOnChildren(lvWaitgetPro);
	}

	@Override
	public void onClick(View v) {
		
		// Example: after page 1, a tap raises currentIndex to 2 and starts the thread; if page 2
		// fails, message -2 lowers it to 1 and resets the footer so the user can retry.
		if (isLoadComplete) {
			MyApp.getmInstance().ShowToast("全部加载完成");
			loadmore(2);
			return;
		} else if (footPbar.getVisibility() != View.VISIBLE) {

			// The footer spins while a page loads, and a tap then starts no second request.
			loadmore(1);
			footView.setVisibility(View.VISIBLE);
			isFirst = false;
			currentIndex++;
			new getDataThread().start();
			

		}
		
	}

	/* 0 = request started, 1 = data arrived, -1 = no more data, -2 = request failed */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				if (isFirst) {
					lvWaitgetPro.setVisibility(View.GONE);
					loadingDialog.showStr("获取中...");

				} else {
					
					loadmore(1);

				}
				break;

			case 1:
				lvWaitgetPro.setVisibility(View.VISIBLE);
				llNodata.setVisibility(View.GONE);

				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();

				}
				if (currentIndex==1) {
					// onCreateView never sets the footer state, so its first click-to-load text
					// comes from here when page 1 arrives.
					loadmore(0);
					mList.clear();
					mList = (ArrayList<UserOrderBean>) msg.obj;
					mAdapter.setList(mList);
					ListHeightUtils
							.setListViewHeightBasedOnChildren(lvWaitgetPro);

				} else {

					loadmore(0);
					ArrayList<UserOrderBean> pageList = (ArrayList<UserOrderBean>) msg.obj;
					mList.addAll(pageList);
					mAdapter.setList(mList);
					ListHeightUtils
							.setListViewHeightBasedOnChildren(lvWaitgetPro);

				}
				break;

			case -1:
				isLoadComplete = true;
				MyApp.getmInstance().ShowToast("全部加载完成");
				// Removes the footer; paging stays off until onCreateView resets isLoadComplete and
				// adds the footer again.
				loadmore(2);

				// A later page undoes its step, so currentIndex stays on the last page loaded;
				// page 1 shows the empty panel instead.
				if (currentIndex > 1) {
					currentIndex--;
				
				} else {

					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					lvWaitgetPro.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					tvNodata.setText("没有待收货订单！");
				}
				break;

			case -2:
				// With currentIndex lowered and the footer restored, the next tap requests the
				// same page again.
				if (currentIndex > 1) {
					currentIndex--;
					loadmore(0);
					MyApp.getmInstance().ShowToast("链接服务器失败");
					
				} else {

					lvWaitgetPro.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					tvNodata.setText("链接服务器失败！");

				}
				break;

			}

		}
	};

	private class getDataThread extends Thread {

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// The arguments are page size, then page index, then status string, unlike the comment
			// list's call, which passes type, index and size.
			ResultBean result = InterFace.getOrderList(pageSize,currentIndex,
					"await_ship");
			if (result != null) {
				if (result.code == 1) {

					ArrayList<UserOrderBean> orderList = ParasJson
							.getListByJson(result.data, UserOrderBean.class);

					Message msg = new Message();
					msg.what = orderList == null ? -2 : 1;
					msg.obj = orderList;
					myHandler.sendMessage(msg);

				} else {
					myHandler.sendEmptyMessage(-1);
				}
			} else {

				myHandler.sendEmptyMessage(-2);
			}

		}

	}
}
