/*
 * Receives the WeChat payment outcome from the plugin and reports it through the owning handler,
 * reached via runnable.listener.owner. A null result is ignored.
 */
package com.dorrevik.pay;

import android.util.Log;
import android.widget.Toast;

import com.dorrevik.ConstantsListener;
import com.dorrevik.Dorrevik;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

final class WechatPayResultReceiver implements ReceivePayResult {
    final WechatPayRunnable runnable;
    
    WechatPayResultReceiver(final WechatPayRunnable runnable)
    {
        this.runnable = runnable;
    }
    
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != responseParams) {
            String respCode = responseParams.respCode;
            String errorCode = responseParams.errorCode;
            String respMsg = responseParams.respMsg;
            // Code "00" closes the view, reports success with PAY_TYPE_WECHAT_NOW and notifies the
            // optional listener. Code "02" is a cancel and is only logged. Code "01" shows a long
            // failure toast with respMsg and logs errorCode, while "03" shows a long
            // unknown-status toast. Any other code logs the raw code and message. The builder only
            // assembles this log line, which is written for every non-null result.
            if (respCode.equals("00")) {
                stringBuilder.append("交易状态:成功");
                runnable.listener.owner.payView.finishActivity();
                Dorrevik.paySuccess(runnable.listener.owner.activity, runnable.listener.owner.payTo, PayChannelHandler.PAY_TYPE_WECHAT_NOW);
                if (ConstantsListener.resultListener != null)
                {
                    ConstantsListener.resultListener.paySuccess(runnable.listener.owner.payTo);
                }
            } else if (respCode.equals("02")) {
                stringBuilder.append("交易状态:取消");
            } else if (respCode.equals("01")) {//失败
                stringBuilder.append("交易状态:失败").append("\n错误码:").append(errorCode)
                        .append("原因:" + respMsg);
                Toast.makeText(runnable.listener.owner.activity, "交易失败：" + respMsg, Toast.LENGTH_LONG).show();
            } else if (respCode.equals("03")) {
                Toast.makeText(runnable.listener.owner.activity, "交易状态未知：" + respMsg, Toast.LENGTH_LONG).show(); ;
                stringBuilder.append("交易状态:未知").append("\n").append("原因:" + respMsg);
            } else {
                stringBuilder.append("respCode=").append(respCode).append("\nrespMsg=").append(respMsg);
            }
            Log.i("weixin",stringBuilder.toString());
        }
    }
}
