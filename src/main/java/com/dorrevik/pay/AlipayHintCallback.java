package com.dorrevik.pay;

import com.dorrevik.data.to.PayChannelTo;
import com.dorrevik.dialog.PayHintDialog;
import com.dorrevik.util.PreferenceUtils;

/**
 * The Alipay agreement hint's answer: sign the agreement, or pay as usual; "no hint" stops the
 * question.
 */
final class AlipayHintCallback implements PayHintDialog.Callback {
	final PayChannelFragment fragment;
	final PayChannelTo payChannel;

	AlipayHintCallback(PayChannelFragment fragment, PayChannelTo payChannel) {
		this.fragment = fragment;
		this.payChannel = payChannel;
	}

	@Override
	public void onChoice(boolean openSign, boolean noHint) {
		if (noHint) {
			// Saved before paying, so the choice holds whatever the payment does.
			PreferenceUtils.putBoolean(fragment.getActivity(), "pre_pay_alipaydaikou_hint", false);
		}
		// The checkbox only stops the hint; the payment goes on either way.
		if (openSign) {
			fragment.payHandler.payAlipayAgreementSign(payChannel);
		} else {
			fragment.payHandler.payAlipay(payChannel);
		}
	}
}
