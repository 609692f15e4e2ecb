/*
 * Records the newest instance in a static field and creates the shared GameWorld on the first init
 * call.
 */
package app.game;

import com.jalnetor.game.JalneTorGame;

public class GameContext {
	public static GameContext instance;
	public static GameWorld assets;
	public boolean paused = false;

	public GameContext(){
		instance = this;
	}
	public final void init(){
		if (assets == null) assets = new GameWorld();
	}
	public final void exitGame(){
		JalneTorGame.exitGame();
	}
}
