// Stand-in for the ipaynow WeChat pay plugin (not served): no payment is made. pay() hands the
// receiver respCode, "02" (cancelled) unless a test sets it.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
	/** The code the next pay() answers: "00" paid, "01" failed, "02" cancelled, "03" unknown. */
	public static String respCode = "02";
	private static final WechatPayPlugin instance = new WechatPayPlugin();
	private ReceivePayResult receiver;

	public static WechatPayPlugin getInstance() {
		return instance;
	}

	public WechatPayPlugin init(Activity activity) {
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String payInfo) {
		ResponseParams params = new ResponseParams();
		params.respCode = respCode;
		params.errorCode = "";
		params.respMsg = "";
		receiver.onIpaynowTransResult(params);
	}
}
