/*
 * Holds the latest temporary file made from a prefix and folder; exists and delete act only on
 * that file and answer false before createTempFile has run.
 */
package jet.util;

import java.io.File;
import java.io.IOException;

/**
 * A temporary file in a folder, named from a prefix, made by createTempFile and removed by
 * delete (and when the program ends).
 */
public class TempFile {
    private File dir;
    private String prefix;
    private File file;

    public TempFile(String dir, String prefix) {
        this.dir = dir == null ? null : new File(dir);
        this.prefix = prefix;
    }

    public synchronized File createTempFile() throws IOException {
        if (dir != null && !dir.exists())
            dir.mkdirs();
        // A null folder means the system's default temporary folder; calling again replaces the
        // held file, so the earlier one is removed only at exit.
        file = File.createTempFile(prefix, ".tmp", dir);
        file.deleteOnExit();
        return file;
    }

    public synchronized boolean exists() {
        return file != null && file.exists();
    }

    public synchronized boolean delete() {
        return file != null && file.delete();
    }
}
