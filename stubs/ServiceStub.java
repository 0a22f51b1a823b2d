/*
 * Stand-in for the two outside services that newbee calls, to run it on this machine:
 * - the live/replay API, over HTTPS on localhost, port -Dstub.port (8443);
 * - the node dispatch service (dnlive.fastcdn.com), plain HTTP on port 80.
 * Answers are worked out from the request and stubs/services.properties; queries are checked
 * against the secret key -Dstub.secret (stub-secret). The TLS key pair is made with keytool on
 * start where missing. Start from the project root: java stubs/ServiceStub.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServiceStub {

	public static final String KEY_STORE = "stubs/localhost.p12";
	public static final String KEY_STORE_PASSWORD = "stubpass";

	// Play URL forms by protocol: 1 RTMP, 2 HDL, 3 HLS; filled with the room id and the quality.
	private static final List<String> PROTOCOLS = Arrays.asList("1", "2", "3");
	private static final String[] PROTOCOL_NAMES = {"RTMP", "HDL", "HLS"};
	private static final String[] URL_FORMS = {"rtmp://live.stub.example/live/%s_%s",
			"http://live.stub.example/live/%s_%s.flv", "http://live.stub.example/live/%s_%s/index.m3u8"};

	private static final int API_PORT = Integer.getInteger("stub.port", 8443);

	private static final Properties data = new Properties();
	private static String secret;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API on https://localhost:" + API_PORT
				+ ", node dispatch on http://dnlive.fastcdn.com (port 80)");
	}

	public static void start() throws Exception {
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/services.properties"), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		secret = System.getProperty("stub.secret", "stub-secret");
		InetAddress loopback = InetAddress.getLoopbackAddress();

		HttpsServer api = HttpsServer.create(new InetSocketAddress(loopback, API_PORT), 0);
		api.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		api.createContext("/api/timestamp/get.htm", ex -> reply(ex, String.valueOf(System.currentTimeMillis())));
		api.createContext("/api/live-room/get-play-url.htm", ex -> reply(ex, playUrls(query(ex))));
		api.createContext("/api/gamezone/playinfo/get.htm", ex -> reply(ex, videoPlayInfo(query(ex))));
		api.start();

		HttpServer dispatch = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		dispatch.createContext("/dnionget", ex -> reply(ex, nodes("rtmp")));
		dispatch.createContext("/dlhdlget", ex -> reply(ex, nodes("hdl")));
		dispatch.start();
	}

	// One entry for each known protocol asked for, with a URL for each quality of the room.
	private static String playUrls(Map<String, String> query) {
		if (!signed(query)) {
			return error(1, "wrong sign");
		}
		String room = data.getProperty("room." + query.get("roomId"));
		if (room == null) {
			return error(2, "unknown room");
		}
		String[] sourceAndQualities = room.trim().split("\\s+");
		String[] sources = sourceAndQualities[0].split(",");
		List<String> entries = new ArrayList<>();
		for (String protocol : query.getOrDefault("protocols", "").split(",")) {
			int p = PROTOCOLS.indexOf(protocol.trim());
			if (p < 0) {
				continue;
			}
			StringBuilder entry = new StringBuilder("{\"liveSourceId\":" + sources[Math.min(p, sources.length - 1)]
					+ ",\"protocol\":" + (p + 1) + ",\"name\":\"" + PROTOCOL_NAMES[p] + "\"");
			for (String quality : sourceAndQualities[1].split(",")) {
				entry.append(",\"" + quality + "PlayUrl\":\"" + String.format(URL_FORMS[p], query.get("roomId"), quality) + "\"");
			}
			entries.add(entry.append("}").toString());
		}
		return "{\"code\":0,\"data\":[" + String.join(",", entries) + "]}";
	}

	private static String videoPlayInfo(Map<String, String> query) {
		if (!signed(query)) {
			return error(1, "wrong sign");
		}
		String video = data.getProperty("video." + query.get("videoId"));
		if (video == null) {
			return error(2, "unknown video");
		}
		List<String> entries = new ArrayList<>();
		for (String quality : video.trim().split(",")) {
			entries.add("{\"quality\":\"" + quality + "\",\"url\":\"http://vod.stub.example/video/"
					+ query.get("videoId") + "_" + quality + ".mp4\"}");
		}
		return "{\"code\":0,\"data\":[" + String.join(",", entries) + "]}";
	}

	// The first node of the protocol's list is suggested, the others are backups.
	private static String nodes(String protocol) {
		String[] nodes = data.getProperty("nodes." + protocol).trim().split(",");
		return "{\"sug\":[\"" + nodes[0] + "\"],\"bak\":[\""
				+ String.join("\",\"", Arrays.copyOfRange(nodes, 1, nodes.length)) + "\"]}";
	}

	private static String error(int code, String msg) {
		return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
	}

	// _sign is the MD5 of the secret key and the other params, sorted by name: key&name=value...
	private static boolean signed(Map<String, String> query) {
		StringBuilder text = new StringBuilder(secret);
		for (Map.Entry<String, String> param : new TreeMap<>(query).entrySet()) {
			if (!param.getKey().equals("_sign")) {
				text.append('&').append(param.getKey()).append('=').append(param.getValue());
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(query.get("_sign"));
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new TreeMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json;charset=UTF-8" : "text/plain");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static SSLContext sslContext() throws Exception {
		Path store = Paths.get(KEY_STORE);
		if (!Files.exists(store)) {
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
					"-keystore", KEY_STORE, "-storepass", KEY_STORE_PASSWORD, "-keypass", KEY_STORE_PASSWORD)
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
