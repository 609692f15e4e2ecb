package app.game;

/** The shortcut bar row the scripts read and set. */
public class Shortcuts {
	/**
	 * Starts at 0, and nothing here keeps it within the bar.
	 */
	public static int row;
}
