/*
 * Draws a vertical track and a marker segment whose offset along the track reflects attr as a
 * share of total.
 */
package app.game;

import lx.game.core.Canvas2;

public class ProgressBar {
	public int left;
	public int top;
	public int width;
	public int total;
	public int maxValue;

	public ProgressBar()
	{
		this.maxValue = 10;
		this.total = 1;
	}

	public ProgressBar(int left, int top, int width, int total) {
		this.maxValue = 10;
		this.left = left;
		this.top = top;
		this.width = width;
		this.total = (total > 0 ? total : 1);
	}

	public final void draw(Canvas2 canvas2d, int attr) {
		canvas2d.setColor(544140);
		canvas2d.drawLine(this.left, this.top, this.left, this.top + this.width);
		// attr becomes a whole percentage of total, so 3 of 12 gives 25. Both constructors keep
		// total at least 1, which avoids dividing by zero.
		int scale = attr * 100 / this.total;

		int len = GameWorld.scaleValue(this.width - this.maxValue, scale);
		canvas2d.setColor(2730751);
		canvas2d.drawLine(this.left, this.top + len, this.left, this.top + len + this.maxValue);
	}
}
