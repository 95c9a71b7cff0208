/*
 * Shows the list of orders awaiting evaluation in a ListView whose adapter receives this activity
 * as its button listener; the list height is recomputed from its children after the adapter is
 * set.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lanvenex.adapter.StayEvaluateAdapter;
import com.lanvenex.tools.ListHeightUtils;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;

/**
 * 待评价
 * 
 */
public class StayEvaluateActivity extends BaseActivity implements StayEvaluateAdapter.MyListener{

	private StayEvaluateAdapter adapter;
	
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_stay_evaluate);
		initView();
	}

	/**
	 * init
	 */
	private void initView() {

		setTitleStr(getResources().getString(R.string.activity_person_tv3));

		lv = (ListView) findViewById(R.id.activity_stay_evaluate_lv);
		
		// This activity is passed both as the context and as the listener for button clicks in
		// each row.
		adapter = new StayEvaluateAdapter(this,this);
		lv.setAdapter(adapter);
		
		//计算ListView高度
		ListHeightUtils.setListViewHeightBasedOnChildren(lv);

	}

	@Override
	public void clickBtnListener(int position) {
		
	}

}
