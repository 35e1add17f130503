package jet.export.util;

import java.util.Hashtable;

/**
 * Map from long keys, boxed as Long, to object values in a Hashtable. Hashtable rejects null
 * values, so a null from get or remove always means the key was absent.
 */
public class LongKeyHashtable {
	private Hashtable table;

	/**
	 * Constructor of LongKeyHashtable.
	 * @param initialCapacity the initialCapacity of the Hashtable.
	 * @param loadFactor the load factor of the Hashtable.
	 */
	public LongKeyHashtable(int initialCapacity, float loadFactor) {
		table = new Hashtable(initialCapacity, loadFactor);
	}

	/**
	 * Constructor of LongKeyHashtable.
	 * @param initialCapacity the initialCapacity of the Hashtable.
	 */
	public LongKeyHashtable(int initialCapacity) {
		table = new Hashtable(initialCapacity);
	}

	/**
	 * Constructor of LongKeyHashtable.
	 */
	public LongKeyHashtable() {
		table = new Hashtable();
	}

	/**
	 * Returns the number of keys in this LongKeyHashtable.
	 * @return  the number of keys in this LongKeyHashtable.
	 */
	public int size() {
		return table.size();
	}

	/**
	 * Tests if this LongKeyHashtable maps no keys to values.
	 * @return  <code>true</code> if this LongKeyHashtable maps no keys to values;
	 *          <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return table.isEmpty();
	}

	/**
	 * Returns true if this LongKeyHashtable maps one or more keys to this value.
	 * @param value   a value to search for. Its value must be non-null.
	 * @return  <code>true</code> if some key maps to the
	 *		  <code>value</code> argument in this hashtable as
	 *		  determined by the <tt>equals</tt> method;
	 *		  <code>false</code> otherwise.
	 */
	public synchronized boolean contains(Object value) {
		// Searches values; a null argument throws NullPointerException from Hashtable.
		return table.contains(value);
	}

	/**
	 * Returns <code>true</code> if the specified key exists in this LongKeyHashtable,
	 * <code>false</code> otherwise.
	 * @param key     possible key.
	 * @return  <code>true</code> if and only if the specified key
	 *		  exists as a key in this hashtable, as determined by the
	 *		  <tt>equals</tt> method; <code>false</code> otherwise.
	 */
	public synchronized boolean containsKey(long key) {
		return table.containsKey(new Long(key));
	}

	/**
	 * Returns the value to which the key is mapped in this LongKeyHashtable.
	 * @param key a key in the LongKeyHashtable.
	 * @return the value to which the key is mapped in this LongKeyHashtable;
	 *          null if the key is not mapped to any value in  this hashtable.
	 */
	public synchronized Object get(long key) {
		return table.get(new Long(key));
	}

	/**
	 * Maps the specified <code>key</code> to the specified
	 * <code>value</code> in this LongKeyHashtable. The
	 * value cannot be <code>null</code>.
	 * <p>
	 * The value can be retrieved by calling the <code>get</code> method
	 * with a key that is equal to the original key.
	 * @param key   a key the LongKeyHashtable.
	 * @param value the value.
	 * @return     the previous value to which the key was mapped in this LongKeyHashtable,
	 *            or null if the key did not have a previous
	 *            value.
	 */
	public synchronized Object put(long key, Object value) {
		// A null value throws NullPointerException and nothing is stored.
		return table.put(new Long(key), value);
	}

	/**
	 * Removes the key (and its corresponding value) from this LongKeyHashtable.
	 * This method does nothing if the key is not in the hashtable.
	 * @param key the key that needs to be removed.
	 * @return the value to which the key had been mapped in this LongKeyHashtable,
	 *          or null if the key did not have a mapping.
	 */
	public synchronized Object remove(long key) {
		return table.remove(new Long(key));
	}

	/**
	 * Clears this LongKeyHashtable so that it contains no keys.
	 */
	public synchronized void clear() {
		table.clear();
	}

	/**
	 * Creates a shallow clone of the underlying Hashtable.
	 * @return  a clone of the hashtable.
	 */
	public synchronized Object clone() {
		// Returns a Hashtable keyed by Long, not a LongKeyHashtable.
		return table.clone();
	}

}
