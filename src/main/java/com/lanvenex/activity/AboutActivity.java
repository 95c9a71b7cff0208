/*
 * Shows two icon lists of account and app entries, and acts on each tap by opening another screen
 * or starting a background thread. The version-check and logout threads call the server off the
 * main thread and report back through their own Handler by posting integer codes. Each handler
 * then updates the shared loading and info dialogs. Both dialogs are created in init, so every
 * path assumes init has run first. Confirming an info dialog can open a download URL in an
 * external viewer.
 */
package com.lanvenex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvenex.adapter.AboutAdapter;
import com.lanvenex.config.MyApp;
import com.lanvenex.tools.ListHeightUtils;
import com.lanvenex.tools.Tools;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.bean.VersionBean;
import com.pelbetor.inter.InterFace;
import com.pelbetor.inter.ParasJson;

public class AboutActivity extends BaseActivity {
	private ListView lvAbout01;
	private ListView lvAbout02;
	private String[] str01;
	private String[] str02;
	/**
	 * Icons for the first list, handed with str01 to its adapter; itemclick01 handles positions 0
	 * to 3.
	 */
	private int[] res01 = { R.drawable.xt_icon01,
			R.drawable.xt_icon03, R.drawable.xt_icon04,
			R.drawable.xt_icon05 };
	/**
	 * Icons for the second list, handed with str02 to its adapter; itemclick02 handles positions 0
	 * to 2.
	 */
	private int[] res02 = { R.drawable.xt_icon06, R.drawable.xt_icon07,
			R.drawable.xt_icon08 };

	/**
	 * Both dialogs are shared by updateHandler, UIHandle and infoOkClick, and are only assigned in
	 * init.
	 */
	private LoadingDialog loadingDialog;
	private InfoDialog infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.acitivyt_about);

		init();
	}

	private void init() {
		infoDialog = new InfoDialog(this);
		loadingDialog = new LoadingDialog(this);

		setTitleStr("关于软件");
		setBack(null);

		// The string arrays and list views must be ready before initLv, which builds both adapters
		// from them.
		str01 = getResources().getStringArray(R.array.str_about_01);
		str02 = getResources().getStringArray(R.array.str_about_02);
		lvAbout01 = (ListView) findViewById(R.id.lv_about01);
		lvAbout02 = (ListView) findViewById(R.id.lv_about02);

		initLv();

	}

	private void initLv() {
		AboutAdapter about01 = new AboutAdapter(getApplicationContext(),
				res01, str01);
		lvAbout01.setAdapter(about01);
		lvAbout01.setOnItemClickListener(itemclick01);
		// The height is computed from the adapter's children, so it must come after setAdapter.
		ListHeightUtils.setListViewHeightBasedOnChildren(lvAbout01);

		AboutAdapter about02 = new AboutAdapter(getApplicationContext(),
				res02, str02);
		lvAbout02.setAdapter(about02);
		lvAbout02.setOnItemClickListener(itemclick02);
		ListHeightUtils.setListViewHeightBasedOnChildren(lvAbout02);
	}

	/**
	 * Routes taps by list position: positions 0 and 2 open the same content screen with different
	 * extras, 1 and 3 open their own screens.
	 */
	private AdapterView.OnItemClickListener itemclick01 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0:
				// 关于我们
				Intent intent = new Intent(AboutActivity.this,
						NewsCotentActivity.class);
				intent.putExtra("title", "关于我们");
				// Only the title and the id string differ between the two content entries; time is
				// empty and type is 1 for both.
				intent.putExtra("id", "32");
				intent.putExtra("time", "");
				intent.putExtra("type", 1);
				startActivity(intent);
				break;

			case 1:
				// 修改密码
				Intent changePwdIntent = new Intent(AboutActivity.this,
						ChangePwdActivity.class);
				startActivity(changePwdIntent);
				break;

			case 2:
				// 系统帮助
				Intent intent2 = new Intent(AboutActivity.this,
						NewsCotentActivity.class);
				intent2.putExtra("title", "系统帮助");
				intent2.putExtra("id", "33");
				intent2.putExtra("time", "");
				intent2.putExtra("type", 1);
				startActivity(intent2);
				break;

			case 3:
				Intent intent3 = new Intent(AboutActivity.this,
						GradeActivity.class);
				startActivity(intent3);
				break;
			}

		}
	};
	/**
	 * Created as a field with no Looper argument, so it binds to the thread building the activity
	 * and runs its cases there. Code 0 shows the loading text, 1 carries a result subcode in arg1,
	 * -1 means the server replied with a code other than 1, and -2 means no result came back.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				infoDialog.showText("当前已经为最新版本");
				infoDialog.setOkClickListenr(new infoOkClick(0, null));
				break;
			case -2:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 0:
				loadingDialog.showStr("版本检测中...");
				break;
			case 1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				int type = msg.arg1;

				// Subcode 1 means the server version is newer and obj holds its VersionBean;
				// subcodes 2 and 3 show the same up-to-date text.
				if (type == 1) {
					infoDialog.showText("检测到最新版本");
					infoDialog.showCancel(true);

					VersionBean v = ((VersionBean) msg.obj);

					// The download address is the server head followed by the file path from the
					// bean; the OK button opens it.
					String url = InterFace.serverhead + v.getBansn_file();

					infoDialog.setOkClickListenr(new infoOkClick(1, url));
				} else if (type == 2) {
					infoDialog.showText("当前已经为最新版本");
					infoDialog.setOkClickListenr(new infoOkClick(0, null));
				} else {
					infoDialog.showText("当前已经为最新版本");
					infoDialog.setOkClickListenr(new infoOkClick(0, null));
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Runs the version request off the main thread, posting code 0 first so the loading dialog
	 * appears before the network call.
	 */
	private class updateThread extends Thread {
		public void run() {
			updateHandler.sendEmptyMessage(0);
			int version = MyApp.getmInstance().getVersion();

			ResultBean result = InterFace.checkVersion(
					"" + MyApp.getmInstance().getVersion());

			if (result != null) {
				if (result.code == 1) {
					VersionBean versionBean = (VersionBean) ParasJson
							.getObjectByJson(result.data, VersionBean.class);
					String serverVersionStr = versionBean.getVersion();
					int serverVersion = 0;
					// A missing or non-numeric version leaves serverVersion at 0, which selects
					// subcode 3. Example: with local 11, server "12" gives 1, "11" gives 2, "abc"
					// gives 3.
					try {
						serverVersion = Integer.parseInt(serverVersionStr);
					} catch (Exception e) {
					}

					Message msg = new Message();
					msg.what = 1;

					if (serverVersion != 0) {
						if (serverVersion > version) {
							msg.arg1 = 1;
							msg.obj = versionBean;
						} else {
							msg.arg1 = 2;
						}
					} else {
						msg.arg1 = 3;
					}

					updateHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					updateHandler.sendMessage(msg);
				}
			} else {
				updateHandler.sendEmptyMessage(-2);
			}
		}
	}

	/**
	 * Mirrors updateThread for logout, posting 0, then 1 on success, -1 with the server message,
	 * or -2 when no result came back.
	 */
	private class loginOutThread extends Thread {
		public void run() {
			UIHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.loginOut();
			if (result != null) {
				if (result.code == 1) {
					UIHandle.sendEmptyMessage(1);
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
	 * Code 1 clears the login state in MyApp and closes this screen; the other codes dismiss the
	 * loading dialog and show a message.
	 */
	private Handler UIHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				String err = (String) msg.obj;
				infoDialog.showText(err);
				break;
			case -2:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				infoDialog.showText("注销失败，无法访问服务器");
				break;
			case 0:
				loadingDialog
						.showStr(getResources().getString(R.string.str_loginout));
				break;
			case 1:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				MyApp.getmInstance().loginOut();
				// The result is set before finish so the calling activity receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemclick02 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0:
				// 版本更新
				new updateThread().start();
				break;

			case 1:
				// 意见反馈
				Intent intent = new Intent(AboutActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
				break;

			case 2:
				// 注销
				new loginOutThread().start();
				break;
			}
		}
	};

	/**
	 * Holds the action for the info dialog's OK button: type 1 opens url with ACTION_VIEW, any
	 * other type only closes the dialog.
	 */
	private class infoOkClick implements View.OnClickListener {
		int type;
		String url;

		public infoOkClick(int type, String url) {
			this.type = type;
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if (type == 1) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(Tools.frmatUrl(url));
				intent.setData(content_url);
				startActivity(intent);

				// The dialog is closed after the viewer is started, and only if it is still
				// showing.
				if (infoDialog.isShowing()) {
					infoDialog.dismiss();
				}
			} else {
				if (infoDialog.isShowing()) {
					infoDialog.dismiss();
				}
			}
		}
	}
}
