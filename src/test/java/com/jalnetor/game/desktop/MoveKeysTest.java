package com.jalnetor.game.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.jalnetor.game.JalneTorGame;

import app.game.GameWorld;

/**
 * Plays the PC game on the data in bin/ as a user does: closes the menu,
 * then holds D, and the hero walks right. Needs a display (xvfb-run).
 */
public class MoveKeysTest {

	private JalneTorGame game;

	/**
	 * Game calls must run on the GL thread. postRunnable only queues them, so the 800 ms sleep
	 * gives a frame time to run them.
	 */
	private void onGl(Runnable action) throws InterruptedException {
		Gdx.app.postRunnable(action);
		Thread.sleep(800);
	}

	@Test
	public void holdingDWalksTheHeroRight() throws Exception {
		game = new JalneTorGame(new DesktopFreeListener());
		Thread window = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.config()));
		window.setDaemon(true);
		window.start();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !(GameWorld.gameState == 2 && GameWorld.actorList.contains(GameWorld.playerActor))) {
			Thread.sleep(100);
		}
		assertEquals(2, GameWorld.gameState);
		Thread.sleep(1500);
		onGl(() -> { // 继续游戏 in the menu strip closes the menu
			game.touchDown(199, 21, 0, 0);
			game.touchUp(199, 21, 0, 0);
		});
		float startX = GameWorld.playerActor.drawX;
		float startY = GameWorld.playerActor.drawY;
		// D is held (pressed again each second, like a key's auto-repeat, in case the press came while
		// the game still locked its keys) until the hero has walked or 20 s have passed
		end = System.currentTimeMillis() + 20000;
		// Done when the hero is more than 20 pixels right of where it started.
		while (System.currentTimeMillis() < end && GameWorld.playerActor.drawX <= startX + 20) {
			onGl(() -> game.keyDown(Keys.D));
		}
		onGl(() -> game.keyUp(Keys.D));
		assertTrue("hero x " + startX + " -> " + GameWorld.playerActor.drawX, GameWorld.playerActor.drawX > startX + 20);
		// Y must stay within 0.01 of its start, because D walks only sideways.
		assertEquals(startY, GameWorld.playerActor.drawY, 0.01F);
		Gdx.app.exit();
	}
}
