/*
 * Runs on the UI thread after the Alipay SDK call returns, parsing the raw result string and
 * acting on its status.
 */
package com.dorrevik.pay;

import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.ConstantsListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.data.AlipayPayResult;

final class AlipayResultPoster implements Runnable
{
	final AlipayTask task;

	private final String payResult;

	AlipayResultPoster(final AlipayTask aliPayTask, final String payResult)
	{
		this.task = aliPayTask;
		this.payResult = payResult;
	}

	@Override
	public final void run()
	{
		AlipayPayResult result = new AlipayPayResult(this.payResult);
		result.parse();

		String resultStatus = result.getResultStatus();

		// Status "9000" closes the pay view, notifies the optional global listener and records
		// success with pay type 6, the same value as PAY_TYPE_ALIPAY. Status "8000" only shows a
		// toast saying the result is being confirmed, and any other status does nothing.
		if (TextUtils.equals(resultStatus, "9000"))
		{
			this.task.owner.payView.finishActivity();
			if (ConstantsListener.resultListener != null)
			{
				ConstantsListener.resultListener.paySuccess(this.task.owner.payTo);
			}
			Dorrevik.paySuccess(this.task.owner.activity, this.task.owner.payTo,
			6);
		}
		else if (TextUtils.equals(resultStatus, "8000"))
		{
			Toast.makeText(this.task.owner.activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		}
	}
}
