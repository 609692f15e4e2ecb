package app.game;

import java.util.ArrayList;

/**
 * The session archive (GameWorld.archive): the sprites that belong to the session, and the save of
 * the current slot. While a stored session plays back (playing) the player's input is not taken.
 */
public class SaveArchive {
	public boolean playing;
	private final ArrayList<AnimatedSprite> sprites = new ArrayList<>();

	public void addSprite(AnimatedSprite sprite) {
		sprites.add(sprite);
	}

	public void save() {
		GameWorld.instance.saveCurrentSlot();
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean acceptsInput() {
		return !playing;
	}

	public void clear() {
		sprites.clear();
	}

	public void close() {
		playing = false;
		sprites.clear();
	}
}
