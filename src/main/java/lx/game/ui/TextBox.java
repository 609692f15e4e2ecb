package lx.game.ui;

import java.util.ArrayList;

import app.game.TextBuffer;

/**
 * The global text box that script commands fill (1 adds styled lines, 55 sets the speed, 19 shows
 * a prepared text line). GameWorld.updateFirstLine draws its first line each frame.
 */
public class TextBox {
	public static int x;
	/**
	 * The default box is 800 by 100 at (0, 380), so it reaches down to y 480.
	 */
	public static int y = 380;
	public static int width = 800;
	public static int height = 100;
	/** Characters revealed per frame. */
	public static int speed = 1;
	/** Frames a fully shown line stays before the next one. */
	public static int holdFrames = 60;
	public static final ArrayList<String> lines = new ArrayList<>();
	/** Per line: colour, x offset, y offset. */
	public static final ArrayList<int[]> styles = new ArrayList<>();
	public static int shown;
	public static int held;

	/** Command 19: shows text line number line (as "S<line>" names it) for the given frames. */
	public static void show(int line, int frames) {
		// holdFrames is global: the last show sets it for every line.
		holdFrames = frames;
		// lines and styles are parallel lists; each add to one goes with an add to the other.
		lines.add(TextBuffer.getLine(line));
		// White (RGB 0xFFFFFF) with no offset.
		styles.add(new int[] { 0xFFFFFF, 0, 0 });
	}
}
