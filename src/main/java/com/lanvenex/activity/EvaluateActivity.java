/*
 * Sets up the evaluate-product screen: it installs the layout, sets the title and registers the
 * activity as the submit button's listener; initView must run before initListener because it finds
 * the button.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;

/**
 * 商品评价
 * 
 * 
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_evaluate);

		initView();
		initListener();

	}

	private void initView() {
		setTitleStr("评价商品");
		btnSubmit = (Button) findViewById(R.id.activity_evaluate_btn_submit);
	}

	private void initListener() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

}
