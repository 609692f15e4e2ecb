package app.game;

import lx.game.core.Canvas2;

/** Draws the current Notice at the top of the screen until its frames run out. */
public class TopOverlay {
	public static void draw(Canvas2 g) {
		if (Notice.frames > 0 && Notice.text != null) {
			g.setColor(0xFFFF00);
			g.drawString(Notice.text, GameWorld.screenWidth / 2, 10, 0, 1);
			Notice.frames--;
		}
	}
}
