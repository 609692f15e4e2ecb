package com.dorrevik;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorrevik.android.volley.o;
import com.dorrevik.android.volley.t;
import com.dorrevik.android.volley.toolbox.v;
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
		ConstantsListener.resultListener = listener;
		PreferenceUtils.putString(activity, PayChannelHandler.KEY_PAY_APP_NAME,
				activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		String url = ServerApi.ogetUrl("pay/channels.do", "", payTo.getDcnPayCode(), payTo.getTransNo());
		RequestManager.addRequest(activity, new v(url, new o.b() {
			@Override
			public void onResponse(Object response) {
				Intent intent = new Intent(activity, PayChannelActivity.class);
				intent.putExtra("PAY_TO", payTo);
				intent.putExtra(PayChannelFragment.PAY_CHANNEL_KEY, (String) response);
				activity.startActivity(intent);
			}
		}, new o.a_2() {
			@Override
			public void a(t error) {
				ServerApi.onRequestError();
				listener.payFailed(payTo, error.getMessage());
			}
		}, (byte) 0));
	}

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
