package lx.game.platform;

/**
 * How the player's unit is steered.
 */
public class InputMode {

	/**
	 * Whether the direction flags (set by the keys and by the on-screen pad alike) move the unit
	 * when no aim is active. Both inputs exist on every platform, so they always may.
	 */
	public static boolean allowsDirectionKeys() {
		return true;
	}
}
