/*
 * Handles the pay button: takes the channel at fragment.selectedIndex from fragment.channels and
 * routes on its numeric id to a payHandler method, or shows an unsupported-channel toast. For id 6
 * the route depends on two stored flags, an installed-package check, the product amount and a
 * stored hint preference, and ends in payAlipay, payAlipayAgreement or a hint dialog. The
 * fragment's fields are read at click time, so they reflect its state at that moment.
 */
package com.dorrevik.pay;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrevik.data.to.PayChannelTo;
import com.dorrevik.dialog.PayHintDialog;
import com.dorrevik.util.AppUtils;
import com.dorrevik.util.PreferenceUtils;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.ScreenUtils2;

/**
 * PayChannelFragment 的 ChannelClickListener, 点击后选定不同的渠道进行支付
 */
final class ChannelClickListener implements View.OnClickListener {
    final PayChannelFragment fragment;

    ChannelClickListener(PayChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // With an empty channel list this get throws, since selectedIndex starts at 0.
        PayChannelTo payChannel = fragment.channels.get(fragment.selectedIndex);
        // The id must parse as a decimal int; a non-numeric id throws NumberFormatException rather
        // than reaching the toast.
        switch (Integer.parseInt(payChannel.getId())) {
            // Ids 5 and 8 both call payUnionPay.
            case 5:
                fragment.payHandler.payUnionPay(payChannel);
                break;
            case 6:
                // 调用支付宝支付
                boolean supportQuickPayment = PreferenceUtils.getFlag(
                        fragment.appContext, "KEY_PAY_SUPPORT_ALIPAY_QUICK"
                );
                boolean isSign = PreferenceUtils.getFlag(
                        fragment.appContext, "KEY_PAY_IS_ALIPAY_SIGN"
                );
                // 检查是否允许使用快捷支付
                if (!supportQuickPayment) {
                    fragment.payHandler.payAlipay(payChannel);
                } else {
                    // 检查是否已安装支付宝，如果没安装不能用代扣功能
                    if (!AppUtils.isAppInstalled(fragment.appContext, "com.eg.android.AlipayGphone")) {
                        fragment.payHandler.payAlipay(payChannel);
                    } else {
                        // The amount string is parsed as a double; for example "100.00" gives
                        // 100.0, which is not above 100, so it goes on to the sign flag and hint
                        // checks.
                        double money = Double.parseDouble(fragment.payInfo.getProductMoney());
                        if (money > 100.0) {
                            fragment.payHandler.payAlipay(payChannel);
                        } else if (isSign && money <= 100.0) {
                            // With the sign flag set and an amount at or below 100, the agreement
                            // path is taken.
                            fragment.payHandler.payAlipayAgreement(payChannel);
                        } else {
                            // The preference defaults to true, so with nothing stored the hint
                            // dialog is shown.
                            boolean needPop = PreferenceUtils.getBoolean(
                                    fragment.getActivity(), "pre_pay_alipaydaikou_hint", true
                            );
                            if (!needPop) {
                                fragment.payHandler.payAlipay(payChannel);
                            } else {
                                PayHintDialog hintDialog = new PayHintDialog(
                                        fragment.getActivity(), ResourceIds.style.dialog_style
                                );
                                AlipayHintCallback hintCb = new AlipayHintCallback(fragment, payChannel);
                                hintDialog.setCallback(hintCb);
                                WindowManager.LayoutParams lp = hintDialog.getWindow().getAttributes();
                                ScreenUtils2.init(fragment.appContext);
                                // The width comes from the dialog_width dimension, truncated from
                                // float pixels to int; other window attributes are kept.
                                lp.width = (int) fragment.getResources().getDimension(ResourceIds.dimen.dialog_width);
                                hintDialog.getWindow().setAttributes(lp);


                                // Added under the PayHintDialog class name, so a hint already held
                                // under that tag is replaced.
                                fragment.showDialog(hintDialog, PayHintDialog.class.getName());
                            }
                        }
                    }
                }
                break;
            case 8:
                fragment.payHandler.payUnionPay(payChannel);
                break;
            case 10:
                fragment.payHandler.payNfc(payChannel);
                break;
            case 13:
                // 发送短信
                fragment.payHandler.paySms(payChannel);
                break;
            case 15:
                fragment.payHandler.payWechatNow(payChannel);
                break;
            default:
                Toast.makeText(
                        fragment.getActivity(), fragment.getString(ResourceIds.string.unsupported_channel), Toast.LENGTH_SHORT
                ).show();
        }
    }
}
