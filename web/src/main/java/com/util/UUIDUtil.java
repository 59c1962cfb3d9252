/*
 * Produces random UUID strings in several forms. It also converts UUIDs to and from a compact
 * encoding of their 16 bytes, packing each 64-bit half big-endian.
 */
package com.util;

import java.util.UUID;

/**
 * UUID 工具类
 *
 */
public class UUIDUtil {

    public static String getUUIDAnd8Random() {
        // The 36-character UUID text is followed by 8 random characters, and dashes are then
        // stripped from the whole result.
        return new StringBuilder(32 + 10)
                .append(UUID.randomUUID())
                .append(RandomUtil.randomAlphanumeric(8))
                .toString()
                .replaceAll("-", "");
    }

    public static String getUUID() {
        return uuid().replaceAll("-", "");
    }

    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    public static void long2bytes(long v, byte[] b, int off) {
        for (int i = 7; i > -1; ) {
            // Writes the most significant byte first: i runs from 7 down to 0, shifting by 56 down
            // to 0. So v=0x0102 ends with 0x01 in b[off+6] and 0x02 in b[off+7].
            b[off++] = (byte) (v >> (i-- * 8) & 0xFF);
        }
    }

    protected static String compressedUUID(byte[] uuid) {
        return EncodeUtil.encodeBase641(uuid);
    }

    protected static String compressedUUID(UUID uuid) {
        byte[] out = new byte[16];
        long lsb = uuid.getLeastSignificantBits();
        long2bytes(uuid.getMostSignificantBits(), out, 0);
        long2bytes(lsb, out, 8);
        return compressedUUID(out);
    }

    public static String compressedUuid() {
        return compressedUUID(UUID.randomUUID());
    }

    public static String compress(String uuid) {
        return compressedUUID(UUID.fromString(uuid));
    }

    public static long bytes2long(byte[] b, int off) {
        long v = 0;
        for (int i = 7; i > -1; ) {
            // The & 0xFF stops negative bytes from sign-extending over the higher bits.
            v |= (long) (b[off++] & 0xFF) << (i-- * 8);
        }
        return v;
    }

    /**
     * Uncompresses a UUID from its 24-char Base 64 form.
     *
     * @param uuid Compressed UUID as Base 64 string
     * @return Uncompressed UUID as String
     */
    public static String uncompress(String uuid) {
        // Sixteen bytes encode to 24 Base64 characters with padding, so any other length is
        // rejected before decoding.
        if (uuid.length() != 24)
            throw new IllegalArgumentException("Invalid uuid!");
        byte[] data = EncodeUtil.decodeBase64(uuid.getBytes());
        long msb = bytes2long(data, 0);
        long lsb = bytes2long(data, 8);
        return new UUID(msb, lsb).toString();
    }

    public static void main(String[] args) {
        UUIDUtil.getUUID();
    }
}
