/*
 * Pins down InputEntity.parse. An input is live only with a roomId and no videoId, a string roomId
 * throws IllegalArgumentException, and an empty miroroApiHost keeps the default host.
 */
package com.jalvebex.newbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputEntityTest {

	@Test
	public void liveOnlyWithRoomAndNoVideo() {
		assertTrue(InputEntity.parse("{\"roomId\":7}").isLive());
		assertFalse(InputEntity.parse("{\"roomId\":7,\"videoId\":9}").isLive());
		assertFalse(InputEntity.parse("{}").isLive());
	}

	@Test(expected = IllegalArgumentException.class)
	public void nonIntegerRoomIdIsRejected() {
		InputEntity.parse("{\"roomId\":\"abc\"}");
	}

	@Test
	public void emptyApiHostKeepsDefault() {
		assertEquals("api.live.example", InputEntity.parse("{\"miroroApiHost\":\"\"}").getMiroroApiHost());
	}
}
