/*
 * Base screen that inflates activity_base, with a top bar holding a back button, a title and two
 * right-side buttons, above a content frame. A subclass calls super.onCreate first, then
 * setbodyView to place its own layout into fl_content, and then the title and button helpers to
 * configure the bar. Every helper uses views looked up in initView, so calling one before
 * super.onCreate would hit null fields. The back button finishes the activity unless setBack
 * replaces its listener.
 */
package com.pelbetor.lanvenex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends FragmentActivity {
	private Button btnBack;
	private Button btnRight1;
	private Button btnRightCollect;

	private View topView;

	private TextView tvTitle;
	private FrameLayout fLayout;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		// initView must run before initListener, because initListener reads btnBack.
		initView();
		initListener();

	}


	private void initView() {

		topView = this.findViewById(R.id.top_bar);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRight1 = (Button) findViewById(R.id.btn_right01);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);

		fLayout = (FrameLayout) this.findViewById(R.id.fl_content);
		
		btnRightCollect=(Button) findViewById(R.id.btn_right);

	}

	protected void showCollect(View.OnClickListener click) {
		this.btnRightCollect.setVisibility(View.VISIBLE);
		btnRightCollect.setOnClickListener(click);
		
	}
	private void initListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	protected void dismissTop() {
		topView.setVisibility(View.GONE);
	}

	protected void setTitleRid(int resid) {
		tvTitle.setText(resid);
	}

	// 设置正文内容
	protected void setbodyView(int layout) {
		// Inflating with a null parent drops the layout's own root params, so the view is always
		// sized by the MATCH_PARENT params below; calling this twice stacks both views in the
		// frame.
		View view = LayoutInflater.from(getApplicationContext()).inflate(layout,
				null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fLayout.addView(view, layoutParams);

	}

	protected void setTitleStr(String title) {
		tvTitle.setText(title);
	}

	/**
	 * A null listener keeps the default finish() handler but still makes the button visible.
	 */
	protected void setBack(View.OnClickListener onBack) {
		if (onBack != null) {
			btnBack.setOnClickListener(onBack);
		}
		btnBack.setVisibility(View.VISIBLE);
	}

	protected void showRight01(View.OnClickListener right01Click, int resid) {
		btnRight1.setVisibility(View.VISIBLE);
		btnRight1.setBackgroundResource(resid);
		btnRight1.setOnClickListener(right01Click);
	}
	
	protected void dimissRight01()
	{
		// INVISIBLE keeps the button's space in the bar, whereas dismissTop uses GONE and frees
		// the whole bar's space.
		btnRight1.setVisibility(View.INVISIBLE);
	}

}
