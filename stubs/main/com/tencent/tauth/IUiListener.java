/*
 * Stand-in for the QQ connect sign-in service: the listener its calls answer. onComplete gets a
 * JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
