/*
 * Adapts RandomAccessFile to the program's random-access interfaces; RandomAccessFile already
 * provides most of their methods, and getPosition maps to getFilePointer.
 */
package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A random access file that can be read and written through RandomInputable and
 * RandomOutputable, and copied whole to a stream.
 */
public class RAFile extends RandomAccessFile implements RandomInputable, RandomOutputable {
    public RAFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public RAFile(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }

    public long getPosition() throws IOException {
        return getFilePointer();
    }

    /** Writes the whole file to out; the file position is kept. */
    public synchronized void saveTo(OutputStream out) throws IOException {
        long pos = getFilePointer();
        // Copies from the start whatever the current position is; the method is synchronized so
        // that other synchronized calls cannot move the pointer during the copy.
        seek(0);
        byte[] buf = new byte[8192];
        int n;
        while ((n = read(buf, 0, buf.length)) > 0)
            out.write(buf, 0, n);
        out.flush();
        // Restoring the pointer lets reads and writes go on where they were.
        seek(pos);
    }
}
