/*
 * Pulls the resultStatus value out of Alipay's semicolon-separated answer; parse must run before
 * getResultStatus, which stays null until then or when no part matches.
 */
package com.dorrevik.data;

/**
 * Alipay's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class AlipayPayResult {
	private final String raw;
	private String resultStatus;

	public AlipayPayResult(String raw) {
		this.raw = raw;
	}

	public void parse() {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				// Strips the key and its closing brace, so "resultStatus={9000}" gives "9000"; a
				// later matching part would overwrite an earlier one.
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
