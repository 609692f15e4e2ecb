package lx.game.net;

import static app.game.GlWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnetor.game.JalneTorGame;
import com.sun.net.httpserver.HttpServer;

import app.game.GameContext;
import app.game.GameSave;
import app.game.GameWorld;
import app.game.Hero;
import app.game.Panel2;
import gameserver.GameWebServer;
import lx.game.chat.ChatPanel;
import lx.game.filter.WordFilter;

/**
 * The game server jobs, each started where the PC game starts it (nickname and activation
 * prompts, script commands 138 and 188, the cloud save script values), through ServerRequest
 * against the stand-in game server on loopback. The world starts from bin/, whose start script
 * loads the keyword table; saves go to save/NetTest_*, removed afterwards.
 */
public class ServerRequestTest {
	static HttpServer server;
	static String setting = ServerRequest.baseUrl;

	@BeforeClass
	public static void start() throws Exception {
		server = GameWebServer.start(0);
		ServerRequest.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		JalneTorGame.runPCPath = System.getProperty("user.dir") + "/bin/";
		open();
		onGl(() -> {
			JalneTorGame.inputGet();
			GameContext.assets = null;
			new GameContext().init();
			GameWorld.dataName = "NetTest_D_NAME";
			GameWorld.defaultSetKey = "NetTest_D_Set";
			return null;
		});
		play();
		assertNotNull("the start script loads the keyword table", WordFilter.keywords);
		GameWorld.debugEnabled = true; // the prompts show only in debug mode
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop(0);
		ServerRequest.baseUrl = setting;
		GameWorld.debugEnabled = false;
		removeSaves("NetTest_");
		close();
	}

	@Before
	public void clear() {
		ServerRequest.pending = false;
		Panel2.stack.clear();
	}

	/** What JalneTorGame.run does every 16 ms. */
	static void answer() {
		ServerRequest.applyResponse();
	}

	/** The host hands the player's text to the listener of the prompt JalneTorGame.getText opened. */
	static void prompt(int type, String text) {
		JalneTorGame.getText(type);
		JalneTorGame.textInputListener.input(text);
	}

	/** The text of the panel shown last. */
	static String shown() {
		for (int i = Panel2.stack.size() - 1; i >= 0; i--) {
			Panel2 panel = (Panel2) Panel2.stack.get(i);
			if (panel.content != null) {
				return String.join("", panel.content.lines);
			}
		}
		return null;
	}

	static String post(int page, String body) throws Exception {
		try (InputStream in = ServerRequest.postToUrl(ServerRequest.getPageUrl(page), body)) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void nicknameIsFilteredSentAndListedInTheRanking() throws Exception {
		HttpServer empty = GameWebServer.start(0);
		String url = ServerRequest.baseUrl;
		ServerRequest.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
		List<Hero> before = GameSave.primarySlots;
		JalneTorGame.ctrlNet(JalneTorGame.GET_RANKING, 0, "0", 0, false, false);
		answer();
		empty.stop(0);
		ServerRequest.baseUrl = url;
		assertTrue("vv: nobody is ranked, the list stays", before == GameSave.primarySlots);

		GameWorld.deviceId = "1000000000001";
		prompt(JalneTorGame.TEXT_GET_NAME, "GM阿明&勇者之王者");
		assertEquals("含敏感字!", shown());
		assertEquals("阿明_勇者之王", GameWorld.emptyText2);
		answer();
		assertEquals(LocalDate.now().getDayOfMonth(), GameWorld.lastSlot);
		assertEquals(0, GameWorld.serverIndex);
		assertEquals(1, GameWorld.dataReady);

		JalneTorGame.ctrlNet(JalneTorGame.GET_RANKING, 0, "0", 0, false, false);
		answer();
		Hero me = GameSave.primarySlots.get(place("1000000000001"));
		assertEquals("1000000000001", me.id);
		assertEquals("阿明_勇者之王", me.name);
	}

	@Test
	public void wonChallengeRaisesTheRankAndTellsTheChat() throws Exception {
		post(0, "idx=2000000000009&name=对手&level=9");
		GameWorld.deviceId = "2000000000001";
		GameWorld.emptyText2 = "挑战者";
		JalneTorGame.ctrlNet(JalneTorGame.SEND_USERDATA, 0, "", 0, false, false);
		answer();
		onGl(() -> {
			GameContext.assets.runCommand(138, "138".split(","), null);
			return null;
		});
		answer(); // the chat panel's first refresh

		GameWorld.lastActorName = "2000000000009"; // the opponent, as a challenge stage sets it
		GameWorld.lastActorTitle = "对手";
		JalneTorGame.ctrlNet(JalneTorGame.SET_RANKING, 0, "", 0, false, false);
		answer();
		String result = shown();
		answer(); // the chat post about it
		assertEquals(1, messages().size());

		JalneTorGame.ctrlNet(JalneTorGame.GET_RANKING, 0, "0", 0, false, false);
		answer();
		int me = place("2000000000001");
		assertTrue("the winner passed the rival", me < place("2000000000009"));
		assertEquals("挑战成功! 排行升至第" + (me + 1) + "名", result);
		assertTrue(post(2, "server=0").contains("&挑战者对手" + (me + 1) + "&"));

		ChatPanel.instance.textListener.input("客服在吗");
		answer();
		assertTrue(post(2, "server=0").contains("&在吗&挑战者&"));
		assertEquals(2, messages().size());

		// a drag up over the box (the game's press, drag and release) scrolls the newest line into view
		Field scroll = ChatPanel.class.getDeclaredField("scrollY");
		scroll.setAccessible(true);
		onGl(() -> {
			step(1);
			GameContext.assets.onPointerPressed(50, 90, 0, 0);
			GameContext.assets.onPointerDragged(50, 40, 0, 0);
			GameContext.assets.onTouchDown(50, 20, 0, 0);
			return null;
		});
		assertEquals(-70, scroll.getInt(ChatPanel.instance));
	}

	@Test
	public void aRankingResultThatNeverCameLeavesThePlayOn() throws Exception {
		HttpServer gone = GameWebServer.start(0);
		String url = ServerRequest.baseUrl;
		ServerRequest.baseUrl = "http://127.0.0.1:" + gone.getAddress().getPort() + "/";
		gone.stop(0);
		try {
			JalneTorGame.ctrlNet(JalneTorGame.SET_RANKING, 0, "", 0, false, false);
			answer(); // no answer: no new rank to show
		} finally {
			ServerRequest.baseUrl = url;
		}
		assertEquals("网络不给力! 请稍后再试...", shown());
	}

	@Test
	public void activationCodeNeedsEightCharactersAndEveryCodeIsRefused() throws Exception {
		prompt(JalneTorGame.TEXT_GET_ACT, "1234567");
		assertFalse(ServerRequest.pending);
		assertEquals("号码错误请新输入!", shown());

		Panel2.stack.clear();
		prompt(JalneTorGame.TEXT_GET_ACT, "ABCDEFGH");
		answer();
		assertEquals(1, Panel2.stack.size());
		assertEquals("", shown());
	}

	@Test
	public void uploadedSaveComesBackToItsDevice() throws Exception {
		GameWorld.deviceId = "3000000000001";
		GameWorld.emptyText2 = "存档者";
		GameWorld.mapCount = 3300; // a minute of play, which the upload stamps
		onGl(() -> {
			GameContext.assets.runCommand(31, "31,0".split(","), null);
			GameWorld.saveGameData();
			GameWorld.valueByKey("上传存档", null, 0, 0);
			return null;
		});
		for (int i = 0; i < 250 && !"上传存档成功!".equals(shown()); i++) {
			Thread.sleep(20); // startUpload posts on a thread of its own
		}
		assertEquals("上传存档成功!", shown());
		assertEquals(0, GameWorld.checkpoint); // play goes on at once
		onGl(() -> { // the next save holds the stamp; loading it brings the stamp back, not a countdown
			GameContext.assets.runCommand(31, "31,0".split(","), null);
			GameWorld.gold = 0;
			return GameContext.assets.loadLevel(0);
		});
		assertEquals(3300, GameWorld.gold);
		assertEquals(0, GameWorld.checkpoint);

		GameWorld.emptyText2 = "";
		Panel2.stack.clear();
		GameWorld.valueByKey("下载存档", null, 0, 0);
		answer();
		assertEquals("下载存档成功! 数据已更新!", shown());
		assertEquals("存档者", GameWorld.emptyText2);
	}

	@Test
	public void onlineNoticeReachesTheServerQuietly() {
		JalneTorGame.ctrlNet(JalneTorGame.SEND_ONLINE, 0, "", 0, false, false);
		answer();
		assertEquals("the wait panel is closed and no network error shown", 0, Panel2.stack.size());
	}

	static int place(String id) {
		for (int i = 0; i < GameSave.primarySlots.size(); i++) {
			if (GameSave.primarySlots.get(i).id.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	static List<Object> messages() throws Exception {
		Field f = ChatPanel.class.getDeclaredField("messages");
		f.setAccessible(true);
		return (List<Object>) f.get(ChatPanel.instance);
	}
}
