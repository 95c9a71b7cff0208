/*
 * Stand-in for the QQ connect sign-in service. It holds no QQ account, so login() answers as a
 * user who leaves the sign-in: onCancel on the main looper, and no session. logout() ends the
 * session.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

public class QQAuth {
	private QQToken token;

	public boolean isSessionValid() {
		return token != null;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		// No sign-in screen ever opens, unlike the real service.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}

	public void logout(Context context) {
		token = null;
	}

	public QQToken getQQToken() {
		return token;
	}
}
