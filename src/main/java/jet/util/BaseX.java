/*
 * Decodes base-32 text by feeding the five-bit value of each digit into an int buffer and emitting
 * a byte whenever at least eight bits are pending.
 */
package jet.util;

/**
 * Base-32 text (the letters A to Z and the digits 2 to 7, in any case), five bits a character,
 * most significant first; bits left over at the end are dropped.
 */
public class BaseX {
    private static final String DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /** The bytes the characters stand for, or null when one is not a base-32 digit. */
    public static byte[] decode(byte[] text) {
        // Five bits per character, rounded down: 8 characters give 40 bits, so 5 bytes; 3
        // characters give 15 bits, so 1 byte.
        byte[] out = new byte[text.length * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int n = 0;
        for (int i = 0; i < text.length; i++) {
            // Case is folded before the lookup, so 'a' and 'A' both map to 0.
            int v = DIGITS.indexOf(Character.toUpperCase((char) (text[i] & 0xFF)));
            if (v < 0)
                return null;
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                // Shifting right by the remaining bit count takes the top eight pending bits; the
                // byte cast drops the older, higher bits.
                out[n++] = (byte) (buffer >> bits);
            }
        }
        return out;
    }
}
