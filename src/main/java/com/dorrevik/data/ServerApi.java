package com.dorrevik.data;

import android.net.Uri;
import android.util.Log;

/**
 * The pay server's pages. Its address is the system property dorrevik.pay.host (this machine by
 * default).
 */
public final class ServerApi {
	public static final String HOST_PROPERTY = "dorrevik.pay.host";

	public static String getHost() {
		// Read on every call, so a property set later applies to the next URL.
		return System.getProperty(HOST_PROPERTY, "http://127.0.0.1:8091/");
	}

	public static String getUrl(String path, String channelId, String payCode, String transNo) {
		// The host must end in '/', as the default does. Each value is encoded, e.g. transNo "t 1"
		// becomes "t%201".
		return getHost() + path + "?channelId=" + Uri.encode(channelId) + "&payCode=" + Uri.encode(payCode)
				+ "&transNo=" + Uri.encode(transNo);
	}

	public static void onRequestError() {
		Log.e("dorrevik", "pay server unreachable: " + getHost());
	}
}
