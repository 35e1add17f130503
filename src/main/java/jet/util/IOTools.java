/*
 * Collects all the bytes of a stream through an 8 KB buffer.
 */
package jet.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOTools {
    /** Reads the stream to its end; null when it holds no bytes. */
    public static byte[] getBytesFromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reading stops at -1 or at a read that returns zero bytes.
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        // An empty stream gives null rather than an empty array, so callers must check for null.
        return out.size() == 0 ? null : out.toByteArray();
    }
}
