package com.util.encode;

/**
 * Standard Base64 alphabet with '=' padding, so 16 bytes become 24 characters.
 */
public class Base64 {

	public static byte[] encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}

	public static byte[] decode(byte[] bytes) {
		return java.util.Base64.getDecoder().decode(bytes);
	}
}
