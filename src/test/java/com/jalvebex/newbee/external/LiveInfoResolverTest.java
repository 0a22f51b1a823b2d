/*
 * Runs LiveInfoResolver.resolve end to end against ServiceStub and checks the JSON it returns. For
 * source 1, RTMP and HDL URLs are rewritten onto dispatched nodes with backup lists. Other sources
 * and error replies pass through as given, and video qualities merge into one entry. When the API
 * cannot be reached, the result is an empty string.
 */
package com.jalvebex.newbee.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ServiceStub;

public class LiveInfoResolverTest {

	/**
	 * This is spliced into each input just before the closing brace, so it starts with a comma. It
	 * points the resolver at the stub's API port while stub.port stays at 8443.
	 */
	private static final String API = ",\"miroroApiHost\":\"localhost:8443\"";

	@BeforeClass
	public static void startStandIn() throws Exception {
		// start binds ports 8443 and 80 on loopback and reads stubs/services.properties from the
		// working directory. The class must therefore run from the project root with both ports
		// free.
		ServiceStub.start();
	}

	private static JSONObject resolve(String input) {
		return new JSONObject(LiveInfoResolver.resolve(input));
	}

	@Test
	public void roomOfSourceOneGetsDispatchedNodes() {
		JSONArray data = resolve("{\"roomId\":101,\"protocols\":\"1,2,3\",\"secretKey\":\"stub-secret\"" + API + "}")
				.getJSONArray("data");
		JSONObject rtmp = data.getJSONObject(0);
		assertEquals("rtmp://rtmp-a.nodes.stub.example/live.stub.example/live/101_sd", rtmp.getString("sdPlayUrl"));
		// Each backup node gives one URL, in the order the dispatch reply lists them.
		assertEquals("[\"rtmp://rtmp-b.nodes.stub.example/live.stub.example/live/101_hd\","
				+ "\"rtmp://rtmp-c.nodes.stub.example/live.stub.example/live/101_hd\","
				+ "\"rtmp://rtmp-d.nodes.stub.example/live.stub.example/live/101_hd\"]",
				rtmp.getJSONArray("hdBackPlayUlr").toString());
		JSONObject hdl = data.getJSONObject(1);
		assertEquals("http://hdl-a.nodes.stub.example/live.stub.example/live/101_shd.flv", hdl.getString("shdPlayUrl"));
		assertEquals(3, hdl.getJSONArray("sdBackPlayUlr").length());
		JSONObject hls = data.getJSONObject(2);
		assertEquals("http://live.stub.example/live/101_sd/index.m3u8", hls.getString("sdPlayUrl"));
		// The HLS entry is kept as the stub gave it, with no backup list.
		assertFalse(hls.has("sdBackPlayUlr"));
	}

	@Test
	public void otherSourcesAndErrorRepliesComeBackAsGiven() {
		JSONObject room = resolve("{\"roomId\":102,\"protocols\":\"1\",\"secretKey\":\"stub-secret\"" + API + "}")
				.getJSONArray("data").getJSONObject(0);
		assertEquals("rtmp://live.stub.example/live/102_sd", room.getString("sdPlayUrl"));
		// Room 102 belongs to another source, so its URL comes back untouched and no backup list
		// is added.
		assertFalse(room.has("sdBackPlayUlr"));

		JSONArray mixed = resolve("{\"roomId\":103,\"protocols\":\"1,2\",\"secretKey\":\"stub-secret\"" + API + "}")
				.getJSONArray("data");
		// In room 103 only the HDL entry is rewritten, so the choice is made per entry, not per
		// room.
		assertEquals("rtmp://live.stub.example/live/103_sd", mixed.getJSONObject(0).getString("sdPlayUrl"));
		assertEquals("http://hdl-a.nodes.stub.example/live.stub.example/live/103_sd.flv",
				mixed.getJSONObject(1).getString("sdPlayUrl"));

		JSONObject wrongKey = resolve("{\"roomId\":101,\"protocols\":\"1\",\"secretKey\":\"other\"" + API + "}");
		// similar compares the two objects as JSON, ignoring key order. The stub's sign error is
		// passed back as it is, with no data array.
		assertTrue(new JSONObject("{\"code\":1,\"msg\":\"wrong sign\"}").similar(wrongKey));
	}

	@Test
	public void videoEntriesMergeIntoOneLiveEntry() {
		JSONArray data = resolve("{\"videoId\":301,\"secretKey\":\"stub-secret\"" + API + "}").getJSONArray("data");
		assertEquals(1, data.length());
		JSONObject entry = data.getJSONObject(0);
		assertEquals("http://vod.stub.example/video/301_sd.mp4", entry.getString("sdPlayUrl"));
		assertEquals("http://vod.stub.example/video/301_shd.mp4", entry.getString("shdPlayUrl"));
		// A merged video entry holds an empty string, not an array, for its backups, and -1 as its
		// source id.
		assertEquals("", entry.getString("hdBackPlayUlr"));
		assertEquals(-1, entry.getInt("liveSourceId"));
	}

	@Test
	public void unreachableApiGivesEmpty() {
		// A host that cannot be reached makes resolve return an empty string instead of throwing.
		assertEquals("", LiveInfoResolver.resolve("{\"roomId\":101,\"miroroApiHost\":\"unreachable.invalid\"}"));
	}
}
