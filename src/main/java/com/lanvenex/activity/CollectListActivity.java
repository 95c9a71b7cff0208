/*
 * Lists the user's saved products in pages; a tap opens a product and a long press deletes it.
 * Loading runs on getDataThread and deleting on deteteThread, and each reports back to myHandler.
 * The handler updates mList, the adapter and the list's refresh and load-more states on the UI
 * thread. currentPage is raised by load-more before a request and lowered when that page fails. A
 * successful delete starts a fresh page-1 load, which replaces the whole list.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lanvenex.adapter.CollectAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.MyListView;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CollectProductBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 我的收藏商品
 */
public class CollectListActivity extends BaseActivity implements
		MyListView.OnLoadMoreListener, MyListView.OnRefreshListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private LoadingDialog loading;

	private MyListView lvCollect;
	private CollectAdapter mAdapter;

	private int currentPage = 1;
	private int pageSize = 10;
	private ArrayList<CollectProductBean> mList = new ArrayList<CollectProductBean>();
	/**
	 * Cleared only by a successful page-1 reply, so the loading dialog keeps appearing for each
	 * request until one page-1 load succeeds.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_collectlist);
		init();
		new getDataThread(1).start();
	}

	/** 初始化页面 **/
	private void init() {

		setBack(null);
		setTitleStr("我的收藏商品");
		loading = new LoadingDialog(this);
		lvCollect = (MyListView) findViewById(R.id.lv_collect);
		mAdapter = new CollectAdapter(getApplicationContext(), mList);
		lvCollect.setAdapter(mAdapter);
		lvCollect.setOnLoadMoreListener(this);
		lvCollect.setonRefreshListener(this);
		lvCollect.onLoadMoreComplete();
		lvCollect.setOnItemClickListener(this);
		lvCollect.setOnItemLongClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Refresh leaves currentPage alone; the handler resets it when the page-1 reply arrives.
		new getDataThread(1).start();
	}

	@Override
	public void onLoadMoreListener() {
		lvCollect.onLoadMoreStart();
		// With 2 pages shown, currentPage becomes 3 and page 3 is requested.
		currentPage++;
		new getDataThread(currentPage).start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press deletes the row pressed; the row id, as in onItemClick, skips the header.
		new deteteThread((int) id, "1").start();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item is looked up by row id, and its goods id and name are handed to the
		// product screen.
		CollectProductBean item = (CollectProductBean) mAdapter
				.getItem((int) id);
		Intent intent = new Intent(this, ProductInfoActivity.class);
		intent.putExtra("ID", item.getGoods_id());
		intent.putExtra("Title", item.getGoods_name());
		startActivity(intent);
	}

	private class getDataThread extends Thread {
		int pageIndex;

		public getDataThread(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// For this call the page index comes before the page size.
			ResultBean result = InterFace.getCollectList(pageIndex,
					pageSize);

			if (result != null) {
				if (result.code == 1) {
					ArrayList<CollectProductBean> list = ParasJson
							.getListByJson(result.data,
									CollectProductBean.class);
					Message msg = new Message();
					msg.what = 1;
					// The page number travels with the reply, so the handler tells a page-1 reply
					// (pull-to-refresh, or the reload after a delete) from a later page.
					msg.arg1 = pageIndex;
					msg.obj = list;
					myHandler.sendMessage(msg);
				} else {
					// A non-success code becomes -1 and a null result becomes -2, both with the
					// page in arg1.
					myHandler.sendMessage(myHandler.obtainMessage(-1, pageIndex, 0));
				}
			} else {
				myHandler.sendMessage(myHandler.obtainMessage(-2, pageIndex, 0));
			}

		}
	}

	private class deteteThread extends Thread {
		int position;
		String deleteWay;
		String collectionId;

		/**
		 * deleteWay is passed to the server as given; the long press uses "1".
		 */
		public deteteThread(int position, String deleteWay) {
			this.position = position;
			this.deleteWay = deleteWay;
			// The record id is read from mList in the constructor, on the UI thread, before the
			// thread starts and before any reload can replace the list.
			collectionId = mList.get(position).getRec_id();
		}

		@Override
		public void run() {
			// Message 10 shows the deleting dialog. 11 carries the deleted position, -11 means the
			// server refused, and -12 means no result came back.
			myHandler.sendEmptyMessage(10);
			ResultBean result = InterFace.deleteCollectGoode(collectionId,
					deleteWay);
			if (result != null) {
				if (result.code == 1) {
					Message msg = new Message();
					msg.what = 11;
					msg.arg1 = position;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(-11);
				}
			} else {
				myHandler.sendEmptyMessage(-12);
			}

		}
	}

	@SuppressWarnings("unchecked")
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isFirst) {
					loading.showStr("获取中...");
				}
				break;
			case 1:
				ArrayList<CollectProductBean> list = (ArrayList<CollectProductBean>) msg.obj;
				if (msg.arg1 == 1) {
					// Page 1 replaces the list, so the counter goes back to 1.
					currentPage = 1;
					isFirst = false;
					if (loading.isShowing()) {
						loading.dismiss();
					}
					lvCollect.onRefreshComplete();
					mList.clear();
					mList = list;
					mAdapter.setData(mList);
				} else {
					// Later pages are appended and close only the load-more footer; the success
					// toast below shows for every page.
					lvCollect.onLoadMoreComplete();
					mList.addAll(list);
					mAdapter.setData(mList);
				}
				MyApp.getmInstance().ShowToast("加载成功");
				break;
			case 10:
				loading.showStr("删除中...");
				break;
			case 11:
				if (loading.isShowing()) {
					loading.show();
				}
				// After a delete the list is reloaded from page 1 instead of removing the row
				// locally, so mList and currentPage follow the server.
				new getDataThread(1).start();
				MyApp.getmInstance().ShowToast("删除成功!");
				break;
			case -11:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("删除失败!");
				break;
			case -12:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("删除失败，链接服务器失败!");
				break;
			case -1:
				// A non-success code is reported as the end of the list for any page. On a later
				// page the counter is also lowered, so a failed page 4 leaves currentPage at 3.
				if (msg.arg1 == 1) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
					lvCollect.onRefreshComplete();
				} else {
					lvCollect.onLoadMoreComplete();
					currentPage--;
				}
				MyApp.getmInstance().ShowToast("全部加载完成，没有更多了");
				break;
			case -2:
				// Same split as -1: page 1 closes the refresh header, while a later page closes
				// the footer and rolls the counter back.
				if (msg.arg1 == 1) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
					lvCollect.onRefreshComplete();
				} else {
					lvCollect.onLoadMoreComplete();
					currentPage--;
				}
				MyApp.getmInstance().ShowToast("链接服务器失败！");
				break;
			default:
				break;
			}
		}
	};
}
