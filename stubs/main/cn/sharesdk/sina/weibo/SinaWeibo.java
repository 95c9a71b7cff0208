/*
 * Stand-in for the ShareSDK sign-in/share service: the Sina Weibo platform. Its user fields are
 * "name" and "avatar_hd".
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	protected HashMap<String, Object> userInfo(String name, String avatar) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only these two keys are filled; ShareSDK's answer carries the platform's whole user
		// record.
		map.put("name", name);
		map.put("avatar_hd", avatar);
		return map;
	}
}
