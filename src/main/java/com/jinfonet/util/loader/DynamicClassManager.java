/*
 * A single shared instance loads classes by name.
 */
package com.jinfonet.util.loader;

/**
 * Loads the classes named in a report (user defined objects and their renders) by name, through
 * the context class loader of the current thread where there is one.
 */
public class DynamicClassManager {
    private static DynamicClassManager instance = new DynamicClassManager();

    public static DynamicClassManager getInstance() {
        return instance;
    }

    public Class getClass(String className) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Threads without a context loader fall back to the loader of this class.
        if (loader == null)
            loader = DynamicClassManager.class.getClassLoader();
        // Passing true runs the class's static initializers on loading.
        return Class.forName(className, true, loader);
    }
}
