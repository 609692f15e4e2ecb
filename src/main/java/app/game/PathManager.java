package app.game;

/**
 * The paths units walk (script keys 重置 and 重走): reset puts the walker of the unit with the id
 * back on its first point; rewalk does so and also moves the unit back to where the path starts.
 */
public class PathManager {
	public static void reset(int unitId) {
		Unit unit = GameWorld.findEntityById(unitId);
		if (unit != null && unit.attachment != null) {
			unit.attachment.setIndex(0);
		}
	}

	public static void rewalk(int unitId) {
		// Resets first and then reads the walker's position, so the unit lands on point 0. A
		// missing unit or walker is ignored.
		reset(unitId);
		Unit unit = GameWorld.findEntityById(unitId);
		if (unit != null && unit.attachment != null) {
			unit.drawX = unit.attachment.getX();
			unit.drawY = unit.attachment.getY();
		}
	}
}
