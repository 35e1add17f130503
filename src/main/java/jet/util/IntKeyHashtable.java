/*
 * Wraps a Hashtable and boxes each int key to an Integer. Every method is synchronized on this
 * object, and put and remove return the earlier value or null.
 */
package jet.util;

import java.util.Hashtable;

/**
 * A hashtable keyed by int values.
 */
public class IntKeyHashtable {
    private Hashtable table = new Hashtable();

    public synchronized Object get(int key) {
        return table.get(new Integer(key));
    }

    public synchronized Object put(int key, Object value) {
        return table.put(new Integer(key), value);
    }

    public synchronized Object remove(int key) {
        return table.remove(new Integer(key));
    }

    public synchronized int size() {
        return table.size();
    }

    public synchronized void clear() {
        table.clear();
    }
}
