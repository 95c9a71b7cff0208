/*
 * Fourth step of an after-sales request: the user picks how the goods are to be returned. Next
 * adds back_id to the bundle carried from earlier screens and opens AddressActivity with a Type
 * extra of 3. Cancel closes only this screen.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lanvenex.config.MyApp;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;

/** 
* @ClassName: FixStepFourActivity 
* @Description: 售后单第四步 
*/
public class FixStepFourActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private RadioGroup radioGroup;
	private LinearLayout llCancel,llNext;
	/**
	 * Stays null until a radio option is picked; Next asks for a choice while it is null.
	 */
	private String back_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_step04);
		init();
	}

	private void init() {
		setTitleStr("申请返修/退换货");
		setBack(null);
		radioGroup=(RadioGroup)findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.ll_cancel).setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	switch(v.getId()){
		case R.id.ll_cancel:
			finish();
			break;
		case R.id.ll_next:
			setBundle();
			break;
	}
	}
	private void setBundle(){
		if(back_id==null){
			MyApp.getmInstance().ShowToast("请选择返回方式！");
			return;
		}
		Bundle bundle=getIntent().getBundleExtra("bundle");
		// back_id is added to the bundle this screen received, keeping everything earlier screens
		// put in it, such as orderbean and goodBean.
		bundle.putString("back_id", back_id);
		Intent intent=new Intent(this, AddressActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("Type", 3);
		startActivity(intent);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// radio_01 maps to "1" and radio_02 maps to "2"; any other id leaves the previous choice
		// unchanged.
		switch(checkedId){
			case R.id.radio_01:
				back_id="1";
				break;
			case R.id.radio_02:
				back_id="2";
				break;
		}
	}
}
