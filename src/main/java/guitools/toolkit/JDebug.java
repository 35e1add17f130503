/*
 * All output goes through one shared stream, which setLog swaps under the class lock, so messages
 * from several threads never interleave mid-line. Each method tests its bit against the current
 * level before writing.
 */
package guitools.toolkit;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Console messages of the client API. The level is a set of bits: 1 shows information and trace
 * messages, 4 shows warnings; 0 shows nothing. setLog sends the messages to a file, or back to
 * the console with null.
 */
public class JDebug {
    private static int level = 4;
    private static PrintStream out = System.err;

    public static void setDebugLevel(int newLevel) {
        level = newLevel;
    }

    /**
     * Closes any earlier log file before opening the new one in append mode with autoflush. If
     * opening fails, output stays on System.err and the failure is written there as a warning.
     */
    public static synchronized void setLog(String fileName) {
        if (out != System.err)
            out.close();
        out = System.err;
        if (fileName != null) {
            try {
                out = new PrintStream(new FileOutputStream(fileName, true), true);
            } catch (IOException e) {
                WARNING(e);
            }
        }
    }

    public static synchronized void WARNING(Throwable t) {
        if ((level & 4) != 0)
            t.printStackTrace(out);
    }

    public static synchronized void WARNING(String message) {
        if ((level & 4) != 0)
            out.println(message);
    }

    public static synchronized void INFO(String message) {
        if ((level & 1) != 0)
            out.println(message);
    }

    public static synchronized void OUTMSG(String title, String source, String message, int msgLevel) {
        if ((level & msgLevel) != 0)
            out.println(title + " [" + source + "] " + message);
    }
}
