package com.dorrevik.data.to;

import java.util.List;

/**
 * The pay server's answer for an order: product, price and the channels offered (read with Gson).
 */
public class PayChannelResultTo {
	/**
	 * Field names are the JSON keys Gson reads; renaming one loses that value.
	 */
	private String subject;
	private String price;
	private List<PayChannelTo> paychannels;

	public String getSubject() {
		return subject;
	}

	public String getPrice() {
		return price;
	}

	public List<PayChannelTo> getPaychannels() {
		return paychannels;
	}
}
