/*
 * Routes in-game purchase requests to one of five payment handlers chosen by the static smsType,
 * and turns their success or failure callbacks into a short countdown that the game loop finishes
 * through sendRun. initSMS must run first: it stores the Activity and creates the handler that
 * matches smsType, and the pause, resume, send, exit and UI calls switch on the same value to
 * reach that handler. sendSMS hands the code to mHandler, which calls sendSMS2. The handler later
 * reports back through sendOK or sendERR, and shared static fields carry the code, the result and
 * the remaining ticks to sendRun.
 */
package com.zenvalio.xxgamemain.dl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import app.game.GameWorld;
import app.game.PayManager;
import app.game.Panel2;

public class SMSSum {
	/***
	 * SMS_MM SMS_LT SMS_DX SMS_JD SMS_DL -2错误 -1免费
	 */
	final static public int SMS_MM = 0;
	final static public int SMS_LT = 1;
	final static public int SMS_DX = 2;
	final static public int SMS_JD = 3;
	final static public int SMS_DL = 4; 
	final static public int SMS_FREE = -1;
	final static public int SMS_ERR = -2;
	public static int smsType = SMS_DL;// 网络供应商 
	public static SMSdx smsdx = null;
	public static SMSjd  smsjd = null;
	public static SMSlt smslt = null;
	public static SMSmm smsmm=null;
	public static SMSdl smsdl=null;
	public static Activity ins;
	public static void initSMS(Activity instance) {
		ins=instance;
		getSimOperatorInfo(instance);
		// Only the handler for the current smsType is created, so the other handler fields stay
		// null.
		switch (smsType) {
		case -2:
			break;
		case -1:
			break;
		case 0:
			smsmm = new SMSmm(); 
			smsmm.initSMS(instance);
			break;
		case 1:
			smslt = new SMSlt(); 
			SMSlt.initSMS(instance);
			break;
		case 2: 
			smsdx = new SMSdx();
			smsdx.initSMS(instance);
			break;
		case 3:
			smsjd = new SMSjd();
			smsjd.initSMS(instance);
			break;
		case 4:
			smsdl = new SMSdl();
			smsdl.initSMS(instance);
			break;

		default:
			break;
		}
	}


	public static String getSimString(Context cx) {
		TelephonyManager telManager = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		return operator;
	}

	public static String getSimString(Activity cx) {
		TelephonyManager telManager = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		return operator;
	}

	public static int getSimOperatorInfo(Context cx) {
		String operator = getSimString(cx);
		return getSimSType(operator);
	}

	public static int getSimOperatorInfo(Activity cx) {
		String operator = getSimString(cx);
		return getSimSType(operator);
	}

	/**
	 * Maps a SIM operator code to a type constant: null gives SMS_ERR, the listed codes give
	 * SMS_JD, SMS_LT or SMS_DX, and any other code falls back to SMS_JD.
	 */
	public static int getSimSType(String operator) {
		int smstype = SMS_ERR;
		if (operator == null) {
			smstype = SMS_ERR;
		} else if (operator.equals("46000") || operator.equals("46002")
				|| operator.equals("46007")) { // ##中国移动
			smstype = SMS_JD;
		} else if (operator.equals("46001") || operator.equals("46006")) { // ##中国联通
			smstype = SMS_LT;
		} else if (operator.equals("46003") || operator.equals("46005")) { // ##中国电信
			smstype = SMS_DX;
		} else {
			smstype = SMS_JD; 
		}
		return smstype;
	}


	public static String getMODEL() {
		return Build.MODEL;
	}

	public static int getSmsType() {
		return smsType;
	}

	/**
	 * It is created without a Looper argument, so it binds to the thread that first initializes
	 * this class, and messages posted from any thread run sendSMS2 there.
	 */
	public static Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			sendSMS2((String)msg.obj);
		};
	};
	public static void addSMSmsg(String code){
		Message m=new Message();
		m.obj=code;
		mHandler.sendMessage(m);
	}
	public static void sendSMS(String code){
		addSMSmsg(code);
	}
	public static void onPause(Activity instance) {
		switch (smsType) {
		case -2:
			break;
		case -1:
			break;
		case 0:
			break;
		case 1:
			smslt.pause(instance);
			break;
		case 2:
			smsdx.pause(instance);
			break;
		case 3:
			break;
		case 4: 
			smsdl.pause(instance);
			break; 			

		default:
			break;
		}
	}

	public static void onResume(Activity instance) {
		switch (smsType) {
		case -2:
			break;
		case -1:
			break;
		case 0:
			break;
		case 1:
			smslt.resume(instance);
			break;
		case 2:
			smsdx.resume(instance);
			break;
		case 3:
			break;
		case 4: 
			smsdl.resume(instance);
			break; 

		default:
			break;
		}
	} 

	public static String sendID = "";  
	/**
	 * Stores the code for sendRun and clears the previous result. The parsed id is used only on
	 * the error path, and the SMS_LT handler receives the code with a leading "0".
	 */
	public static void sendSMS2(String code) {
		sendID = code + ""; 
		sendOff = false;
		int id = GameWorld.parseIntOrDefault(code);
		switch (smsType) {
		case -2:
			sendERR(id);
			break;
		case -1:
			break;
		case 0: 
			smsmm.sendSMS(code); 
			break;
		case 1: 
			smslt.sendSMS("0" + code); 
			break;
		case 2:
			smsdx.sendSMS(code);
			break;
		case 3:
			smsjd.sendSMS(code);
			break;
		case 4: 
			smsdl.sendSMS(code);			
			break;
		default:
			break;
		}
	}
	public static boolean sendOff = false;
	public static int sendTime = 0;
	/***
	 * 发送完成
	 */
	public static void sendOK(int id) {
		// Success keeps the result pending for 10 sendRun ticks, while sendERR uses 2.
		sendOff = true;
		sendTime = 10; 
		PayManager.onPayResult(sendOff);
	}

	/**
	 * 发送错误
	 */
	public static void sendERR(int id) {
		sendOff = false;
		sendTime = 2;
		PayManager.onPayResult(sendOff);
	}

	/**
	 * 发送运行
	 */
	public static void sendRun() {
		// Called once per tick. After sendOK the tenth call finishes the purchase, and after
		// sendERR the second call does. Finishing adds a successful code to GameWorld.smsRecord,
		// clears PayManager.smsPending, publishes the result and clears Panel2.stack. When
		// sendTime is 0, the call does nothing.
		if (sendTime > 0) {
			sendTime--;
			if (sendTime <= 0) {
				if (sendOff)GameWorld.smsRecord+=sendID;
				System.out.println("发短信结束!!!!!!!!!!!!!!");
				PayManager.smsPending=false;
				PayManager.paySucceeded=sendOff;
				Panel2.stack.clear();
				return;
			}
		}
	}

	/**
	 * Only the SMS_DX and SMS_JD handlers receive this call, and other types ignore it.
	 */
	public static void exitGame() {
		switch (smsType) { 
		case 2: 
			smsdx.exitGame();
			break;
		case 3: 
			smsjd.exitGame();
			break;
		default:
			break;
		}
	}

	public static void exUI() {

		switch (smsType) { 
		case 2: 
			smsdx.exUI(ins);
			break;
		case 3: 
			smsjd.exUI(ins);
			break;
		default:
			break;
		} 
	}
}
