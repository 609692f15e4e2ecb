package app.game;

import lx.game.core.Canvas2;

/** The frame of a dialog box: a filled rectangle in the given colour with a white border. */
public class DialogFrame {
	public static void draw(Canvas2 g, float x, float y, float w, float h, int color) {
		// The fill goes first and the border after it, so the border stays visible. The corners
		// are truncated to whole pixels.
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		g.drawLine((int) x, (int) y, (int) (x + w), (int) y);
		g.drawLine((int) x, (int) (y + h), (int) (x + w), (int) (y + h));
		g.drawLine((int) x, (int) y, (int) x, (int) (y + h));
		g.drawLine((int) (x + w), (int) y, (int) (x + w), (int) (y + h));
	}
}
