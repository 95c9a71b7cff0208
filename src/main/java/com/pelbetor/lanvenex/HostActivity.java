/*
 * Tab host that embeds one child activity at a time. Selecting a radio button starts that tab's
 * activity through the local activity manager under a fixed id and shows its decor view in the
 * tabcontent frame. The fourth tab shows the login screen or the person screen depending on
 * MyApp's login state. onActivityResult switches tabs on result codes 1 and 4. The first back-key
 * press shows a toast and opens a two-second window. A second press within that window sends the
 * user to the home screen and ends the process.
 */
package com.pelbetor.lanvenex;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanvenex.activity.CategoryActivity;
import com.lanvenex.activity.FindPwdActivity;
import com.lanvenex.activity.HomePageActivity;
import com.lanvenex.activity.LoginActivity;
import com.lanvenex.activity.PersonActivity;
import com.lanvenex.activity.RegiestActivity;
import com.lanvenex.activity.ShopCarActivity;
import com.lanvenex.config.MyApp;

import java.util.Timer;
import java.util.TimerTask;

public class HostActivity extends ActivityGroup {
	private FrameLayout content;
	private RadioGroup tabs;
	/**
	 * Static, so the double-press window outlives this instance; a Timer thread resets it two
	 * seconds after the first press.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host);
		content = (FrameLayout) findViewById(android.R.id.tabcontent);
		tabs = (RadioGroup) findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				Intent intent;
				switch (arg1) {
				case R.id.tab01:
					intent = new Intent(HostActivity.this, HomePageActivity.class);
					setTab("tab01", intent);
					break;
				case R.id.tab02:
					intent = new Intent(HostActivity.this, CategoryActivity.class);
					setTab("tab02", intent);
					break;
				case R.id.tab03:
					intent = new Intent(HostActivity.this, ShopCarActivity.class);
					// Only the cart tab gets an extra, type=1.
					intent.putExtra("type", 1);
					setTab("tab03", intent);
					break;
				case R.id.tab04:
					// Treated as logged out when isLogin() is null or empty; for example, "" opens
					// LoginActivity with from=4.
					if (MyApp.getmInstance().isLogin()==null
							|| MyApp.getmInstance().isLogin().equals("")) {
						intent = new Intent(HostActivity.this, LoginActivity.class);
						intent.putExtra("from", 4);

					} else {
						intent = new Intent(HostActivity.this, PersonActivity.class);
					}
					setTab("tab04", intent);
					break;

				}
			}

		});
		// Checking tab01 fires the listener, so the home tab loads at startup. RadioGroup does not
		// call the listener again when check is given the id that is already checked.
		tabs.check(R.id.tab01);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode, not requestCode; any other code is ignored.
		switch (resultCode) {
		case 1:
			tabs.check(R.id.tab01);
			break;
		case 4:
			tabContore(data);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		// A back key-down never reaches super or the embedded tab activity. The matching key-up
		// still passes through super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = false;
			exitBy2Click();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;

	}

	private void exitBy2Click() {
		Timer tExit = null;
		// Trace: a first press at 0 ms sets isExit and schedules a reset at 2000 ms. A second
		// press at 1500 ms sees true and exits. A press at 2500 ms starts over with a new toast.
		if (!isExit) {
			isExit = true;
			Toast.makeText(HostActivity.this, getResources().getString(R.string.app_double_exite), Toast.LENGTH_SHORT)
					.show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			// Brings the launcher forward before System.exit ends the whole process, including all
			// embedded tab activities.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		}
	}

	private void setTab(String id, Intent intent) {
		// Clearing first keeps exactly one tab's view in the frame. Reusing the same id lets the
		// local activity manager reuse or replace the activity registered under it.
		content.removeAllViews();
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		content.addView(view);
	}

	private void tabContore(Intent data) {
		Intent intents = new Intent();
		// A missing "activity" extra defaults to 4, which matches no case, so the current tab
		// stays. Cases 0, 1 and 3 pass from=4; case 2 does not.
		switch (data.getIntExtra("activity", 4)) {
		case 0:
			intents.setClass(HostActivity.this, LoginActivity.class);
			intents.putExtra("from", 4);
			setTab("tab04", intents);
			break;
		case 1:
			intents.setClass(HostActivity.this, RegiestActivity.class);
			intents.putExtra("from", 4);
			setTab("tab04", intents);
			break;
		case 2:
			intents.setClass(HostActivity.this, PersonActivity.class);
			setTab("tab04", intents);
			break;
		case 3:
			intents.setClass(HostActivity.this, FindPwdActivity.class);
			intents.putExtra("from", 4);
			setTab("tab04", intents);
			break;
		}
	
	}

}
