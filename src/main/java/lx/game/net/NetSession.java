package lx.game.net;

import com.jalnetor.game.JalneTorGame;

/**
 * The LAN match that JalneTorGame.ctrlNet opens as game server or client.
 */
public class NetSession {
	/**
	 * Ends the match when the stage is over: closes this device's game client and server, if any.
	 */
	public static void endMatch() {
		JalneTorGame.stopClient();
		JalneTorGame.stopServer();
	}
}
