package app.game;

/** The runtime value of the settings script (command 186), set when it is positive. */
public class RuntimeConfig {
	/**
	 * Stays 0 unless the settings script gives a positive value.
	 */
	public static int value;
}
