/*
 * A loading dialog that touches outside it do not close. show puts back the default text, and
 * showStr shows a given text instead.
 */
package com.lanvenex.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelbetor.lanvenex.R;

/**
 * 加载中对话框：转圈加一行文字
 */
public class LoadingDialog extends Dialog {
	private TextView tvLoad;

	public LoadingDialog(Context context) {
		super(context, R.style.myDialog);
		setContentView(R.layout.layout_dialog_loading);
		tvLoad = (TextView) findViewById(R.id.tv_load);
		setCanceledOnTouchOutside(false);
	}

	/** 显示默认文字"加载中" **/
	@Override
	public void show() {
		tvLoad.setText(R.string.str_loading);
		super.show();
	}

	/** 显示对话框并设置文字 **/
	public void showStr(String str) {
		if (!isShowing()) {
			// Calling super.show skips the overridden show, which would reset the text to the
			// default.
			super.show();
		}
		tvLoad.setText(str);
	}
}
