package app.game;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.game.desktop.DesktopFreeListener;
import com.zenvalio.xxgamemain.dl.GdxFont;

import lx.game.core.Canvas2;

/**
 * For the tests: an 800x480 lwjgl3 window (under Xvfb) with the game's font, batch and shapes,
 * whose GL thread runs the world the way JalneTorGame.drawGame drives it.
 */
public class GlWorld {
	/**
	 * Written on the GL thread in create() and polled from the test thread by onGl, hence
	 * volatile. Non-null means the font, batch and shapes exist.
	 */
	public static volatile Canvas2 canvas;
	static Thread glThread;

	public static void open() {
		// The Lwjgl3Application constructor runs the render loop until exit, so it gets its own
		// thread and open() returns at once.
		glThread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(800, 480);
			new Lwjgl3Application(new ApplicationAdapter() {
				@Override
				public void create() {
					JalneTorGame.gdxfont = new GdxFont(new DesktopFreeListener());
					JalneTorGame.batch = new PolygonSpriteBatch();
					JalneTorGame.sr = new ShapeRenderer();
					canvas = new Canvas2(JalneTorGame.batch);
				}
			}, config);
		});
		glThread.start();
	}

	public static void close() throws Exception {
		Gdx.app.exit();
		// Waits at most 10 s for the loop to end; a hung GL thread leaves the test to go on
		// anyway.
		glThread.join(10000);
		canvas = null;
	}

	public static <T> T onGl(Callable<T> job) throws Exception {
		// Blocks until create() has run, since postRunnable before that has no Gdx.app to post to.
		while (canvas == null) {
			Thread.sleep(20);
		}
		FutureTask<T> task = new FutureTask<>(job);
		Gdx.app.postRunnable(task);
		// Rethrows the job's exception wrapped in ExecutionException, or throws TimeoutException
		// after 60 s.
		return task.get(60, TimeUnit.SECONDS);
	}

	/** Runs frames on the GL thread as JalneTorGame.drawGame does: draw, then update. */
	public static void step(int n) {
		for (int i = 0; i < n; i++) {
			JalneTorGame.batch.begin();
			GameContext.assets.renderFrame(canvas);
			GameContext.assets.updateWorld();
			JalneTorGame.batch.end();
		}
	}

	/** Runs frames from the test's thread. */
	public static void frames(int n) throws Exception {
		onGl(() -> {
			step(n);
			return null;
		});
	}

	/** Plays until the world reaches the play state (2) with its script run. */
	public static void play() throws Exception {
		// At most 100 rounds of 5 frames (500 frames) before the assertion decides.
		for (int i = 0; i < 100 && (GameWorld.gameState != 2 || GameWorld.currentScript.size() > 0); i++) {
			frames(5);
		}
		assertEquals(2, GameWorld.gameState);
	}

	/** Removes the save files (save/ of the working folder) whose names start with prefix. */
	public static void removeSaves(String prefix) {
		File[] files = new File("save").listFiles((dir, name) -> name.startsWith(prefix));
		// listFiles returns null when save/ does not exist, which the null check covers.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
