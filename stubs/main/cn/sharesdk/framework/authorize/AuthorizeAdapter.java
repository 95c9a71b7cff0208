/*
 * Stand-in for the ShareSDK sign-in/share service: the hook an app gives the service's sign-in
 * page to adjust it. A subclass changes the page's title bar (getTitleLayout) in onCreate. No
 * sign-in page loads an adapter here, so there is no title bar.
 */
package cn.sharesdk.framework.authorize;

import android.view.ViewGroup;

public class AuthorizeAdapter {
	private ViewGroup titleLayout;

	public void onCreate() {
	}

	public ViewGroup getTitleLayout() {
		return titleLayout;
	}
}
