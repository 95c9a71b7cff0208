/*
 * Stand-in for the ShareSDK sign-in/share service: what a Platform keeps of its signed-in
 * account, the open id, set once the account has signed in (authorize or showUser).
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;

	/** The open id of the signed-in account, null before sign-in. */
	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
