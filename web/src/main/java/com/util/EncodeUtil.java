/*
 * Wraps Base64 byte encoding and decoding with string conversions, turning text into bytes in a
 * named charset, UTF-8 by default through Constant.ENCODING. main prints sample round trips and
 * packs a random UUID into 16 bytes for UUIDUtil.
 */
package com.util;

import com.util.encode.Base64;

import java.nio.charset.Charset;
import java.util.UUID;

public class EncodeUtil{

	/**
	 * encodeBase64
	 *
	 * @param bytes 需進行轉換的原資料
	 * @return Base64 編碼後的位元組
	 */
	public static byte[] encodeBase64(byte[] bytes){
		return Base64.encode(bytes);
	}

	private static final Charset US_ASCII = Charset.forName("US-ASCII");

	public static String encodeBase641(byte[] bytes){
		return new String(encodeBase64(bytes), US_ASCII);
	}

	public static String encodeBase64(String target, String encoding){
		// The encoded bytes become a String in the platform default charset, unlike encodeBase641,
		// which fixes US-ASCII.
		return new String(encodeBase64(target.getBytes(Charset.forName(encoding))));
	}

	/**
	 * encodeBase64 (UTF-8)
	 *
	 * @param target 需進行轉換的原字串
	 * @return String
	 */
	public static String encodeBase64(String target){
		return encodeBase64(target, Constant.ENCODING);
	}

	public static byte[] decodeBase64(byte[] bytes){
		return Base64.decode(bytes);
	}

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String decodeBase641(byte[] bytes){
		return new String(decodeBase64(bytes), UTF_8);
	}

	public static String decodeBase64(String target, String encoding){
		// The input is read as US-ASCII and the decoded bytes as the named charset; an unknown
		// charset name makes Charset.forName throw.
		return new String(decodeBase64(target.getBytes(US_ASCII)), Charset.forName(encoding));
	}

	/**
	 * decodeBase64 (UTF-8)
	 *
	 * @param target 需進行轉換的原字串
	 * @return String
	 */
	public static String decodeBase64(String target){
		return decodeBase64(target, Constant.ENCODING);
	}

	public static void main(String[] args){
		String aa = encodeBase64("\u6797");
		System.out.println("\u6797");
		System.out.println(aa);
		System.out.println(decodeBase64(aa));
		System.out.println(decodeBase64("YWJjZA=="));
		byte[] buffer;

		System.out.println((int) '=');

		UUID uuid = UUID.randomUUID();
		System.out.println(uuid.toString());

		long lessSig = uuid.getLeastSignificantBits();
		long moreSig = uuid.getMostSignificantBits();

		buffer = new byte[16];
		// The most significant half fills bytes 0 to 7 and the least significant half fills bytes
		// 8 to 15.
		UUIDUtil.long2bytes(moreSig, buffer, 0);
		UUIDUtil.long2bytes(lessSig, buffer, 8);

		String base64 = UUIDUtil.compressedUUID(buffer);
		System.out.println(base64);
		System.out.println(encodeBase641(buffer));
		System.out.println(UUIDUtil.uncompress(encodeBase641(buffer)));
	}
}
