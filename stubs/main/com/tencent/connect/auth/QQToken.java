/*
 * Stand-in for the QQ connect sign-in service: the token of a signed-in QQ account, with that
 * account's profile (nickname, avatar) for UserInfo.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String accessToken;
	private final String nickname;
	private final String figureUrl;

	QQToken(String accessToken, String nickname, String figureUrl) {
		this.accessToken = accessToken;
		this.nickname = nickname;
		this.figureUrl = figureUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFigureUrl() {
		return figureUrl;
	}
}
