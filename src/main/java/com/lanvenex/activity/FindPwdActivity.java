/*
 * Lets the user ask the server to recover a password by phone number or by email. The radio group
 * switches between the two modes, and each mode keeps its own typed text. The Next button starts a
 * worker thread that calls InterFace.findPwd with the text and the mode. The thread reports
 * progress through myHandler using message codes 0, 1, -1 and -2, and the handler shows a loading
 * dialog and then an info dialog on the main thread. Only after a success does the dialog's OK
 * button run gotoback.
 */
package com.lanvenex.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;

public class FindPwdActivity extends BaseActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private EditText etPhone;
	private ImageView imgIcon;
	private RadioGroup radioGroup;
	private LoadingDialog loading;
	private InfoDialog infoDialog;

	/**
	 * Mode sent with the request: 2 means phone, which is the initial mode and matches
	 * radio_btn01, and 1 means email; commit uses it to choose the empty-input prompt.
	 */
	private int type=2;
	/**
	 * Text saved for each mode while the other mode is shown, so switching back restores it; both
	 * start empty.
	 */
	private String emailTemp = "";
	private String telTemp = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.layout_findpwd);
		init();
	}

	private void init() {
		setTitleStr("找回密码");
		setBack(this);
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		etPhone = (EditText) findViewById(R.id.et_username);
		imgIcon=(ImageView) findViewById(R.id.img);
		findViewById(R.id.btn_next).setOnClickListener(this);
		radioGroup=(RadioGroup) findViewById(R.id.radipgroup);
		radioGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_next:
			commit();
			break;
		case R.id.btn_back:
			gotoback();
			break;
		}
	}

	private void commit() {
		// The text is trimmed, so input made only of spaces counts as empty and gets the prompt
		// for the current mode.
		String content = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			if(type==1)
				MyApp.getmInstance().ShowToast("请输入邮箱");
			else
				MyApp.getmInstance().ShowToast(
						"请输入手机号码");
			return;
		}

		// The request runs off the main thread and answers only through myHandler; each tap starts
		// a new thread.
		new findPwdThread(content).start();
	}
	private void gotoback() {
		// A "from" extra of 4 asks the parent to switch tabs; a missing extra reads as 0, which
		// sets RESULT_OK and closes the screen.
		if(getIntent().getIntExtra("from", 0)==4){
			gotoTab(0, 4);
		}else{
			setResult(RESULT_OK);
			finish();
		}	
	}
	/**
	 * 
	 * @param gotoActivity
	 *            要跳转的activity
	 * @param tabNum
	 *            所在tab的位置
	 */
	private void gotoTab(int gotoActivity, int tabNum) {
		// Without a parent activity this does nothing, so the screen stays open.
		if (getParent() != null) {
			PendingIntent pendingResult = getParent().createPendingResult(
					0, new Intent(this,
							LoginActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				Intent data = new Intent();
				data.putExtra("activity", gotoActivity);
				// The parent's onActivityResult receives request code 0 and resultCode tabNum;
				// gotoback passes 4 there, with "activity" set to 0 in the data.
				pendingResult.send(getParent(), tabNum, data);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * The handler is built when the activity is constructed on the main thread, so handleMessage
	 * can touch the dialogs and views.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 提交中
				loading.showStr("提交中...");
				break;
			case -1:// 失败
				if (loading.isShowing())
					loading.dismiss();
				String err = (String) msg.obj;
				infoDialog.showText("提交失败：" + err);
				// dialogClick(0) only closes the dialog, so the user stays here and can retry.
				infoDialog.setOkClickListenr(new dialogClick(0));
				MyApp.getmInstance().ShowToast("提交失败："+err);
				break;
			case -2:// 链接异常
				if (loading.isShowing())
					loading.dismiss();
				infoDialog.showText("链接服务器失败！");
				infoDialog.setOkClickListenr(new dialogClick(0));
				break;
			case 1:// 成功
				if (loading.isShowing())
					loading.dismiss();
				String successMsg = (String) msg.obj;
				infoDialog.showText(successMsg);
				// dialogClick(1) closes the dialog and then leaves through gotoback.
				infoDialog.setOkClickListenr(new dialogClick(1));
				break;

			}
		}

	};
	/**
	 * The type field here belongs to the listener and is separate from the activity's mode: 1
	 * means close and leave, and any other value means close only.
	 */
	private class dialogClick implements View.OnClickListener {
		int type = 0;

		public dialogClick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View view) {
			if (infoDialog.isShowing())
				infoDialog.dismiss();
			if (type == 1) {
				gotoback();
			}

		}
	}
	private class findPwdThread extends Thread {
		String content = "";

		public findPwdThread(String content) {
			super();
			this.content = content;
		}

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// The type is read from the activity when run executes. A null result means the
			// connection failed; code 1 means success, and any other code is a failure whose
			// server message is shown.
			ResultBean result = InterFace.findPwd(content,type);
			if (result != null) {// 链接成功
				if (result.code == 1) {// 成功 
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result.msg;
					myHandler.sendMessage(msg);
				} else {// 失败
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					myHandler.sendMessage(msg);
				}

			} else {// 链接错误
				myHandler.sendEmptyMessage(-2);
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The text of the mode being left is saved, and the other mode's text is restored with the
		// cursor at its end. For example, "abc" typed in phone mode goes into telTemp when email
		// is picked, and comes back when phone is picked again.
		switch (checkedId) {
		case R.id.radio_btn01:
			type=2;
			imgIcon.setBackgroundResource(R.drawable.input_tel);
			emailTemp = etPhone.getText().toString().trim();
			etPhone.setText(telTemp);
			etPhone.setSelection(telTemp.length());
			break;
		case R.id.radio_btn02:
			type=1;
			imgIcon.setBackgroundResource(R.drawable.input_mail);
			telTemp = etPhone.getText().toString().trim();
			etPhone.setText(emailTemp);
			etPhone.setSelection(emailTemp.length());
			break;
		}
	}
}
