/*
 * Holds what was read about two SIM slots; each field is 0, null or false until its setter runs,
 * and only the slots, the subscriber ids and the ok flag can be read back.
 */
package com.dorrevik.util.device;

/**
 * 双sim卡信息 on MTK Gemini phones: slots, imsi (the sim id), device id and phone type of each card.
 */
public final class GeminiSimInfo {
	/**
	 * Slot numbers as the caller sets them; nothing here checks them.
	 */
	private int slot1;
	private int slot2;
	private String subscriberId1;
	private String subscriberId2;
	private String deviceId1;
	private String deviceId2;
	private int phoneType1;
	private int phoneType2;
	private String preferredSimId;
	private boolean ok;

	public final int getSlot1() {
		return slot1;
	}

	public final void setSlot1(int slot1) {
		this.slot1 = slot1;
	}

	public final int getSlot2() {
		return slot2;
	}

	public final void setSlot2(int slot2) {
		this.slot2 = slot2;
	}

	/**
	 * Named for the sim id, but it returns the value given to setSubscriberId1; getSimId2 does the
	 * same for setSubscriberId2.
	 */
	public final String getSimId1() {
		return subscriberId1;
	}

	public final void setSubscriberId1(String subscriberId1) {
		this.subscriberId1 = subscriberId1;
	}

	public final String getSimId2() {
		return subscriberId2;
	}

	public final void setSubscriberId2(String subscriberId2) {
		this.subscriberId2 = subscriberId2;
	}

	public final void setDeviceId1(String deviceId1) {
		this.deviceId1 = deviceId1;
	}

	public final void setDeviceId2(String deviceId2) {
		this.deviceId2 = deviceId2;
	}

	public final void setPhoneType1(int phoneType1) {
		this.phoneType1 = phoneType1;
	}

	public final void setPhoneType2(int phoneType2) {
		this.phoneType2 = phoneType2;
	}

	public final void setPreferredSimId(String preferredSimId) {
		this.preferredSimId = preferredSimId;
	}

	public final boolean isOk() {
		return ok;
	}

	public final void setOk(boolean ok) {
		this.ok = ok;
	}
}
