package app.game;

/**
 * Limits of the armour cut in Unit's damage rule: a kept percentage below minCut has cutBonus
 * added. Both are 0 (no limit) until a setting gives them values.
 */
public class DamageConfig {
	/**
	 * Example: with minCut 20 and cutBonus 10, a kept 15% becomes 25%.
	 */
	public static int minCut;
	public static int cutBonus;
}
