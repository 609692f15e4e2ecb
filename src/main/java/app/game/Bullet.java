package app.game;

import lx.game.bullet.BulletList;

/**
 * A touch queued for replay through the controller (BulletList.bullets): GameWorld.updateEffects
 * hands the one whose id equals BulletList.currentIndex to GameController.updateBullet, which
 * fires it as a touch at shotX, shotY with shotAngle as the event code and shotPower as the
 * pointer. A controller's own Bullet (its steering) keeps the replay clock: each tick moves
 * currentIndex on by one frame and marks the touches already fired as removed.
 */
public class Bullet {
	public int id;
	public short shotX;
	public short shotY;
	public byte shotAngle;
	public byte shotPower;
	public boolean fired;
	public boolean removed;
	public GameController controller;

	public void attach(GameController controller) {
		this.controller = controller;
	}

	/**
	 * One tick moves the replay clock on by one frame. Touches already fired are only flagged as
	 * removed here; they stay in the list.
	 */
	public void tick() {
		BulletList.currentIndex++;
		for (int i = 0; i < BulletList.bullets.size(); i++) {
			Bullet bullet = BulletList.bullets.get(i);
			if (bullet.fired) {
				bullet.removed = true;
			}
		}
	}

	/**
	 * Empties the queue and restarts the clock at frame 0, so ids are matched from 0 again.
	 */
	public void clear() {
		BulletList.bullets.clear();
		BulletList.currentIndex = 0;
	}
}
