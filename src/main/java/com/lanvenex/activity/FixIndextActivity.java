/*
 * Entry menu for after-sales: one item opens FixListActivity to apply for a return, and the other
 * opens CheckFixListActivity to view existing requests.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;

/** 
* @ClassName: FixIndextActivity 
* @Description: 返修/退换首页 
*/
public class FixIndextActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_fixindex);
		init();
	}

	private void init() {
		setBack(null);
		setTitleStr("返修/退换货");
		findViewById(R.id.tv_01).setOnClickListener(this);
		findViewById(R.id.tv_02).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_01:
				Intent intent=new Intent(this,FixListActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_02:
				Intent intent1=new Intent(this,CheckFixListActivity.class);
				startActivity(intent1);
				break;
		}
	}
}
