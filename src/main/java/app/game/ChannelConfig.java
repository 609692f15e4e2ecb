package app.game;

/** Values of the release channel that the scripts read and set: guide purchase, SMS version, merge base, update version. */
public class ChannelConfig {
	/**
	 * All start at 0 until a script sets them, and nothing here checks their range.
	 */
	public static int guideBuy;
	public static int guideBuyRate;
	public static int smsVersion;
	public static int mergeBase;
	public static int updateVersion;
}
