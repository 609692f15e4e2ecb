package lx.game.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import lx.game.pk.WifiPk;

/**
 * The room of a LAN match, on the host. Once a second it announces the room as a UDP datagram
 * "room|gamePort|started|text" to the address of the setting jalnetor.lan.address (default
 * 127.0.0.1, this machine only; a LAN needs its broadcast address there), port jalnetor.lan.port
 * (default 18600), where BroadcastClients listen. A client that hears it answers
 * "request|deviceId|name|id"; request "link" joins the player to the room (WifiPk).
 */
public class BroadcastServer implements Runnable {
	/**
	 * Static, so every server instance shares this list; it and joined are guarded by the players
	 * lock.
	 */
	private static final ArrayList<SocketAddress> players = new ArrayList<SocketAddress>();
	private static final HashMap<String, Friend> joined = new HashMap<String, Friend>();
	private static boolean started;
	private static String roomText = "";

	private DatagramSocket socket;
	private volatile boolean running = true;
	Thread thread;

	public BroadcastServer(int port) {
		try {
			// Link requests arrive on this port, and announcements are sent from it.
			socket = new DatagramSocket(new InetSocketAddress(bindAddress(), port));
			socket.setBroadcast(true);
			// receive gives up after one second, so the loop still reaches the next announcement
			// when nothing arrives.
			socket.setSoTimeout(1000);
			thread = new Thread(this, "BroadcastServer");
			thread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The address rooms are announced to. */
	static InetAddress lanAddress() throws IOException {
		return InetAddress.getByName(System.getProperty("jalnetor.lan.address", "127.0.0.1"));
	}

	/** The port BroadcastClients listen on. */
	static int lanPort() {
		return Integer.getInteger("jalnetor.lan.port", 18600);
	}

	/** Sockets bind to loopback when rooms stay on this machine, else to every interface. */
	static InetAddress bindAddress() throws IOException {
		InetAddress lan = lanAddress();
		// null makes sockets bind to every interface.
		return lan.isLoopbackAddress() ? lan : null;
	}

	static byte[] roomMessage() {
		// Example: "room|40123|1|ready". The port is 0 while no GameServer runs, and GameClient
		// ignores port 0.
		return ("room|" + GameServer.localPort + "|" + (started ? 1 : 0) + "|" + roomText)
				.getBytes(StandardCharsets.UTF_8);
	}

	/** Tells the players who joined that the match starts (start true) with the text, right away. */
	public static void send(boolean start, String text) {
		started = start;
		roomText = text;
		byte[] data = roomMessage();
		// A fresh socket on a free port each call, closed by try-with-resources.
		try (DatagramSocket out = new DatagramSocket(new InetSocketAddress(bindAddress(), 0))) {
			synchronized (players) {
				// Only players who sent "link" get this now; others hear it with the next
				// announcement.
				for (SocketAddress player : players) {
					out.send(new DatagramPacket(data, data.length, player));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Announces the room with this state now, and from now on. */
	public void announce(boolean start, String text) {
		started = start;
		roomText = text;
		announceNow();
	}

	private void announceNow() {
		if (socket == null) {
			return;
		}
		byte[] data = roomMessage();
		try {
			socket.send(new DatagramPacket(data, data.length, lanAddress(), lanPort()));
		} catch (IOException e) {
			if (running) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		byte[] buffer = new byte[512];
		long nextAnnounce = 0;
		while (running) {
			if (System.currentTimeMillis() >= nextAnnounce) {
				// nextAnnounce starts at 0, so the first pass announces at once.
				announceNow();
				nextAnnounce = System.currentTimeMillis() + 1000;
			}
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				// Timeouts and errors just loop again. After stop(), the closed socket throws and
				// running is false, so the loop ends.
				continue;
			}
			String[] parts = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\\|", -1);
			if (parts.length >= 4 && "link".equals(parts[0])) {
				// Other requests, such as "getinfo", get nothing beyond the regular announcements.
				join(parts[1], parts[2], parts[3], packet.getSocketAddress());
			}
		}
	}

	private static void join(String deviceId, String name, String id, SocketAddress address) {
		synchronized (players) {
			// A repeated link from the same address is not added twice.
			if (!players.contains(address)) {
				players.add(address);
			}
			// Players are keyed by device id, so a device that joins again updates its entry
			// instead of adding another.
			Friend friend = joined.get(deviceId);
			if (friend == null) {
				friend = new Friend();
				joined.put(deviceId, friend);
				WifiPk.entries.add(friend);
			}
			friend.name = name;
			friend.online = true;
			try {
				friend.id = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				// An id that is not a number becomes 0.
				friend.id = 0;
			}
		}
	}

	/** Closes the room: no more announcements, and its players leave the list. */
	public void stop() {
		running = false;
		if (socket != null) {
			socket.close();
		}
		synchronized (players) {
			// Only the entries this server added leave WifiPk.
			WifiPk.entries.removeAll(joined.values());
			joined.clear();
			players.clear();
		}
		// These are static, so they are reset for the next room to start unstarted and with empty
		// text.
		started = false;
		roomText = "";
	}
}
