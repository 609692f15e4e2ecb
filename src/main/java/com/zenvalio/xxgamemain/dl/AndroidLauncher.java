package com.zenvalio.xxgamemain.dl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.jalnetor.game.JalneTorGame;

import lx.game.core.Logger;

/**
 * The Android start: reads the APK signature, sets up SMS pay on the main thread and runs the game
 * with the Android font. Back asks the game to leave (its exit menu).
 */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the game is built; getIP reaches the context through it.
		JalneTorGame.androidIns = this;
		Logger.mode = 1; // the scripts' '/sprite/…' names open as the APK's assets 'sprite/…'
		// Runs before the game starts, so gameSignTag is set before any cloud save.
		GameAPKSign.check(this);
		// SMS pay is set up here on the main thread, before the game is built.
		SMSSum.initSMS(this);
		initialize(new JalneTorGame(new MyFreeListener()), new AndroidApplicationConfiguration());
	}

	@Override
	protected void onPause() {
		// SMS pay pauses before the activity does and resumes after it.
		SMSSum.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SMSSum.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// Posted to the render thread, where the game's state lives; the activity is not finished
		// here.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				JalneTorGame.exitGameMsg();
			}
		});
	}

	/** The device's address on the WLAN, as a.b.c.d. */
	public static String getIP() {
		WifiManager wifi = (WifiManager) JalneTorGame.androidIns.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** JalneTorGame.qqlog's Android side; nothing in the tree calls it or tells what it did. */
	public static void qqlog() {
	}
}
