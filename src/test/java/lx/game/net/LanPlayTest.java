/*
 * Runs a LAN room on loopback with host and player in one process, beside a stage running on the
 * GL thread so that type 1 can put a hero into it. Each test gets a fresh free UDP port and the
 * player's id and name, and afterwards every host, client and broadcast part is stopped; the
 * helpers poll up to 5 s for what the network threads set.
 */
package lx.game.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnetor.game.JalneTorGame;

import app.game.GameContext;
import app.game.GameWorld;
import app.game.GlWorld;
import lx.game.pk.WifiPk;

/**
 * A LAN room on loopback, driven through JalneTorGame.ctrlNet as script command 188 drives it
 * (host: types 0 and 2; player: 3 with "getinfo" or "link", 5, and 1). Type 1 puts the player's
 * hero into the stage and gives it the touch controls, so it runs in a stage of the game on bin/
 * (GL thread, under Xvfb).
 */
public class LanPlayTest {
	private GameClient mc;

	@BeforeClass
	public static void startStage() throws Exception {
		// The game's data is read from bin/ under the working directory, so these tests depend on
		// running from the project root.
		JalneTorGame.runPCPath = System.getProperty("user.dir") + "/bin/";
		GlWorld.open();
		GlWorld.onGl(() -> {
			GameContext.assets = null;
			new GameContext().init();
			// The LanTest_ prefix on the save names is what stopStage removes afterwards.
			GameWorld.dataName = "LanTest_D_NAME";
			GameWorld.defaultSetKey = "LanTest_D_Set";
			return null;
		});
		GlWorld.play();
	}

	@AfterClass
	public static void stopStage() throws Exception {
		GlWorld.removeSaves("LanTest_");
		GameContext.assets = null;
		GlWorld.close();
	}

	@Before
	public void loopbackPort() throws Exception {
		System.setProperty("jalnetor.lan.address", "127.0.0.1");
		// Binding port 0 and closing it at once picks a port that was free a moment ago, handed to
		// the game through jalnetor.lan.port.
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			System.setProperty("jalnetor.lan.port", "" + probe.getLocalPort());
		}
		GameWorld.deviceId = "1234567890123";
		GameWorld.emptyText2 = "p2";
	}

	@After
	public void stopAll() {
		if (mc != null) {
			mc.disconnect();
		}
		// The stops run for every part whether or not the test started it, since a failed
		// assertion can leave any of them running.
		JalneTorGame.ctrlNet(1, 0, "", 0, false, false);
		JalneTorGame.stopBroadcastClient();
		JalneTorGame.ctrlNet(0, 0, "", 0, false, false);
		JalneTorGame.ctrlNet(2, 0, "", 0, false, false);
	}

	@Test
	public void playerFindsRoomJoinsAndConnectsAndStoppingEndsBoth() throws Exception {
		JalneTorGame.ctrlNet(0, 0, "", 0, false, true);
		JalneTorGame.ctrlNet(2, 0, "", 0, false, true);
		JalneTorGame.ctrlNet(3, 3, "link", 0, true, true);
		// Type 1 spawns the hero and binds the touch controls, so it runs on the GL thread; the
		// checks after it expect the spawned actor to have id 3.
		GlWorld.onGl(() -> {
			JalneTorGame.ctrlNet(1, 3, "", 0, false, true);
			return null;
		});
		mc = JalneTorGame.mc;
		assertTrue(GameWorld.actorList.contains(GameWorld.lastSpawnedActor));
		assertEquals(3, GameWorld.lastSpawnedActor.unitId);
		assertSame(GameWorld.lastSpawnedActor, GameWorld.touchUi.player);

		BroadcastClient bc = JalneTorGame.bc;
		GameServer ms = JalneTorGame.ms;
		// All three are set on other threads: the room info reaches the broadcast client, and the
		// host lists one entry and holds one client connection.
		waitFor(() -> bc.infoReceived && WifiPk.entries.size() == 1 && clientCount(ms) == 1);
		Friend player = (Friend) WifiPk.entries.get(0);
		assertEquals("p2", player.name);
		assertEquals(3, player.getId());
		assertTrue(player.online);
		assertTrue(mc.socket.isConnected());

		// Stopping the host clears the room list and, as the join below checks, ends the player's
		// client thread within 5 s.
		JalneTorGame.ctrlNet(2, 0, "", 0, false, false);
		JalneTorGame.ctrlNet(0, 0, "", 0, false, false);
		assertNull(JalneTorGame.bs);
		assertNull(JalneTorGame.ms);
		mc.thread.join(5000);
		assertFalse("the host's stop ends the player's connection", mc.thread.isAlive());
		assertTrue(WifiPk.entries.isEmpty());
		JalneTorGame.stopBroadcastClient(); // as exitGame2 does
		bc.thread.join(5000);
		assertFalse(bc.thread.isAlive());
	}

	@Test
	public void getinfoFindsRoomWithoutJoiningUntilLink() throws Exception {
		JalneTorGame.ctrlNet(2, 0, "", 0, false, true);
		JalneTorGame.ctrlNet(3, 0, "getinfo", 0, true, true);
		waitFor(() -> JalneTorGame.bc.infoReceived);
		Thread.sleep(300);
		assertTrue(WifiPk.entries.isEmpty());

		// ctrlNet 5 reuses the client with the request "link"
		JalneTorGame.ctrlNet(5, 0, "", 0, false, false);
		waitFor(() -> WifiPk.entries.size() == 1);
	}

	@Test
	public void playerJoinsTheRoomAgainAfterTheHostReopensIt() throws Exception {
		JalneTorGame.ctrlNet(2, 0, "", 0, false, true);
		JalneTorGame.ctrlNet(3, 3, "link", 0, true, true);
		waitFor(() -> WifiPk.entries.size() == 1);
		JalneTorGame.ctrlNet(2, 0, "", 0, false, false);
		assertTrue(WifiPk.entries.isEmpty());

		JalneTorGame.ctrlNet(2, 0, "", 0, false, true);
		waitFor(() -> WifiPk.entries.size() == 1);
	}

	@Test
	public void disconnectBeforeAnyRoomEndsTheClient() throws Exception {
		// Built on the GL thread and disconnected before any host exists; its thread still has to
		// end within 5 s.
		mc = GlWorld.onGl(() -> new GameClient(1));
		mc.disconnect();
		mc.thread.join(5000);
		assertFalse(mc.thread.isAlive());
	}

	private static int clientCount(GameServer ms) {
		// Takes the size under the clients list's own lock, since the host's threads may change
		// the list during the test.
		synchronized (ms.clients) {
			return ms.clients.size();
		}
	}

	/**
	 * Polls every 20 ms; a condition still false after 5 s fails with "timed out", and one that
	 * throws fails the test at once.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
