package com.dorrevik.pay;

import android.view.View;

/**
 * The pay screen's back button: asks before leaving, like the back key.
 */
final class ChannelBackClickListener implements View.OnClickListener {
	final PayChannelFragment fragment;

	ChannelBackClickListener(PayChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The same question the back key asks; nothing closes until it is answered.
		fragment.showExitDialog();
	}
}
