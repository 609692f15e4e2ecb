package app.game;

import java.util.ArrayList;

/**
 * The session archive (GameWorld.archive): the sprites that belong to the session, and the save of
 * the current slot. The session plays from the start until the game exits (close); while it plays,
 * GameController takes the player's touches (isPlaying) and abilities (acceptsInput).
 */
public class SaveArchive {
	/**
	 * True from construction. Only close() sets it false, and nothing here turns it back on.
	 */
	public boolean playing = true;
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
		return playing;
	}

	/**
	 * Drops the sprites but keeps playing. close() also stops input.
	 */
	public void clear() {
		sprites.clear();
	}

	public void close() {
		playing = false;
		sprites.clear();
	}
}
