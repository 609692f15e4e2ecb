// Stand-in for the pay SDK's server (not available): a small HTTP server on loopback that answers
// the pages ServerApi builds (pay/*.do) from the request it gets. It offers the channels the
// client supports, hands out orders that only the stand-in SDKs see, and never reports a payment:
// a charge on a signed Alipay agreement answers 3059 (failed). The client finds it through the
// system property dorrevik.pay.host. Run: java payserver.PayServer [port] (default 8091).
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayServer {
	/** Channel ids and names: the ones the client's pay screen supports. */
	private static final String[][] CHANNELS = { { "6", "支付宝" }, { "15", "微信支付" }, { "5", "银联支付" },
			{ "8", "信用卡支付" }, { "10", "NFC支付" }, { "13", "短信支付" } };

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("pay server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server on loopback; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/pay/", PayServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parse(query);
		String transNo = params.getOrDefault("transNo", "");
		String order = "transNo=" + transNo + "&payCode=" + params.getOrDefault("payCode", "")
				+ "&channelId=" + params.getOrDefault("channelId", "");
		String body;
		switch (page) {
		case "channels.do":
			body = channels(params.getOrDefault("payCode", ""));
			break;
		case "smsclient.do":
		case "alipayclient.do":
		case "upmpclient.do":
			body = result(2000, order, transNo);
			break;
		case "nfcclient.do":
			body = result(2000, URLEncoder.encode("{\"order\":\"" + order + "\"}", "UTF-8"), transNo);
			break;
		case "alipayagreementsign.do":
			body = result(2000, URLEncoder.encode("http://127.0.0.1/sign?" + order, "UTF-8"), transNo);
			break;
		case "alipayagreement.do":
			body = result(3059, "", transNo);
			break;
		case "wxNowPayClient.do":
			body = order;
			break;
		default:
			send(exchange, 404, "");
			return;
		}
		send(exchange, 200, body);
	}

	private static String channels(String payCode) {
		StringBuilder sb = new StringBuilder("{\"subject\":\"").append(payCode)
				.append("\",\"price\":\"0.00\",\"paychannels\":[");
		for (int i = 0; i < CHANNELS.length; i++) {
			sb.append(i > 0 ? "," : "").append("{\"id\":\"").append(CHANNELS[i][0]).append("\",\"name\":\"")
					.append(CHANNELS[i][1]).append("\",\"imagePath\":\"\",\"isRecommend\":").append(i == 0 ? 1 : 0)
					.append(",\"slogan\":\"\",\"remark\":\"\"}");
		}
		return sb.append("]}").toString();
	}

	private static String result(int code, String info, String seqId) {
		return "{\"code\":" + code + ",\"info\":\"" + info + "\",\"seqId\":\"" + seqId + "\"}";
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
