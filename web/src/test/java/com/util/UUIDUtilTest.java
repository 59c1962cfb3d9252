/*
 * Checks that UUIDUtil's compressed form turns back into the same UUID.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UUIDUtilTest {

	@Test
	public void compressedUuidGoesBackToTheUuid() {
		String uuid = UUIDUtil.uuid();
		String compressed = UUIDUtil.compress(uuid);
		// A compressed UUID takes 24 characters, and uncompress restores the exact original.
		assertEquals(24, compressed.length());
		assertEquals(uuid, UUIDUtil.uncompress(compressed));
		String random = UUIDUtil.compressedUuid();
		assertEquals(random, UUIDUtil.compress(UUIDUtil.uncompress(random)));
		assertTrue(UUIDUtil.getUUIDAnd8Random().matches("[0-9a-zA-Z]{40}"));
	}
}
