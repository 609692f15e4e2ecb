/*
 * Reads and writes values in the private preferences file "dorrevik_pay"; a missing string reads
 * as an empty one, and a missing flag reads as false.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The pay SDK's settings, in its own shared preferences.
 */
public final class PreferenceUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("dorrevik_pay", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		// apply changes the in-memory values at once and writes to disk in the background, without
		// reporting a failure.
		prefs(context).edit().putString(key, value).apply();
	}

	/** A switch that is off until set. */
	public static boolean getFlag(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	/** Keeps the object as JSON. */
	public static void putObject(Context context, String key, Object value) {
		// The JSON is stored as a plain string, so reading it back takes getString followed by
		// Gson's fromJson with the right class.
		putString(context, key, new Gson().toJson(value));
	}
}
