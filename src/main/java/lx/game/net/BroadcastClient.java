package lx.game.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Looks for the room of a LAN match: listens on the port of the setting jalnetor.lan.port for
 * the announcements of a BroadcastServer (see there). When it hears one it records the room
 * (infoReceived; GameClient connects to it) and sends the host its request text once per room heard
 * ("link" joins the room; "getinfo" only asks), with this player's device id, name and type. A
 * room closed and opened again is a new room (new ports), so a player who joined it joins again.
 */
public class BroadcastClient implements Runnable {
	/** The game server of the room last heard; null until one is heard. */
	static volatile InetSocketAddress room;

	public String deviceId;
	public String emptyText;
	public String text;
	public boolean flag;
	public int type;
	public volatile boolean infoReceived;

	private DatagramSocket socket;
	private volatile boolean running = true;
	private String sent;
	/** The room (announcer and game port) the request was sent to. */
	private String sentTo;
	Thread thread;

	public BroadcastClient(String deviceId, String name, String text, boolean flag, int type) {
		this.deviceId = deviceId;
		this.emptyText = name;
		this.text = text;
		this.flag = flag;
		this.type = type;
		try {
			// The socket is created unbound so SO_REUSEADDR can be set before bind. That lets
			// several listeners share the port on one machine.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			// A null bind address binds every interface.
			socket.bind(new InetSocketAddress(BroadcastServer.bindAddress(), BroadcastServer.lanPort()));
			thread = new Thread(this, "BroadcastClient");
			thread.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		byte[] buffer = new byte[512];
		while (running) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				// Limit -1 keeps empty trailing fields, so "room|40123|0|" still splits into four
				// parts.
				String[] parts = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\\|", -1);
				if (parts.length < 4 || !"room".equals(parts[0])) {
					continue;
				}
				// The game server is at the announcer's address with the announced port.
				room = new InetSocketAddress(packet.getAddress(), Integer.parseInt(parts[1]));
				infoReceived = true;
				// text is read once, so the check and the message use the same value.
				String request = text;
				String heard = packet.getSocketAddress() + "|" + parts[1];
				// A request goes out only when the text or the room differs from the last send.
				// The announcement heard every second therefore does not resend it.
				if (request != null && (!request.equals(sent) || !heard.equals(sentTo))) {
					byte[] data = (request + "|" + deviceId + "|" + emptyText + "|" + type).getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
					sent = request;
					sentTo = heard;
				}
			} catch (IOException | NumberFormatException e) {
				if (running) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Stops listening; the room found is forgotten. */
	public void stop() {
		running = false;
		if (socket != null) {
			socket.close();
		}
		// room is static and read by GameClient, which waits again once it is null.
		room = null;
	}
}
