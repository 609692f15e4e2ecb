/*
 * Static helpers for plane geometry in degrees, bounds checks, and colour-stepped drawing on a
 * Canvas2. Headings start at 0 along +x and grow toward +y. angle and polarPoint share this
 * convention, so polarPoint(c, distance, angle(c, d)) lands back on d up to rounding. The drawing
 * routines split 0xRRGGBB colours into channels and step each channel toward a target band by
 * band. drawSpinner advances the shared animTick on each call, which rotates its arcs.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class MathUtil {
	public static int baseTick = 0;
	public static int animTick = 0;

	// Steps from "from" towards "to" one degree at a time in both directions;
	// direction is 0 when the increasing walk reaches "to".
	public static float[] angleSteps(float from, float to) {
		// The two counters always advance together, so the first result is the step count. From 10
		// to 350, the decreasing walk passes 0, then 360, and hits 350 on step 21, long before the
		// increasing walk does, giving {21, 1}. The loop ends only if (int) to lies in 0..360.
		int nclockwise = 0;
		int ncounterclockwise = 0;
		int direction = 1;

		float clockwise = from % 360.0F;
		float counterclockwise = from % 360.0F;
		while (true) {
			// Taking the remainder by 361 lets this walk stand on 360 before wrapping to 0, as the
			// decreasing walk does.
			counterclockwise = (counterclockwise + 1.0F) % 361.0F;
			clockwise -= 1.0F;
			if (clockwise < 0.0F) {
				clockwise = 360.0F;
			}
			nclockwise++;
			ncounterclockwise++;

			if ((int) counterclockwise == (int) to) {
				direction = 0;
			} else if ((int) clockwise != (int) to) {
				continue;
			}

			return nclockwise < ncounterclockwise ? new float[] { nclockwise, direction } : new float[] { ncounterclockwise, direction };
		}
	}

	/**
	 * Steps speed units from (cx, cy) in the direction of (dx, dy). Equal points give heading 0,
	 * so the step runs along +x.
	 */
	public static Point2F pointTowards(float cx, float cy, float dx, float dy, float speed) {
		return polarPoint(cx, cy, speed, MathUtil.angle(cx, cy, dx, dy));
	}

	public static float angle(Point2F a, Point2F b) {
		return MathUtil.angle(a.x, a.y, b.x, b.y);
	}

	public static float distance(float cx, float cy, float dx, float dy) {
		float dist = 0.0F;
		if ((cx == dx) && (cy == dy)) {
			dist = 0.0F;
			return dist;
		}
		dist = (float)Math.sqrt( Math.pow(dx - cx, 2.0D) + Math.pow(dy - cy, 2.0D) );
		return dist;
	}

	/**
	 * acos gives 0..180 for targets at or above the start's y, and lower targets become 360 minus
	 * that. For example, (0,0) to (0,-1) gives 90, then 270. Equal points return 0 early, before a
	 * zero length could be divided by.
	 */
	public static float angle(float cx, float cy, float dx, float dy) {
		float deg = 0.0F;
		if ((cx == dx) && (cy == dy)) {
			deg = 0.0F;
			return deg;
		}
		float arccos = (float)Math.acos( (dx - cx) / (float)Math.sqrt( Math.pow(dx - cx, 2.0D) + Math.pow(dy - cy, 2.0D) ) );
		// This is arccos times 180 over pi. An arccos of 0 makes pi / 0 infinite, which yields 0
		// degrees.
		deg = (float)(180.0D / (3.141592653589793D / arccos));

		if (dy - cy < 0.0F)
			deg = 360.0F - deg;
		else if ((dy - cy == 0.0F) && (dx - cx < 0.0F)) {
			deg = 180.0F;
		}

		return deg;
	}

	public static int distanceInt(float cx, float cy, float ex, float ey) {
		float x = ex - cx;float y = ey - cy;
		return (int) (float) Math.sqrt(x * x + y * y);
	}

	public static Point2F polarPoint(float cx, float cy, float radius, float angle) {
		float dx = (float) (cx + radius * Math.cos(3.141592653589793D * angle / 180.0D));
		float dy = (float) (cy + radius * Math.sin(3.141592653589793D * angle / 180.0D));
		return new Point2F(dx, dy);
	}

	/**
	 * Only the whole-number distance to (dx, dy) is kept, so 5.9 becomes radius 5. The point is
	 * then placed at the given heading.
	 */
	public static Point2F offsetPoint(float cx, float cy, float dx, float dy, float angle) {
		int radius = distanceInt(cx, cy, dx, dy);
		return polarPoint(cx, cy, radius, angle);
	}

	public static float max(float x1, float x2) {
		if (x1 > x2) {
			return x1;
		}
		return x2;
	}

	public static float min(float x1, float x2) {
		if (x1 > x2) {
			return x2;
		}
		return x1;
	}

	/**
	 * Paints h rows from y downward and steps the colour before each row, so even the first row is
	 * one step away from start. A step is the channel gap over h, with a minimum of 1. For
	 * example, red 200 toward 100 over 50 rows moves 2 per row and reaches 100 on the last row. An
	 * h of 0 throws ArithmeticException.
	 */
	public static void drawGradientBar(Canvas2 canvas, int x, int y, int w, int h, int start, int end) {
		int startR = (start & 0xFF0000) >> 16;
		int startG = (start & 0xFF00) >> 8;
		int startB = (start & 0xFF) >> 0;
		int pixel = 255 / h;
		int startRR = startR;
		int startGG = startG;
		int startBB = startB;

		int endR = (end & 0xFF0000) >> 16;
		int endG = (end & 0xFF00) >> 8;
		int endB = (end & 0xFF) >> 0;

		int chunkR = (startRR - endR) / h;
		int chunkG = (startGG - endG) / h;
		int chunkB = (startBB - endB) / h;

		chunkR = Math.abs(chunkR);
		chunkG = Math.abs(chunkG);
		chunkB = Math.abs(chunkB);

		if (chunkR <= 0) {
			chunkR = 1;
		}
		if (chunkG <= 0) {
			chunkG = 1;
		}
		if (chunkB <= 0) {
			chunkB = 1;
		}

		for (int i = 0; i < h; i++) {
			if (startRR > endR)
				startRR -= chunkR;
			else {
				startRR += chunkR;
			}
			if (startGG > endG)
				startGG -= chunkG;
			else {
				startGG += chunkG;
			}
			if (startBB > endB)
				startBB -= chunkB;
			else {
				startBB += chunkB;
			}

			if (startRR < 0) {
				startRR = 0;
			}
			if (startRR > 255) {
				startRR = 255;
			}
			if (startGG < 0) {
				startGG = 0;
			}
			if (startGG > 255) {
				startGG = 255;
			}
			if (startBB < 0) {
				startBB = 0;
			}
			if (startBB > 255) {
				startBB = 255;
			}

			canvas.setColor(startRR, startGG, startBB);

			canvas.drawLine(x, y + i, x + w - 1, y + i);
		}
	}

	/**
	 * Draws h2 / 15 nested ellipses, each box 15 pixels smaller on every side, coloured as in
	 * drawGradientBar. It then draws ten short arcs in color1. An h2 below 15 makes the divisor 0
	 * and throws ArithmeticException.
	 */
	public static void drawSpinner(Canvas2 canvas, int cx, int cy, int w2, int h2, int color1, int color2) {
		animTick += 1;

		int startR = (color1 & 0xFF0000) >> 16;
		int startG = (color1 & 0xFF00) >> 8;
		int startB = (color1 & 0xFF) >> 0;

		int endR = (color2 & 0xFF0000) >> 16;
		int endG = (color2 & 0xFF00) >> 8;
		int endB = (color2 & 0xFF) >> 0;

		int chunkR = (startR - endR) / (h2 / 15);
		int chunkG = (startG - endG) / (h2 / 15);
		int chunkB = (startB - endB) / (h2 / 15);

		chunkR = Math.abs(chunkR);
		chunkG = Math.abs(chunkG);
		chunkB = Math.abs(chunkB);

		if (chunkR <= 0) {
			chunkR = 1;
		}
		if (chunkG <= 0) {
			chunkG = 1;
		}
		if (chunkB <= 0) {
			chunkB = 1;
		}

		for (int i = 0; i < h2 / 15; i++) {
			if (startR > endR)
				startR -= chunkR;
			else {
				startR += chunkR;
			}
			if (startG > endG)
				startG -= chunkG;
			else {
				startG += chunkG;
			}
			if (startB > endB)
				startB -= chunkB;
			else {
				startB += chunkB;
			}

			if (startR < 0) {
				startR = 0;
			}
			if (startR > 255) {
				startR = 255;
			}
			if (startG < 0) {
				startG = 0;
			}
			if (startG > 255) {
				startG = 255;
			}
			if (startB < 0) {
				startB = 0;
			}
			if (startB > 255) {
				startB = 255;
			}

			canvas.setColor(startR, startG, startB);

			canvas.drawArc(cx - w2 + w2 / 2 + i * 15, cy - h2 + h2 / 2 + i * 15, w2 * 2 - i * 15 * 2, h2 * 2 - i * 15 * 2, 0, 360);
		}

		for (int i = 0; i < 10; i++) {
			canvas.setColor(color1);
			// Arcs sit 36 degrees apart, and their lengths cycle through 1, 2 and 3 degrees. The
			// set turns 4 degrees per tick plus a 36-degree jump that cycles every 10 ticks, so at
			// animTick 5 arc 0 starts at 20 + 252 = 272.
			int angle = (i * 36 + (animTick % 10 + 2) * 36);
			int arc = i % 3 + 1;
			canvas.drawArc(cx - w2 + w2 / 2, cy - h2 + h2 / 2, w2 * 2, h2 * 2, animTick * 4 + angle, arc);
		}
	}

	/**
	 * Uses the same bands and colour steps as drawSpinner, but each band draws only a 1-degree arc
	 * starting at i * h2 degrees. animTick is left unchanged.
	 */
	public static void drawRing(Canvas2 canvas, int cx, int cy, int w2, int h2, int color1, int color2)
	{
		int startR = (color1 & 0xFF0000) >> 16;
		int startG = (color1 & 0xFF00) >> 8;
		int startB = (color1 & 0xFF) >> 0;

		int endR = (color2 & 0xFF0000) >> 16;
		int endG = (color2 & 0xFF00) >> 8;
		int endB = (color2 & 0xFF) >> 0;

		int chunkR = (startR - endR) / (h2 / 15);
		int chunkG = (startG - endG) / (h2 / 15);
		int chunkB = (startB - endB) / (h2 / 15);

		chunkR = Math.abs(chunkR);
		chunkG = Math.abs(chunkG);
		chunkB = Math.abs(chunkB);

		if (chunkR <= 0) {
			chunkR = 1;
		}
		if (chunkG <= 0) {
			chunkG = 1;
		}
		if (chunkB <= 0) {
			chunkB = 1;
		}

		for (int i = 0; i < h2 / 15; i++) {
			if (startR > endR)
				startR -= chunkR;
			else {
				startR += chunkR;
			}
			if (startG > endG)
				startG -= chunkG;
			else {
				startG += chunkG;
			}
			if (startB > endB)
				startB -= chunkB;
			else {
				startB += chunkB;
			}

			if (startR < 0) {
				startR = 0;
			}
			if (startR > 255) {
				startR = 255;
			}
			if (startG < 0) {
				startG = 0;
			}
			if (startG > 255) {
				startG = 255;
			}
			if (startB < 0) {
				startB = 0;
			}
			if (startB > 255) {
				startB = 255;
			}

			canvas.setColor(startR, startG, startB);

			canvas.drawArc(cx - w2 + w2 / 2 + i * 15, cy - h2 + h2 / 2 + i * 15, w2 * 2 - i * 15 * 2, h2 * 2 - i * 15 * 2, i * h2, 1);
		}
	}

	public static boolean isOutOfRange(int index, ArrayList array) {
		return (array == null) || (index < 0) || (index >= array.size());
	}

	/**
	 * Null counts as out of range here, but a negative index does not. The String[] and int[]
	 * forms check only the upper bound and throw NullPointerException on null.
	 */
	public static boolean isOutOfRange(int index, Object[] array) {
		return (array == null) || (index >= array.length);
	}

	public static boolean isOutOfRange(int index, String[] array) {
		return index >= array.length;
	}

	public static boolean isOutOfRange(int index, int[] array) {
		return index >= array.length;
	}

	/**
	 * h is the extent along x and w the extent along y. Touching edges do not overlap: x1 = 0, h1
	 * = 10 and x2 = 10 returns false.
	 */
	public static boolean rectsOverlap(float x1, float y1, float h1, float w1, float x2, float y2, float h2, float w2) {
		if ((y2 + w2 <= y1) || (y2 >= y1 + w1) || (x2 + h2 <= x1) || (x2 >= x1 + h1))
			return false;
		return true;
	}

	/**
	 * Centres are taken as (x + r, y + r), the middle of each bounding square. Circles that
	 * exactly touch count as overlapping.
	 */
	public static boolean circlesOverlap(float x1, float y1, float r1, float x2, float y2, float r2) {
		return Math.sqrt(Math.pow(x1 + r1 - (x2 + r2), 2.0D) + Math.pow(y1 + r1 - (y2 + r2), 2.0D)) <= r1 + r2;
	}
}
