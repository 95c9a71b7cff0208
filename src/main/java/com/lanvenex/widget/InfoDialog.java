/*
 * A message dialog whose OK and cancel buttons both dismiss it by default. showText shows the
 * dialog and resets both buttons, so setOkClickListenr and showCancel only take effect when called
 * after showText.
 */
package com.lanvenex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;

/**
 * 提示对话框：一段文字，确定按钮（默认关闭对话框），可选的取消按钮
 */
public class InfoDialog extends Dialog {
	private TextView tvInfo, tvOk, tvCancel;

	/** 关闭对话框 **/
	private View.OnClickListener dismissClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isShowing()) {
				dismiss();
			}
		}
	};

	/**
	 * The OK button has no listener until showText runs; only cancel is wired here.
	 */
	public InfoDialog(Context context) {
		super(context, R.style.myDialog);
		setContentView(R.layout.dialog_info);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(dismissClick);
	}

	/** 显示提示文字；确定按钮恢复为关闭对话框，取消按钮隐藏 **/
	public void showText(String text) {
		if (!isShowing()) {
			show();
		}
		tvInfo.setText(text);
		// Resetting here drops any OK listener set for an earlier message.
		tvOk.setOnClickListener(dismissClick);
		tvCancel.setVisibility(View.GONE);
	}

	/** 替换确定按钮的点击事件 **/
	public void setOkClickListenr(View.OnClickListener listener) {
		tvOk.setOnClickListener(listener);
	}

	/** 显示或隐藏取消按钮 **/
	public void showCancel(boolean show) {
		tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
