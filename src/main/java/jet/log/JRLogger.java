/*
 * Hands out one logger per name from a shared table and prefixes each message with that name
 * before printing it through JRLog. One static level, shared by all loggers, decides whether debug
 * and error messages print.
 */
package jet.log;

import com.jinfonet.util.JRLog;

import java.util.Hashtable;

/**
 * A named logger over the client's log. Error messages are enabled while the debug level allows
 * errors, debug messages while it allows debugging.
 */
public class JRLogger {
    private static Hashtable loggers = new Hashtable();

    /**
     * Starts at 4: errors on, debugging off.
     */
    private static int debugLevel = 4;

    private String name;

    private JRLogger(String name) {
        this.name = name;
    }

    public static synchronized JRLogger getLogger(String name) {
        JRLogger logger = (JRLogger) loggers.get(name);
        if (logger == null) {
            logger = new JRLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }

    public static JRLogger getLogger(Class cls) {
        return getLogger(cls.getName());
    }

    /**
     * Sets the level shared by every logger: bit 1 enables debug messages, bit 4 error messages;
     * 0 turns both off.
     */
    public static void setDebugLevel(int level) {
        debugLevel = level;
        // Also passes the bits on to JRLog: bit 4 gives 2 as the first level and bit 1 gives 5 as
        // the second, otherwise 0; level 5 sets both.
        JRLog.setLevels((level & 4) != 0 ? 2 : 0, (level & 1) != 0 ? 5 : 0);
    }

    /** Lists the array after the title, for messages: "type:[a, b]". */
    public static String ary(String title, Object[] array) {
        StringBuffer sb = new StringBuffer(title).append('[');
        // A null array lists nothing: ary("x:", null) gives "x:[]".
        for (int i = 0; array != null && i < array.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(array[i]);
        }
        return sb.append(']').toString();
    }

    public boolean isDebugEnabled() {
        // Reads only this class's level, not JRLog's.
        return (debugLevel & 1) != 0;
    }

    public boolean isErrorEnabled() {
        return (debugLevel & 4) != 0;
    }

    public void debug(Object message) {
        if (isDebugEnabled())
            JRLog.print(name + ": " + message);
    }

    public void debug(Object message, Throwable t) {
        if (isDebugEnabled()) {
            JRLog.print(name + ": " + message);
            JRLog.print(t);
        }
    }

    public void error(Object message) {
        if (isErrorEnabled())
            JRLog.print(name + ": " + message);
    }

    public void error(Object message, Throwable t) {
        if (isErrorEnabled()) {
            JRLog.print(name + ": " + message);
            JRLog.print(t);
        }
    }
}
