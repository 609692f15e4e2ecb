package com.dorrevik;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.ServerApi;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.PayTo;
import com.dorrevik.pay.PayChannelActivity;
import com.dorrevik.pay.PayChannelFragment;
import com.dorrevik.pay.PayChannelHandler;
import com.dorrevik.util.PreferenceUtils;

/**
 * The pay SDK's entry: pay() asks the pay server which channels it offers for the order, then opens
 * the pay screen on them. The result reaches the game's listener through ConstantsListener.
 */
public final class Dorrevik {
	private static final Dorrevik instance = new Dorrevik();

	public static Dorrevik getInstance() {
		return instance;
	}

	/** SMS pay (channel 13) is shown only when the game turns it on; this game does not. */
	public boolean isSupportSmsPay() {
		return false;
	}

	public void pay(final Activity activity, final PayTo payTo, final OnPayResultListener listener) {
		// Set before the request, so the pay screen can reach the listener through
		// ConstantsListener.
		ConstantsListener.resultListener = listener;
		// The game's app label is stored in preferences before the pay screen opens.
		PreferenceUtils.putString(activity, PayChannelHandler.KEY_PAY_APP_NAME,
				activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		// Asks for the channels of this order's pay code and transaction number.
		String url = ServerApi.getUrl("pay/channels.do", "", payTo.getDcnPayCode(), payTo.getTransNo());
		RequestManager.addRequest(activity, new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Intent intent = new Intent(activity, PayChannelActivity.class);
				intent.putExtra("PAY_TO", payTo);
				// The server's answer is passed on as the raw response string, as the channel
				// list.
				intent.putExtra(PayChannelFragment.PAY_CHANNEL_KEY, response);
				activity.startActivity(intent);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// When the request fails, no screen opens and the listener gets payFailed with the
				// error's message.
				ServerApi.onRequestError();
				listener.payFailed(payTo, error.getMessage());
			}
		}));
	}

	/**
	 * These three only log the transaction; none of them calls the listener.
	 */
	public static void paySuccess(Activity activity, PayTo payTo, int channel) {
		Log.i("dorrevik", "paid " + payTo.getTransNo() + " on channel " + channel);
	}

	public static void payFail(Activity activity, PayTo payTo) {
		Log.i("dorrevik", "failed " + payTo.getTransNo());
	}

	public static void payUnkown(Activity activity, PayTo payTo) {
		Log.i("dorrevik", "result unknown " + payTo.getTransNo());
	}
}
