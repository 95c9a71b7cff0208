/*
 * Stand-in for the ShareSDK sign-in/share service: a sign-in platform (SinaWeibo, QZone). The
 * service holds one account (open id, name, avatar) that the launcher or a test sets with
 * Platform.setAccount; it stands for the user who signs in on the platform's page.
 * authorize() answers onComplete(platform, ACTION_AUTHORIZING, null) and showUser() answers
 * onComplete(platform, ACTION_USER_INFOR, map), the map keyed as the platform names its user
 * fields; both remember the open id in getDb(). With no account set the user leaves the sign-in,
 * answered as onCancel with the same action. Answers arrive on the main looper.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private static String accountOpenId;
	private static String accountName;
	private static String accountAvatar;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	/** Sets the account that signs in on every platform; a null openId means no account. */
	public static void setAccount(String openId, String name, String avatar) {
		accountOpenId = openId;
		accountName = name;
		accountAvatar = avatar;
	}

	/** The user fields as this platform answers them, under this platform's keys. */
	protected abstract HashMap<String, Object> userInfo(String name, String avatar);

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Turns sign-in through the platform's own app on or off; the stand-in has no such app. */
	public void SSOSetting(boolean disabled) {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		final String openId = accountOpenId;
		// Answers run on the main thread here, whereas ShareSDK calls the listener on a background
		// thread; code that changes views from a callback works here but not with the service.
		mainHandler.post(new Runnable() {
			public void run() {
				if (openId == null) {
					l.onCancel(Platform.this, ACTION_AUTHORIZING);
				} else {
					db.setUserId(openId);
					l.onComplete(Platform.this, ACTION_AUTHORIZING, null);
				}
			}
		});
	}

	/** Answers the signed-in account's user fields; account null means the signed-in user. */
	public void showUser(String account) {
		// The account argument is ignored, so any name answers the set account; ShareSDK looks up
		// the named user.
		final PlatformActionListener l = listener;
		final String openId = accountOpenId;
		final HashMap<String, Object> res = userInfo(accountName, accountAvatar);
		mainHandler.post(new Runnable() {
			public void run() {
				if (openId == null) {
					l.onCancel(Platform.this, ACTION_USER_INFOR);
				} else {
					db.setUserId(openId);
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
