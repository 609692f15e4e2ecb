package com.dorrevik.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size, read before a dialog is sized.
 */
public final class ScreenUtils2 {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	/**
	 * The fields stay 0 until this runs; call it before any dialog is sized.
	 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}
}
