package app.game;

/**
 * The record of attacks that land: Unit.hitTargets calls record once per attack that hits at
 * least one target.
 */
public class ComBat {
	/**
	 * Counts landed attacks and is never reset here; lastAttack keeps the latest one.
	 */
	public static int hits;
	public static UnitData lastAttack;

	public static void record(UnitData attack) {
		hits++;
		lastAttack = attack;
	}
}
