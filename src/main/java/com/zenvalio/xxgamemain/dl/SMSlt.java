/*
 * Keeps the Context given to the static initSMS in a static field, and sending, pause and resume
 * take no action.
 */
package com.zenvalio.xxgamemain.dl;

import android.content.Context;

public class SMSlt {
	public static Context ins;

	public static void initSMS(Context instance) {
		ins = instance;

	}

	public void sendSMS(String code) {

	}

	public void pause(Context instance) {

	}

	public void resume(Context instance) {

	}
}
