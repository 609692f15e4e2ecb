package com.dorrevik;

/**
 * Holds the listener of the payment in progress; Dorrevik.pay sets it.
 */
public final class ConstantsListener {
	/**
	 * Holds one payment's listener; a new pay() replaces the earlier one.
	 */
	public static OnPayResultListener resultListener;
}
