/*
 * Changes the user's password: commit() requires both fields to be non-empty, then commitThread
 * calls InterFace.changePwd off the main thread and reports through myHandle. The handler shows
 * the loading dialog on 0, and on a result closes it and shows either a success dialog (1) or a
 * toast with the server message (-1) or a connection error (-2).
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

/** 修改密码 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText etOldPwd;
	private EditText etNewPwd;
	private LoadingDialog loading;
	private InfoDialog infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_changepwd);
		init();
	}

	private void init() {
		setBack(null);
		setTitleStr("修改密码");
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
		etNewPwd = (EditText) findViewById(R.id.et_newpwd);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	private void commit() {
		// The passwords are sent as typed, as the login and register screens send them.
		String oldpwd = etOldPwd.getText().toString();
		// The old password is checked first, so an empty form gets only the first prompt.
		if (TextUtils.isEmpty(oldpwd)) {
			MyApp.getmInstance().ShowToast("请填写原始密码！");
		} else {
			String newPwd = etNewPwd.getText().toString();
			if (TextUtils.isEmpty(newPwd)) {
				MyApp.getmInstance().ShowToast("请填写新密码！");
			} else {
				new commitThread(oldpwd, newPwd).start();
			}
		}
	}

	/**
	 * Posts 0 before the request so the loading dialog appears while the call runs.
	 */
	private class commitThread extends Thread {
		String oldpwd;
		String newPwd;

		public commitThread(String oldpwd, String newPwd) {
			super();
			this.oldpwd = oldpwd;
			this.newPwd = newPwd;
		}

		@Override
		public void run() {
			myHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.changePwd(oldpwd, newPwd);
			if (result != null) {
				if (result.code == 1) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result.msg;
					myHandle.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					// The server's message rides in obj for the handler's failure toast.
					msg.obj = result.msg;
					myHandle.sendMessage(msg);
				}
			} else {
				myHandle.sendEmptyMessage(-2);
			}
		}

	}

	private Handler myHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr("提交中...");
				break;
			case 1:
				// Each result case closes the loading dialog only if it is still showing.
				if (loading.isShowing()) {
					loading.dismiss();
				}
				infoDialog.showText("密码修改成功！");
				// This activity becomes the success dialog's OK listener, so that click is handled
				// by onClick.
				infoDialog.setOkClickListenr(ChangePwdActivity.this);
				break;
			case -1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				String err = (String) msg.obj;
				MyApp.getmInstance().ShowToast("密码修改失败:" + err);
				break;
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("密码修改失败：链接服务器失败");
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
			// Every click whose id is not the commit button closes the info dialog if it is open
			// and ends the activity.
			if (infoDialog.isShowing()) {
				infoDialog.dismiss();
			}
			finish();
			break;
		}
	}
}
