/*
 * Shows the user's repair and return records as a paged, pull-to-refresh list. Each request runs
 * on its own getDataThread, which calls InterFace.getFixList and posts the outcome to myHandler
 * with the page number in arg1. The handler runs on the UI thread and either replaces the list
 * (page 1) or appends to it, then updates the adapter and the list's refresh and load-more states.
 * currentPage is shared: the load-more callback raises it before requesting, and the handler
 * lowers it again when a later page fails.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanvenex.adapter.FixCheckListAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.MyListView;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.FixCheckBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 返修/退换货记录
 */
public class CheckFixListActivity extends BaseActivity implements
		MyListView.OnRefreshListener, MyListView.OnLoadMoreListener {

	private LoadingDialog loading;

	private MyListView lvCheck;
	private FixCheckListAdapter mAdapter;
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * True until the first reply of any kind arrives, so the loading dialog shows only for the
	 * initial load and not for refreshes or later pages.
	 */
	private boolean isFirst = true;

	private boolean isLoadComp = false;

	/** 列表项 **/
	private ArrayList<FixCheckBean> mList = new ArrayList<FixCheckBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_fixcheck);
		init();
		new getDataThread(1).start();
	}

	/** 初始化 **/
	private void init() {
		lvCheck = (MyListView) findViewById(R.id.lv_check);
		mAdapter = new FixCheckListAdapter(getApplicationContext(), mList,
				callBack);
		lvCheck.setAdapter(mAdapter);
		lvCheck.setOnLoadMoreListener(this);
		lvCheck.setonRefreshListener(this);
		lvCheck.onLoadMoreComplete();
		setBack(null);
		setTitleStr("返修/退换货记录");

		loading = new LoadingDialog(this);

	}

	/** 列表的每项的点击监听 **/
	private FixCheckListAdapter.onItemClickCallBack callBack = new FixCheckListAdapter.onItemClickCallBack() {

		// The callback field is set when the activity is constructed, before onCreate runs init,
		// so the adapter receives a non-null listener.
		@Override
		public void onClick(int position, FixCheckBean item) {

			// The detail screen gets the record's number, time and status id from the tapped item.
			Intent intent = new Intent(CheckFixListActivity.this,
					FixDetaliActivity.class);
			intent.putExtra("th_sn", item.getTh_sn());
			intent.putExtra("time", item.getTime());
			intent.putExtra("statusId", item.getStatus());
			startActivity(intent);

		}
	};

	@Override
	public void onLoadMoreListener() {
		// The page is raised before the request so the thread asks for the next one; with pages 1
		// and 2 shown, currentPage becomes 3 and page 3 is requested.
		currentPage++;
		new getDataThread(currentPage).start();
		lvCheck.onLoadMoreStart();
	}

	@Override
	public void onRefresh() {
		// Refresh always asks for page 1 and hides the load-more footer while it runs; the counter
		// goes back to 1 when page 1 arrives, so a failed refresh keeps the pages already shown.
		new getDataThread(1).start();
		lvCheck.dismissLoadMore();
		isLoadComp = false;
	}

	private class getDataThread extends Thread {
		int pageIndex;

		public getDataThread(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void run() {
			// Message 0 lets the handler show the loading dialog on the UI thread before the
			// blocking network call.
			myHandler.sendEmptyMessage(0);
			ResultBean result = InterFace.getFixList(pageSize, pageIndex);
			if (result != null) {
				// Code 1 means success; any other code becomes message -1 and a null result
				// becomes -2, and each carries the page in arg1.
				if (result.code == 1) {
					ArrayList<FixCheckBean> list = ParasJson
							.getListByJson(result.data,
									FixCheckBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = pageIndex;
					msg.obj = list;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = pageIndex;
					myHandler.sendMessage(msg);
				}

			} else {
				myHandler.sendMessage(myHandler.obtainMessage(-2, pageIndex, 0));
			}
		}

	}

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isFirst) {
					loading.showStr("加载中...");
				}
				break;
			case 1:
				isFirst = false;
				// The 10 in the size check below matches pageSize. A page of, say, 7 items
				// detaches the load-more listener, while a full page of 10 reattaches it.
				ArrayList<FixCheckBean> list = (ArrayList<FixCheckBean>) msg.obj;
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// 返回的一页不满时，不再加载更多
				if (list == null || list.size() < 10) {
					lvCheck.setOnLoadMoreListener(null);
				} else {
					lvCheck.setOnLoadMoreListener(CheckFixListActivity.this);
				}
				// Page 1 resets the counter and takes the new list as the data, so a refresh drops
				// every appended page.
				if (msg.arg1 == 1) {
					currentPage = 1;
					mList.clear();
					mList = list;
					lvCheck.onRefreshComplete();
					lvCheck.onLoadMoreComplete();
				} else {
					lvCheck.onRefreshComplete();
					lvCheck.onLoadMoreComplete();
					mList.addAll(list);
				}
				mAdapter.setData(mList);
				break;
			case -1:
				isFirst = false;
				int pageIndex = msg.arg1;
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// On page 1 a non-success code is reported as no data. On a later page the counter
				// is lowered so the next load-more asks for the same page again; a failed page 3
				// leaves currentPage at 2.
				if (pageIndex == 1) {
					MyApp.getmInstance().ShowToast("没有数据");
				} else {
					isLoadComp = true;
					currentPage--;
				}
				lvCheck.onRefreshComplete();
				lvCheck.onLoadMoreComplete();
				break;
			case -2:
				isFirst = false;
				if (loading.isShowing()) {
					loading.dismiss();
				}
				if (msg.arg1 == 1) {
					MyApp.getmInstance().ShowToast("链接服务器失败");
				} else {
					// Same rollback as for -1, here when the server could not be reached.
					currentPage--;
				}
				lvCheck.onRefreshComplete();
				lvCheck.onLoadMoreComplete();
				break;
			default:
				break;
			}
		}
	};
}
