/*
 * Shows product categories in a left-hand list that is loaded on a worker thread and delivered
 * through UIHandler. The message codes match the tabbed category screen: 0 shows the loader, 1
 * carries the parsed list, -1 means a result whose code is not 1, and -2 means no result at all. A
 * non-empty list gets a new CategoryAdapter, and the failure states turn the loading text into a
 * retry button. The top-right search icon opens SearchActivity with an empty keyword.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.adapter.CategoryAdapter;
import com.lanvenex.widget.InfoDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CategoryBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 分类显示
 */
public class CategoryActivityList extends BaseActivity implements
		View.OnClickListener {

	DisplayMetrics metrics;

	SlidingMenu slide;

	private ListView lvLeft;
	private FrameLayout flright;

	private LinearLayout llLoadContent;// 加载容器
	private ProgressBar pbarCotent;
	private TextView tvloadContent;

	private InfoDialog infoDialog;

	private CategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_product_category_list);
		initLoad();
		initView();
		// The views are bound first because the handler's loading case runs as soon as the thread
		// posts 0.
		new getProductCategoryThread("0").start();
	}

	private void initLoad() {
		llLoadContent = (LinearLayout) findViewById(R.id.ll_load_content);
		pbarCotent = (ProgressBar) llLoadContent
				.findViewById(R.id.pbar_loading);
		tvloadContent = (TextView) llLoadContent.findViewById(R.id.tv_load);
	}

	private void initView() {
		setTitleStr("产品分类");
		infoDialog = new InfoDialog(this);

		// 右上角
		showRight01(this, R.drawable.search_icon);
		lvLeft = (ListView) findViewById(R.id.lv_left);
		flright = (FrameLayout) findViewById(R.id.fl_right);

	}

	private void initData(ArrayList<CategoryBean> tempList) {
		// A new adapter is built on each successful load from the list carried in the message, not
		// from the mCategoryList copy.
		adapter = new CategoryAdapter(getApplicationContext(), tempList, 1);
		lvLeft.setAdapter(adapter);
	}

	/**
	 * Created on the main thread with the activity, so the worker thread reaches the views only
	 * through these messages.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result that comes back after the screen was left has no window to show in.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case -2:
				infoDialog.showText("链接服务器失败！");
				pbarCotent.setVisibility(View.GONE);
				tvloadContent.setText(R.string.str_loadfaile);
				// Tapping the failure text starts the same load again from category "0".
				tvloadContent.setOnClickListener(contentTryAgain);
				break;
			case -1:
				infoDialog.showText("没有分类数据");
				pbarCotent.setVisibility(View.GONE);
				tvloadContent.setText(R.string.str_loadfaile);
				tvloadContent.setOnClickListener(contentTryAgain);
				break;
			case 0:
				llLoadContent.setVisibility(View.VISIBLE);
				pbarCotent.setVisibility(View.VISIBLE);
				tvloadContent.setText(R.string.str_loading);
				// The retry listener is removed during loading, so extra taps cannot start
				// parallel loads.
				tvloadContent.setOnClickListener(null);
				break;
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<CategoryBean> tempList = (ArrayList<CategoryBean>) msg.obj;
				// A null or empty list leaves any earlier adapter in place, yet the loader is
				// still hidden.
				if (tempList != null && tempList.size() != 0) {
					mCategoryList.clear();
					mCategoryList.addAll(tempList);
					initData(tempList);
				}
				llLoadContent.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();

	private class getProductCategoryThread extends Thread {

		private String categoryID;

		public getProductCategoryThread(String pCategoryID) {
			categoryID = pCategoryID;
		}

		@Override
		public void run() {
			// The loading state is shown before the blocking InterFace call, on the first load and
			// on retries.
			UIHandler.sendEmptyMessage(0);
			ResultBean resultBean = InterFace.getProductCategory(categoryID);
			if (resultBean != null) {
				// Any code other than 1 is reported as no data (-1), while a null result is
				// reported as a failed connection (-2).
				if (resultBean.code == 1) {
					ArrayList<CategoryBean> categoryList = ParasJson
							.getListByJson(resultBean.data, CategoryBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = categoryList;
					UIHandler.sendMessage(msg);
				} else {
					UIHandler.sendEmptyMessage(-1);
				}
			} else {
				// 链接
				UIHandler.sendEmptyMessage(-2);
			}
		}
	}

	private View.OnClickListener contentTryAgain = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new getProductCategoryThread("0").start();
		}
	};

	private void gotoSearch() {
		Intent intent = new Intent(this, SearchActivity.class);
		// An empty keyword is sent, so the search screen opens without a preset query.
		intent.putExtra("keyWord", "");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right01:
			gotoSearch();
			break;
		default:
			break;
		}
	}

}
