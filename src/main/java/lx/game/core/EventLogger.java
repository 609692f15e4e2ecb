package lx.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.jalnetor.game.JalneTorGame;

import java.util.HashMap;
import java.util.Iterator;

import app.game.Sound;

/**
 * Plays the sound clips and music registered in Sound, with libGDX audio. A clip is loaded from
 * its file the first time it plays; clips whose file does not exist stay silent.
 */
public class EventLogger {

	/** The channel of the background music, which loops. */
	private static final int MUSIC = 1;

	/**
	 * Loaded clips by Sound key. Only a file that exists gets an entry, so a missing file is
	 * looked up again on every play and stays silent.
	 */
	private static final HashMap<String, Music> clips = new HashMap<>();
	/** The clip last started on each channel above 0. */
	private static final HashMap<Integer, Music> channels = new HashMap<>();

	private static Music clip(Sound s) {
		Music music = clips.get(s.key);
		if (music == null && s.soundFile != null && s.soundFile.length() > 0) {
			// A leading '/' is dropped so the path is relative to the internal root, or to the PC
			// path it is appended to.
			String path = s.soundFile.charAt(0) == '/' ? s.soundFile.substring(1) : s.soundFile;
			FileHandle file = Gdx.files.internal(JalneTorGame.isPC() ? JalneTorGame.getPCPath() + path : path);
			if (file.exists()) {
				music = Gdx.audio.newMusic(file);
				clips.put(s.key, music);
			}
		}
		return music;
	}

	/**
	 * Plays the clip from its start at its default volume. On a channel above 0 it
	 * first stops the clip that channel played before, so one voice or one music track sounds at
	 * a time; channel 1 (MUSIC) loops.
	 */
	public static void play(Sound s, int channel) {
		Music music = clip(s);
		if (music == null) {
			return;
		}
		if (channel > 0) {
			// put returns the clip the channel held before. The same clip replayed on its own
			// channel is not stopped here; the stop below restarts it.
			Music previous = channels.put(channel, music);
			if (previous != null && previous != music) {
				previous.stop();
			}
		}
		// Stopping first makes a clip that is already playing start again from its beginning
		// instead of carrying on.
		music.stop();
		music.setLooping(channel == MUSIC);
		music.setVolume(s.defaultVolume / 100f);
		music.play();
	}

	/** Sets the volume of a clip, in percent. */
	public static void setVolume(String key, float level) {
		Sound s = Sound.sounds.get(key);
		if (s != null) {
			// The level is kept, truncated to int, as the clip's default, so later plays use it
			// too.
			s.defaultVolume = (int) level;
			Music music = clips.get(key);
			if (music != null) {
				music.setVolume(level / 100f);
			}
		}
	}

	public static void stop(Sound s) {
		Music music = clips.get(s.key);
		if (music != null) {
			music.stop();
		}
	}

	public static void stopAll() {
		for (Music music : clips.values()) {
			music.stop();
		}
	}

	/** Stops the background music. */
	public static void clear() {
		Music music = channels.remove(MUSIC);
		if (music != null) {
			music.stop();
		}
	}

	/** Starts background track 0, 1 or 2: the clips registered as 背景1 to 背景3. */
	public static void log(int track) {
		Sound.playAt("\u80cc\u666f" + (track + 1), MUSIC);
	}

	/** Called every frame: forgets the channel clips that have finished. */
	public static void update() {
		// Only the channel map is pruned; finished clips stay loaded in clips.
		for (Iterator<Music> it = channels.values().iterator(); it.hasNext();) {
			if (!it.next().isPlaying()) {
				it.remove();
			}
		}
	}
}
