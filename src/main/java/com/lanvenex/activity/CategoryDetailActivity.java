/*
 * Shows a paged product grid with sort buttons and a right-side sliding filter menu; when the Type
 * extra is nonzero it shows the code-product list instead, without sort or filter. onCreate reads
 * the intent, starts a background fetch of filter categories, builds the menu and views, then
 * loads page 1 through initData. Worker threads call InterFace and post coded messages to
 * myHandler, which updates mList and the adapter on the main thread. The fields currentPage,
 * isLoad, noMore, isFirst and loadTimes hold the paging state shared by the threads, the scroll
 * callback and the handler. Filter choices collect in choiceSet and are joined into filter when
 * the menu's commit button is pressed.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvenex.adapter.CategoryRightAdapter;
import com.lanvenex.adapter.GvProductAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.MyGridview;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.CategoryListBean;
import com.pelbetor.bean.FliterBean;
import com.pelbetor.bean.ProductListBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/** 列表页 */
public class CategoryDetailActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

	private LinearLayout llLoad;
	private ProgressBar pbarLoad;
	private TextView tvLoad;
	private MyGridview gvProduct;
	private GvProductAdapter mAdapter;
	Button btnRight;
	private RadioGroup radioGroup;
	private RadioButton radio01;
	private RadioButton radio02;
	private RadioButton radio03;
	private Drawable arrowDefault;
	private Drawable arrowUp;
	private Drawable arrowDown;

	private Button btnCommit;
	private String categoryId;
	private String title;
	private int type;// 类型 0 普通分类列表 其他 号码商品列表
	private int pageSize = 10;
	/**
	 * Last page requested: the auto-load callback raises it before the request, and the handler
	 * lowers it again when a page above 1 fails.
	 */
	private int currentPage = 1;
	private ArrayList<ProductListBean> mList = new ArrayList<ProductListBean>();
	/**
	 * True until the first page of the current reload arrives; while true the handler reports
	 * through the full-screen llLoad panel instead of toasts.
	 */
	private boolean isFirst = true;
	/**
	 * Set by getDataThread while its request runs; the auto-load callback shows a toast instead of
	 * starting another load while it is true.
	 */
	private boolean isLoad = false;
	/**
	 * Set when the server answers code 2; it stops auto-load until initData clears it.
	 */
	private boolean noMore = false;
	private int loadTimes = 0;// 第几次从第一页加载，旧的结果据此丢弃
	/**
	 * Sort field and direction sent with type 0 requests; both stay empty until a sort button is
	 * tapped.
	 */
	private String orderStr = "";
	private String orderType = "";

	CategoryRightAdapter categoryAdapter;
	DisplayMetrics metrics;
	private ExpandableListView categoryLv;

	/**
	 * goods_attr_id of every checked filter child; being a set, each id is held once however it
	 * was toggled.
	 */
	private HashSet<String> choiceSet = new HashSet<String>();
	/**
	 * Ids joined by underscores, e.g. choices {5, 9} build "_5_9" and the leading underscore is
	 * cut to "5_9"; the order follows HashSet iteration.
	 */
	private String filter = "";
	SlidingMenu slide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail_list);
		initgetIntentInfo();
		initTop();
		initSlide();
		initLoad();
		initView();
		initData();
	}

	/**
	 * Swiping is disabled, so the menu opens only through toggle() from the filter button; it
	 * takes half the screen width, e.g. 540 px on a 1080 px display.
	 */
	private void initSlide() {
		this.metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		slide = this.getSlidingMenu();
		slide.setSlidingEnabled(false);
		slide.setMode(SlidingMenu.RIGHT);
		setBehindContentView(R.layout.layout_right_menu);// 设置菜单的界面
		slide.setBehindWidth(metrics.widthPixels / 2);
		btnCommit = (Button) findViewById(R.id.btn_commit);

		btnCommit.setOnClickListener(this);
		categoryLv = (ExpandableListView) findViewById(R.id.exlv_menu);

		// A null indicator removes the default expand arrow from the group rows.
		categoryLv.setGroupIndicator(null);
		categoryLv = (ExpandableListView) findViewById(R.id.exlv_menu);

	}

	private void initgetIntentInfo() {
		// A missing Type extra gives 0, the normal category list.
		type = getIntent().getIntExtra("Type", 0);
		categoryId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
	}

	private void initTop() {
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnRight = (Button) findViewById(R.id.btn_right01);
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.filter);
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title))
				.setText("产品列表");
		// The category fetch starts here, before the other views are set up; its result reaches
		// the handler on the main thread only after onCreate has returned, so categoryLv is
		// assigned by then.
		new categoryListThread().start();
	}

	/**
	 * Resets paging state and reloads from page 1; called on start, on every sort tap and after a
	 * filter commit, so the handler's currentPage == 1 check clears the old list before adding, and
	 * results of loads started before it are dropped.
	 */
	private void initData() {
		isFirst = true;
		isLoad = false;
		noMore = false;
		currentPage = 1;
		loadTimes++;
		new getDataThread(currentPage).start();
	}

	/**
	 * The llLoad panel shows the first load's state: spinner, no data, or a tap-to-retry failure.
	 */
	private void initLoad() {
		llLoad = (LinearLayout) findViewById(R.id.ll_load);
		pbarLoad = (ProgressBar) findViewById(R.id.pbar_loading);
		tvLoad = (TextView) findViewById(R.id.tv_load);
		tvLoad.setText(R.string.str_loading);
	}

	private void initView() {
		arrowDefault = getResources().getDrawable(R.drawable.sorted_default);
		arrowDown = getResources().getDrawable(R.drawable.sorted_down);
		arrowUp = getResources().getDrawable(R.drawable.sorted_up);

		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set once
		// here to the intrinsic size before the arrows are swapped in onClick.
		arrowDefault.setBounds(0, 0, arrowDefault.getIntrinsicWidth(),
				arrowDefault.getIntrinsicHeight());
		arrowDown.setBounds(0, 0, arrowDown.getIntrinsicWidth(),
				arrowDown.getIntrinsicHeight());
		arrowUp.setBounds(0, 0, arrowUp.getIntrinsicWidth(),
				arrowUp.getIntrinsicHeight());

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		gvProduct = (MyGridview) findViewById(R.id.gv_product);
		radio01 = (RadioButton) findViewById(R.id.radio_01);
		radio02 = (RadioButton) findViewById(R.id.radio_02);
		radio03 = (RadioButton) findViewById(R.id.radio_03);

		radio01.setOnClickListener(this);
		radio02.setOnClickListener(this);
		radio03.setOnClickListener(this);
		// The adapter is handed mList itself; the handler changes that list and then calls
		// notifyDataSetChanged.
		mAdapter = new GvProductAdapter(getApplicationContext(), mList, type);
		gvProduct.setAdapter(mAdapter);
		gvProduct.setOnItemClickListener(new itemClick());
		gvProduct.setLoadMoreListener(callBack);

		// Sort and filter apply only to type 0, because getCodeProductList takes just the page and
		// page size.
		if (type == 0) {// 普通列表
			radioGroup.setVisibility(View.VISIBLE);
		} else {
			radioGroup.setVisibility(View.GONE);
			btnRight.setVisibility(View.INVISIBLE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}

	}

	private class itemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(CategoryDetailActivity.this,
					ProductInfoActivity.class);
			// The grid position indexes mList directly, the same list the adapter shows.
			ProductListBean item = mList.get(arg2);
			intent.putExtra("ID", item.getGoods_id());
			intent.putExtra("Title", item.getGoods_name());
			intent.putExtra("Type", type);
			startActivity(intent);
		}

	}

	/**
	 * Each count flips between 0 and 1: on radio01, the first tap sends orderType "0" with the up
	 * arrow and sets the count to 1, and the second sends "1" with the down arrow and sets it back
	 * to 0. Tapping another button resets the other two counts and arrows, so switching fields
	 * always starts at "0".
	 */
	int radio01ClickCount = 0;
	int radio02ClickCount = 0;
	int radio03ClickCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_load:

			// The panel gets this listener only after a first load fails to reach the server
			// (handler case -2); this retries the same page without resetting the paging state.
			new getDataThread(currentPage).start();
			break;
		case R.id.radio_01:
			radio02ClickCount = 0;
			radio03ClickCount = 0;
			radio02.setCompoundDrawables(null, null, arrowDefault, null);
			radio03.setCompoundDrawables(null, null, arrowDefault, null);

			orderStr = "sell_sum";
			if (radio01ClickCount == 0) {
				orderType = "0";
				radio01.setCompoundDrawables(null, null, arrowUp, null);
				radio01ClickCount++;
			} else if (radio01ClickCount == 1) {
				orderType = "1";
				radio01.setCompoundDrawables(null, null, arrowDown, null);
				radio01ClickCount--;
			}

			// Every sort change restarts from page 1 so pages from different orders are never
			// mixed.
			initData();
			break;
		case R.id.radio_02:
			radio01ClickCount = 0;
			radio03ClickCount = 0;
			radio01.setCompoundDrawables(null, null, arrowDefault, null);
			radio03.setCompoundDrawables(null, null, arrowDefault, null);

			orderStr = "shop_price";
			if (radio02ClickCount == 0) {
				radio02.setCompoundDrawables(null, null, arrowUp, null);
				radio02ClickCount++;
				orderType = "0";
			} else if (radio02ClickCount == 1) {
				orderType = "1";
				radio02.setCompoundDrawables(null, null, arrowDown, null);
				radio02ClickCount--;
			}
			initData();
			break;
		case R.id.radio_03:
			radio02ClickCount = 0;
			radio01ClickCount = 0;
			radio02.setCompoundDrawables(null, null, arrowDefault, null);
			radio01.setCompoundDrawables(null, null, arrowDefault, null);
			orderStr = "goods_id";
			if (radio03ClickCount == 0) {
				orderType = "0";
				radio03.setCompoundDrawables(null, null, arrowUp, null);
				radio03ClickCount++;
			} else if (radio03ClickCount == 1) {
				orderType = "1";
				radio03.setCompoundDrawables(null, null, arrowDown, null);
				radio03ClickCount--;
			}
			initData();
			break;
		case R.id.btn_right01:// 点击右上角筛选
			slide.toggle();
			break;
		case R.id.btn_commit:// 提交选择的筛选 条件
			// Rebuilt from scratch on each commit, so deselected ids drop out of the request.
			Iterator<String> iterator = choiceSet.iterator();
			filter = "";
			while (iterator.hasNext()) {
				String id = iterator.next();
				filter += "_" + id;
			}
			if (!TextUtils.isEmpty(filter))
				filter = filter.substring(1, filter.length());
			slide.toggle();
			// An empty selection reloads too, so clearing every choice shows the whole category.
			initData();
			Log.i("titou_filter", filter);
			break;
		default:
			break;
		}
	}

	/**
	 * Hook for the grid's load-more; the page number rises before the thread starts, and a failed
	 * page lowers it again so the next call asks for the same page.
	 */
	MyGridview.AutoLoadCallBack callBack = new MyGridview.AutoLoadCallBack() {

		@Override
		public void execute() {
			if (!isLoad) {
				if (!noMore) {
					currentPage += 1;
					new getDataThread(currentPage).start();
				}
			} else {
				MyApp.getmInstance().ShowToast("数据加载中...");
			}
		}
	};

	private class getDataThread extends Thread {
		int currentpage;
		/**
		 * Captures loadTimes when the thread object is built on the main thread, not when run()
		 * starts, so a reload that follows marks this thread's results as stale.
		 */
		int loadtimes = loadTimes;

		public getDataThread(int currentpage) {
			this.currentpage = currentpage;
		}

		@Override
		public void run() {
			isLoad = true;
			ResultBean result = null;
			if (type == 0) {
				result = InterFace.getProductList(categoryId, orderStr, filter,
						orderType, pageSize, currentpage);
			} else {
				result = InterFace.getCodeProductList(currentpage, pageSize);
			}
			// Sent after the request returns and before the result message: on the first load it
			// shows the spinner panel, otherwise it hides the panel and toasts the page number.
			myHandler.sendEmptyMessage(0);
			if (result != null) {
				if (result.code == 1) {
					ArrayList<ProductListBean> produlist = ParasJson
							.getListByJson(result.data, ProductListBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = produlist;
					msg.arg2 = loadtimes;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = result.code;
					msg.arg2 = loadtimes;
					myHandler.sendMessage(msg);
				}
			} else {
				// what -2, arg1 unused, arg2 the load snapshot, the same layout as the other
				// result messages.
				myHandler.sendMessage(myHandler.obtainMessage(-2, 0, loadtimes));
			}
			isLoad = false;
		}

	}

	/**
	 * Created in a field initializer on the main thread, so it runs there; codes 0, 1, -1 and -2
	 * serve product paging, and 10, 11, -11 and -12 serve the filter categories.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (isFirst) {
					llLoad.setOnClickListener(null);
					llLoad.setVisibility(View.VISIBLE);
					pbarLoad.setVisibility(View.VISIBLE);
					tvLoad.setText(R.string.str_loading);
				} else {
					llLoad.setVisibility(View.GONE);
					MyApp.getmInstance().ShowToast("自动加载" + currentPage + "页");
				}
				break;
			case 1:
				// A result whose snapshot differs from loadTimes belongs to an earlier reload and
				// is ignored.
				if (msg.arg2 != loadTimes) {
					break;
				}
				ArrayList<ProductListBean> arr = (ArrayList<ProductListBean>) msg.obj;
				if (arr != null) {
					if (isFirst) {
						isFirst = false;
						llLoad.setVisibility(View.GONE);
					}
					// Page 1 replaces the old list, so a re-sort or new filter does not append to
					// stale items.
					if (currentPage == 1) {
						mList.clear();
					}
					MyApp.getmInstance().ShowToast(
							"第" + currentPage + "页,加载完成");
					mList.addAll(arr);
					mAdapter.notifyDataSetChanged();
				} else {
					// A null list from the parser shows the no-data panel only on the first load;
					// later pages just keep what is shown.
					if (isFirst) {
						llLoad.setVisibility(View.VISIBLE);
						llLoad.setOnClickListener(null);
						pbarLoad.setVisibility(View.GONE);
						tvLoad.setText(R.string.str_loadnodata);
					}
				}
				break;
			case -1:
				if (msg.arg2 != loadTimes) {
					break;
				}
				if (isFirst) {
					llLoad.setOnClickListener(null);
					pbarLoad.setVisibility(View.GONE);
					tvLoad.setText(R.string.str_loadnodata);

				}
				// An error answer on page 1 empties the grid, e.g. a filter that matches no
				// product.
				if (currentPage == 1) {
					mList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// Code 2 marks the end of the list; other codes on a later page roll back
				// currentPage, e.g. a failed page 3 sets it to 2 and the next scroll asks for 3
				// again.
				if (msg.arg1 == 2) {
					noMore = true;
					MyApp.getmInstance().ShowToast("已经最后一页了");
				} else {
					if (currentPage > 1) {
						MyApp.getmInstance().ShowToast(
								"第" + currentPage + "页,加载失败，向上滑动重新加载");
						currentPage = currentPage - 1;
					}
				}
				break;
			case -2:
				if (msg.arg2 != loadTimes) {
					break;
				}
				if (isFirst) {
					// Only the connection-failure panel is clickable; the click reaches onClick's
					// ll_load case.
					llLoad.setOnClickListener(CategoryDetailActivity.this);
					pbarLoad.setVisibility(View.GONE);
					tvLoad.setText(R.string.str_loadfaile);
				}
				if (currentPage > 1) {
					MyApp.getmInstance().ShowToast(
							"第" + currentPage + "页,加载失败，向上滑动重新加载");
					currentPage = currentPage - 1;
				}
				break;
			case 10:
				MyApp.getmInstance().ShowToast("category begin");
				break;
			case 11:
				// The list field is replaced; the adapter and the child-click listener both read
				// it afterwards.
				list = (ArrayList<CategoryListBean>) msg.obj;
				categoryAdapter = new CategoryRightAdapter(getApplicationContext(),
						list);
				categoryLv.setAdapter(categoryAdapter);
				categoryLv
						.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
								// Toggles the child's check flag and adds or removes its id in
								// choiceSet; nothing is requested until the commit button is
								// pressed.
								FliterBean item = list.get(groupPosition)
										.getCat_id().get(childPosition);
								boolean itemCheck = item.isCheck();
								if (!itemCheck) {
									choiceSet.add(item.getGoods_attr_id());

								} else {
									choiceSet.remove(item.getGoods_attr_id());
								}
								list.get(groupPosition).getCat_id()
										.get(childPosition)
										.setCheck(!itemCheck);
								categoryAdapter.setData(list);
								return false;
							}
						});

				break;
			case -11:
				MyApp.getmInstance().ShowToast("category faile");
				break;
			case -12:
				MyApp.getmInstance().ShowToast("category nodate");
				break;
			default:
				break;
			}
		}
	};
	ArrayList<CategoryListBean> list = new ArrayList<CategoryListBean>();

	/**
	 * Loads the filter groups for categoryId: code 1 posts the parsed list as 11, another code
	 * posts -11, and no response posts -12.
	 */
	private class categoryListThread extends Thread {

		@Override
		public void run() {
			myHandler.sendEmptyMessage(10);
			ResultBean result = InterFace.getCategoryList(categoryId);
			if (result != null) {
				if (result.code == 1) {
					ArrayList<CategoryListBean> categoryList = ParasJson
							.getListByJson(result.data, CategoryListBean.class);
					Message msg = new Message();
					msg.what = 11;
					msg.obj = categoryList;

					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(-11);
				}
			} else {
				myHandler.sendEmptyMessage(-12);
			}
		}

	}
}
