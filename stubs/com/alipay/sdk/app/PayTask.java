// Stand-in for the Alipay SDK's PayTask (the SDK is not served): no payment is made. pay() answers
// the status in resultStatus, "6001" (cancelled by the user) unless a test sets it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** The status the next pay() answers. */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Answers in the SDK's form: resultStatus={..};memo={..};result={..}, the order left out, so only resultStatus sets the status. */
	public String pay(String orderInfo, boolean showLoading) {
		// Returns at once, unlike the SDK's pay, which blocks until the payment screen closes.
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
