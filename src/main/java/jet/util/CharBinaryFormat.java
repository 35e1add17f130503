/*
 * Repairs text whose chars carry raw bytes: it packs each char into one byte and decodes the bytes
 * with the named charset. As a DbValueFormat it applies the same conversion to a value's toString,
 * and ReportFormat builds it for character sql types.
 */
package jet.util;

import java.io.UnsupportedEncodingException;

import jet.connect.DbValue;

/**
 * Formats text whose characters stand for the bytes of another encoding: each character of the
 * text is taken as one byte (ISO-8859-1) and the bytes are decoded in the pattern's encoding.
 * Text holding a character above 0xFF, a missing pattern and an encoding the platform does not
 * know leave the text as it is.
 */
public class CharBinaryFormat extends DbValueFormat {
    private String pattern;

    /**
     * @param pattern the name of the encoding
     */
    public CharBinaryFormat(String pattern) {
        this.pattern = pattern;
    }

    /**
     * The name of the encoding.
     * @return the pattern given to the constructor
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * To decode text in the encoding.
     * @param text the text, its characters the bytes
     * @return the decoded text, or the text itself when it cannot be decoded; null for null
     */
    public String format(String text) {
        if ((text == null) || (pattern == null) || (pattern.length() == 0)) {
            return text;
        }

        // One byte per char; for example the two chars 0xC3 0xA9 become the bytes C3 A9, which the
        // UTF-8 charset decodes to the single char é.
        byte[] bytes = new byte[text.length()];

        for (int i = 0; i < bytes.length; i++) {
            char c = text.charAt(i);

            // Checked before the cast, which would otherwise keep only the low eight bits without
            // any error.
            if (c > 0xff) {
                return text;
            }

            bytes[i] = (byte) c;
        }

        try {
            return new String(bytes, pattern);
        } catch (UnsupportedEncodingException e) {
            return text;
        } catch (IllegalArgumentException e) {
            // an illegal encoding name
            return text;
        }
    }

    /**
     * Null values never get here, because DbValueFormat.format has already returned the empty
     * string for them.
     */
    protected String formatValue(DbValue value) {
        return format(value.toString());
    }
}
