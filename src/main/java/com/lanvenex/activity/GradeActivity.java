/*
 * Lets the user rate the app and sends the star count on a worker thread, while myHandle shows
 * progress and the outcome on the main thread. After a successful submit, the info dialog's OK
 * button routes back into onClick, which closes the dialog and the screen.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvenex.config.MyApp;
import com.lanvenex.widget.InfoDialog;
import com.lanvenex.widget.LoadingDialog;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ResultBean;
import com.pelbetor.inter.InterFace;

/** 给软件评分 */
public class GradeActivity extends BaseActivity implements View.OnClickListener {

	private RatingBar ratingBar;
	private TextView tvGrade;
	private LoadingDialog loading;
	private InfoDialog infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_grade);
		init();
	}

	private void init() {
		setBack(null);
		setTitleStr("评分");
		loading = new LoadingDialog(this);
		infoDialog = new InfoDialog(this);
		tvGrade = (TextView) findViewById(R.id.tv_grade);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		// Whole-star steps keep the rating a whole number, so the int casts below lose nothing.
		ratingBar.setStepSize(1);
		ratingBar.setMax(5);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
				// fromUser is not checked, so this runs for every rating change.
				tvGrade.setText((int) rating + "分");
			}
		});
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	private void commit() {
		int rank = (int) ratingBar.getRating();
		// 0 means no star was chosen; three stars are sent as the string "3".
		if (rank == 0) {
			MyApp.getmInstance().ShowToast("请选择评分！");
		} else {
			new commitThread("" + rank).start();
		}
	}

	private class commitThread extends Thread {
		String rank;

		public commitThread(String rank) {
			this.rank = rank;
		}

		@Override
		public void run() {
			myHandle.sendEmptyMessage(0);
			ResultBean result = InterFace.commitAppPingfeng(rank);
			if (result != null) {
				if (result.code == 1) {
					myHandle.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.msg;
					myHandle.sendMessage(msg);
				}
			} else {
				myHandle.sendEmptyMessage(-2);
			}
		}
	}

	/**
	 * Built on the main thread, so its messages update dialogs there. 0 means sending, 1 success,
	 * -1 a server message and -2 no response.
	 */
	private Handler myHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loading.showStr("提交中...");
				break;
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				infoDialog.showText("评分成功，感谢您的支持！");
				// OK falls into the default branch of onClick, which closes the dialog and the screen.
				infoDialog.setOkClickListenr(GradeActivity.this);
				break;
			case -1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("评分失败:" + (String) msg.obj);
				break;
			case -2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				MyApp.getmInstance().ShowToast("评分失败：链接服务器失败");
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
			if (infoDialog.isShowing()) {
				infoDialog.dismiss();
			}
			finish();
			break;
		}
	}
}
