/*
 * Treats a non-empty reply body as the WeChat pay info and hands it to WechatPayRunnable on the UI
 * thread; an empty body shows the request-failed toast. If the handler has no activity, nothing
 * further happens.
 */
package com.dorrevik.pay;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;

final class WechatPayResponseListener implements Response.Listener<String>
{
	final PayChannelHandler owner;

	WechatPayResponseListener(final PayChannelHandler caller)
	{
		this.owner = caller;
	}

	@Override
	public void onResponse(final String response)
	{
		this.owner.payView.dismissLoading();
		String payInfo = response;
		if (!TextUtils.isEmpty(payInfo))
		{
			if (this.owner.activity != null)
			{
				this.owner.activity.runOnUiThread(new WechatPayRunnable(this, payInfo));
			}
		}
		else
		{
            this.owner.showErrorToast();
            Log.e("dorrevik", "微信支付信息获取失败");
        }
	}

}
