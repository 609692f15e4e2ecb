// Stand-in for the UnionPay SDK's pay screen (not served): no payment is made. It finishes at once
// with "pay_result" = result, "cancel" unless a test sets it.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** The answer of the next pay: "success", "fail" or "cancel". */
	public static String result = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
