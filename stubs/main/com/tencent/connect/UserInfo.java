/*
 * Stand-in for the QQ connect sign-in service: the profile of the account a token belongs to.
 * getUserInfo answers onComplete({"nickname", "figureurl_qq_2"}) on the main looper.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Only these two fields are filled, though the real service's answer carries more
				// profile fields.
				JSONObject json = new JSONObject();
				try {
					json.put("nickname", token.getNickname());
					json.put("figureurl_qq_2", token.getFigureUrl());
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				listener.onComplete(json);
			}
		});
	}
}
