/*
 * Shows the message center list and marks a message as read when it is tapped. On create, a worker
 * thread fetches the list and posts result codes to myHandler, which shows the loading dialog, an
 * error dialog or a freshly built adapter. Tapping an item whose status is "0" starts a thread
 * that reports it read to the server; on success, message 11 sets that row's status to "1" and
 * redraws. The destroyed flag and the queue purge in onDestroy keep results that arrive late from
 * touching the screen.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvenex.adapter.InfoAdapter;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.InfoBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

import java.util.ArrayList;

/**
 * 信息中心
 * 
 * @ClassName: InfoActivity
 * 
 */
public class InfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	//信息列表
	private ListView lvInfo;
	//列表Adapter
	private InfoAdapter mAdapter;
	//提示信息框
	private InfoDialog infoDialog;
	//等待框
	private LoadingDialog loading;
	//数据
	private ArrayList<InfoBean> mList;
	//界面已销毁：之后到达的结果不再显示
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_infolist);
		init();
		new getDataThread().start();
	}

	@Override
	protected void onDestroy() {
		// The flag is set and queued messages are dropped before super.onDestroy, so anything a
		// running thread posts later is ignored by the check in handleMessage.
		destroyed = true;
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		setBack(null);
		setTitleStr("\u4fe1\u606f\u4e2d\u5fc3");
		infoDialog = new InfoDialog(this);
		loading = new LoadingDialog(this);
		lvInfo = (ListView) findViewById(R.id.lv_info);
		lvInfo.setOnItemClickListener(this);

	}



	private class getDataThread extends Thread {
		@Override
		public void run() {
			// Message 0 shows the loading dialog before the request blocks this thread.
			myHandler.sendEmptyMessage(0);
			ResultBean result = InterFace.getInfoList();
			if (result != null) {
				if (result.code == 1) {
					ArrayList<InfoBean> mList = ParasJson.getListByJson(result.data, InfoBean.class);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mList;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(-1);
				}
			} else {
				myHandler.sendEmptyMessage(-2);
			}
		};
	}

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Worker threads keep running after the screen closes, so their late messages stop
			// here.
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				infoDialog.showText("\u94fe\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01");
				break;
			case -1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				infoDialog.showText("\u6ca1\u6709\u6700\u65b0\u6d88\u606f");
				break;
			case 0:
				loading.showStr("\u83b7\u53d6\u4e2d...");
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				mList = (ArrayList<InfoBean>) msg.obj;
				// A new adapter is built for each successful fetch over the list just received,
				// and case 11 later changes items in that same list.
				mAdapter = new InfoAdapter(getApplicationContext(), mList);
				lvInfo.setAdapter(mAdapter);
				break;
			case 11:
				// arg1 is the list position the tap delivered to onItemClick. Codes 10, -11 and
				// -12 from setStatusThread match no case, so a failed mark-read changes nothing on
				// screen.
				int position = msg.arg1;
				mList.get(position).setStatus("1");
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only status "0" starts a request, so tapping an item that is already read does nothing.
		InfoBean mInfo = (InfoBean) mAdapter.getItem(arg2);
		if (mInfo.getStatus().equals("0"))// 未读状态
		{
			new setStatusThread(arg2, mInfo.getMu_id()).start();
		}

	}

	/**
	 * Carries both the row position, for updating the screen afterwards, and the message id, for
	 * the server call.
	 */
	private class setStatusThread extends Thread {
		private String infoId;
		private int position;

		public setStatusThread(int position, String infoID) {
			this.infoId = infoID;
			this.position = position;
		}

		@Override
		public void run() {
			myHandler.sendEmptyMessage(10);
			ResultBean result = InterFace.setInfoReaded(infoId);
			if (result != null) {
				if (result.code == 1) {
					Message msg = new Message();
					msg.what = 11;
					msg.arg1 = position;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(-11);
				}
			} else {
				myHandler.sendEmptyMessage(-12);
			}
		}

	}
}
