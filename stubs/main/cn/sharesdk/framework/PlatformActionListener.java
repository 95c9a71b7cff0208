/*
 * Stand-in for the ShareSDK sign-in/share service: the listener a Platform answers. action is
 * Platform.ACTION_AUTHORIZING or Platform.ACTION_USER_INFOR.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
