package app.game;

/**
 * Text lines that scripts build piece by piece (command 182) and then use by number: an argument
 * "S<d>" reads line d. Line -1 is the header.
 */
public class TextBuffer {
	private static final StringBuilder header = new StringBuilder();
	private static final StringBuilder[] lines = new StringBuilder[10];

	static {
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new StringBuilder();
		}
	}

	private static StringBuilder line(int index) {
		// Any index outside 0 to 9, not only -1, goes to the header.
		return index >= 0 && index < lines.length ? lines[index] : header;
	}

	public static void clearHeader() {
		header.setLength(0);
	}

	public static void appendText(int index, String text) {
		line(index).append(text);
	}

	public static void appendNumber(int index, int value) {
		line(index).append(value);
	}

	public static String getLine(int index) {
		return line(index).toString();
	}
}
