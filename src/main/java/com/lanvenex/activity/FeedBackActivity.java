/*
 * Collects free-text feedback and sends it to the server on a worker thread. The thread reports to
 * a main-thread Handler with msg.what 0 (sending), 1 (accepted), -1 (server error with its
 * message) or -2 (no response). On success the text box is cleared and an info dialog is shown
 * whose OK button is wired to this activity's onClick, which closes the dialog and finishes the
 * screen.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText etContent;
	private LoadingDialog loading;
	private InfoDialog infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_feedback);
		init();
	}

	private void init() {
		setBack(null);
		setTitleStr("意见反馈");
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		etContent = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	/**
	 * Leading and trailing spaces are trimmed before both the empty check and sending, so text
	 * made only of spaces is never sent.
	 */
	private void commit() {
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MyApp.getmInstance().ShowToast("请先填写内容！");
		} else {
			new commitThread(content).start();
		}
	}

	/**
	 * Runs on the main thread, so commitThread results can touch the dialogs and the text box.
	 */
	private Handler myHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr("提交中...");
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				infoDialog.showText("提交成功，感谢您宝贵的意见！");
				etContent.setText("");
				// From this point, a click on the dialog's OK reaches onClick's default branch.
				infoDialog.setOkClickListenr(FeedBackActivity.this);
				break;
			case -1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				String err = (String) msg.obj;				
				// The server's own message is appended after the fixed failure prefix.
				MyApp.getmInstance().ShowToast("提交失败:"+err);
				break;
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("提交失败：链接服务器失败");
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			commit();
			break;
		default:
			// Every id other than the submit button lands here, including the info dialog's OK
			// once it is registered after a successful send.
			if(infoDialog.isShowing()){
				infoDialog.dismiss();
			}
			finish();
			break;
		}
	}

	private class commitThread extends Thread {
		String content;

		public commitThread(String content) {
			super();
			this.content = content;
		}

		@Override
		public void run() {
			myHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.commitFeedBack(content);
			// A null result means no server reply and maps to -2; any code other than 1 forwards
			// the server message.
			if (result != null) {
				if (result.code == 1) {
					myHandle.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj=result.msg;
					myHandle.sendMessage(msg);
				}
			} else {
				myHandle.sendEmptyMessage(-2);
			}

		}

	}

}
