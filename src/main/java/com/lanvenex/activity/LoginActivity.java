/*
 * Signs a user in either with a username and password or through Sina Weibo or QQ Zone
 * authorization via ShareSDK, then sends them on according to the "from" intent extra. Each login
 * path runs its network call on a background thread (LoginThread or loginOthread). Those threads
 * report back to UIHandle with codes 0, 1, -1 and -2, which show the loading dialog, store the
 * user and move on, or show an error. Third-party authorization results arrive through the
 * PlatformActionListener callbacks: they post toasts to handleMessage and, once the profile
 * arrives, start loginOthread. The "from" extra also decides where registration and password
 * recovery lead: 0 and 2 open local activities, while other values ask the parent activity to
 * switch tabs.
 */
package com.lanvenex.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.HostActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.LoginUserBean;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {
	/**
	 * Codes for handleMessage, posted through ShareSDK's UIHandler; they are separate from the
	 * 0/1/-1/-2 codes handled by UIHandle.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private EditText etUserName;
	private EditText etPwd;
	private LoadingDialog loadingDialog;
	private InfoDialog infoDialog;

	/** 登录成功后获得的Token和openid */
	public static QQAuth mQQAuth;
	/** 获取用户信息的类 */
	private UserInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_login);
		init();
	}

	@Override
	protected void onResume() {
		// ShareSDK is initialised on each resume, before either authorize button can be used, and
		// stopped once in onDestroy.
		ShareSDK.initSDK(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void init() {
		setTitleStr("登录");
		loadingDialog = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		etUserName = (EditText) findViewById(R.id.et_username);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_regiest).setOnClickListener(this);
		findViewById(R.id.tv_froget).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
	}

	/**
	 * The username is checked first, so when both fields are empty only the username toast
	 * appears. Neither field is trimmed, so a single space counts as input.
	 */
	private void login() {
		String username = etUserName.getText().toString();
		String pwd = etPwd.getText().toString();
		if (TextUtils.isEmpty(username)) {
			MyApp.getmInstance().ShowToast("请输入用户名");
		} else if (TextUtils.isEmpty(pwd)) {
			MyApp.getmInstance().ShowToast("请输入用户密码");
		} else {
			new LoginThread(username, pwd).start();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so the login threads use it to
	 * touch dialogs. The codes are: 0 show loading, 1 success, -1 failure text in msg.obj, -2 no
	 * response at all.
	 */
	private Handler UIHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// The guard keeps a second code 0, for example from a repeated tap, from
					// showing the dialog twice.
					if (!loadingDialog.isShowing())
						loadingDialog.show();
					break;
				case 1:
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					gotoNext();
					break;
				case -1:
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// msg.obj holds either the server's result.msg or the fixed failure text sent
					// when the data could not be parsed.
					String msgerr = (String) msg.obj;
					infoDialog.showText(msgerr);
					break;
				case -2:
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					infoDialog.showText("登陆失败，连接服务器异常");
					break;
			}
		};
	};

	/**
	 * Request code 0 is registration and 2 is password recovery, matching onClick. Only a
	 * successful registration continues as a login through gotoNext; every other outcome just
	 * shows a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				gotoNext();
				MyApp.getmInstance().ShowToast("注册");
			} else if (requestCode == 2) {
				MyApp.getmInstance().ShowToast("找回密码");
			}
		} else
		if (requestCode == 0) {
			MyApp.getmInstance().ShowToast("注册faile");
		} else if (requestCode == 2) {
			MyApp.getmInstance().ShowToast("找回密码cancel");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_froget:
				// A "from" of 0 (also the default when the extra is absent) or 2 opens
				// FindPwdActivity here; any other value asks the parent to show page 3 with result
				// code 4.
				if (getIntent().getIntExtra("from", 0) == 0) {
					Intent intent = new Intent(this, FindPwdActivity.class);
					startActivityForResult(intent, 2);
				} else if (getIntent().getIntExtra("from", 0) == 2) {
					Intent intent = new Intent(this, FindPwdActivity.class);
					startActivityForResult(intent, 2);
				} else {
					gotoTab(3, 4);
				}
				break;
			case R.id.btn_login:
				login();
				break;
			case R.id.btn_regiest:
				// Same routing as the password link, except that the tab case asks the parent for
				// page 1.
				if (getIntent().getIntExtra("from", 0) == 0) {
					Intent intent = new Intent(this, RegiestActivity.class);
					startActivityForResult(intent, 0);
				} else if (getIntent().getIntExtra("from", 0) == 2) {
					Intent intent = new Intent(this, RegiestActivity.class);
					startActivityForResult(intent, 0);
				} else {
					gotoTab(1, 4);
				}
				break;
			case R.id.btn_sina:
				// Records which platform is being authorized, so onComplete reads the matching
				// profile keys: 0 for Sina Weibo, 1 for QQ Zone.
				otherLoginType = 0;
				authorize(new SinaWeibo(this));
				break;
			case R.id.btn_qq:
				otherLoginType = 1;
				authorize(new QZone(this));
				break;
		}
	}

	/**
	 * After login, "from" 0 opens HostActivity and leaves this activity in the stack. "from" 2
	 * returns RESULT_OK to the caller and finishes. Any other value, e.g. from=1, calls gotoTab(2,
	 * 4).
	 */
	private void gotoNext() {
		if (getIntent().getIntExtra("from", 0) == 0) {
			Intent intent = new Intent(this, HostActivity.class);
			startActivity(intent);
		} else if (getIntent().getIntExtra("from", 0) == 2) {
			setResult(RESULT_OK);
			finish();
		} else {
			gotoTab(2, 4);
		}
	}

	/***
	 * 通过父activity切换到指定的tab页面
	 * @param index 要打开的页面
	 * @param tab 结果码，指定的tab
	 */
	private void gotoTab(int index, int tab) {
		// Does nothing unless this activity runs inside a parent. The parent's PendingIntent
		// delivers to the parent's onActivityResult with request code 0. For example, gotoTab(3,
		// 4) arrives as result code 4 with extra "activity"=3.
		if (getParent() != null) {
			PendingIntent pendingResult = getParent() //获取parent的activity，然后利用该activity的createPendingResult方法
					.createPendingResult(0,
							new Intent(this, LoginActivity.class), //创建一个新的intent
							PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				Intent data = new Intent();
				data.putExtra("activity", index); //放入要打开的页面
				pendingResult.send(getParent(), tab, data); //把结果发送给parent的activity
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the blocking InterFace.login call off the main thread and reports its outcome only
	 * through UIHandle messages.
	 */
	private class LoginThread extends Thread {
		String username;
		String pwd;

		public LoginThread(String pUsername, String pPwd) {
			username = pUsername;
			pwd = pPwd;
		}

		public void run() {
			// Code 0 goes out first, so the loading dialog shows before the request blocks.
			UIHandle.sendEmptyMessage(0);
			// The logged-out flag is cleared before the request, whatever its outcome.
			MyApp.getmInstance().setisLoginOut(false);
			ResultBean result = InterFace.login(username, pwd);
			if (result != null) {
				// Code 1 means success. The data is parsed into a LoginUserBean and stored in
				// MyApp before message 1 is sent. A null parse result is reported as a generic
				// failure (-1).
				if (result.code == 1) {
					LoginUserBean loginBean = (LoginUserBean) ParasJson
							.getObjectByJson(result.data, LoginUserBean.class);
					if (loginBean != null) {
						MyApp.getmInstance().setLoginUserBean(loginBean);
						UIHandle.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = "登陆失败";
						UIHandle.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					UIHandle.sendMessage(msg);
				}
			} else {
				// A null ResultBean is treated as a connection failure and shown through code -2.
				UIHandle.sendEmptyMessage(-2);
			}
		}
	}

	/**
	 * Follows the same message flow as LoginThread, but signs in with the third-party nickname,
	 * open ID and avatar URL.
	 */
	private class loginOthread extends Thread {
		String username;
		String headimg;
		String openId;

		public loginOthread(String username, String headimg, String openid) {
			this.username = username;
			this.headimg = headimg;
			openId = openid;
		}

		public void run() {
			UIHandle.sendEmptyMessage(0);
			MyApp.getmInstance().setisLoginOut(false);
			// The constructor takes (username, headimg, openid), but loginOther receives them in
			// the order username, openId, headimg.
			ResultBean result = InterFace.loginOther(username, openId, headimg);
			if (result != null) {
				if (result.code == 1) {
					LoginUserBean loginBean = (LoginUserBean) ParasJson
							.getObjectByJson(result.data, LoginUserBean.class);
					if (loginBean != null) {
						MyApp.getmInstance().setLoginUserBean(loginBean);
						UIHandle.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = "登陆失败";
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

	/**
	 * QQ登录，已登录时先注销
	 */
	private void onClickLogin() {
		// Without a valid session, this logs in with scope "all" and fetches the profile from the
		// completion listener.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.i("login_complete", "RESULT received");
					updateUserInfo();
				}
			};
			mQQAuth.login(this, "all", listener);
		} else {
			mQQAuth.logout(this);
			updateUserInfo();
		}
	}

	/**
	 * 用户自定义的类继承于IUiListener 接口的onComplete onError onCancel都是通过JSON的方式来存储返回值
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 获取当前QQ用户的信息并用其登录
	 */
	private void updateUserInfo() {
		// Fetches the profile only when an auth object exists and its session is valid.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {

					JSONObject json = (JSONObject) response;
					// Name and avatar stay empty strings when a key is missing or unreadable, so
					// loginOthread still runs with those empty values.
					String name = "";
					String headimg = "";
					if (json.has("nickname"))
						try {
							name = json.getString("nickname");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					if (json.has("figureurl_qq_2")) {
						try {
							headimg = json.getString("figureurl_qq_2");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The QQ access token is passed here in the open-ID position.
					new loginOthread(name, headimg, mQQAuth.getQQToken()
							.getAccessToken()).start();
				}

				@Override
				public void onCancel() {
				}
			};

			Log.i("qq_login", "token received");
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * Defaults to 0, so Sina keys are used until a button sets the type.
	 */
	int otherLoginType = 0;

	/**
	 * Registers this activity as the listener, so the results arrive in onComplete, onError and
	 * onCancel.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		// 关闭SSO授权
		plat.SSOSetting(true);
		plat.authorize();
	}

	private void login(String plat, String userId,
					   HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Only a cancel during the user-info step shows a toast; cancelling the authorization step
	 * itself is silent.
	 */
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {
		// Login takes two steps. When authorization finishes, showUser(null) requests the profile,
		// and that result comes back to this method as ACTION_USER_INFOR.
		if (action == Platform.ACTION_AUTHORIZING) { // 授权完成，获取用户信息
			platform.setPlatformActionListener(this);
			// 关闭SSO授权
			platform.SSOSetting(true);
			platform.showUser(null);
		} else if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			// The open ID comes from the platform's stored user ID, not from the profile map.
			String openid = platform.getDb().getUserId();
			String userName;
			String headImg;
			// Sina Weibo reads "name" and "avatar_hd"; QQ Zone reads "nickname" and
			// "figureurl_qq_1". A missing key yields null, which is passed on as is.
			if (otherLoginType == 0) {
				userName = (String) res.get("name");
				headImg = (String) res.get("avatar_hd");
			} else {
				userName = (String) res.get("nickname");
				headImg = (String) res.get("figureurl_qq_1");
			}
			new loginOthread(userName, headImg, openid).start();
		}
		System.out.println(res);
	}

	/**
	 * Every error is printed, but a toast appears only for a failure in the user-info step.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/** 处理操作结果 */
	public boolean handleMessage(Message msg) {
		// Each case shows a toast. MSG_LOGIN also opens a dialog whose OK button only closes it.
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
						.show();
			}
			break;
			case MSG_LOGIN: {
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.if_register_needed);
				builder.setMessage(R.string.after_auth);
				builder.setPositiveButton(R.string.ok, null);
				builder.create().show();
			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
						.show();
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
						.show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		return false;
	}
}
