/*
 * Sends a purchase through the Dorrevik SDK and passes its result to SMSSum.sendOK or sendERR.
 * Pause and resume are passed on to TalkingData.
 */
package com.zenvalio.xxgamemain.dl;

import android.app.Activity;

import com.dorrevik.Dorrevik;
import com.dorrevik.OnPayResultListener;
import com.dorrevik.data.to.PayTo;
import com.tendcloud.tenddata.TalkingDataGA;

import app.game.GameWorld;

/**
 * Dorrevik 支付
 */
public class SMSdl {


	public String[] codeList= {
			"2017_0_YVn8JTLU",
			"2017_0_3F4ywb1S",
			"2017_0_HDDzrljB",
			"2017_0_FgLJk1Hh",
			"2017_0_6v4KIYqo",
			"2017_0_LtgRqKvJ",
			"2017_0_c4uiQRUd",
			"2017_0_sB27KP6B",
			"2017_0_IzIQVLcs",
			"2017_0_YhwTOShw",
	};

	Activity ins;
	public void initSMS(Activity instance) {
		ins=instance;

	}

	/**
	 * This field is static, so the listener reports the id of the most recent request.
	 */
	public static int aid;
	/**
	 * The numeric code is 1-based, so "1" selects codeList[0]. An out-of-range index throws inside
	 * the try and is printed, and no callback reaches SMSSum. The transaction number is the
	 * current time in milliseconds.
	 */
	public  void sendSMS(String code){
		try {
			aid = GameWorld.parseIntOrDefault(code);
			String payCode = codeList[aid-1];

			PayTo payTo = new PayTo();
			payTo.setTransNo(System.currentTimeMillis() + "");
			payTo.setDcnPayCode(payCode);
			Dorrevik.getInstance().pay(ins, payTo, resultListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OnPayResultListener resultListener = new OnPayResultListener() {

		@Override
		public void paySuccess(PayTo payTo) {
			SMSSum.sendOK(aid);
		}

		@Override
		public void payFailed(PayTo payTo, String message) {
			SMSSum.sendERR(aid);
		}

		@Override
		public void onPaySms(Activity activity, PayTo payTo, String text, int number) {

		}

	};


	public void pause(Activity instance) {
		TalkingDataGA.onPause(instance); 
	}

	public void resume(Activity instance) {
		TalkingDataGA.onResume(instance);
	}
}
