package com.dorrevik;

import android.app.Activity;

import com.dorrevik.data.to.PayTo;

/**
 * The game's answer to a payment: the pay screen calls it when a channel reports the result.
 */
public interface OnPayResultListener {
	/**
	 * Called when a channel reports the order paid.
	 */
	void paySuccess(PayTo payTo);

	/**
	 * Called when a channel reports the order failed, with the reason to show.
	 */
	void payFailed(PayTo payTo, String message);

	/** The SMS channel's order: the game sends the text to the number itself. */
	void onPaySms(Activity activity, PayTo payTo, String text, int number);
}
