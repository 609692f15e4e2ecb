package lx.game.setup;

import app.game.Stage;

/** Sets a stage up as it starts (GameWorld.startStage): the last stage's waves and entries are cleared. */
public class StageSetup {
	public static void run() {
		Stage.reset();
	}
}
