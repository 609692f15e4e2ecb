/*
 * Maps the names the pay code uses onto ids in the app's generated R, so a resource renamed or
 * removed there breaks compilation here.
 */
package com.dorrevik.util;

import com.zenvalio.xxgamemain.dl.R;

/**
 * The pay screen's resources under the names its code uses, in the app's R.
 */
public final class ResourceIds {
	/**
	 * The nested classes mirror R's own layout, id, drawable, string, style and dimen groups, so
	 * call sites read like ResourceIds.id.pay_button.
	 */
	public static final class layout {
		public static final int pay_channel_fragment = R.layout.dcn_payment_main;
		public static final int pay_channel_item = R.layout.dcn_paytype_item;
	}

	public static final class id {
		public static final int back_button = R.id.dcn_btnExit;
		public static final int money_text = R.id.dcn_tvOrderMoney;
		public static final int product_name_text = R.id.dcn_tvProductName;
		public static final int pay_button = R.id.dcn_btnPay;
		public static final int channel_list = R.id.dcn_lvPayType;
		public static final int channel_icon = R.id.dcn_ivIcon;
		public static final int channel_name = R.id.dcn_tvName;
		public static final int recommend_tag = R.id.dcn_tvRecommend;
		public static final int channel_slogan = R.id.dcn_tvRemark;
		public static final int selected_mark = R.id.dcn_imgSelect;
	}

	public static final class drawable {
		public static final int pay_icon_5 = R.drawable.dcn_pay_yhk;
		public static final int pay_icon_6 = R.drawable.dcn_pay_zfb;
		public static final int pay_icon_8 = R.drawable.dcn_pay_xyk;
		public static final int pay_icon_10 = R.drawable.dcn_pay_nfc;
		public static final int pay_icon_13 = R.drawable.dcn_pay_sms;
		public static final int pay_icon_15 = R.drawable.dcn_pay_wx;
		public static final int pay_icon_pay_later = R.drawable.dcn_pay_xwhf;
	}

	/**
	 * These are string ids, not text, so the text is looked up through a Context where it is used.
	 */
	public static final class string {
		public static final int pay_failed = R.string.dcn_pay_fail;
		public static final int pay_request_failed = R.string.dcn_pay_getinfo_fail;
		public static final int unsupported_channel = R.string.dcn_pay_channel_nonsupport;
	}

	public static final class style {
		public static final int dialog_style = R.style.dcn_full_screen_dialog;
	}

	public static final class dimen {
		/**
		 * A dimen id, not a size: it becomes pixels only through Resources.getDimensionPixelSize
		 * or a similar call.
		 */
		public static final int dialog_width = R.dimen.dcn_sdk_width_little;
	}
}
