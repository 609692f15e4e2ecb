package lx.game.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lx.game.pk.WifiPk;

/**
 * A LAN room on loopback, driven the way JalneTorGame.ctrlNet drives it (host: ctrlNet 0 and 2,
 * player: ctrlNet 3 with "link" and ctrlNet 1). JalneTorGame is not in the build yet, so the
 * classes are called directly.
 */
public class LanPlayTest {
	private BroadcastServer bs;
	private GameServer ms;
	private BroadcastClient bc;
	private GameClient mc;

	@Before
	public void loopbackPort() throws Exception {
		System.setProperty("jalnetor.lan.address", "127.0.0.1");
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			System.setProperty("jalnetor.lan.port", "" + probe.getLocalPort());
		}
	}

	@After
	public void stopAll() {
		if (mc != null) {
			mc.disconnect();
		}
		if (bc != null) {
			bc.stop();
		}
		if (ms != null) {
			ms.stop();
		}
		if (bs != null) {
			bs.stop();
		}
	}

	@Test
	public void playerFindsRoomJoinsAndConnectsAndStoppingEndsBoth() throws Exception {
		ms = new GameServer(0);
		bs = new BroadcastServer(0);
		bc = new BroadcastClient("1234567890123", "p2", "link", true, 3);
		mc = new GameClient(3);

		waitFor(() -> bc.infoReceived && WifiPk.entries.size() == 1 && clientCount() == 1);
		Friend player = (Friend) WifiPk.entries.get(0);
		assertEquals("p2", player.name);
		assertEquals(3, player.getId());
		assertTrue(player.online);
		assertTrue(mc.socket.isConnected());

		bs.stop();
		ms.stop();
		mc.thread.join(5000);
		assertFalse("the host's stop ends the player's connection", mc.thread.isAlive());
		assertTrue(WifiPk.entries.isEmpty());
		bc.stop();
		bc.thread.join(5000);
		assertFalse(bc.thread.isAlive());
	}

	@Test
	public void getinfoFindsRoomWithoutJoiningUntilLink() throws Exception {
		bs = new BroadcastServer(0);
		bc = new BroadcastClient("1234567890123", "p2", "getinfo", true, 0);
		waitFor(() -> bc.infoReceived);
		Thread.sleep(300);
		assertTrue(WifiPk.entries.isEmpty());

		// ctrlNet 5 reuses the client with the request "link"
		bc.text = "link";
		waitFor(() -> WifiPk.entries.size() == 1);
	}

	@Test
	public void disconnectBeforeAnyRoomEndsTheClient() throws Exception {
		mc = new GameClient(1);
		mc.disconnect();
		mc.thread.join(5000);
		assertFalse(mc.thread.isAlive());
	}

	private int clientCount() {
		synchronized (ms.clients) {
			return ms.clients.size();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
