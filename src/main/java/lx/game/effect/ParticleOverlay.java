package lx.game.effect;

import java.util.ArrayList;

import app.game.GameWorld;
import lx.game.core.Canvas2;

/**
 * A cell area that answers touches with particles: each press or drag inside it throws a few
 * sparks from the touch point, which fall, shrink and fade as they are drawn.
 */
public class ParticleOverlay {

	private static final int LIFE = 30;

	private final float x, y;
	private final int width, height;
	/** Each spark: x, y, speed x, speed y, frames left. */
	private final ArrayList<float[]> sparks = new ArrayList<>();

	public ParticleOverlay(float x, float y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** action as Panel.touch takes it: a press (1) or a drag adds sparks, a release (2) none. */
	public void handleTouch(int touchX, int touchY, int action, int param) {
		// The area is half-open: x <= touchX < x + width, and the same for y.
		if (action != 2 && touchX >= x && touchX < x + width && touchY >= y && touchY < y + height) {
			for (int i = 0; i < 6; i++) {
				// Six sparks per touch. Speeds are in tenths of a pixel per frame. The y speed
				// starts at zero or below, so a spark rises or hangs before it falls.
				sparks.add(new float[] { touchX, touchY, GameWorld.randomRangeInt(-30, 31) / 10f, GameWorld.randomRangeInt(-40, 1) / 10f, LIFE });
			}
		}
	}

	public void draw(Canvas2 g) {
		for (int i = 0; i < sparks.size(); i++) {
			float[] s = sparks.get(i);
			// The fraction of life left sets both radius and alpha. Example: 15 of 30 frames left
			// gives 0.5, a radius of 2.5 and half alpha.
			float left = s[4] / LIFE;
			g.fillArc(s[0], s[1], 1 + 3 * left, 0, 360, 1f, 0.9f, 0.4f, left);
			s[0] += s[2];
			s[1] += s[3];
			// Gravity of 0.2 per frame: a spark thrown at -4 stops rising after 20 frames.
			s[3] += 0.2f;
			if (--s[4] <= 0) {
				// i-- makes the spark that shifts into this index get drawn in this pass too.
				sparks.remove(i--);
			}
		}
	}
}
