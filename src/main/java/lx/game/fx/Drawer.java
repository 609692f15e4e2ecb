package lx.game.fx;

import app.game.GameWorld;
import app.game.Unit;
import lx.game.core.Canvas2;

/** Draws the particle effects that units carry (Unit.particle) over the world, each at its unit's place on screen. */
public class Drawer {
	public static void draw(Canvas2 g) {
		for (int i = 0; i < GameWorld.actorList.size(); i++) {
			Unit unit = GameWorld.actorList.get(i);
			// Null entries are skipped, and only units of spriteKind 0 draw their particles.
			if (unit != null && unit.spriteKind == 0 && unit.particle != null) {
				// Screen position is world position minus the camera offset.
				unit.particle.render(g, unit.drawX - GameWorld.camera.camX, unit.drawY - GameWorld.camera.camY);
			}
		}
	}
}
