/*
 * Holds the game's shared screen and input state as static fields and forwards key presses and
 * releases to the global GameContext assets.
 */
package com.zenvalio.main;

import java.util.Vector;

import app.game.GameContext;
import app.game.GameWorld;
import lx.game.core.Canvas2;

public class GameView {

	public static int gameRunTime;
	public static int mouseX, mouseY;
	public static int pointDOWN, pointUP;

	/**
	 * Default logical game size of 800 by 480.
	 */
	public static int gameWidth = 800, gameHeight = 480;
	public static int viewWidth, viewHeight;

	public GameWorld win;

	public static int fontSize = 20;

	public GameContext xm;

	static final long GAME_FPS = 55;
	boolean touchBlocked1 = false;
	boolean touchBlocked2 = false;

	public static Canvas2 g;
	
	public static Vector tv = new Vector();

	Vector plist = new Vector();

	public boolean onTouchEvent() {
		return true;
	}

	public void pointerPressed(int x, int y, int id, int mouseNum) {
		if (xm == null) {
		}
	}

	public void keyPressed(int keyCode) {
		System.out.println("按=====" + keyCode);
		// The guard checks this view's xm, but the event goes to GameContext.instance, so both
		// must be set before keys arrive.
		if (xm != null) {

			GameContext.instance.assets.onKeyPressed(keyCode);
		}
	}

	public void keyReleased(int keyCode) {

		System.out.println("松=====" + keyCode);
		if (xm != null) {

			GameContext.instance.assets.onKeyReleased(keyCode);
		}
	}
}
