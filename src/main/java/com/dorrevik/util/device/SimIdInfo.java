/*
 * Holds the two slot indexes and the subscriber and device ids that getMsimInfo fills for each
 * slot, plus a success flag that it clears on failure.
 */
package com.dorrevik.util.device;

/**
 * 双sim卡信息，包括imsi和device id, 只支持MSIM系统
 */
public final class SimIdInfo {
	private int slot1;
	private int slot2;
	private String subscriberId1;
	private String subscriberId2;
	private String deviceId1;
	private String deviceId2;
	/**
	 * Starts true and is reset by clearOk, so isOk returns false only after a failed lookup.
	 */
	private boolean ok = true; // 是否成功获取信息

	public final int getSlot1() {
		return slot1;
	}

	/**
	 * Slots are fixed: resetSlot1 gives 0 and setSlot2 gives 1. getMsimInfo calls both before any
	 * lookup so the queries use those indexes; until then both read 0.
	 */
	public final void resetSlot1() {
		this.slot1 = 0;
	}

	public final int getSlot2() {
		return slot2;
	}

	public final void setSlot2() {
		this.slot2 = 1;
	}

	private final String getSubscriberId1() {
		return subscriberId1;
	}

	public final void setSubscriberId1(String subscriberId1) {
		this.subscriberId1 = subscriberId1;
	}

	private final String getSubscriberId2() {
		return subscriberId2;
	}

	public final void setSubscriberId2(String subscriberId2) {
		this.subscriberId2 = subscriberId2;
	}

	private final String getDeviceId1() {
		return deviceId1;
	}

	public final void setDeviceId1(String deviceId1) {
		this.deviceId1 = deviceId1;
	}

	private final String getDeviceId2() {
		return deviceId2;
	}

	public final void setDeviceId2(String deviceId2) {
		this.deviceId2 = deviceId2;
	}

	public final boolean isOk() {
		return ok;
	}

	public final void clearOk() {
		this.ok = false;
	}
}
