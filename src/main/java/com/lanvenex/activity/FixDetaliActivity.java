/*
 * Shows one after-sales service record. The header row is built from intent extras: the service
 * number, the request time and a status code. A background thread then fetches the record's detail
 * entries with InterFace.getFixDetaiInfo(th_sn) and parses them into FixDetailBean objects. It
 * posts them to myHandler, which shows them through a new FixDetailAdapter. Loading, failure and
 * connection errors use the same 0, -1 and -2 message codes as the other screens.
 */
package com.lanvenex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenex.adapter.FixDetailAdapter;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.FixDetailBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/** 
* @ClassName: FixDetaliActivity 
* @Description: 返修/退换货详情 
*/
public class FixDetaliActivity extends BaseActivity {

	private LoadingDialog loading;
	private InfoDialog infoDialog;

	private ListView lvDetail;
	private FixDetailAdapter mAdapter;

	/**
	 * All three values come from intent extras; statusId must be present, because initHeadView
	 * calls equals on it.
	 */
	private String th_sn,time,statusId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_fixdetali);
		init();
		// init runs first, so the header is attached and the dialogs exist before any message from
		// the thread is handled.
		new getDatathread().start();
	}

	private void init() {
		setBack(null);
		setTitleStr("返修/退换货物记录");
		lvDetail = (ListView) findViewById(R.id.lv_fix);
		th_sn=getIntent().getStringExtra("th_sn");
		time=getIntent().getStringExtra("time");
		statusId=getIntent().getStringExtra("statusId");
		initHeadView();
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
	}

	private void initHeadView() {
		View headView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_fix_head, null);
		TextView tvSn=(TextView)headView.findViewById(R.id.tv_sn);
		TextView tvStatus=(TextView)headView.findViewById(R.id.tv_status);
		TextView tvTime=(TextView)headView.findViewById(R.id.tv_time);
		
		// Status codes "0" to "3" map to fixed labels, and any other value gets a fallback label;
		// each label has its full-width colon at index 2.
		String status="";
		if(statusId.equals("0")){
			status="状态：等待审核";
		}else if(statusId.equals("1")){
			status="状态：审核已经通过，售后中";
		}else if(statusId.equals("2")){
			status="状态：等待客户确认";
		}else if(statusId.equals("3")){
			status="状态：已完成";
		}else{
			status="状态：无";
		}
		//设置文本为不同的颜色
		SpannableStringBuilder spannable = new SpannableStringBuilder(status); 
		// The text is split just after the colon: with the colon at index 2, characters 0 to 2 are
		// black and characters from 3 to the end are red.
		spannable.setSpan(new ForegroundColorSpan(Color.RED), 
				status.indexOf("：")+1, 
				status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_str_black)), 
				0, 
				status.indexOf("：")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvStatus.setText(spannable);
		tvTime.setText("申请时间："+time);
	    tvSn.setText("服务单号："+th_sn);
	    
		// The header is added in init, before the handler calls setAdapter; older Android versions
		// require headers to be added before an adapter is set.
		lvDetail.addHeaderView(headView);
	}
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 提交中
				loading.showStr("加载中...");
				break;
			case -1:// 失败
				if (loading.isShowing())
					loading.dismiss();
				String err = (String) msg.obj;
				infoDialog.showText(err);
				break;
			case -2:// 链接异常
				if (loading.isShowing())
					loading.dismiss();
				infoDialog.showText("链接服务器失败");
				break;
			case 1:// 成功
				if (loading.isShowing())
					loading.dismiss();
				// Each success builds a fresh adapter from whatever list ParasJson returned.
				ArrayList<FixDetailBean> list = (ArrayList<FixDetailBean>) msg.obj;
				mAdapter = new FixDetailAdapter(getApplicationContext(), list);
				lvDetail.setAdapter(mAdapter);	
				break;
			}
		}

	};
	private class getDatathread extends Thread{

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// A null result means the connection failed; code 1 means the data is parsed, and any
			// other code sends the server message as the failure text.
			ResultBean result=InterFace.getFixDetaiInfo(th_sn);
			if(result!=null){
				if(result.code==1){
					ArrayList<FixDetailBean> list=ParasJson.getListByJson(result.data, FixDetailBean.class);
					Message msg=new Message();
					msg.what=1;
					msg.obj=list;
					myHandler.sendMessage(msg);	
				}else{
					Message msg=new Message();
					msg.what=-1;
					msg.obj=result.msg;
					myHandler.sendMessage(msg);	
				}
			}else{
				myHandler.sendEmptyMessage(-2);	
			}	
		}	
	}
}
