/*
 * Registry of sound definitions keyed by name. register stores one; play, playAt and stop look it
 * up and pass it to EventLogger. Playing and volume changes only happen while
 * GameWorld.autoSaveEnabled is set, and play and stop ignore unknown keys.
 */
package app.game;

import java.util.HashMap;

import lx.game.core.EventLogger;

public class Sound {

	public String soundFile;
	public static HashMap<String, Sound> sounds = new HashMap<>();
	public String key;

	public int id;

	public int volume;

	public int pan;
	public int defaultVolume = 100;
	public int defaultPitch = 100;

	public Sound() {
	}

	public static void register(String key1, String filename, int defVolume, int pitch,
			int volumeArg, int panArg) {
		Sound s1 = new Sound();
		s1.soundFile = filename;

		s1.key = key1;
		// Zero or negative arguments keep the defaults of 100.
		if (defVolume > 0) {

			s1.defaultVolume = defVolume;
		}
		if (pitch > 0) {

			s1.defaultPitch = pitch;
		}
		s1.volume = volumeArg;
		s1.pan = panArg;
		// Registering the same key again replaces the earlier sound.
		sounds.put(key1, s1);
	}

	public static void play(String s1) {
		playAt(s1, 0);
	}

	public static void playAt(String key, int pan) {
		if (GameWorld.autoSaveEnabled) {

			if (sounds.containsKey(key)) {
				EventLogger.play((Sound) sounds.get(key), pan);
			}
		}
	}

	public static void setVolume(String key, int level) {
		// The key goes to EventLogger even if it was never registered.
		if (GameWorld.autoSaveEnabled) {
			{
				EventLogger.setVolume(key, (float) level);

			}
		}

	}

	public static void stop(String s1) {
		if (sounds.containsKey(s1)) {
			EventLogger.stop((Sound) sounds.get(s1));
		}
	}

	/**
	 * Returns -1 for an unregistered key. register never sets id, so registered sounds report
	 * whatever id holds.
	 */
	public static int getId(String s1) {
		return sounds.containsKey(s1) ? ((Sound) sounds.get(s1)).id : -1;
	}

	public static void stopAll() {
		EventLogger.stopAll();
	}

	public static void playRandomHit(UnitData attacker) {
		// Picks one of three hit sounds; a result outside 0 to 2 plays nothing.
		switch (GameWorld.randomRangeInt(0, 3)) {
		case 0:
			Sound.play("击1");

			break;
		case 1:
			Sound.play("击2");

			break;
		case 2:
			Sound.play("击3");

			break;
		}
	}
}
