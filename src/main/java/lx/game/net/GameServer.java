package lx.game.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * The host's game server of a LAN match: accepts the GameClients of the players on a TCP port
 * (0 takes a free one), which the room announces (BroadcastServer), and holds their connections
 * until they leave or stop() ends the match.
 */
public class GameServer implements Runnable {
	/** The port of the running game server; 0 when none runs. */
	static volatile int localPort;

	private ServerSocket serverSocket;
	final ArrayList<Socket> clients = new ArrayList<Socket>();
	Thread thread;

	public GameServer(int port) {
		try {
			serverSocket = new ServerSocket();
			// A null address binds every interface; port 0 takes a free port, which is read back
			// below.
			serverSocket.bind(new InetSocketAddress(BroadcastServer.bindAddress(), port));
			// Static: a second server overwrites the port the room announces.
			localPort = serverSocket.getLocalPort();
			thread = new Thread(this, "GameServer");
			thread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Closing the server socket in stop() makes accept throw, which ends the loop.
		while (!serverSocket.isClosed()) {
			final Socket client;
			try {
				client = serverSocket.accept();
			} catch (IOException e) {
				break;
			}
			synchronized (clients) {
				clients.add(client);
			}
			// One thread per client. Its bytes are discarded; the thread only notices when the
			// client leaves.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// the client's messages are read until it leaves
					try (InputStream in = client.getInputStream()) {
						while (in.read() != -1) {
						}
					} catch (IOException e) {
					}
					synchronized (clients) {
						// After stop() the list is already cleared, so this remove finds nothing.
						clients.remove(client);
					}
				}
			}, "GameServer client").start();
		}
	}

	/** Ends the match: closes the port and every player's connection. */
	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
			synchronized (clients) {
				for (Socket client : clients) {
					// Closing a client makes its reader thread's read throw, and that thread ends.
					client.close();
				}
				clients.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 0 makes later announcements carry port 0, which clients do not connect to.
		localPort = 0;
	}
}
