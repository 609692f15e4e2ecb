package com.dorrevik.data.to;

/**
 * The pay server's answer for a channel's order; code 2000 carries the order in info (read with
 * Gson).
 */
public class PayResultTo {
	/**
	 * Gson leaves code 0 when the answer has none.
	 */
	private int code;
	private String info;
	private String seqId;

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public String getSeqId() {
		return seqId;
	}
}
