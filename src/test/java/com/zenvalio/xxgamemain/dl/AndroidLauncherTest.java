package com.zenvalio.xxgamemain.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.jalnetor.game.JalneTorGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void setsUpSmsPayAndTheSignatureBeforeStartingTheGame() {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
		try {
			controller.create();
		} catch (UnsatisfiedLinkError eglStart) {
			// initialize() goes on to libGDX's GL view, whose EGL has no native library here
		}
		AndroidLauncher launcher = controller.get();
		assertSame(launcher, JalneTorGame.androidIns);
		assertSame(launcher, SMSSum.ins);
		assertNotNull(SMSSum.smsdl);
		assertEquals(1, GameAPKSign.gameSignTag);
	}
}
