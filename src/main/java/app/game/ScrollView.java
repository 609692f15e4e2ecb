package app.game;

/** The horizontal scroll of the world view: offset is 0 or negative, down to -(contentLength - screen width). */
public class ScrollView {
	/**
	 * Example: with content 1500 wide and a screen 960 wide, offset runs from 0 down to -540.
	 */
	public float offset;
	public int contentLength;
}
