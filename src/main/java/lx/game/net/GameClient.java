package lx.game.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.game.GameWorld;
import app.game.Unit;

/**
 * A player's connection to the host's GameServer in a LAN match. Made in a running stage, it puts
 * the player's hero (unit playId) into it. It connects as soon as a BroadcastClient has found the
 * room, sends the player's id, and stays connected until the host ends the match or disconnect()
 * is called; then it is done.
 */
public class GameClient implements Runnable {
	private final int playId;
	private volatile boolean running = true;
	volatile Socket socket;
	Thread thread;

	public GameClient(int playId) {
		this.playId = playId;
		enterStage();
		thread = new Thread(this, "GameClient");
		thread.start();
	}

	/**
	 * The player's hero enters the stage beside this device's hero as GameWorld.lastSpawnedActor,
	 * which initClient gives the touch controls to and stopBroadcastClient clears.
	 */
	private void enterStage() {
		Unit unit = new Unit(playId);
		// Requires GameWorld.playerActor. The new hero is placed 100 to the right at the same
		// height.
		unit.drawX = GameWorld.playerActor.drawX + 100;
		unit.drawY = GameWorld.playerActor.drawY;
		unit.controlMode = 1;
		unit.status = 1;
		unit.initialize();
		GameWorld.addActor(unit);
		GameWorld.lastSpawnedActor = unit;
	}

	@Override
	public void run() {
		// waits for the room, and tries again while the host's server is not up yet
		while (running) {
			InetSocketAddress room = BroadcastClient.room;
			// Port 0 means no game server is announced yet.
			if (room != null && room.getPort() > 0) {
				try (Socket s = new Socket(room.getAddress(), room.getPort())) {
					// Set before the running check so disconnect() can close it. Once set, any
					// failure ends the thread instead of retrying.
					socket = s;
					if (!running) {
						return;
					}
					OutputStream out = s.getOutputStream();
					// The id as a decimal line, e.g. "12\n".
					out.write((playId + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
					InputStream in = s.getInputStream();
					// Input is discarded until the host closes. A close by disconnect() makes read
					// throw, which is caught below.
					while (in.read() != -1) {
					}
					return;
				} catch (IOException e) {
					// A failure before connecting retries after 200 ms; a failure after connecting
					// ends the thread.
					if (socket != null) {
						return;
					}
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Leaves the match. */
	public void disconnect() {
		running = false;
		// The interrupt wakes the sleep, and closing the socket unblocks a pending read.
		thread.interrupt();
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
