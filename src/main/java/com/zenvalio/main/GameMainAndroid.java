/*
 * Static helpers for the game: asset loading through libGDX with an extra path prefix on PC
 * builds, a bounded random number and a sound trigger. The current instance and view are kept in
 * static fields.
 */
package com.zenvalio.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.jalnetor.game.JalneTorGame;

import java.io.InputStream;
import java.util.Random;

import app.game.GameContext;
import app.game.GameWorld;
import app.game.Unit;
import app.game.UnitData;
import lx.game.core.Logger;
import lx.game.core.Texture2;

public class GameMainAndroid {

	public static final int DEV_J2ME = 0;
	public static final int DEV_ANDROID = 1;
	public static int runDevice =DEV_ANDROID;
	
	private static String mPaycode;

	public GameMainAndroid() {

		ins = this;
	}

	/**
	 * Returns null when the file cannot be opened, so callers must check before reading.
	 */
	public static InputStream loadRes(String name) {

		if (JalneTorGame.isPC()) {
			name = JalneTorGame.getPCPath() + name;
		}
		FileHandle f = Gdx.files.internal(name);
		InputStream in = null;
		try {

			in = f.read();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return in;
	}

	public static Texture2 LoadImage(String filename) {
		Texture2 image = null;

		// Null names, empty names and names containing /.png are skipped and give null.
		if (filename != null && filename.length() != 0 && filename.indexOf("/.png") == -1) {

			Texture img = null;
			try {
				//如果图片路径是以/开头，去掉/
				if (filename.charAt(0) == '/') {
					// Internal paths are relative, so a leading slash is removed before the PC
					// prefix is added.
					filename = filename.substring(1, filename.length());
				}

				if (JalneTorGame.isPC()) {
					filename = JalneTorGame.getPCPath() + filename;
				}
				img = new Texture(filename);
				img.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				image = new Texture2(img);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log((Object) ("loadImageERROR!!!!" + filename));
				image = null;
			}

		}
		return image;
	}

	public void gotoMyForm() {
	}

	public void exit() {
		System.out.println("完全退出程序!");

		if (gv != null) {

			GameContext cxt = gv.xm;
		}

		System.exit(0);
	}

	//结束菜单

	public static void exitMenu() {

	}

	/**
	 * The upper bound is excluded. For min 1 and max 5, nextInt() % 4 lies in -3..3 and its
	 * absolute value in 0..3, giving 1 to 4. Max 0, or max equal to min, returns min.
	 */
	public static int getRandom(int min, int max) {

		if (max == 0 || max - min == 0) {
			return min;
		}

		return min + Math.abs((rnd.nextInt() % (max - min)));
	}

	public static void playSound(Unit u, UnitData data) {

		// Picks a random sound code from 1 to 4, only when GameWorld.autoSaveEnabled is set.
		if (GameWorld.autoSaveEnabled) {
			GameSound.playSound(getRandom(1, 5));
		}

	}

	public void playMusic() {

	}

	public static GameView gv;
	public static GameMainAndroid ins;

	static Random rnd = new Random();

	private static final int MENU_1 = 1;
	private static final int MENU_2 = 2;
	private static final int MENU_3 = 3;
	private static final int MENU_4 = 4;
	private static final int MENU_5 = 5;
}
