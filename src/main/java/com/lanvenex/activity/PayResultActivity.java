/*
 * Shows a payment result screen whose text is the "result" string extra of the starting intent.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;

public class PayResultActivity extends BaseActivity {
	private TextView tvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_pay_result);
		initView();
		// Must follow initView, because tvResult is null until initView looks it up.
		getIntentInfo();
	}

	private void initView() {
		setTitleStr(getResources().getString(R.string.activity_pay_result_title));
		tvResult = (TextView) findViewById(R.id.result_hint);
	}

	private void getIntentInfo() {
		tvResult.setText(getIntent().getStringExtra("result"));
	}
}
