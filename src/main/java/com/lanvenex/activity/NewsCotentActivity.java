/*
 * Shows one news article: the title and time come from intent extras, and the body is fetched by
 * id on a background thread and rendered as HTML in a WebView. getContentThread reports to
 * UIHandle with codes 0 (loading), 1 (content bean), -1 (server error) and -2 (no response). Only
 * the -2 case makes the loading area clickable, and tapping it starts a fresh fetch.
 */
package com.lanvenex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.NewContentBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

public class NewsCotentActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvContentTitle;
	private TextView tvAddTime;
	private NewContentBean mContentBean;
	private LinearLayout llLoad;
	private ProgressBar pbarLoad;
	private TextView tvLoad;
	private WebView webView;
	private String title;
    private String id;
	private String time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.actvity_newcontent);
		// Must run before initView, which shows the title and time, and before the thread reads
		// id.
		getIntentInfo();
		initView();
        initLoad();
        new getContentThread().start();
	}

    private void initLoad(){
        llLoad = (LinearLayout) findViewById(R.id.ll_load);
        pbarLoad = (ProgressBar) findViewById(R.id.pbar_loading);
        tvLoad = (TextView) findViewById(R.id.tv_load);
        tvLoad.setText(R.string.str_loading);
    }
    private void getIntentInfo(){
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
		time = getIntent().getStringExtra("time");
    }

	private void initView() {
		setTitleStr("详细内容");
		setBack(null);
		tvAddTime = (TextView) findViewById(R.id.tv_content_addtime);
		tvContentTitle = (TextView) findViewById(R.id.tv_content_title);
		webView = (WebView) findViewById(R.id.webview);
        tvContentTitle.setText(title);


		tvAddTime.setText(time);
		// A "type" extra of 1 hides the title and time, leaving only the web content.
		if (getIntent().getIntExtra("type", 0) == 1) {
			tvAddTime.setVisibility(View.GONE);
			tvContentTitle.setVisibility(View.GONE);
		}
		initWebView();
	}

	private class getContentThread extends Thread {
		public void run() {
			UIHandle.sendEmptyMessage(0);
			ResultBean resultBean = InterFace.getNewsContent(id);
			if (resultBean != null) {
				// Code 1 sends the parsed bean even when parsing returns null; the handler then
				// shows the no-data text.
				if (resultBean.code == 1) {
					NewContentBean contentBean = (NewContentBean) ParasJson
							.getObjectByJson(resultBean.data,
									NewContentBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = contentBean;
					UIHandle.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = resultBean.msg;
					UIHandle.sendMessage(msg);
				}
			} else {
				UIHandle.sendEmptyMessage(-2);
			}
		}
	}

	private Handler UIHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				llLoad.setVisibility(View.VISIBLE);
				pbarLoad.setVisibility(View.VISIBLE);
				// Removing the click listener keeps a tap from starting a second fetch while one
				// is running.
				llLoad.setOnClickListener(null);
				break;
			case 1:
				mContentBean = (NewContentBean) msg.obj;
				if (mContentBean != null) {
					llLoad.setVisibility(View.GONE);
					String content = mContentBean.getContent();
					// The article body is an HTML string loaded with a null base URL, in UTF-8.
					webView.loadDataWithBaseURL(null, content, "text/html",
							"utf-8", null);
				} else {
					llLoad.setOnClickListener(null);
					llLoad.setVisibility(View.VISIBLE);
					pbarLoad.setVisibility(View.GONE);
					tvLoad.setText(R.string.str_loadnodata);
				}
				break;
			case -1:
				llLoad.setOnClickListener(null);
				llLoad.setVisibility(View.VISIBLE);
				pbarLoad.setVisibility(View.GONE);
				tvLoad.setText(R.string.str_loadnodata);
				break;
			case -2:
				// Only a connection failure makes the area clickable. The retry's code 0 removes
				// the listener again.
				llLoad.setOnClickListener(NewsCotentActivity.this);
				llLoad.setVisibility(View.VISIBLE);
				pbarLoad.setVisibility(View.GONE);
				tvLoad.setText(R.string.str_loadfaile);
				break;
			}
		};
	};

	private void initWebView() {
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true); // 打开缩放功能
		webView.getSettings().setBuiltInZoomControls(true); // 内置缩放
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // js可以打开新的窗口

		webView.getSettings().setDefaultFontSize(13);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		webView.setWebViewClient(new webViewClient());// 链接在当前WebView中打开
	}

	class webViewClient extends WebViewClient {
		/**
		 * Loads each clicked link in this same WebView; returning true tells the WebView the URL
		 * has been handled here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_load:
			new getContentThread().start();
			break;
		}
	}
}
