/*
 * Wraps the standard encoder; the text is turned into UTF-8 bytes first.
 */
package jet.util;

/**
 * Base64 encoding of text (in UTF-8), as the server expects user names and passwords.
 */
public class Base64 {
    public static byte[] encode(String text) {
        try {
            return java.util.Base64.getEncoder().encode(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Reached only if UTF-8 is refused; the bytes then come from the platform's default
            // charset.
            return java.util.Base64.getEncoder().encode(text.getBytes());
        }
    }
}
