package lx.game.util;

/**
 * Debug settings the scripts read and set.
 */
public class DebugLog {

	/** The script variable 运行设备 (running device). */
	public static int deviceType;
}
