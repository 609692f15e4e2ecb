/*
 * Reads the IMEI and IMSI of both SIM slots on dual-SIM Android phones through reflection, trying
 * two vendor-specific interfaces. getMsimInfo queries the MSimTelephonyManager service at slots 0
 * and 1. getGeminiInfo reads slot numbers from the internal Phone class and calls hidden Gemini
 * methods on TelephonyManager. selectSimInfo runs both lookups and picks a result. Each lookup
 * reports success through its result's ok flag rather than by throwing.
 */
package com.dorrevik.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * imei和imsi的获取方案
 */
public final class PhoneIdentifier {

	/**
	 * Any missing class, field or method lands in the catch and yields ok false, as does a null
	 * return unboxed to int. Values set before the failure stay in the returned object.
	 */
	private static GeminiSimInfo getGeminiInfo(Context ctx) {
		GeminiSimInfo geminiInfo = new GeminiSimInfo();
		try {
			Class<?> partypes[] = new Class[1];
			partypes[0] = int.class;
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// 从Phone类的常量读取GEMINI_SIM_1和GEMINI_SIM_2的卡槽值
			Class<?> cx = Class.forName("com.android.internal.telephony.Phone");
			@SuppressWarnings("unchecked")
			Field geminiSim1Field = (Field) (cx.getField("GEMINI_SIM_1"));
			geminiSim1Field.setAccessible(true);
			// The slot numbers are static constants, so get(null) reads them without an instance;
			// they are then passed to every Gemini call below.
			geminiInfo.setSlot1(((Integer) (geminiSim1Field.get(null))).intValue());
			@SuppressWarnings("unchecked")
			Field geminiSim2Field = (Field) (cx.getField("GEMINI_SIM_2"));
			geminiSim2Field.setAccessible(true);
			geminiInfo.setSlot2(((Integer) (geminiSim2Field.get(null))).intValue());
			//取imsi
			@SuppressWarnings("unchecked")
			Method m = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", partypes);
			geminiInfo.setSubscriberId1((String) (m.invoke(tm, new Object[] { Integer.valueOf(geminiInfo.getSlot1()) })));
			geminiInfo.setSubscriberId2((String) (m.invoke(tm, new Object[] { Integer.valueOf(geminiInfo.getSlot2()) })));
			//取imei
			@SuppressWarnings("unchecked")
			Method m2 = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", partypes);
			geminiInfo.setDeviceId1((String) (m2.invoke(tm, new Object[] { Integer.valueOf(geminiInfo.getSlot1()) })));
			geminiInfo.setDeviceId2((String) (m2.invoke(tm, new Object[] { Integer.valueOf(geminiInfo.getSlot2()) })));
			// 获取两个sim卡的电话类型
			@SuppressWarnings("unchecked")
			Method m3 = TelephonyManager.class.getDeclaredMethod("getPhoneTypeGemini", partypes);
			geminiInfo.setPhoneType1(((Integer) (m3.invoke(tm, new Object[] { Integer.valueOf(geminiInfo.getSlot1()) }))).intValue());
			geminiInfo.setPhoneType2(((Integer) (m3.invoke(tm, new Object[] { Integer.valueOf(geminiInfo.getSlot2()) }))).intValue());
			// A preferred id is chosen only when exactly one SIM id is empty, and it is the
			// non-empty one; with both set or both empty it is left unset.
			if (TextUtils.isEmpty(geminiInfo.getSimId1()) && !TextUtils.isEmpty(geminiInfo.getSimId2())) {
				geminiInfo.setPreferredSimId(geminiInfo.getSimId2());
			}
			if (TextUtils.isEmpty(geminiInfo.getSimId2()) && !TextUtils.isEmpty(geminiInfo.getSimId1())) {
				geminiInfo.setPreferredSimId(geminiInfo.getSimId1());
			}
		} catch (Exception e) {
			geminiInfo.setOk(false);
			return geminiInfo;
		}
		geminiInfo.setOk(true);
		return geminiInfo;
	}

	/**
	 * Uses fixed slots 0 and 1. On failure it logs the trace and clears ok, but ids already
	 * fetched remain set.
	 */
	private static SimIdInfo getMsimInfo(Context ctx) {
		SimIdInfo ret = new SimIdInfo();
		ret.resetSlot1();
		ret.setSlot2();
		try {
			Class<?> msimClz = Class.forName("android.telephony.MSimTelephonyManager");
			Object msimInst = ctx.getSystemService("phone_msim");
			Method msim_getDeviceid = msimClz.getMethod("getDeviceId", new Class[] { int.class });
			Method msim_getSubscriberid = msimClz.getMethod("getSubscriberId", new Class[] { int.class });
			ret.setDeviceId1((String) msim_getDeviceid.invoke(msimInst, new Object[] { Integer.valueOf(ret.getSlot1()) }));
			ret.setDeviceId2((String) msim_getDeviceid.invoke(msimInst, new Object[] { Integer.valueOf(ret.getSlot2()) }));
			ret.setSubscriberId1((String) msim_getSubscriberid.invoke(msimInst, new Object[] { Integer.valueOf(ret.getSlot1()) }));
			ret.setSubscriberId2((String) msim_getSubscriberid.invoke(msimInst, new Object[] { Integer.valueOf(ret.getSlot2()) }));
		} catch (Exception e) {
			e.printStackTrace();
			ret.clearOk();
		}
		return ret;
	}

	/**
	 * 返回GeminiSimInfo或SimIdInfo，视不同的机型而定<br>
	 * 返回null代表两种方式都没有成功获取
	 * @param ctx
	 * @return GeminiSimInfo|SimIdInfo|null
	 */
	private static Object selectSimInfo(Context ctx) {
		// Both lookups always run, even when the first succeeds.
		SimIdInfo msimInfo = getMsimInfo(ctx);
		GeminiSimInfo geminiInfo = PhoneIdentifier.getGeminiInfo(ctx);
		Object selectedSimInfo = null;
		boolean msimOk = msimInfo.isOk();
		boolean geminiOk = geminiInfo.isOk();
		
		// MSIM wins when both succeed; null is returned when neither does.
		if (msimOk) {
			selectedSimInfo = msimInfo;
		} else if (geminiOk) {
			selectedSimInfo = geminiInfo;
		}
		return selectedSimInfo;
	}
}
