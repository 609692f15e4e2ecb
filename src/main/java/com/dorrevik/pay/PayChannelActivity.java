package com.dorrevik.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the pay screen; Dorrevik.pay starts it with the order ("PAY_TO") and the channel list
 * ("PAY_CHANNEL"). Back and the results of activities it started go to the screen.
 */
public class PayChannelActivity extends Activity {
	private PayChannelFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore the framework has re-added the fragment; adding another would stack two
		// screens.
		if (savedInstanceState != null) {
			fragment = (PayChannelFragment) getFragmentManager().findFragmentById(android.R.id.content);
		}
		if (fragment == null) {
			fragment = new PayChannelFragment();
			// The intent's extras, PAY_TO and PAY_CHANNEL, become the fragment's arguments.
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Only a false answer from the fragment lets the activity close.
		if (!fragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of activities this activity started reach the fragment only through this call.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
