/*
 * Checks Base64 round trips in EncodeUtil for strings in UTF-8 and in a given charset, and for raw
 * bytes, including a byte array holding 0 and -1.
 */
package com.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodeUtilTest {

	@Test
	public void base64RoundTrips() {
		assertEquals("5p6X", EncodeUtil.encodeBase64("\u6797"));
		assertEquals("\u6797", EncodeUtil.decodeBase64("5p6X"));
		assertEquals("abcd", EncodeUtil.decodeBase64("YWJjZA=="));
		// The variants ending in 1 take or return byte arrays where the others take or return
		// strings.
		assertEquals("AP8=", EncodeUtil.encodeBase641(new byte[] { 0, -1 }));
		assertArrayEquals(new byte[] { 0, -1 }, EncodeUtil.decodeBase64(EncodeUtil.encodeBase64(new byte[] { 0, -1 })));
		assertEquals("\u00e9", EncodeUtil.decodeBase64(EncodeUtil.encodeBase64("\u00e9", "UTF-16"), "UTF-16"));
		assertEquals("\u6797", EncodeUtil.decodeBase641("5p6X".getBytes()));
	}
}
