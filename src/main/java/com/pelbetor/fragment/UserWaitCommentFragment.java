/*
 * Shows a paged list of products either awaiting a comment or already commented, chosen by the
 * type argument, fetching ten items per request on a worker thread. onResume resets the paging
 * state and starts getDataThread, which posts 0, 1, -1 or -2 to myHandler. The handler runs on the
 * thread that built the fragment and updates the list, the loading dialog, the footer and the
 * no-data panel. A footer tap asks for the next page, and the handler lowers currentIndex again
 * when that page is empty or fails.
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

import com.lanvenex.adapter.WaitCommetProductAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.WaitCommentBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

public class UserWaitCommentFragment extends Fragment implements
		View.OnClickListener {

	private View footView;
	private LinearLayout llNodata;
	private ListView lvWaitpay;
	private LoadingDialog loadingDialog;
	private TextView tvNodata, footTv;
	private ProgressBar footPbar;
	private WaitCommetProductAdapter mAdapter;
	/**
	 * pageSize and currentIndex go straight to InterFace.getCommentProList. currentIndex is
	 * 1-based: onResume resets it to 1, onClick raises it before a request, and the handler lowers
	 * it when that page brings nothing.
	 */
	private int pageSize = 10;
	private int currentIndex = 1;
	private ArrayList<WaitCommentBean> mList = new ArrayList<WaitCommentBean>();
	DisplayMetrics metrics;
	/**
	 * isFirst decides how message 0 shows progress: true uses the loading dialog, false uses the
	 * footer spinner. isLoadComplete stops further footer taps once the server reports no more
	 * data.
	 */
	private boolean isFirst = true;
	private boolean isLoadComplete = false;
	private int type;

	private WaitCommetProductAdapter.onWaitCommentListenr mCallback;

	/**
	 * onCreate reads the type from these arguments, so the fragment must be made through this
	 * method or be given a Bundle holding "type".
	 */
	public static UserWaitCommentFragment newInstance(int type) {
		UserWaitCommentFragment newFragment = new UserWaitCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// mCallback is passed to the adapter in init; if the cast fails, it stays null.
			mCallback = (WaitCommetProductAdapter.onWaitCommentListenr) activity;
		} catch (Exception e) {
			new Exception("待评价界面Activity，未实现列表点击事件");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type", 0);
		MyApp.getmInstance().ShowToast("This Type = " + type);

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i("titou_frament", "onCreateView");

		View view = inflater.inflate(R.layout.frament_user_waitpay, container,
				false);
		
		footView = inflater
				.inflate(R.layout.layout_loadmore, null);
		footView.setOnClickListener(this);
		footTv = (TextView) footView.findViewById(R.id.tv_foot);
		footPbar = (ProgressBar) footView.findViewById(R.id.pbar);
		
		
		llNodata = (LinearLayout) view.findViewById(R.id.in_nodata);
		tvNodata = (TextView) view.findViewById(R.id.tv_nodate_info);
		
		lvWaitpay = (ListView) view.findViewById(R.id.lv_wait);
		lvWaitpay.addFooterView(footView);

		// The footer starts in its click-to-load state, and the list stays hidden until message 1
		// arrives.
		loadmore(0);
		lvWaitpay.setVisibility(View.GONE);

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		init();

		return view;
	}

	
	/* Footer state: 0 = click to load more, 1 = loading, 2 = remove footer */
	private void loadmore(int state){
		switch (state) {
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
		
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("titou_frament", "oPause");
		// Each resume reloads from page 1, with the footer back.
		currentIndex = 1;
		isFirst = true;
		isLoadComplete = false;
		// loadmore(2) removes the footer after the last page, so a footer count of 0 means it must
		// be added back before paging can start again.
		if (lvWaitpay.getFooterViewsCount() == 0) {
			lvWaitpay.addFooterView(footView);
		}
		loadmore(0);
		// Clearing and notifying first keeps old rows off screen while page 1 loads; this step
		// needs mAdapter, which init sets during onCreateView.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		new getDataThread().start();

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

	private void init() {

		loadingDialog = new LoadingDialog(getActivity());
		mAdapter = new WaitCommetProductAdapter(getActivity(),mList,
				mCallback,type);
		lvWaitpay.setAdapter(mAdapter);
		lvWaitpay.setOnItemClickListener(null);

	}

	@Override
	public void onClick(View v) {
		
		// Only the footer uses this listener. Example: with pages 1 and 2 shown, a tap sets
		// currentIndex to 3 and starts the thread; if page 3 is empty, message -1 lowers it back
		// to 2 and removes the footer.
		if (isLoadComplete) {
			MyApp.getmInstance().ShowToast("全部加载完成");
			loadmore(2);
			return;
		} else if (footPbar.getVisibility() != View.VISIBLE) {

			// The footer spins while a page loads, and a tap then starts no second request.
			loadmore(1);
			footView.setVisibility(View.VISIBLE);
			// With isFirst false, message 0 shows the footer spinner instead of the loading
			// dialog.
			isFirst = false;
			currentIndex++;
			new getDataThread().start();
			

		}
		
	}

	/* 0 = request started, 1 = data arrived, -1 = no more data, -2 = request failed */
	private Handler myHandler = new Handler() {

		// The Handler is built without a Looper argument, so it binds to the looper of the thread
		// that constructs the fragment, and handleMessage runs there.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				if (isFirst) {
					lvWaitpay.setVisibility(View.GONE);
					loadingDialog.showStr("获取中...");

				} else {
					
					loadmore(1);

				}
				break;

			case 1:
				lvWaitpay.setVisibility(View.VISIBLE);
				llNodata.setVisibility(View.GONE);

				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();

				}
				// Page 1 replaces the mList field with the parsed list and gives it to the
				// adapter. Later pages are added to mList, and the whole list is passed to setList
				// again.
				if (currentIndex==1) {
				
					mList.clear();
					mList = (ArrayList<WaitCommentBean>) msg.obj;
					mAdapter.setList(mList);

				} else {

					loadmore(0);
					ArrayList<WaitCommentBean> pageList = (ArrayList<WaitCommentBean>) msg.obj;
					mList.addAll(pageList);
					mAdapter.setList(mList);

				}
				break;

			case -1:
				isLoadComplete = true;
				MyApp.getmInstance().ShowToast("全部加载完成");
				loadmore(2);

				// A later page undoes its step, so currentIndex names the last page loaded. On
				// page 1 the empty panel's text depends on type, where 0 means awaiting comment.
				if (currentIndex > 1) {
					currentIndex--;
				

				} else {

					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					lvWaitpay.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
					if (type==0) {
						tvNodata.setText("没有待评价商品！");
					}else{
						tvNodata.setText("没有已评价商品！");
					}
					
				}
				break;

			case -2:
				// Lowering the index and restoring the footer lets the next tap retry the same
				// page; on page 1 the error shows in the no-data panel in place of the list.
				if (currentIndex > 1) {
					currentIndex--;
					loadmore(0);
					MyApp.getmInstance().ShowToast("链接服务器失败");
					
				} else {

					lvWaitpay.setVisibility(View.GONE);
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

	/**
	 * Runs off the main thread and posts 0 first so the spinner appears before the blocking
	 * request. A null result or data that does not parse means the request failed; any code other
	 * than 1 is treated as end of data.
	 */
	private class getDataThread extends Thread {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// currentIndex is read when the thread runs, after onClick has raised it, so this call
			// asks for the next page.
			ResultBean result = InterFace.getCommentProList(type, currentIndex,pageSize);
			if (result != null) {
				if (result.code == 1) {

					ArrayList<WaitCommentBean> goodsList = ParasJson
							.getListByJson(result.data, WaitCommentBean.class);

					Message msg = new Message();
					msg.what = goodsList == null ? -2 : 1;
					msg.obj = goodsList;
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
