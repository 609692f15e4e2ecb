package com.jalnetor.game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.jalnetor.game.JalneTorGame;

/**
 * The PC start: an 800x480 window on libGDX's lwjgl3 backend. Run it from the folder that holds
 * bin/, where JalneTorGame reads its data (user.dir + "/bin/").
 */
public class DesktopLauncher {

	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("JalneTor");
		config.setWindowedMode(800, 480);
		// The game counts time in frames: 60 a second, as with vsync on a phone.
		config.setForegroundFPS(60);
		return config;
	}

	public static void main(String[] args) {
		int status = 0;
		try {
			// An anonymous subclass, so the backend builds the console input in place of its own.
			new Lwjgl3Application(new JalneTorGame(new DesktopFreeListener()), config()) {
				@Override
				public Lwjgl3Input createInput(Lwjgl3Window window) {
					return new ConsoleTextInput(window);
				}
			};
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 1;
		}
		// JalneTorGame.create starts a polling thread that never ends, so the process ends here,
		// when the window has closed.
		System.exit(status);
	}
}
