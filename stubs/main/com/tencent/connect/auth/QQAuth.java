/*
 * Stand-in for the QQ connect sign-in service: sign-in of one QQ account, which the launcher or a
 * test sets with QQAuth.setAccount (open id, nickname, avatar). login() signs it in, making a new
 * token, and answers onComplete({"openid", "access_token"}) on the main looper; with no account
 * set the user leaves the sign-in, answered as onCancel. logout() ends the session.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
	private static String accountOpenId;
	private static String accountNickname;
	private static String accountAvatar;

	private QQToken token;

	public static void setAccount(String openId, String nickname, String avatar) {
		accountOpenId = openId;
		accountNickname = nickname;
		accountAvatar = avatar;
	}

	public boolean isSessionValid() {
		return token != null;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openId = accountOpenId;
		if (openId != null) {
			token = new QQToken(UUID.randomUUID().toString(), accountNickname, accountAvatar);
		}
		final QQToken signedIn = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (openId == null) {
					listener.onCancel();
					return;
				}
				JSONObject values = new JSONObject();
				try {
					values.put("openid", openId);
					values.put("access_token", signedIn.getAccessToken());
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				listener.onComplete(values);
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
