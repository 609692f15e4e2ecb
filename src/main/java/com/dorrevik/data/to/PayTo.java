/*
 * A plain order holder whose fields stay null until their setters run; being Serializable lets it
 * travel in an Intent extra.
 */
package com.dorrevik.data.to;

import java.io.Serializable;

/**
 * One order: what the game buys, and what the pay server answers about it.
 */
public class PayTo implements Serializable {
	/**
	 * A fixed id keeps serialized orders readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String transNo;
	private String dcnPayCode;
	private String productName;
	/**
	 * The amount is held as text, so nothing here does arithmetic on it.
	 */
	private String productMoney;
	private String seqId;

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public String getDcnPayCode() {
		return dcnPayCode;
	}

	public void setDcnPayCode(String dcnPayCode) {
		this.dcnPayCode = dcnPayCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductMoney() {
		return productMoney;
	}

	public void setProductMoney(String productMoney) {
		this.productMoney = productMoney;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}
}
