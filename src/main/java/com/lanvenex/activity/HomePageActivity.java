/*
 * Builds the home screen: a search box with text and voice input, and a paged product list whose
 * header holds a banner gallery and a news strip. Two worker threads fetch the data, one for a
 * product page and one for banners plus news, and post result codes to myHandle, which updates the
 * views on the main thread. The paging state in currentPage and isRefresh is shared between the
 * list's refresh and load-more callbacks and the handler's result cases. A Timer sends a message
 * to a second handler every 10 s, and that handler fakes a fling so the gallery turns its own
 * pages.
 */
package com.lanvenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvenex.adapter.AdvertsAdapter;
import com.lanvenex.adapter.MainlvAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.FocusGallery;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.lanvenex.widget.MyListView;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.MainInfoBean;
import com.pelbetor.bean.ProductListBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 * @ClassName: HomePageActivity
 *
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, RecognizerDialogListener, MyListView.OnRefreshListener, MyListView.OnLoadMoreListener {
	/**
	 * The list handed to the adapter at creation; on a first-page or refresh result, case 1 clears
	 * it and swaps in the fetched list, then passes the new reference through setData.
	 */
	private ArrayList<ProductListBean> mList = new ArrayList<ProductListBean>();
	/**
	 * Written by getmainPicThread on its worker thread and read by updateNew on the main thread
	 * once the arg1 = 2 message arrives.
	 */
	private ArrayList<MainInfoBean> newInfoList;
	private MyListView lvMain;
	private MainlvAdapter mAdapter;
	/**
	 * Header inflated once in initView; initAdView and the news strip look up their views inside
	 * it, not in the activity layout.
	 */
	private View HeadView;
	// 广告栏
	private FocusGallery mGallery_head;
	private RadioGroup gallery_points;
	// 等待框
	private LoadingDialog loading;
	// 提示框
	private InfoDialog infoDialog;
	private EditText etSearch;
	AdvertsAdapter advertsAdapter;
	private Button btnSearch;
	private String mInitParams;
	private RecognizerDialog iatDialog;
	private View rlHeadNews;
	/* 分页 */
	private int currentPage = 1;
	private int pageSize = 10;

	/**
	 * Set only by onRefresh; cases -2, -1 and 1 clear it and reset currentPage to 1.
	 */
	private boolean isRefresh = false;//判断列表是否处于刷新状态

	// 显示内容加载控件
	private LinearLayout llLoadContent;
	private ProgressBar pbarCotent;
	private TextView tvloadContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_home_page);
		// These init steps come before the two threads start because the handler cases those
		// threads trigger use the views and dialogs created here.
		initLoad();
		initSearch();
		initView();
		initXunfeiEngine();
		new getMaininfoThread(1).start();
		new getmainPicThread().start();
	}



	@Override
	protected void onDestroy() {
		// The auto-flip task runs on the Timer's own thread, so it must be cancelled here or it
		// keeps posting flips after the screen is gone.
		super.onDestroy();
		// 停止广告栏自动翻页
		timer.cancel();
	}

	//跟新快讯
	private void updateNew()
	{
		// Shows the first entry's title; with a null or empty list the text stays as it was.
		TextView tv=(TextView) rlHeadNews.findViewById(R.id.tv_news);
		if (newInfoList != null && newInfoList.size() != 0) {
			tv.setText(newInfoList.get(0).getTitle());
		}
	}

	private void initLoad() {
		llLoadContent = (LinearLayout) findViewById(R.id.ll_load_content);
		pbarCotent = (ProgressBar) llLoadContent.findViewById(R.id.pbar_loading);
		tvloadContent = (TextView) llLoadContent.findViewById(R.id.tv_load);
	}

	private void initSearch() {
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		findViewById(R.id.btn_search_void).setOnClickListener(this);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					gotoSearch();
				}
				return false;
			}
		});

	}

	// 讯飞语音识别
	private void initXunfeiEngine() {
		mInitParams = "appid=" + getString(R.string.xunfei_app_id);
		// 配置用户信息
		iatDialog = new RecognizerDialog(this, mInitParams);
		iatDialog.setListener(this);
	}

	public void showIatDialog() {

		// Clearing the field first means onResults appends to empty text, and onEnd then searches
		// for only the recognized words.
		String engine = "vsearch";
		iatDialog.setEngine(engine, "", null);
		
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		etSearch.setText(null);// 清空显示内容
		iatDialog.show(); // 显示听写对话框
	}

	// 广告栏
	private void initAdView(View headview, ArrayList<MainInfoBean> bannerList) {
		mGallery_head = (FocusGallery) headview.findViewById(R.id.focusGallery_main);
		gallery_points = (RadioGroup) headview.findViewById(R.id.galleryRaidoGroup);
		InitGrallery(bannerList);

	}

	@SuppressLint("NewApi")
	private void initView() {
		// The header is added before the adapter is set, and both list listeners are attached here
		// so refresh and load-more reach this activity.
		loading = new LoadingDialog(this);
		dismissTop();
		setTitleRid(R.string.title_main);
		infoDialog = new InfoDialog(this);
		HeadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_ad_bar, null);
		rlHeadNews = HeadView.findViewById(R.id.rl_news);
		rlHeadNews.setOnClickListener(this);
		lvMain = (MyListView) findViewById(R.id.lv_main);
		mAdapter = new MainlvAdapter(getApplicationContext(), mList);
		lvMain.addHeaderView(HeadView);
		lvMain.setAdapter(mAdapter);
		lvMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lvMain.setonRefreshListener(this);
		lvMain.setOnLoadMoreListener(this);
		lvMain.onLoadMoreComplete();
		lvMain.onRefreshComplete();
		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(HomePageActivity.this, ProductInfoActivity.class);
				// Position arg2 counts the header as row 0, so the row id is used as the index
				// into the adapter instead.
				ProductListBean mInfo = (ProductListBean) mAdapter.getItem((int) arg3);
				intent.putExtra("ID", mInfo.getGoods_id());
				intent.putExtra("Title", mInfo.getGoods_name());
				intent.putExtra("Type", 0);
				startActivity(intent);
			}
		});
	}

	private void gotoSearch() {
		// The text goes out as typed, even when empty; SearchActivity receives it under "keyWord".
		String keyword = etSearch.getText().toString();
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("keyWord", keyword);
		startActivity(intent);
	}

	// 刷新数据
	private class getMaininfoThread extends Thread {
		int page;

		public getMaininfoThread(int page) {
			this.page = page;
		}

		@Override
		public void run() {
			myHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.getMainList(page, pageSize);
			if (result != null) {
				if (result.code == 1) {
					ArrayList<ProductListBean> mList = ParasJson.getListByJson(result.data, ProductListBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mList;
					myHandle.sendMessage(msg);
				} else {
					myHandle.sendEmptyMessage(-1);
				}
			} else {
				myHandle.sendEmptyMessage(-2);
			}
		};

	}

	/**
	 * Sends 10 to show the loading strip, then makes the banner request and the news request one
	 * after the other. The banner outcome posts 11, -11 or -12. The news request posts a message
	 * only when it succeeds.
	 */
	private class getmainPicThread extends Thread {

		@Override
		public void run() {
			myHandle.sendEmptyMessage(10);
			ResultBean result = InterFace.getMainInfo("9", 1, 5);
			ResultBean resultNew = InterFace.getMainInfo("10", 1, 10);
			if (result != null) {
				if (result.code == 1) {
					ArrayList<MainInfoBean> bannerList = ParasJson.getListByJson(result.data, MainInfoBean.class);
					Message msg = new Message();
					msg.what = 11;
					msg.obj = bannerList;
					msg.arg1 = 1;
					myHandle.sendMessage(msg);
				} else {
					myHandle.sendEmptyMessage(-11);
				}
			} else {
				myHandle.sendEmptyMessage(-12);
			}

			if (resultNew != null && resultNew.code == 1) {
				// The news list is stored in the field directly. The message with arg1 = 2 carries
				// no obj; the handler shows the newest headline from the field.
				newInfoList = ParasJson.getListByJson(resultNew.data, MainInfoBean.class);
				Message msg = new Message();
				msg.what = 11;
				msg.arg1 = 2;
				myHandle.sendMessage(msg);
			}
		}
	}

	/**
	 * Created during field initialization on the main thread, so every case runs there and may
	 * touch views. Failure codes are negative; 0 and 10 mark a start, 1 and 11 carry data.
	 */
	private Handler myHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Banner failures show a dialog and mark the loading strip as failed. Tapping the
			// strip then retries both requests.
			case -12:// 广告加载失败
				infoDialog.showText("\u94fe\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01");
				pbarCotent.setVisibility(View.GONE);
				tvloadContent.setText(R.string.str_loadfaile);
				tvloadContent.setOnClickListener(contentTryAgain);
				break;
			case -11:// 没有广告数据
				infoDialog.showText("\u6ca1\u6709\u6570\u636e");
				pbarCotent.setVisibility(View.GONE);
				tvloadContent.setText(R.string.str_loadfaile);
				tvloadContent.setOnClickListener(contentTryAgain);
				break;
			case -2:// 加载数据失败
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// A failure on the first page or on a refresh shows the full failure state. A
				// failed load-more only hides the strip, ends the footer and undoes the page
				// increment, e.g. page 3 goes back to 2.
				if (currentPage == 1 || isRefresh) {
					lvMain.onRefreshComplete();
					infoDialog.showText("\u94fe\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01");
					pbarCotent.setVisibility(View.GONE);
					tvloadContent.setText(R.string.str_loadfaile);
					tvloadContent.setOnClickListener(contentTryAgain);
				} else {
					llLoadContent.setVisibility(View.GONE);
					lvMain.onLoadMoreComplete();
					currentPage--;
					MyApp.getmInstance().ShowToast("\u94fe\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01");
				}
				if (isRefresh) {
					isRefresh = false;
					currentPage = 1;// 设置第一页
				}
				break;
			case -1:// 没有数据
				if (loading.isShowing()) {
					loading.dismiss();
				}
				if (currentPage == 1 || isRefresh) {
					lvMain.onRefreshComplete();

					infoDialog.showText("\u6ca1\u6709\u6570\u636e\uff01");
					pbarCotent.setVisibility(View.GONE);
					tvloadContent.setText(R.string.str_loadfaile);
					tvloadContent.setOnClickListener(contentTryAgain);
				} else {
					llLoadContent.setVisibility(View.GONE);
					lvMain.onLoadMoreComplete();
					currentPage--;
					MyApp.getmInstance().ShowToast("\u6ca1\u6709\u66f4\u591a\u4e86");
				}
				if (isRefresh) {
					isRefresh = false;
					currentPage = 1;// 设置第一页
				}
				break;
			// Acts only on page 1: a refresh shows the loading strip, and the first load starts
			// the load-more indicator. For later pages onLoadMoreListener has already called
			// onLoadMoreStart.
			case 0:
				if (currentPage == 1) {
					if (isRefresh) {
						llLoadContent.setVisibility(View.VISIBLE);
					} else {
						lvMain.onLoadMoreStart();
					}
				}
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				ArrayList<ProductListBean> list = (ArrayList<ProductListBean>) msg.obj;

				// A first page or refresh replaces the data; a later page appends, so a page 2 of
				// 10 items after page 1 gives 20 rows.
				if (currentPage == 1 || isRefresh) {
					mList.clear();
					mList = list;
					lvMain.onRefreshComplete();
				} else {
					lvMain.onLoadMoreComplete();
					mList.addAll(list);
				}
				if (isRefresh) {
					isRefresh = false;
					currentPage = 1;// 设置第一页
				}
				mAdapter.setData(mList);
				llLoadContent.setVisibility(View.GONE);
				break;
			case 10:
				llLoadContent.setVisibility(View.VISIBLE);
				break;
			case 11:
				// arg1 = 1 carries banner items in obj. arg1 = 2 signals that the news list was
				// stored, and its newest headline goes in the news strip.
				int p = msg.arg1;
				if (p == 1) {
					ArrayList<MainInfoBean> mMaininfo = (ArrayList<MainInfoBean>) msg.obj;
					initAdView(HeadView, mMaininfo);
				} else if (p == 2) {
					updateNew();
				}
				// The strip is hidden after either kind of 11 message, so it may close while the
				// other request is still pending.
				llLoadContent.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * Retries from scratch: page 1 of the products plus banners and news.
	 */
	private View.OnClickListener contentTryAgain = new View.OnClickListener() {
		public void onClick(View v) {
			new getMaininfoThread(1).start();
			new getmainPicThread().start();

		}
	};
	/**
	 * Replaced on each banner load in InitGrallery and cancelled in onDestroy.
	 */
	Timer timer = new Timer();

	// 模拟滑动手势，让广告栏自动翻页
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			MotionEvent event0 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),

			MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0);

			MotionEvent event1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),

			MotionEvent.ACTION_DOWN, 300f, 238.00003f, 0);
			mGallery_head.onFling(event1, event0, -800, 0);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		// Both search paths end in gotoSearch; the voice path gets there through onEnd once the
		// dialog closes.
		switch (v.getId()) {
		case R.id.rl_news:
			Intent intent=new Intent(HomePageActivity.this,NewListActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_search_void:// 语音搜索
			showIatDialog();
			break;
		case R.id.btn_search:// 搜索按钮
			gotoSearch();
			break;
		}
	}

	@Override
	public void onEnd(SpeechError arg0) {
		Log.i("titou", "is end");
		// arg0 is not inspected, so the search also starts after a recognition error, using
		// whatever text the field holds.
		gotoSearch();

	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean arg1) {

		Log.i("titou", "is result");
		// Each result's text is joined in order and appended, and the cursor moves to the end so
		// the next batch follows it.
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		etSearch.append(builder);
		etSearch.setSelection(etSearch.length());

	}

	/* 广告栏 ---------- Start */

	private RadioButton gallery_point[];
	private void InitGrallery(final ArrayList<MainInfoBean> bannerList) {
		// Runs on every successful banner message. The points are rebuilt first because the
		// selection listener indexes into gallery_point by its length.
		InitPoints(bannerList.size());
		advertsAdapter = new AdvertsAdapter(this, R.drawable.banner, R.drawable.banner, 0, bannerList);
		mGallery_head.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// There is one point per banner, so the position wraps with modulo. For example,
				// with four banners item 5 lights point 1 and item 4 lights point 0.
				gallery_points.check(gallery_point[arg2 % gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The first auto-flip comes after 10 s, then one every 10 s. Each call to this method
		// replaces the timer, so only one flip task runs.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message m = new Message();
				handler.sendMessage(m);
			}
		}, 10000, 10000);
		mGallery_head.setAdapter(advertsAdapter);

		mGallery_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(HomePageActivity.this, ProductInfoActivity.class);
				MainInfoBean mInfo = (MainInfoBean) advertsAdapter.getItem(arg2);
				intent.putExtra("ID", mInfo.getGoods_id());
				intent.putExtra("Title", mInfo.getTitle());
				intent.putExtra("Type", 0);
				startActivity(intent);
			}
		});
	}

	/*
	 * 广告栏底部 --------------初始化底部点，每个广告一个
	 */
	private void InitPoints(int count) {
		// Old points are removed so a repeated banner load does not stack a second row.
		gallery_points.removeAllViews();
		gallery_points.clearCheck();
		// One indicator point per banner item.
		gallery_point = new RadioButton[count];
		for (int i = 0; i < gallery_point.length; i++) {
			gallery_point[i] = new RadioButton(getApplicationContext());
			// The ids 0, 1, 2... match the indices, so check() in the selection listener can use
			// them directly.
			gallery_point[i].setId(i);
			gallery_point[i].setBackgroundResource(R.drawable.select_point_home);
			gallery_point[i].setButtonDrawable(android.R.color.transparent);
			// Each point is sized to the minimum width and height of the point drawable.
			android.widget.RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getResources().getDrawable(R.drawable.point).getMinimumWidth(), getResources().getDrawable(R.drawable.point)
					.getMinimumHeight());
			params.weight = 1;
			params.rightMargin = 2;
			gallery_point[i].setLayoutParams(params);
			// Not clickable, so the checked point changes only when the gallery selection changes.
			gallery_point[i].setClickable(false);
			gallery_points.addView(gallery_point[i]);
		}
	}
	/* 广告栏 ---------- End */

	@Override
	public void onLoadMoreListener() {
		// The page number goes up before the request; the -1 and -2 handler cases lower it again
		// if that page fails or is empty.
		currentPage++;
		new getMaininfoThread(currentPage).start();
		lvMain.onLoadMoreStart();
	}

	@Override
	public void onRefresh() {
		// Only the flag changes here; currentPage keeps its value until a result case resets it to
		// 1.
		isRefresh = true;
		new getMaininfoThread(1).start();
	}

}
