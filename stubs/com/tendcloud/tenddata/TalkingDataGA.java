// Stand-in for the TalkingData game analytics SDK (not served): records nothing.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TalkingDataGA {
	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
