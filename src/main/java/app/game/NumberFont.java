package app.game;

import lx.game.core.Canvas2;

/**
 * Draws the floating damage and heal numbers. The canvas has no text opacity, so a number is drawn
 * until it is faded out (alpha 0) and then no longer.
 */
public class NumberFont {
	public static void draw(Canvas2 g, String text, float x, float y, int color, int alpha) {
		// Any positive alpha draws at full strength; only 0 or less hides the number.
		if (alpha > 0) {
			g.setColor(color);
			g.drawString(text, x, y);
		}
	}
}
