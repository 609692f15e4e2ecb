package app.game;

/**
 * The keys held for a player-controlled unit. key0 to key3 are the four directions in the order of
 * Unit.direction (up, down, left, right) and key4 to key6 the action keys; pressed is set while a
 * touch stick is held, and doubleTap with doubleTapDir record a double tap and its direction.
 */
public class InputState {
	public boolean key0;
	public boolean key1;
	public boolean key2;
	public boolean key3;
	public boolean key4;
	public boolean key5;
	public boolean key6;
	public boolean pressed;
	public boolean doubleTap;
	public int doubleTapDir;

	/**
	 * Only the four direction keys count as movement. The action keys, pressed and doubleTap do
	 * not.
	 */
	public boolean isMoving() {
		return key0 || key1 || key2 || key3;
	}
}
