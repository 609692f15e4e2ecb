package app.game;

/** A short notice across the top of the screen, shown for a number of frames (TopOverlay draws it). */
public class Notice {
	public static String text;
	public static int frames;

	public static void show(String message, int duration) {
		text = message;
		frames = duration;
	}
}
