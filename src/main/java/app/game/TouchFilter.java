package app.game;

/**
 * Which touches reach the game. Normally any touch on the screen does; while a limit is set
 * (active) only touches inside its area do.
 */
public class TouchFilter {
	public static boolean active;
	public static Rect area = new Rect();

	public static boolean isActive() {
		return active;
	}

	public static boolean accept(int x, int y) {
		// Accepts x from 0 to screenWidth - 1 and y from 0 to screenHeight - 1.
		return x >= 0 && y >= 0 && x < GameWorld.screenWidth && y < GameWorld.screenHeight;
	}

	public static boolean acceptActive(int x, int y) {
		// The left and top edges are inside, the right and bottom outside. An area of zero width
		// or height accepts nothing.
		return x >= area.x && y >= area.y && x < area.x + area.width && y < area.y + area.height;
	}
}
