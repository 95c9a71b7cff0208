/*
 * Stand-in for the ShareSDK sign-in/share service: the service's start and stop. The stand-in's
 * platforms need no set-up and hold nothing to release, so both calls leave everything as it is.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
