package com.zenvalio.xxgamemain.dl;

import android.app.Activity;

/**
 * China Mobile's SMS pay: like SMSlt and SMSdx it is empty; SMSSum uses it only when smsType is
 * SMS_MM, and smsType stays SMS_DL.
 */
public class SMSmm {
	Activity ins;

	/**
	 * Keeps the activity; sendSMS is empty, so nothing is sent from here.
	 */
	public void initSMS(Activity instance) {
		ins = instance;
	}

	public void sendSMS(String code) {
	}
}
