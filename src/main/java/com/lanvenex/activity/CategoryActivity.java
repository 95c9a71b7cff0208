/*
 * Shows product categories as a column of radio tabs tied to a ViewPager of list pages, plus a
 * text and voice search bar that opens SearchActivity. onCreate binds the views, then starts a
 * worker thread that asks InterFace for the categories under id "0". The thread reports back
 * through UIHandler with what codes 0 (loading), 1 (parsed list), -1 (result code other than 1) or
 * -2 (no result). For a non-empty list the handler rebuilds the tabs and pages in the same order,
 * so tab index, radio id and page index are the same number. Checking a tab moves the pager and
 * swiping checks the tab.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvenex.adapter.MainFrgmentAdapter;
import com.lanvenex.widget.InfoDialog;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.BrandBean;
import com.pelbetor.bean.CategoryBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.fragment.ListFragment;
import com.pelbetor.fragment.NewsListFragment;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 产品分类
 */
public class CategoryActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, RecognizerDialogListener, View.OnClickListener {

	DisplayMetrics metrics;

	SlidingMenu slide;

	private ArrayList<BrandBean> brandList;
	private ListView categoryLv;

	private LinearLayout llLoadContent;// 加载容器
	private ProgressBar pbarCotent;
	private TextView tvloadContent;

	private InfoDialog infoDialog;

	private ScrollView mScrollView;
	private RadioGroup radioGroup;
	private RadioButton[] rdArr;
	private ViewPager mViewPage;
	private ArrayList<Fragment> mFragmentList;

	private EditText etSearch;
	private Button btnSearch;

	private RecognizerDialog iatDialog;// 语音识别UI

	private String mInitParams;// 语音识别的参数对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_product_category);
		initLoad();
		initView();
		// radioGroup is only looked up in initView, so the listener can be attached only after
		// that call.
		initListener();
		initSearch();

		initXunfeiEngine();

		// Loading starts after every view is bound because the handler's loading case touches
		// llLoadContent at once.
		new getProductCategoryThread("0").start();

	}

	private void initSearch() {
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		findViewById(R.id.btn_search_void).setOnClickListener(this);
	}

	private void initXunfeiEngine() {
		mInitParams = "appid=" + getString(R.string.xunfei_app_id);
		// One recognizer dialog is built here and reused for every voice search.
		iatDialog = new RecognizerDialog(this, mInitParams);
		iatDialog.setListener(this);
	}

	public void showIatDialog() {
		String engine = "vsearch";
		iatDialog.setEngine(engine, "", null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// Clearing the box first means onResults, which appends, leaves only the newly spoken
		// text.
		etSearch.setText(null);
		iatDialog.show();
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

		mViewPage = (ViewPager) findViewById(R.id.viewpage);
		mScrollView = (ScrollView) findViewById(R.id.hscroll);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_category);
	}

	private void initListener() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	// 初始化RadioGrop
	private void initRadioGrop() {
		// Each successful load rebuilds the tabs from scratch, so the old check is cleared and the
		// old buttons are removed before new ones are added.
		radioGroup.clearCheck();
		radioGroup.removeAllViews();
		rdArr = new RadioButton[mCategoryList.size()];
		mFragmentList = new ArrayList<Fragment>();

		for (int i = 0; i < mCategoryList.size(); i++) {
			final CategoryBean item = mCategoryList.get(i);

			RadioButton radio = (RadioButton) LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.layout_category_radio, null);
			// The id equals the list index, so onCheckedChanged can pass the checked id straight
			// to setCurrentItem, and rdArr and mFragmentList line up with it.
			radio.setId(i);
			radio.setText(item.getCat_name());

			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			radio.setLayoutParams(lp);
			rdArr[i] = radio;
			radioGroup.addView(radio);

			Fragment activityfragment;
			// Category id "4" gets a NewsListFragment with first argument 0, and every other
			// category gets a ListFragment with 1.
			if(item.getCat_id().equals("4")){
				activityfragment = NewsListFragment.newInstance(0,
						item.getCat_id());
			}else{
				activityfragment = ListFragment.newInstance(1,
						item.getCat_id());
			}
			
			mFragmentList.add(activityfragment);

		}
		mViewPage.setAdapter(new MainFrgmentAdapter(
				getSupportFragmentManager(), mFragmentList));
		// 初始化加载
		mViewPage.setCurrentItem(0);
		mViewPage.setOnPageChangeListener(new pageChange());

		// check(0) fires onCheckedChanged, which selects page 0 and stores position 0.
		radioGroup.check(0);
	}

	private class pageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Scrolls the vertical strip so the tab of the current page sits centred. For example,
			// a strip 400 high and a tab at top 600 with height 80 give 600 - 200 + 40 = 440.
			int stripHeight = mScrollView.getHeight();
			int tabTop = rdArr[arg0].getTop();
			int tabHeight = rdArr[arg0].getHeight();
			int scrollY = tabTop - stripHeight / 2 + tabHeight / 2;
			mScrollView.smoothScrollTo(mScrollView.getScrollX(),
					scrollY);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the tab in step with swipes; the resulting onCheckedChanged asks the pager for
			// the page it already shows.
			radioGroup.check(arg0);
		}

	}

	int position = 0;

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		this.position = arg1;
		mViewPage.setCurrentItem(arg1);
	}

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and the worker thread changes views only through these messages.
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
				// After a failure the loading text becomes a retry button that starts a fresh load
				// thread.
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
				// Removing the retry listener while loading stops taps from starting a second
				// thread.
				tvloadContent.setOnClickListener(null);
				break;
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<CategoryBean> tempList = (ArrayList<CategoryBean>) msg.obj;
				// A null or empty list keeps the tabs already shown, but the loading panel is
				// still hidden below.
				if (tempList != null && tempList.size() != 0) {
					mCategoryList.clear();
					mCategoryList.addAll(tempList);
					initRadioGrop();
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
			// Posting 0 first shows the loader on the first load and on every retry.
			UIHandler.sendEmptyMessage(0);
			ResultBean resultBean = InterFace.getProductCategory(categoryID);
			if (resultBean != null) {
				// Only code 1 counts as success; the parsed list may still be empty, which case 1
				// handles.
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

	@Override
	public void onEnd(SpeechError arg0) {
		// Runs whenever the dialog ends, whether or not an error is passed, and opens search with
		// whatever text is in the box.
		gotoSearch();
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean arg1) {
		StringBuilder builder = new StringBuilder();
		// Recognized fragments are joined in order; the boolean argument is not used.
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}

		etSearch.append(builder);
		etSearch.setSelection(etSearch.length());
	}

	private void gotoSearch() {
		// The keyword may be empty if nothing was typed or recognized.
		String keyword = etSearch.getText().toString();
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("keyWord", keyword);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_void:
			showIatDialog();
			break;
		case R.id.btn_search:
			gotoSearch();
			break;
		default:
			break;
		}
	}
}
