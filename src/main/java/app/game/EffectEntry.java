package app.game;

/**
 * One screen effect in GameWorld.effects: a floating damage (type 0) or heal (type 2) number, or an
 * effect sprite animation (types 1, 3, 4) played at (x, y).
 */
public class EffectEntry {
	/** The effect setting read from the settings script (command 186). */
	public static int setting;

	public int type;
	public float x;
	public float y;
	public int value;
	public int action;
	public int flip;
	public int style;
	public float direction;
	/** How far a number has floated up. */
	public float rise;
	/** Opacity 0-100; a number fades out once it has risen far enough. */
	public int alpha = 100;

	/**
	 * alpha is not an argument, so every effect starts fully opaque. rise is the height the number
	 * starts floating from. The other values are stored as given.
	 */
	public EffectEntry(int type, float x, float y, int value, int action, int flip, int style, float direction, float rise) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.value = value;
		this.action = action;
		this.flip = flip;
		this.style = style;
		this.direction = direction;
		this.rise = rise;
	}
}
