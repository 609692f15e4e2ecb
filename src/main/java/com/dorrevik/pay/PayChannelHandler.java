/*
 * Starts a payment for one PayTo through one of several channels, chosen by which pay method the
 * caller invokes. Each pay method shows the loading indicator and sends a GET request whose URL
 * carries the channel id, the dcn pay code and the transaction number. Most reply listeners
 * dismiss loading, parse the body as PayResultTo and, on code 2000, hand the returned info to the
 * channel's SDK or app. Outcomes are reported by closing payView, calling Dorrevik's result
 * methods and notifying the optional ConstantsListener.resultListener. The activity, payView and
 * payTo fields are shared by the listeners and by the Alipay and WeChat helper classes in this
 * package.
 */
package com.dorrevik.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrevik.ConstantsListener;
import com.dorrevik.Dorrevik;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.ServerApi;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.PayChannelTo;
import com.dorrevik.data.to.PayResultTo;
import com.dorrevik.data.to.PayTo;
import com.dorrevik.util.CarrierOperatorUtils;
import com.dorrevik.util.PreferenceUtils;
import com.dorrevik.util.ResourceIds;
import com.google.gson.Gson;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.unionpay.UPPayAssistEx;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

public final class PayChannelHandler
{
	/**
	 * Pay type passed to Dorrevik.paySuccess when the WeChat result receiver reports success.
	 */
	public static final int PAY_TYPE_WECHAT_NOW = 15;

	/**
	 * Pay type reported for a successful agreement payment; AlipayResultPoster passes the same
	 * value as a literal.
	 */
	public static final int PAY_TYPE_ALIPAY = 6;
	
	/**
	 * Pay type reported when the result under request code 500 is success.
	 */
	public static final int PAY_TYPE_UNIONPAY = 10;

	public static final int PAY_TYPE_8 = 8;
	
	public static final int PAY_TYPE_5 = 5;
	
	public static final int PAY_TYPE_13 = 13;
	
	public static final String KEY_PAY_SUPPORT_ALIPAY_QUICK = "KEY_PAY_SUPPORT_ALIPAY_QUICK";
	
	/**
	 * Preference flag set to false when the agreement pay reply has code 4112.
	 */
	public static final String KEY_PAY_IS_ALIPAY_SIGN = "KEY_PAY_IS_ALIPAY_SIGN";
	
	public static final String KEY_PAY_APP_NAME = "KEY_PAY_APP_NAME";
	
	/**
	 * Preference key under which payTo, carrying the seq id from the sign reply, is stored before
	 * the Alipay app is opened.
	 */
	public static final String KEY_PAY_PAYTO_QUICK_CACHE = "KEY_PAY_PAYTO_QUICK_CACHE";
	
	/**
	 * Created in the constructor and used by WechatPayRunnable to start the WeChat payment.
	 */
	WechatPayPlugin wechatPayPlugin = null;
	
	/**
	 * Set by payUnionPay and reported as the pay type when onActivityResult gets a success under
	 * request code 10; it stays 0 if payUnionPay was never called.
	 */
	private int channelId = 0;
	
	BaseDialogFragment payView;
	
	/**
	 * Taken from payView when the handler is built, so it is null if the fragment had no activity
	 * at that moment.
	 */
	Activity activity;
	
	PayTo payTo;
	
	public PayChannelHandler(final BaseDialogFragment payView, final PayTo payTo)
	{
		this.payView = payView;
		this.activity = payView.getActivity();
		this.payTo = payTo;
		if (this.wechatPayPlugin == null)
		{
			this.wechatPayPlugin = WechatPayPlugin.getInstance().init(this.activity);
		}
	}

	/**
	 * Asks the server for SMS pay data. The reply goes to PayResponseListener and a network
	 * failure goes to the shared ErrorListener, the same split that every pay method uses.
	 */
	public final void paySms(final PayChannelTo payChannelTo)
	{
		this.showLoading();
		final StringRequest request = new StringRequest(Request.Method.GET, ServerApi.getUrl("pay/smsclient.do",
		        payChannelTo.getId(), payTo.getDcnPayCode(),
		        payTo.getTransNo()), new PayResponseListener(), new ErrorListener());
		RequestManager.addRequest(activity, request);
	}

	/**
	 * Requests Alipay order info; on code 2000, AlipayPayResponseListener passes it to
	 * startAlipayTask.
	 */
	public final void payAlipay(final PayChannelTo payChannelTo)
	{
		this.showLoading();
		final StringRequest request = new StringRequest(Request.Method.GET, ServerApi.getUrl("pay/alipayclient.do",
		        payChannelTo.getId(), payTo.getDcnPayCode(),
		        payTo.getTransNo()), new AlipayPayResponseListener(), new ErrorListener());
		RequestManager.addRequest(activity, request);
	}

	/**
	 * Runs on a new plain thread because the SDK pay call blocks; the result comes back through
	 * AlipayResultPoster on the UI thread.
	 */
	private void startAlipayTask(String payInfo)
	{
		AlipayTask task = new AlipayTask(this, payInfo);
		new Thread(task).start();
	}
	
	/**
	 * On code 2000 it opens the Alipay app with an alipays URL that has the returned info
	 * appended. It then stores the seq id in payTo, persists payTo and closes the view without
	 * reporting any result. Any other code shows the request-failed toast.
	 */
	private class AlipayAgreementPayResponseListener implements Response.Listener<String>
	{

	    @Override
	    public void onResponse(String response)
	    {
            dismissLoading();
            PayResultTo payResultTo = new Gson().fromJson(response, PayResultTo.class);
            if (payResultTo.getCode() == 2000)
            {
                String url = "alipays://platformapi/startapp?appId=20000067&url=" + payResultTo.getInfo();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));                
                payTo.setSeqId(payResultTo.getSeqId());
                PreferenceUtils.putObject(activity, KEY_PAY_PAYTO_QUICK_CACHE, payTo);
                payView.finishActivity();
            }
            else
            {
                showErrorToast();
                Log.e("dorrevik", "alipay" + payResultTo.getCode());
            }
	    }
	    
	}
	
	public final void payAlipayAgreementSign(final PayChannelTo payChannelTo)
	{
	    this.showLoading();
	    String url = ServerApi.getUrl("pay/alipayagreementsign.do", payChannelTo.getId(),
                payTo.getDcnPayCode(), payTo.getTransNo());
	    StringRequest request = new StringRequest(Request.Method.GET, url, new AlipayAgreementPayResponseListener(), new ErrorListener());
	    RequestManager.addRequest(activity, request);
	}

	public final void payAlipayAgreement(final PayChannelTo payChannelTo)
	{
	    this.showLoading();
	    String url = ServerApi.getUrl("pay/alipayagreement.do", payChannelTo.getId(), payTo.getDcnPayCode(), payTo.getTransNo());
	    StringRequest request = new StringRequest(Request.Method.GET, url, new AlipayAgreementResponseListener(), new ErrorListener());
	    RequestManager.addRequest(activity, request);
	}
	
	/**
	 * Maps agreement pay codes to outcomes. Code 2000 is success with PAY_TYPE_ALIPAY, and 3059
	 * and 3061 are failures. Code 4112 first clears the stored sign flag, then takes the failure
	 * path. Code 3060 tells the listener it failed but records it with payUnkown. Any other code
	 * leaves the view open, with loading already dismissed.
	 */
	private class AlipayAgreementResponseListener implements Response.Listener<String>
	{
        @Override
        public void onResponse(String response)
        {
            dismissLoading();
            final PayResultTo payResultTo = new Gson().fromJson(response, PayResultTo.class);
            switch (payResultTo.getCode())
            {
            case 2000:
                payView.finishActivity();
                if (ConstantsListener.resultListener != null)
                {
                    ConstantsListener.resultListener.paySuccess(payTo);
                }
                Dorrevik.paySuccess(activity, payTo, PAY_TYPE_ALIPAY);
                break;

            case 4112:
                PreferenceUtils.putBoolean(activity, KEY_PAY_IS_ALIPAY_SIGN,
                              false);
                // Fall through.
            case 3059:
            case 3061:
                payView.finishActivity();
                if (ConstantsListener.resultListener != null)
                {
                    ConstantsListener.resultListener.payFailed(
                                payTo, null);
                }
                Dorrevik.payFail(activity, payTo);
                Log.e("dorrevik",
                            "alipay" + payResultTo.getCode());
                break; // failed.

            case 3060:
                payView.finishActivity();
                if (ConstantsListener.resultListener != null)
                {
                    ConstantsListener.resultListener.payFailed(
                            payTo, null);
                }
                Dorrevik.payUnkown(activity, payTo);
                break;

            default:
                break;
            }
        }
	}

	public final void payUnionPay(final PayChannelTo payChannelTo)
	{
		this.showLoading();
		// Kept so that onActivityResult can report it later; parseInt throws if the id is not
		// numeric.
		this.channelId = Integer.parseInt(payChannelTo.getId());
		final StringRequest request = new StringRequest(Request.Method.GET, ServerApi.getUrl("pay/upmpclient.do",
		        payChannelTo.getId(), payTo.getDcnPayCode(),
		        payTo.getTransNo()), new UnionPayResponseListener(), new ErrorListener());
		RequestManager.addRequest(activity, request);
	}

	/**
	 * 拉起银联支付
	 * @param tn 服务器请求返回的流水号
	 */
	public final void startUnionPay(final String tn)
	{
		// Hands the transaction number to the UnionPay assist SDK; its outcome arrives later
		// through onActivityResult.
		UPPayAssistEx.startPay(activity, null, null, tn, "00");
	}

	/**
	 * 银联支付返回的结果回调
	 * @param requestCode 请求码
	 * @param data 银联支付的结果
	 */
	public final void onActivityResult(final int requestCode, final Intent data)
	{
		// Without result data nothing is reported, and the view stays open.
		if (data == null)
			return;

		// Request code 500 reads a "result" extra compared case-sensitively and reports
		// PAY_TYPE_UNIONPAY. Request code 10 reads "pay_result" ignoring case and reports
		// channelId. In both cases only success has an effect; cancel, fail and error leave the
		// view open.
		if (requestCode == 500)
		{
			final String result = data.getExtras().getString("result");
			if ("success".equals(result))
			{
				this.payView.finishActivity();
				Dorrevik.paySuccess(activity, payTo, PAY_TYPE_UNIONPAY);
				if (ConstantsListener.resultListener != null)
				{
					ConstantsListener.resultListener.paySuccess(payTo);
				}
			}
			else if ("cancel".equals(result))
			{
				// nothing.
			}
			else if ("fail".equals(result))
			{
				// nothing.
			}
			else if ("error".equals(result))
			{
				// nothing.
			}
		}
		else if (requestCode == 10)
		{
			final String result = data.getExtras().getString("pay_result");
			if ("success"
			     .equalsIgnoreCase(result))
			{
				this.payView.finishActivity();
				Dorrevik.paySuccess(activity, payTo, this.channelId);
				if (ConstantsListener.resultListener != null)
				{
					ConstantsListener.resultListener.paySuccess(payTo);
				}
			}
			else if ("fail"
			     .equalsIgnoreCase(result))
			{
				// nothing.
			}
			else if ("cancel"
			     .equalsIgnoreCase(result))
			{
				// nothing.
			}
		}
	}

	private class UnionPayResponseListener implements Response.Listener<String>
	{
		@Override
		public void onResponse(final String response)
		{
			PayChannelHandler.this.payView.dismissLoading();
			final PayResultTo payResultTo = new Gson().fromJson(response, PayResultTo.class);
			// Code 2000 means the info field is the transaction number for the UnionPay SDK;
			// otherwise a toast is shown and the code is logged with the prefix "UP".
			if (payResultTo.getCode() == 2000)
			{
				final String tn = payResultTo.getInfo(); // 获取远程返回的订单号
				startUnionPay(tn);
			}
			else
			{
				showErrorToast(); // toast.
				Log.e("dorrevik",
				         "UP" + payResultTo.getCode());
			}
		}
	}
	
	public final void payNfc(final PayChannelTo payChannelTo)
	{
		this.showLoading();
		final StringRequest request = new StringRequest(Request.Method.GET, ServerApi.getUrl("pay/nfcclient.do",
		                payChannelTo.getId(), payTo.getDcnPayCode(),
		                payTo.getTransNo()), new NfcPayResponseListener(), new ErrorListener());
		RequestManager.addRequest(activity, request);
	}
	
	/**
	 * An empty tn does nothing. Otherwise tn is URL-decoded and must parse as JSON, and the
	 * re-serialized object goes to the Wepay plugin hosted in payView. Any parse or plugin
	 * exception shows the request-failed toast instead.
	 */
	public final void startWepayPlugin(final String tn)
	{
		if (!TextUtils.isEmpty(tn))
		{
			JSONObject payInfo;
			try
			{
				payInfo = new JSONObject(URLDecoder.decode(tn));
				WepayPlugin.getInstance().genWepayPayRequestJarFrag(this.payView, payInfo.toString(), true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showErrorToast(); // toast.
			}
		}
	}
	
	private class NfcPayResponseListener implements Response.Listener<String>
	{
		@Override
		public void onResponse(final String response)
		{
			PayChannelHandler.this.payView.dismissLoading();
			final PayResultTo payResultTo = new Gson().fromJson(response, PayResultTo.class);
			// Unlike the other listeners, a non-2000 code here is only logged, with no toast.
			if (payResultTo.getCode() == 2000)
			{ // success.
				final String tn = payResultTo.getInfo(); // 获取远程返回的订单号
				startWepayPlugin(tn);
			}
			else
			{
				Log.e("dorrevik",
				         "NFC" + payResultTo.getCode());
			}
		}
	}
	
	/**
	 * This reply is not parsed as PayResultTo; WechatPayResponseListener uses the raw body as the
	 * pay info.
	 */
	public final void payWechatNow(final PayChannelTo payChannelTo)
	{
		this.showLoading();
		final StringRequest request = new StringRequest(Request.Method.GET,
	            ServerApi.getUrl("pay/wxNowPayClient.do",
	                    payChannelTo.getId(), payTo.getDcnPayCode(), payTo.getTransNo()),
	            new WechatPayResponseListener(this), new ErrorListener());
		RequestManager.addRequest(activity, request);
	}
	
	/**
	 * Shared by every request: reports the failure to ServerApi, hides loading and shows the
	 * request-failed toast.
	 */
	private class ErrorListener implements Response.ErrorListener
	{
		@Override
		public void onErrorResponse(final VolleyError error)
		{
			ServerApi.onRequestError();
			PayChannelHandler.this.payView.dismissLoading();
			PayChannelHandler.this.showErrorToast();
		}
	}

	private class PayResponseListener implements Response.Listener<String>
	{
		@Override
		public void onResponse(final String response)
		{
			PayChannelHandler.this.payView.dismissLoading();
			final PayResultTo payResultTo = new Gson()
			        .fromJson(response, PayResultTo.class);
			// On 2000 the info is passed as SMS transaction data, together with the carrier
			// operator code, to onPaySms. resultListener must be set before an SMS payment reaches
			// this point, because it is called directly here.
			if (payResultTo.getCode() == 2000)
			{
				final String transdata = payResultTo.getInfo();
				final int operatorCode = CarrierOperatorUtils
				        .getOperatorCode(PayChannelHandler.this.activity);
				ConstantsListener.resultListener.onPaySms(
				        PayChannelHandler.this.activity, PayChannelHandler.this.payTo,
				        transdata, operatorCode);
			}
			else
			{
				showErrorToast();
				Log.e("dorrevik", "sms" + payResultTo.getCode());
			}
		}
	}

	private class AlipayPayResponseListener implements Response.Listener<String>
	{
		@Override
		public void onResponse(final String response)
		{
			PayChannelHandler.this.payView.dismissLoading();
			final PayResultTo payResultTo = new Gson().fromJson(response,
			                                            PayResultTo.class);
			if (payResultTo.getCode() == 2000)
			{
				final String payInfo = payResultTo.getInfo();
				PayChannelHandler.this.startAlipayTask(payInfo);
			}
			else
			{
				showErrorToast(); // toast.
				Log.e("dorrevik",
				         "alipay" + payResultTo.getCode());
			}
		}
	}

	synchronized private boolean checkNotEmpty(final String string)
	{
		this.showLoading();
		if (TextUtils.isEmpty(string))
		{
			this.payView.dismissLoading();
			return false;
		}
		return true;
	}

	/**
	 * Shows the generic request-failed message; it is package-visible so that
	 * WechatPayResponseListener can use it.
	 */
	final void showErrorToast()
	{
		Toast.makeText(this.activity, PayChannelHandler.this.payView.getString(ResourceIds.string.pay_request_failed),
			             Toast.LENGTH_SHORT).show();
	}

	private void showFailToast()
	{
		Toast.makeText(this.activity, this.payView.getString(ResourceIds.string.pay_failed),
		                 Toast.LENGTH_SHORT).show();
	}

	private void showLoading()
	{
		PayChannelHandler.this.payView.showLoading("", false);
	}

	private void dismissLoading()
	{
		this.payView.dismissLoading();
	}
}
