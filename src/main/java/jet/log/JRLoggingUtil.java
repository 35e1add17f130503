/*
 * Keeps a per-thread context string and points the shared JRLog output at a file. The context
 * lives in one ThreadLocal, so a thread that never called setNDC gets null from getNDC. A worker
 * sees its creator's context only when the creator's getNDC value is passed over and set on the
 * worker with setNDC.
 */
package jet.log;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.JRLoggerReg;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Log configuration and the nested diagnostic context: a text kept per thread that tells whose
 * work a log line belongs to, so a worker thread can take over the context of its creator.
 */
public class JRLoggingUtil {
    private static ThreadLocal ndc = new ThreadLocal();

    public static String getNDC() {
        return (String) ndc.get();
    }

    public static void setNDC(String context) {
        ndc.set(context);
    }

    /**
     * Sends the log to the named file (appending). Returns false in an applet, where no file may
     * be written, and when the file cannot be opened.
     */
    public static boolean configLog(String fileName) {
        if (fileName == null || JRLoggerReg.isAppletEnv())
            return false;
        try {
            // Appending keeps earlier log lines, and the autoflush flag sends each println
            // straight to the file instead of holding it in the buffer.
            JRLog.setOut(new PrintStream(new FileOutputStream(fileName, true), true));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
