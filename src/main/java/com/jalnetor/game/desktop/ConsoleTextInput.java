package com.jalnetor.game.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The PC host's text input (the lwjgl3 backend's getTextInput only cancels): the prompt's title
 * goes to the console and the next line read from the console is handed to the listener on the
 * render thread, as the Android backend does; the end of the input cancels.
 */
public class ConsoleTextInput extends DefaultLwjgl3Input {
	/**
	 * One reader for the whole process, so input it has buffered is not lost between prompts.
	 */
	static final BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

	public ConsoleTextInput(Lwjgl3Window window) {
		super(window);
	}

	@Override
	public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type) {
		// The current text is shown in brackets only when it is non-empty.
		System.out.println("[text input] " + title + (text.length() > 0 ? " (" + text + ")" : ""));
		// Reading blocks, so it runs on its own thread and frames go on while waiting.
		new Thread(() -> {
			String line;
			// Locked so prompts in flight each take their own line.
			synchronized (console) {
				try {
					line = console.readLine();
				} catch (IOException e) {
					// A read error counts as end of input: the listener is canceled.
					line = null;
				}
			}
			String answer = line;
			// Answered on the render thread, where the listener runs.
			Gdx.app.postRunnable(() -> {
				if (answer == null) {
					listener.canceled();
				} else {
					listener.input(answer);
				}
			});
		}).start();
	}
}
