package com.zenvalio.xxgamemain.dl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;

/**
 * Holds the Activity passed to initSMS and a table of item names. exUI posts a Runnable through
 * runOnUiThread, which runs it at once when the caller is already on the main thread.
 */
public class SMSdx {
	Activity         thisActivity;
	public void initSMS(Activity instance) {
		this.thisActivity = instance;
	}

	public static String[] smsname = new String[] { 
 

		"购买行者",
		"购买刀客",
		"战斗宝宝",
		"新手礼包",
		"角色礼包",
		"VIP礼包",
		"技能急速冷却",
		"升级角色",
		"金钱包微",
		"金钱包小",
		"金钱包大",
		"金钱包超大" 
	}; 

	public void sendSMS(String code){

	}


	private void Pay(HashMap<String, String> payInfo) {

		// AlertDialog.Builder needs a non-null Context, so initSMS must run before Pay.
		new AlertDialog.Builder(thisActivity)
		.setTitle("提示");

	}

	public void pause(Context instance) {
	}

	public void resume(Context instance) { 
	}


	public void exitGame() {
	}

	public void exUI(Activity instance) { 
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}

		});
	} 
}
