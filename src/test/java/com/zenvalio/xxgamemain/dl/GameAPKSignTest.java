/*
 * Gives the Robolectric app's package a single signature, runs GameAPKSign.check on the app, and
 * expects that signature's string in apkSign and gameSignTag left at 1.
 */
package com.zenvalio.xxgamemain.dl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAPKSignTest {
	@Test
	public void readsTheAppsSignatureAndPassesNone() {
		Application app = RuntimeEnvironment.getApplication();
		// The shadow package info's signature array is what check gets back from the package
		// manager.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082a1b2c3d4") };
		GameAPKSign.check(app);
		assertEquals("3082a1b2c3d4", GameAPKSign.apkSign);
		assertEquals(1, GameAPKSign.gameSignTag);
	}
}
