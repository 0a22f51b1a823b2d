/*
 * Tests HttpExcutor against an in-process echo server on a loopback port. post must send its
 * params as a form-encoded body. get must stop after as many tries as getRetry allows and then
 * give null. The static counter lets the retry test count the requests.
 */
package com.jalvebex.newbee.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpExcutorTest {

	private static HttpServer server;
	private static String base;
	private static final AtomicInteger requests = new AtomicInteger();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and base is then built from the bound port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every request with its own body, and counts the requests.
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			// A length of -1 makes HttpServer send no body, so an empty request gets an empty
			// reply. A length of 0 would mean chunked.
			exchange.sendResponseHeaders(200, body.size() == 0 ? -1 : body.size());
			try (OutputStream out = exchange.getResponseBody()) {
				body.writeTo(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsParamsAsFormBody() throws Exception {
		// The space in "x y" comes back as '+', the way form encoding writes it.
		assertEquals("a=x+y", HttpExcutor.post(base + "echo", Collections.<String, Object>singletonMap("a", "x y")));
	}

	@Test
	public void getRetriesRefusedRepliesThenReturnsNull() {
		// The counter is reset because it is static and the echo test may have run first.
		requests.set(0);
		JSONObject result = HttpExcutor.get(base + "refuse", null, new JsonResponseStrategy() {
			public JSONObject parse(String response) {
				return new JSONObject();
			}

			public boolean reqSuccess(String response) {
				return false;
			}

			public int getRetry() {
				return 3;
			}
		});
		assertNull(result);
		// reqSuccess is always false, so every try is used up, and the count of 3 includes the
		// first request.
		assertEquals(3, requests.get());
	}
}
