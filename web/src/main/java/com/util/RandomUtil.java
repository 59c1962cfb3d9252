package com.util;

import org.apache.commons.lang.RandomStringUtils;

public class RandomUtil {

	/**
	 * Verify code of upper-case letters and digits; the login compares it with the upper-cased
	 * input.
	 */
	public static String random(int count) {
		return RandomStringUtils.randomAlphanumeric(count).toUpperCase();
	}

	public static String randomAlphanumeric(int count) {
		return RandomStringUtils.randomAlphanumeric(count);
	}
}
