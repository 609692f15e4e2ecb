// Stand-in for the ipaynow WeChat pay plugin's result (the plugin is not served).
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
