/*
 * Runs on the UI thread to register a result receiver on the handler's WeChat plugin, then starts
 * payment with the stored pay info.
 */
package com.dorrevik.pay;

final class WechatPayRunnable implements Runnable
{
	final WechatPayResponseListener listener;

	private final String payInfo;

	WechatPayRunnable(final WechatPayResponseListener aliPayTask, final String payResult)
	{
		this.listener = aliPayTask;
		this.payInfo = payResult;
	}

	@Override
	public final void run()
	{
	    this.listener.owner.wechatPayPlugin.setCallResultReceiver(new WechatPayResultReceiver(this)).pay(this.payInfo);
	}

}
