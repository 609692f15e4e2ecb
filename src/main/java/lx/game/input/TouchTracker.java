package lx.game.input;

import app.game.GameWorld;
import app.game.Unit;

/**
 * The touch values the scripts read and set: the last touch point (触点X/Y), the sprite touch
 * switch (精灵触摸) and the touch permission (权限).
 */
public class TouchTracker {

	public static int permission;

	public float touchX, touchY;
	public int spriteTouch;

	/** Records the point of a touch in GameWorld.touchTracker. */
	public static void touchDown(int x, int y, int pointer, int count) {
		// Only the last point is kept. pointer and count are ignored, so a second finger
		// overwrites the first.
		GameWorld.touchTracker.touchX = x;
		GameWorld.touchTracker.touchY = y;
	}

	/**
	 * Called when a weakened unit enters state 15. What the reaction does cannot be read from the
	 * tree (no other caller, no data), so nothing happens yet.
	 */
	public static void react(Unit unit, int value) {
	}
}
