// Stand-in for the Wepay NFC plugin's pay screen (not served): no payment is made. It finishes at
// once with "result" = result, "cancel" unless a test sets it.
package com.wepayplugin.nfcstd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WepayPluginActivity extends Activity {
	/** The answer of the next pay: "success", "fail", "cancel" or "error". */
	public static String result = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("result", result));
		finish();
	}
}
