/*
 * Adds to DataInput the position control a random reader needs: seek, the current position, the
 * total length, bulk reads into a range of an array, and close.
 */
package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * Input that can be read from any position, such as a file or a result held in memory or on a
 * server.
 */
public interface RandomInputable extends DataInput {
    public int read(byte[] b, int off, int len) throws IOException;

    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    public long length() throws IOException;

    public void close() throws IOException;
}
