package com.dorrevik.data.to;

/**
 * One pay channel of the pay server's list (read with Gson).
 */
public class PayChannelTo {
	/**
	 * Field names are the JSON keys; Gson leaves a missing string null.
	 */
	private String id;
	private String imagePath;
	private String name;
	/**
	 * Read as a number; a missing key leaves it 0.
	 */
	private int isRecommend;
	private String slogan;
	private String remark;

	public String getId() {
		return id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getName() {
		return name;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getRemark() {
		return remark;
	}
}
