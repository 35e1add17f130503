package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Int-to-int map over a Hashtable of boxed Integer keys and values. get, put and remove return -1
 * for a missing mapping, which a stored -1 also returns; containsKey tells them apart.
 */
public class IntHashtable {
	private Hashtable table;

	/**
	 * Constructor of IntHashtable.
	 * @param initialCapacity the initial capacity of the Hashtable.
	 * @param loadFactor the load factor of the Hashtable.
	 */
	public IntHashtable(int initialCapacity, float loadFactor) {
		table = new Hashtable(initialCapacity, loadFactor);
	}

	/**
	 * Constructor of IntHashtable.
	 * @param initialCapacity the initial capacity of the Hashtable.
	 */
	public IntHashtable(int initialCapacity) {
		table = new Hashtable(initialCapacity);
	}

	/**
	 * Constructor of IntHashtable.
	 */
	public IntHashtable() {
		this.table = new Hashtable();
	}

	/**
	 * Returns the number of keys in this IntHashtable.
	 * @return  the number of keys in this IntHashtable.
	 */
	public int size() {
		// Not synchronized here, but Hashtable's own methods are.
		return table.size();
	}

	/**
	 * Tests if this IntHashtable maps no keys to values.
	 * @return  <code>true</code> if this IntHashtable maps no keys to values;
	 *          <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return table.isEmpty();
	}

	/**
	 * Returns true if this IntHashtable maps one or more keys to this value.
	 * @param value   a value to search for.
	 * @return  <code>true</code> if some key maps to the
	 *		  <code>value</code> argument in this hashtable as
	 *		  determined by the <tt>equals</tt> method;
	 *		  <code>false</code> otherwise.
	 */
	public synchronized boolean contains(int value) {
		// Searches values, not keys.
		return table.contains(new Integer(value));
	}

	/**
	 * Returns <code>true</code> if the specified key exists in this IntHashtable,
	 * <code>false</code> otherwise.
	 * @param key     possible key.
	 * @return  <code>true</code> if and only if the specified key
	 *		  exists as a key in this hashtable, as determined by the
	 *		  <tt>equals</tt> method; <code>false</code> otherwise.
	 */
	public synchronized boolean containsKey(int key) {
		return table.containsKey(new Integer(key));
	}

	/**
	 * Returns the value to which the key is mapped in this IntHashtable.
	 * @param key a key in the IntHashtable.
	 * @return the value to which the key is mapped in this IntHashtable;
	 *          -1 if the key is not mapped to any value in this hashtable.
	 */
	public synchronized int get(int key) {
		Object rt = table.get(new Integer(key));
		if (rt == null) {
			return -1;
		}
		return ((Integer) rt).intValue();
	}

	/**
	 * Maps the specified <code>key</code> to the specified
	 * <code>value</code> in this IntHashtable.
	 * <p>
	 * The value can be retrieved by calling the <code>get</code> method
	 * with a key that is equal to the original key.
	 * @param key   the IntHashtable key.
	 * @param value the value.
	 * @return     the previous value to which the key was mapped in this IntHashtable,
	 *            or -1 if the key did not have a previous
	 *            value.
	 */
	public synchronized int put(int key, int value) {
		Object result = table.put(new Integer(key), new Integer(value));
		if (result == null) {
			return -1;
		}
		return ((Integer) result).intValue();
	}

	/**
	 * Removes the key (and its corresponding value) from this IntHashtable.
	 * This method does nothing if the key is not in the IntHashtable.
	 * @param key the key that needs to be removed.
	 * @return the value to which the key had been mapped in this IntHashtable,
	 *          or -1 if the key did not have a mapping.
	 */
	public synchronized int remove(int key) {
		Object result = table.remove(new Integer(key));
		if (result == null) {
			return -1;
		}
		return ((Integer) result).intValue();
	}

	/**
	 * Clears this IntHashtable so that it contains no keys.
	 */
	public synchronized void clear() {
		table.clear();
	}

	/**
	 * Creates a shallow clone of the underlying Hashtable.
	 * @return  a clone of the hashtable.
	 */
	public synchronized Object clone() {
		// Returns a Hashtable of Integer to Integer, not an IntHashtable.
		return table.clone();
	}

	/**
	 * Returns the values of this IntHashtable.
	 * @return  a list of the values of this IntHashtable.
	 */
	public synchronized IntArrayList elements() {
		// Returns a snapshot in the table's unspecified iteration order; equal values appear more
		// than once.
		Enumeration ems = table.elements();
		IntArrayList result = new IntArrayList();
		while (ems.hasMoreElements()) {
			result.add(((Integer) ems.nextElement()).intValue());
		}
		return result;
	}

	/**
	 * Returns the keys of this <tt>IntHashtable</tt>.
	 * @return  a list of the keys of this <tt>IntHashtable</tt>.
	 */
	public synchronized IntArrayList keys() {
		// Returns a snapshot of the keys in unspecified order, not kept in step with later
		// changes.
		Enumeration ems = table.keys();
		IntArrayList result = new IntArrayList();
		while (ems.hasMoreElements()) {
			result.add(((Integer) ems.nextElement()).intValue());
		}
		return result;
	}

	/**
	 * Returns a rather long string representation of this
	 * <tt>IntHashtable</tt> object.
	 * @return  a string representation of this IntHashtable object.
	 */
	public synchronized String toString() {
		return table.toString();
	}

}
