/*
 * Lets the user pick the order to return. Two FixListFragment instances, created with the
 * arguments "" and "1", are stacked in one container, and the radio buttons use show and hide to
 * choose which one is visible, so each fragment keeps its state. FixListAdapter callbacks arrive
 * here. onChoice sends the chosen order to FixProductListActivity as an "id" extra, with the
 * serialized bean inside a "bundle" extra that later screens extend.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanvenex.adapter.FixListAdapter;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.FixOrderBean;
import com.pelbetor.fragment.FixListFragment;

/** 
* @ClassName: FixListActivity 
* @Description: 申请返修 
*/
public class FixListActivity extends BaseActivity implements View.OnClickListener,FixListAdapter.onFixCallback {
	FragmentManager framentManager;
	FixListFragment fixOnMonthOrder,fixBeforeOnMonthOrder;
	/**
	 * These are passed to FixListFragment.newInstance to pick which list each fragment shows.
	 */
	private final String type_onMonth="";
	private final String type_beforMonth="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_fixlist);
		init();
		initFrament();
	}
	private void init() {
		setBack(null);
		setTitleStr("申请返修/退换货");
		findViewById(R.id.radio_btn01).setOnClickListener(this);
		findViewById(R.id.radio_btn02).setOnClickListener(this);
	}
	private void initFrament(){
		framentManager = getSupportFragmentManager();
		// The fragments are created and added only if the layout contains the ll_content
		// container.
		if (findViewById(R.id.ll_content) != null) {
			FragmentTransaction transaction = framentManager
					.beginTransaction();
			fixOnMonthOrder=FixListFragment.newInstance(type_onMonth);
			transaction.add(R.id.ll_content, fixOnMonthOrder);
			fixBeforeOnMonthOrder=FixListFragment.newInstance(type_beforMonth);
			transaction.add(R.id.ll_content, fixBeforeOnMonthOrder);
			// Both fragments are added to the same container, and the second is hidden, so only
			// the first is visible at start.
			transaction.hide(fixBeforeOnMonthOrder);
			transaction.show(fixOnMonthOrder).commit();
		}
	}
	@Override
	public void onClick(View v) {
		// A new transaction is begun on each click, and it is committed only for the two radio
		// button ids.
		FragmentTransaction transaction = framentManager
				.beginTransaction();
		
		switch (v.getId()) {
		case R.id.radio_btn01:			
			transaction.show(fixOnMonthOrder);
			transaction.hide(fixBeforeOnMonthOrder).commit();		
			break;
		case R.id.radio_btn02:
			transaction.show(fixBeforeOnMonthOrder);
			transaction.hide(fixOnMonthOrder).commit();			
			break;		
		}
	}
	@Override
	public void onPicItemClick(int groupPosition, int childPosition,
			FixOrderBean orderBean) {
		
	}
	/**
	 * The order id goes in a plain extra, and the whole order bean goes under "orderbean" in the
	 * bundle that the next screens pass along.
	 */
	@Override
	public void onChoice(int position, FixOrderBean orderBean) {
		String id=orderBean.getOrder_id();
		Intent intent=new Intent(this,FixProductListActivity.class);
		intent.putExtra("id", id);
		
		Bundle bundle=new Bundle();
		bundle.putSerializable("orderbean", orderBean);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
}
