/*
 * Registers a new account. regiest reads the form and checks the fields in a fixed order, stopping
 * at the first failure with a toast. It then starts RegiestThread, which calls the server off the
 * main thread. The thread reports back only through UIHandle, with code 0 for busy, 1 for success,
 * -1 for a server or parse failure with the text in obj, and -2 for no response. On success the
 * returned user is stored in the MyApp singleton before gotoNext either switches the host tab or
 * returns RESULT_OK.
 */
package com.lanvenex.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.LoginUserBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

/**
 * 注册
 * from=4: shown in tab 4 of HostActivity, which the tab switches go through; otherwise started
 * by LoginActivity for a result.
 */
public class RegiestActivity extends BaseActivity implements View.OnClickListener {
	private EditText etUserName;
	private EditText etPwd;
	private EditText etPwdAgain;
	private EditText etTel;
	private EditText etEmail;
	private EditText etTemail;
	private CheckBox checkBox;
	/**
	 * Created once in init. The handler dismisses it on every outcome, but only if it is still
	 * showing.
	 */
	private LoadingDialog loadingDialog;
	private InfoDialog infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.layout_regest);
		init();
	}

	/**
	 * Must run after setbodyView, since the view lookups search the layout set there; setBack
	 * receives this activity as its click listener.
	 */
	private void init() {
		setTitleStr("注册");
		setBack(this);
		loadingDialog = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		etUserName = (EditText) findViewById(R.id.et_username);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		etPwdAgain = (EditText) findViewById(R.id.et_pwdagain);
		etTel = (EditText) findViewById(R.id.et_tel);
		etEmail = (EditText) findViewById(R.id.et_email);
		etTemail = (EditText) findViewById(R.id.et_temail);
		checkBox = (CheckBox) findViewById(R.id.check);
		findViewById(R.id.btn_regiest).setOnClickListener(this);
	}

	/**
	 * Only the user name, phone and e-mails are trimmed, so the passwords are compared as typed
	 * and "abc " and "abc" count as different. The checks run top to bottom, so with both name and
	 * phone empty only the name toast is shown.
	 */
	private void regiest() {
		String username = etUserName.getText().toString().trim();
		String pwd = etPwd.getText().toString();
		String pwdAgain = etPwdAgain.getText().toString();
		String tel = etTel.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		// 推荐人邮箱可以不填
		String temail = etTemail.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			MyApp.getmInstance().ShowToast("请输入用户名");
		} else if (TextUtils.isEmpty(pwd)) {
			MyApp.getmInstance().ShowToast("请输入用户密码");
		} else if (TextUtils.isEmpty(pwdAgain)) {
			MyApp.getmInstance().ShowToast("请再次输入密码");
		} else if (!pwd.equals(pwdAgain)) {
			MyApp.getmInstance().ShowToast("两次输入的密码不一致");
		} else if (TextUtils.isEmpty(tel)) {
			MyApp.getmInstance().ShowToast("请输入手机号码");
		} else if (TextUtils.isEmpty(email)) {
			MyApp.getmInstance().ShowToast("请输入邮箱");
		} else if (!checkBox.isChecked()) {
			MyApp.getmInstance().ShowToast("请阅读并同意注册协议");
		} else {
			// The repeated password is not passed on; only the five checked values reach the
			// thread.
			new RegiestThread(username, pwd, tel, email, temail).start();
		}
	}

	/**
	 * Created on the main thread as a field initializer, so it handles messages on that thread;
	 * RegiestThread only posts to it and never touches views itself.
	 */
	private Handler UIHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					loadingDialog.showStr("注册中...");
					break;
				case 1:
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					MyApp.getmInstance().ShowToast("注册成功");
					gotoNext();
					break;
				case -1:
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// obj holds either the server's msg text or the fixed failure string set by
					// the thread.
					String msgerr = (String) msg.obj;
					infoDialog.showText(msgerr);
					break;
				case -2:
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					infoDialog.showText("注册失败，连接服务器异常");
					break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_regiest:
				regiest();
				break;
			case R.id.btn_back:
				gotoBack();
				break;
		}
	}

	/** 注册成功：tab 4 里显示个人中心，否则把结果交给 LoginActivity */
	private void gotoNext() {
		// The from extra defaults to 0 when absent, so any launch without it takes the finish
		// path.
		if (getIntent().getIntExtra("from", 0) == 4) {
			gotoTab(2, 4);
		} else {
			// Lets the starting activity see a successful registration in its onActivityResult.
			// The login bean was already saved before message 1 was sent.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void gotoBack() {
		if (getIntent().getIntExtra("from", 0) == 4) {
			gotoTab(0, 4);
		} else {
			finish();
		}
	}

	/***
	 * 通过父activity切换到指定的tab页面
	 * @param index 要打开的页面
	 * @param tab 结果码，指定的tab
	 */
	private void gotoTab(int index, int tab) {
		// Without a parent activity nothing happens and the screen stays as it is.
		if (getParent() != null) {
			// The pending result is created by the parent, so sending it delivers resultCode tab
			// and the extra activity=index to the parent's onActivityResult under request code 0.
			// For example, gotoTab(2, 4) after registration sends resultCode 4 with activity 2.
			PendingIntent pendingResult = getParent()
					.createPendingResult(0,
							new Intent(this, LoginActivity.class),
							PendingIntent.FLAG_UPDATE_CURRENT);
			// A failed send is caught and ignored, leaving the current screen in place.
			try {
				Intent data = new Intent();
				data.putExtra("activity", index);
				pendingResult.send(getParent(), tab, data);
			} catch (Exception e) {
			}
		}
	}

	private class RegiestThread extends Thread {
		String username;
		String pwd;
		String tel;
		String email;
		String temail;

		public RegiestThread(String username, String pwd, String tel, String email, String temail) {
			this.username = username;
			this.pwd = pwd;
			this.tel = tel;
			this.email = email;
			this.temail = temail;
		}

		public void run() {
			UIHandle.sendEmptyMessage(0);
			// The logged-out flag is cleared before the request, whatever its outcome.
			MyApp.getmInstance().setisLoginOut(false);
			// 第三个参数以 mobile_phone 发送
			ResultBean result = InterFace.regiest(username, pwd, tel, email, temail);
			if (result != null) {
				// Code 1 means success; the user is then parsed from result.data, and a null parse
				// result is reported as a plain failure.
				if (result.code == 1) {
					LoginUserBean loginBean = (LoginUserBean) ParasJson
							.getObjectByJson(result.data, LoginUserBean.class);
					if (loginBean != null) {
						MyApp.getmInstance().setLoginUserBean(loginBean);
						UIHandle.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = "注册失败";
						UIHandle.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					UIHandle.sendMessage(msg);
				}
			} else {
				UIHandle.sendEmptyMessage(-2);
			}
		}
	}
}
