package lx.game.bullet;

import java.util.ArrayList;

import app.game.Bullet;

/**
 * The bullets in flight; GameWorld.updateEffects steers the one whose id is currentIndex and drops
 * the removed ones.
 */
public class BulletList {

	public static ArrayList<Bullet> bullets = new ArrayList<>();
	/**
	 * A bullet id, not a list index; compare it with a bullet's id.
	 */
	public static int currentIndex;
}
