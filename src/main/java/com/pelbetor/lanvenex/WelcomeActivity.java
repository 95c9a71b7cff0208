/*
 * Splash screen that first clears MyApp's login state and then rebuilds it from the launch extras
 * username, userid, token and sess_id, but only when userid and token are both non-empty. It then
 * advances a progress bar every 500 ms. When the bar is full, it opens HostActivity and finishes
 * itself.
 */
package com.pelbetor.lanvenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.lanvenex.config.MyApp;
import com.pelbetor.bean.LoginUserBean;

public class WelcomeActivity extends Activity {
	private ProgressBar pbar;
	private Handler myHandler;
	private int progeress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getIntentInfo();
		init();
	}

	@Override
	protected void onDestroy() {
		// 离开启动页后不再进入下一页
		myHandler.removeCallbacks(myRunnable);
		super.onDestroy();
	}

	private void init() {
		pbar = (ProgressBar) findViewById(R.id.pbar_loading);
		// Max 6 with steps of 2 gives three ticks. After the 500 ms initial delay and two more 500
		// ms posts, gotoNext runs about 1.5 s after init.
		pbar.setMax(6);
		myHandler = new Handler();
		myHandler.postDelayed(this.myRunnable, 500);
	}

	private void getIntentInfo() {
		try {
			// Clearing first means a launch without valid extras leaves no login bean and an empty
			// token.
			MyApp.getmInstance().setLoginUserBean(null);
			MyApp.getmInstance().setUserToken("");

			String userName = getIntent().getStringExtra("username");
			String userid = getIntent().getStringExtra("userid");
			String token = getIntent().getStringExtra("token");
			String sess_id = getIntent().getStringExtra("sess_id");

			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
				LoginUserBean login = new LoginUserBean();
				login.setSess_id(sess_id);
				login.setToken(token);
				login.setUsername(userName);
				// parseInt throws on a non-numeric userid. The catch then shows a failure toast,
				// and the session stays cleared, because the bean is stored only after this line.
				login.setUserid(Integer.parseInt(userid));
				MyApp.getmInstance().setLoginUserBean(login);
				MyApp.getmInstance().setisLoginOut(false);
				MyApp.getmInstance().ShowToast("登录成功！");
			}
		} catch (Exception ex) {
			Log.i("intent", "getData");
			MyApp.getmInstance().ShowToast("登录失败！");

		}
	}

	private Runnable myRunnable = new Runnable() {

		public void run() {
			progeress += 2;
			pbar.setProgress(progeress);
			// Exact equality relies on progeress starting at 0 and rising by 2, through 2, 4 and
			// 6.
			if (progeress == 6) {
				myHandler.removeCallbacks(myRunnable);
				gotoNext();
			} else {
				myHandler.postDelayed(myRunnable, 500);
			}
		}
	};

	private void gotoNext() {
		if (MyApp.getmInstance().isFirst()) {
			Intent intent = new Intent(WelcomeActivity.this, HostActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(WelcomeActivity.this, HostActivity.class);
			startActivity(intent);
		}
		// Finishing removes the splash from the back stack, so pressing back in the host does not
		// return here.
		finish();
	}
}
