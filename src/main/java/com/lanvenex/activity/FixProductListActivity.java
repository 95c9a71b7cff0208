/*
 * Lists the goods of one order so the user can choose the item to return. A background thread
 * calls InterFace.getFixProductList with the order id from the intent and parses UserGoodBean
 * objects. myHandler shows them through a FixProductAdapter that reports back to this activity.
 * Choosing an item adds it to the incoming bundle and opens FixStepOneActivity.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.lanvenex.adapter.FixProductAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.UserGoodBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/** 
* @ClassName: FixProductListActivity 
* @Description: 订单商品列表 
*/
public class FixProductListActivity extends BaseActivity implements FixProductAdapter.onCallback {

	private LoadingDialog loading;
	private InfoDialog infoDialog;
	private ListView lv;
	private FixProductAdapter mAdapter;
	private ArrayList<UserGoodBean> mList;

	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_fixproductlist);
		init();
		new getDataThread().start();
	}

	private void init() {
		setBack(null);
		setTitleStr("申请返修/退换货");
		// The id extra is set by FixListActivity.onChoice.
		orderId=getIntent().getStringExtra("id");
		loading=new LoadingDialog(this);
		infoDialog=new InfoDialog(this);
		lv=(ListView) findViewById(R.id.lv_productlist);
	}

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 提交中
				loading.showStr("获取中...");
				break;
			case -1:// 失败
				if (loading.isShowing())
					loading.dismiss();
				MyApp.getmInstance().ShowToast("没有商品信息");
				break;
			case -2:// 链接异常
				if (loading.isShowing())
					loading.dismiss();
				infoDialog.showText("链接服务器失败！");
				break;
			case 1:// 成功
				if (loading.isShowing())
					loading.dismiss();
				mList=(ArrayList<UserGoodBean>) msg.obj;
				// A null or empty list gets the same "no goods" toast as a server failure.
				if(mList==null||mList.size()==0){
					MyApp.getmInstance().ShowToast("没有商品信息");
				}else
				{
					mAdapter=new FixProductAdapter(getApplicationContext(), mList, FixProductListActivity.this);
					lv.setAdapter(mAdapter);
				}
				break;

			}
		}

	};
	private class getDataThread extends Thread{

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			ResultBean result=InterFace.getFixProductList(orderId);
			if(result!=null){
				if(result.code==1){
					ArrayList<UserGoodBean> list=ParasJson.getListByJson(result.data,UserGoodBean.class);
					Message msg=new Message();
					msg.what=1;
					msg.obj=list;
					myHandler.sendMessage(msg);
				}else{
					// A failure sends no server text, so the handler shows a fixed toast.
					myHandler.sendEmptyMessage(-1);
				}
			}else{
				myHandler.sendEmptyMessage(-2);
			}	
		}	
	}
	@Override
	public void onChoicClick(int position, UserGoodBean goodbean) {
		setBundle(goodbean);
	}
	@Override
	public void onItemClick(int position, UserGoodBean goodbean) {
		
	}
	private void setBundle(final UserGoodBean userGoodBean){
		// The bundle is the one this screen received, so it carries "orderbean" plus the chosen
		// "goodBean"; the screen must be started with a "bundle" extra.
		Bundle bundle=getIntent().getBundleExtra("bundle");
		bundle.putSerializable("goodBean", userGoodBean);
		Intent intent=new Intent(this, FixStepOneActivity.class);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

}
