/*
 * Searches products by keyword and pages through the results in a MyListView. search starts from
 * page 1, and onLoadMoreListener asks for the next page. Each request runs in searchThread, which
 * tags its message with the requested page in arg1. myHandler then replaces the list for page 1 or
 * appends for later pages. On failure it either clears the list (page 1) or steps currentPage
 * back.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lanvenex.adapter.SearchAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.MyListView;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ProductListBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索商品
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		MyListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	private LoadingDialog loading;
	private EditText etSearch;
	private MyListView lvSearch;
	private SearchAdapter mAdapter;
	/**
	 * Replaced wholesale by page-1 results and appended to for later pages, so the adapter is
	 * handed the current reference through setData each time.
	 */
	private ArrayList<ProductListBean> mList = new ArrayList<ProductListBean>();
	/** 当前搜索的关键字 **/
	private String keyWord;
	/**
	 * Page numbers start at 1; only the handler's failure branch undoes the increment made in
	 * onLoadMoreListener.
	 */
	private int currentPage = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_search);
		init();
		// The keyword passed in by the starting screen is searched at once; a missing extra gives
		// null, which only shows the empty-keyword toast.
		search(getIntent().getStringExtra("keyWord"));
	}

	private void init() {
		setBack(null);
		setTitleStr("搜索");
		loading = new LoadingDialog(this);
		etSearch = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		lvSearch = (MyListView) findViewById(R.id.lv_search);
		mAdapter = new SearchAdapter(getApplicationContext(), mList);
		lvSearch.setAdapter(mAdapter);
		lvSearch.setOnLoadMoreListener(this);
		lvSearch.setOnItemClickListener(this);
	}

	/** 从第一页搜索关键字 **/
	private void search(String word) {
		// The box is filled first so its text matches the word searched, even when that word is
		// empty.
		etSearch.setText(word);
		if (TextUtils.isEmpty(word)) {
			MyApp.getmInstance().ShowToast("请输入搜索关键字");
			return;
		}
		keyWord = word;
		currentPage = 1;
		new searchThread(keyWord, 1).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			search(etSearch.getText().toString().trim());
			break;
		}
	}

	@Override
	public void onLoadMoreListener() {
		// Uses the keyword of the last started search, not whatever is currently typed in the box.
		currentPage++;
		new searchThread(keyWord, currentPage).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position: the list has a header.
		ProductListBean item = (ProductListBean) mAdapter.getItem((int) id);
		Intent intent = new Intent(this, ProductInfoActivity.class);
		intent.putExtra("ID", item.getGoods_id());
		intent.putExtra("Title", item.getGoods_name());
		intent.putExtra("Type", 0);
		startActivity(intent);
	}

	private class searchThread extends Thread {
		String word;
		int page;

		public searchThread(String word, int page) {
			this.word = word;
			this.page = page;
		}

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// The keyword goes into the URL as it is, so it is encoded here.
			ResultBean result = InterFace.searchProduct(URLEncoder.encode(word), pageSize, page);
			Message msg = new Message();
			// arg1 carries the page this reply belongs to, so the handler knows whether to replace
			// or append.
			msg.arg1 = page;
			if (result != null) {
				if (result.code == 1) {
					msg.what = 1;
					msg.obj = ParasJson.getListByJson(result.data, ProductListBean.class);
				} else {
					msg.what = -1;
					msg.obj = result.msg;
				}
			} else {
				msg.what = -2;
			}
			myHandler.sendMessage(msg);
		}
	}

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog only appears for a first-page search; later pages rely on the list's
				// own load-more footer.
				if (currentPage == 1) {
					loading.showStr("搜索中...");
				}
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				ArrayList<ProductListBean> list = (ArrayList<ProductListBean>) msg.obj;
				if (msg.arg1 == 1) {
					mList = list;
				} else {
					mList.addAll(list);
				}
				mAdapter.setData(mList);
				// Checks the combined list, so an empty later page keeps the footer. For example,
				// page 1 with 10 items and an empty page 2 leaves size 10 and calls
				// onLoadMoreComplete.
				if (mList.size() == 0) {
					lvSearch.dismissLoadMore();
					MyApp.getmInstance().ShowToast("没有找到相关商品");
				} else {
					lvSearch.onLoadMoreComplete();
				}
				break;
			case -1:
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				if (msg.arg1 == 1) {
					mList.clear();
					mAdapter.setData(mList);
					lvSearch.dismissLoadMore();
				} else {
					lvSearch.onLoadMoreComplete();
					// Step back so the same page is asked for again on the next load.
					currentPage--;
				}
				MyApp.getmInstance().ShowToast(msg.what == -1 ? (String) msg.obj : "链接服务器失败！");
				break;
			}
		}
	};
}
