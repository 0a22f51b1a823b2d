/*
 * Checks that getSign signs with the key first, then the params in name order, leaving out _sign
 * and writing a null value as empty.
 */
package com.jalvebex.newbee.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class Md5SignGeneratorTest {

	@Test
	public void signsSortedParamsWithoutSignAndNullAsEmpty() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("roomId", 5);
		params.put("_t", "1");
		params.put("name", null);
		params.put("_sign", "x");
		// MD5 of "k&_t=1&name=&roomId=5"
		assertEquals("1fdb9bc26409db9b619a4453ec2e3e64", Md5SignGenerator.getSign(params, "k"));
	}
}
