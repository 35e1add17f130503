/*
 * Wraps a JRLogger looked up by name.
 */
package jet.dataengine.util;

import jet.log.JRLogger;

/**
 * The log of the data service, one per class name, over the client's loggers.
 */
public class DSLog {
    private JRLogger logger;

    private DSLog(String name) {
        logger = JRLogger.getLogger(name);
    }

    /**
     * Each call makes a new DSLog; nothing is cached here, and any sharing is up to
     * JRLogger.getLogger.
     */
    public static DSLog getDSLog(String name) {
        return new DSLog(name);
    }
}
