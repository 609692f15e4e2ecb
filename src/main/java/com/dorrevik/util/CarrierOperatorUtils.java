package com.dorrevik.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none.
 */
public final class CarrierOperatorUtils {
	public static int getOperatorCode(Context context) {
		// getSimOperator is the SIM's MCC and MNC, e.g. "46001" gives 2; an empty string gives 0.
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (operator == null) {
			return 0;
		}
		switch (operator) {
		case "46000":
		case "46002":
		case "46007":
			return 1;
		case "46001":
		case "46006":
			return 2;
		case "46003":
		case "46005":
			return 3;
		default:
			return 0;
		}
	}
}
