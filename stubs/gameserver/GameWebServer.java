// Stand-in for the game's own server (not available; this is not the real one): a small HTTP
// server on loopback that answers the pages ServerRequest posts to, from what it was sent. It
// keeps the player records (xxgame.jsp), ranks them as a ladder that won challenges reorder
// (getranking.jsp, setranking.jsp), keeps the chat of each server (the base page, getbbslist.jsp)
// and the cloud saves (datasave.jsp, dataload.jsp), in memory. It knows no activation code:
// getcode.jsp refuses every code ("W"). The game finds it through the system property
// jalnetor.game.server (default http://127.0.0.1:8090/).
// Run: java gameserver.GameWebServer [port] (default 8090).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameWebServer {
	/** The record fields a ranking entry carries after idx, level and name, in upload key order. */
	private static final String[] ENTRY_KEYS = { "npcID", "hpMax", "attackBase", "defenseBase", "crit", "dodge",
			"attackFree", "icon", "rsk1lv", "rsk2lv", "rsk3lv", "rsk4lv", "ysk1", "ysk2", "ysk3", "ysk4", "ysk1lv",
			"ysk2lv", "ysk3lv", "ysk4lv", "attackSum" };
	private static final int MAX_ENTRIES = 50;

	private final Map<String, Map<String, String>> players = new HashMap<String, Map<String, String>>();
	private final List<String> ladder = new ArrayList<String>();
	private final List<String[]> battles = new ArrayList<String[]>();
	private final Map<String, List<String>> chats = new HashMap<String, List<String>>();
	private final Map<String, String> saveDevices = new HashMap<String, String>();
	private final Map<String, byte[]> saves = new HashMap<String, byte[]>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("game server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server on loopback; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		GameWebServer state = new GameWebServer();
		server.createContext("/", state::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> params = parse(new String(body, StandardCharsets.UTF_8));
		System.out.println(page + " " + (page.equals("datasave.jsp") ? exchange.getRequestURI().getRawQuery() + " ("
				+ body.length + " bytes)" : new String(body, StandardCharsets.UTF_8)));
		byte[] reply;
		synchronized (this) {
			switch (page) {
			case "":
				reply = text(chat(params, true));
				break;
			case "getbbslist.jsp":
				reply = text(chat(params, false));
				break;
			case "xxgame.jsp":
				reply = text(userData(params));
				break;
			case "getranking.jsp":
				reply = text(ranking(params.getOrDefault("idx", "")));
				break;
			case "getonline.jsp":
				reply = text("");
				break;
			case "setranking.jsp":
				reply = text(challenge(params));
				break;
			case "getcode.jsp":
				reply = text("W");
				break;
			case "datasave.jsp":
				reply = text(saveArchive(parse(exchange.getRequestURI().getRawQuery()), body));
				break;
			case "dataload.jsp":
				reply = loadArchive(params);
				break;
			default:
				reply = null;
			}
		}
		send(exchange, reply);
	}

	/** Posts the message when post is set, then answers the server's messages, newest last. */
	private String chat(Map<String, String> params, boolean post) {
		String server = params.getOrDefault("server", "");
		List<String> messages = chats.get(server);
		if (messages == null) {
			messages = new ArrayList<String>();
			chats.put(server, messages);
		}
		if (post && params.getOrDefault("txt", "").length() > 0) {
			messages.add(clean(params.getOrDefault("idx", "")) + "&" + clean(params.get("txt")) + "&"
					+ clean(params.getOrDefault("name", "")) + "&" + now());
			if (messages.size() > 80) {
				messages.remove(0);
			}
		}
		return String.join("|", messages);
	}

	/** Keeps the player's record and answers the server's day; the game keeps its own settings. */
	private String userData(Map<String, String> params) {
		String idx = params.getOrDefault("idx", "");
		if (idx.length() > 0) {
			players.put(idx, params);
			if (!ladder.contains(idx)) {
				ladder.add(idx);
			}
		}
		return LocalDate.now().getDayOfMonth() + "|0|0|";
	}

	/**
	 * The ladder, best first: "vv" while it is empty; the battles of the asking player come first
	 * as the header (the header's other values are left at the game's 999, "none").
	 */
	private String ranking(String idx) {
		if (ladder.isEmpty()) {
			return "vv";
		}
		StringBuilder sb = new StringBuilder();
		StringBuilder log = new StringBuilder();
		for (String[] battle : battles) {
			if (battle[6].equals(idx) || battle[7].equals(idx)) {
				log.append(log.length() > 0 ? "\\" : "").append(String.join(",", battle));
			}
		}
		if (log.length() > 0) {
			sb.append("999|999|999|").append(log).append("|999|999&");
		}
		for (int i = 0; i < ladder.size() && i < MAX_ENTRIES; i++) {
			Map<String, String> p = players.get(ladder.get(i));
			sb.append(i > 0 ? "|" : "").append(entry(ladder.get(i))).append('-').append(number(p.get("level")))
					.append('-').append(entry(p.getOrDefault("name", "")));
			for (String key : ENTRY_KEYS) {
				sb.append('-').append(number(p.get(key)));
			}
			// ranking (the place), online time and floor: the ladder place only
			sb.append('-').append(i).append("-0-0");
		}
		return sb.toString();
	}

	/**
	 * The challenger (idx) beat the player idx2: the game posts this only after a won challenge
	 * (Stage.notifyNet), so win is not read. A win over a better placed player swaps their places
	 * and answers "|newPlace" (0 = first); anything else "-".
	 */
	private String challenge(Map<String, String> params) {
		String attacker = params.getOrDefault("idx", "");
		String defender = params.getOrDefault("idx2", "");
		int a = ladder.indexOf(attacker);
		int d = ladder.indexOf(defender);
		if (a < 0 || d < 0) {
			return "-";
		}
		boolean moved = d < a;
		if (moved) {
			ladder.set(d, attacker);
			ladder.set(a, defender);
		}
		battles.add(new String[] { clean(players.get(attacker).getOrDefault("name", "")).replace(',', '_'),
				clean(players.get(defender).getOrDefault("name", "")).replace(',', '_'), "0", now(),
				moved ? "" + (d + 1) : "-1", moved ? "" + (a + 1) : "-1", attacker, defender });
		return moved ? "|" + d : "-";
	}

	private String saveArchive(Map<String, String> query, byte[] archive) {
		String idx = query.getOrDefault("idx", "");
		if (idx.length() == 0 || archive.length == 0) {
			return "0";
		}
		saveDevices.put(idx, query.getOrDefault("imei", ""));
		saves.put(idx, archive);
		return "1";
	}

	/** The save of idx, for the device that uploaded it; none (404) otherwise. */
	private byte[] loadArchive(Map<String, String> params) {
		String idx = params.getOrDefault("idx", "");
		if (!saves.containsKey(idx) || !saveDevices.get(idx).equals(params.getOrDefault("imei", ""))) {
			return null;
		}
		return saves.get(idx);
	}

	/** The game posts raw "k=v&k=v" (not URL-encoded); string values may come in quotes. */
	private static Map<String, String> parse(String text) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return params;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.replace("'", "").trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Keeps the reply's separators out of a value. */
	private static String clean(String value) {
		return value.replace('|', '_').replace('&', '_');
	}

	private static String entry(String value) {
		return clean(value).replace('-', '_');
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ".0";
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
