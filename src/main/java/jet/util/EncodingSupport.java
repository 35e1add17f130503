/*
 * Lists the charset names the runtime knows, in the sorted order of the keys of availableCharsets.
 */
package jet.util;

import java.nio.charset.Charset;

/**
 * The character encodings the Java runtime supports.
 */
public class EncodingSupport {
    public static String[] getSupportedEncodingNames() {
        return (String[]) Charset.availableCharsets().keySet().toArray(new String[0]);
    }
}
