package com.zenvalio.xxgamemain.dl;

/**
 * Game analytics hooks: the user data and the level data have loaded. The analytics SDK is a
 * stand-in here (stubs/com/tendcloud), so they record nothing.
 */
public class GameDataSum {
	/**
	 * Both hooks are empty; calling them has no effect.
	 */
	public static void setDATASDK() {
	}

	public static void SetOldLevel() {
	}
}
