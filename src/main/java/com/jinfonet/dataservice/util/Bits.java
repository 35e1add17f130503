/*
 * Reads and writes primitive values at an offset in a byte array, most significant byte first. The
 * offset and the bytes after it must lie inside the array.
 */
package com.jinfonet.dataservice.util;

/**
 * Big-endian reading and writing of primitive values in byte arrays.
 */
public class Bits {
    public static short getShort(byte[] b, int off) {
        // Masking with 0xFF stops sign extension: bytes 0x12 0x34 give 0x1234, and 0xFF 0xFE give
        // -2.
        return (short) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
    }

    public static char getChar(byte[] b, int off) {
        return (char) getShort(b, off);
    }

    public static int getInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    public static long getLong(byte[] b, int off) {
        // The low half is masked to 32 bits; otherwise a negative low int would set every high
        // bit.
        return ((long) getInt(b, off) << 32) | (getInt(b, off + 4) & 0xFFFFFFFFL);
    }

    public static float getFloat(byte[] b, int off) {
        return Float.intBitsToFloat(getInt(b, off));
    }

    public static void putShort(byte[] b, int off, short v) {
        b[off] = (byte) (v >> 8);
        b[off + 1] = (byte) v;
    }

    public static void putChar(byte[] b, int off, char v) {
        putShort(b, off, (short) v);
    }

    public static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    public static void putLong(byte[] b, int off, long v) {
        putInt(b, off, (int) (v >> 32));
        putInt(b, off + 4, (int) v);
    }

    public static void putFloat(byte[] b, int off, float v) {
        // Stores the float's IEEE bit pattern, which getFloat turns back into the same value.
        putInt(b, off, Float.floatToIntBits(v));
    }
}
