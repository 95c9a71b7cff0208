/*
 * Stand-in for the Alipay billing service (its mobile payment SDK), which cannot be reached here.
 * It takes no money and reaches no server: pay() always answers UNPAID. Only a test's own call to
 * setPaidForTest(true) makes it answer PAID; nothing in the app calls that, and no start, setting,
 * date or extra changes the answer.
 */
package com.alipay.android.app.sdk;

public class AliPay {
	/** The order was paid (the SDK's resultStatus 9000). **/
	public static final String PAID = "9000";
	/** The order was not paid (the SDK's resultStatus 4000, payment failed). **/
	public static final String UNPAID = "4000";

	private static volatile boolean paidForTest = false;

	/** For tests only: makes pay() answer PAID (true) or UNPAID (false). **/
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Pays an order described by orderInfo; answers PAID or UNPAID. Call it off the main thread. **/
	public static String pay(String orderInfo) {
		// This answers the bare status code, not the SDK's full resultStatus string.
		return paidForTest ? PAID : UNPAID;
	}
}
