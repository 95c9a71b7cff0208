/*
 * Stand-in for the ShareSDK sign-in/share service: the QQ space platform. Its user fields are
 * "nickname" and "figureurl_qq_1".
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QZone extends Platform {

	public QZone(Context context) {
		super(context);
	}

	@Override
	protected HashMap<String, Object> userInfo(String name, String avatar) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only these two keys are filled; ShareSDK's answer carries the platform's whole user
		// record.
		map.put("nickname", name);
		map.put("figureurl_qq_1", avatar);
		return map;
	}
}
