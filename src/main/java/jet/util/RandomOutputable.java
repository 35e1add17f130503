/*
 * Adds seek, position and close to DataOutput, so writing can resume at any offset.
 */
package jet.util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Output that can be written at any position.
 */
public interface RandomOutputable extends DataOutput {
    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    public void close() throws IOException;
}
