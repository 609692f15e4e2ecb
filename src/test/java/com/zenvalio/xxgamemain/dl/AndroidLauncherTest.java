package com.zenvalio.xxgamemain.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.jalnetor.game.JalneTorGame;

import app.game.GameWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void setsUpSmsPayAndTheSignatureThenTheGameReadsItsAssets() {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
		try {
			controller.create();
		} catch (UnsatisfiedLinkError eglStart) {
			// initialize() goes on to libGDX's GL view, whose EGL has no native library here
		}
		AndroidLauncher launcher = controller.get();
		// onCreate sets these before the GL view fails, so they are already in place despite the
		// error.
		assertSame(launcher, JalneTorGame.androidIns);
		assertSame(launcher, SMSSum.ins);
		assertNotNull(SMSSum.smsdl);
		// The tag GameAPKSign.check leaves, which shows onCreate ran the check.
		assertEquals(1, GameAPKSign.gameSignTag);

		// what initialize() and create() would set next: the files on the app's assets, Android
		Gdx.files = new AndroidFiles(launcher.getAssets(), launcher);
		JalneTorGame.runDev = JalneTorGame.DEV_ANDROID;
		// the splash create() names /sprite/fm.jpg, and the settings the first frames' GameWorld runs
		assertNotNull(GameWorld.openStream("/sprite/fm.jpg"));
		assertNotNull(GameWorld.readSaveStrings(GameWorld.scriptPath + "/smsset.ms"));
		assertNotNull(GameWorld.readSaveStrings(GameWorld.scriptPath + "/gameset.ms"));
	}
}
