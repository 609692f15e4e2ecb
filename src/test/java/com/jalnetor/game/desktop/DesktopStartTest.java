package com.jalnetor.game.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.jalnetor.game.JalneTorGame;

import app.game.GameWorld;
import app.game.Unit;

/**
 * Starts the PC game as DesktopLauncher does, on the data in bin/, and waits for the play state
 * with the hero and the level's enemies in the world, and for play to go on. Needs a display
 * (xvfb-run).
 */
public class DesktopStartTest {

	@Test
	public void startsIntoPlayWithTheHeroAndEnemies() throws Exception {
		// Lwjgl3Application blocks in its loop, so it runs on a daemon thread that does not keep
		// the JVM alive after the test.
		Thread window = new Thread(() -> new Lwjgl3Application(new JalneTorGame(new DesktopFreeListener()), DesktopLauncher.config()));
		window.setDaemon(true);
		window.start();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !(GameWorld.gameState == 2 && GameWorld.actorList.contains(GameWorld.playerActor))) {
			Thread.sleep(100);
		}
		assertEquals(2, GameWorld.gameState);
		assertTrue(GameWorld.actorList.contains(GameWorld.playerActor));
		// Play goes on: the stage's first wave (the map's enemies) spawns, the first auto-save (80
		// frames in) and the frames after it pass.
		Thread.sleep(3000);
		int enemies = 0;
		for (Unit unit : GameWorld.actorList) {
			// Units of type 1 are counted as enemies.
			if (unit.unitType == 1) {
				enemies++;
			}
		}
		assertTrue(enemies >= 2);
		assertTrue(window.isAlive());
		// Ends the game loop so the window thread can return.
		Gdx.app.exit();
	}
}
