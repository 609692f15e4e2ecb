/*
 * Keeps one Volley queue for the whole process, made on first use; the channel icon loader shares
 * it.
 */
package com.dorrevik.data.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the pay screen.
 */
public final class RequestManager {
	private static RequestQueue queue;

	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			// Built on the application context, so the static queue does not hold on to the
			// caller's activity.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	public static void addRequest(Context context, Request<?> request) {
		getQueue(context).add(request);
	}
}
