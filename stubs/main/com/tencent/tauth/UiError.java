/*
 * Stand-in for the QQ connect sign-in service: an error answered to IUiListener.onError. The
 * stand-in's calls do not fail, so it carries nothing.
 */
package com.tencent.tauth;

public class UiError {
}
