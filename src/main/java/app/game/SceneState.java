package app.game;

import java.util.HashMap;

/**
 * Where the player stood in each scene: the position is stored under the old scene's id when the
 * scene changes and put back when that scene is entered again.
 */
public class SceneState {
	public static int activeSceneId;
	private static final HashMap<Integer, float[]> positions = new HashMap<>();

	public static void storeUnit(Unit unit, int sceneId) {
		if (unit != null) {
			// A new array each time, so storing again for a scene replaces the old position. A
			// null unit stores nothing.
			positions.put(sceneId, new float[] { unit.drawX, unit.drawY });
		}
	}

	public static void applyUnit(Unit unit, int sceneId) {
		float[] position = positions.get(sceneId);
		if (unit != null && position != null) {
			// Sets both the anchor and the draw position. A scene that was never stored leaves the
			// unit where it is.
			unit.drawX = unit.anchorX = position[0];
			unit.drawY = unit.anchorY = position[1];
		}
	}
}
