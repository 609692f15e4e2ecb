package lx.game.util;

import java.util.ArrayList;

import app.game.Hero;

/**
 * The opponents to choose from (the script variable 对手) and the index of the chosen one.
 */
public class Opponents {

	public static ArrayList<Hero> list = new ArrayList<>();
	public static int current;

	/** The chosen opponent, or null when the index is outside the list. */
	public static Hero currentOpponent() {
		// The bounds check turns a stale or negative index into null instead of an exception.
		return current >= 0 && current < list.size() ? list.get(current) : null;
	}

	public static void clear() {
		list.clear();
		current = 0;
	}

	public static void select(int index) {
		// Not range-checked; currentOpponent returns null for an index outside the list.
		current = index;
	}
}
