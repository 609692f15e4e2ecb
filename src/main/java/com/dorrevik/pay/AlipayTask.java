/*
 * Runs the blocking Alipay SDK pay call off the UI thread, then posts the raw result back to the
 * UI thread for AlipayResultPoster.
 */
package com.dorrevik.pay;

import com.alipay.sdk.app.PayTask;

final class AlipayTask implements Runnable
{
	final PayChannelHandler owner;
	
	private final String payInfo;
	
	AlipayTask(final PayChannelHandler caller, final String payInfo)
	{
		this.owner = caller;
		this.payInfo = payInfo;
	}

	@Override
	public final void run()
	{
		// 构造PayTask 对象
		PayTask alipay = new PayTask(this.owner.activity);
		// 调用支付接口
		String result = alipay.pay(this.payInfo, true);
		this.owner.activity.runOnUiThread(new AlipayResultPoster(this, result));
	}
}
