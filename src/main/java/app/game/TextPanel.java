package app.game;

/** A speech bubble in GameWorld.actionQueue: it stays for a number of ticks, then the next one follows. */
public class TextPanel {
	public int remaining;

	public boolean isFinished() {
		return remaining <= 0;
	}

	/**
	 * Going below zero still counts as finished. Example: remaining 5 with interval 3 finishes
	 * after two ticks.
	 */
	public void tick(int interval) {
		remaining -= interval;
	}
}
