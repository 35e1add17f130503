package jet.export.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List of ints stored as boxed Integer values in an ArrayList. Every method delegates, boxing or
 * unboxing on the way.
 */
public class IntArrayList {
	private ArrayList items;

	/**
	 * Constructor of IntArrayList.
	 * @param entries the initial capacity.
	 */
	public IntArrayList(int entries) {
		this.items = new ArrayList(entries);
	}

	/**
	 * Constructor of IntArrayList.
	 */
	public IntArrayList() {
		this(30);
	}

	/**
	 * Call trimToSize of ArrayList.
	 */
	public void trimToSize() {
		items.trimToSize();
	}

	/**
	 * Call ensureCapacity of ArrayList.
	 * @param size the capacity
	 */
	public void ensureCapacity(int size) {
		items.ensureCapacity(size);
	}

	/**
	 * Call size of ArrayList.
	 * @return the size of the ArrayList.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Call isEmpty of ArrayList.
	 * @return if ArrayList is empty it return true else return false.
	 */
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Call contains of ArrayList.
	 * @param key the value to search for.
	 * @return true if the list contains the value.
	 */
	public boolean contains(int key) {
		return items.contains(new Integer(key));
	}

	/**
	 * Call indexOf of ArrayList.
	 * @param index the value to search for.
	 * @return the index of the first occurrence of the value, or -1.
	 */
	public int indexOf(int index) {
		return items.indexOf(new Integer(index));
	}

	/**
	 * Call lastIndexOf of ArrayList.
	 * @param index the value to search for.
	 * @return the index of the last occurrence of the value, or -1.
	 */
	public int lastIndexOf(int index) {
		return items.lastIndexOf(new Integer(index));
	}

	/**
	 * Call clone of ArrayList.
	 */
	public Object clone() {
		// Returns an ArrayList of Integer, not an IntArrayList.
		return items.clone();
	}

	/**
	 * Call get of ArrayList.
	 * @param key the position.
	 * @return the value at the position.
	 */
	public int get(int key) {
		return ((Integer)items.get(key)).intValue();
	}

	/**
	 * Call set of ArrayList.
	 * @param key the position.
	 * @param value the value.
	 * @return the value previously at the position.
	 */
	public int set(int key, int value) {
		return ((Integer)items.set(key, new Integer(value))).intValue();
	}

	/**
	 * Call add of ArrayList.
	 * @param value the value.
	 */
	public boolean add(int value) {
		return items.add(new Integer(value));
	}

	/**
	 * Call add of ArrayList.
	 * @param key the position.
	 * @param value the value.
	 */
	public void add(int key, int value) {
		items.add(key, new Integer(value));
	}

	/**
	 * Add list of int to the contain.
	 * @param list the input list.
	 */
	public void addAll(IntArrayList list) {
		int size = list.size();
		// The size is read once, so adding a list to itself doubles it instead of looping forever.
		for (int i = 0; i < size; i++) {
			add(list.get(i));
		}
	}

	/**
	 * Call clear of ArrayList.
	 */
	public void clear() {
		items.clear();
	}

	/**
	 * Call equals of ArrayList.
	 */
	public synchronized boolean equals(Object o1) {
		// Compares the inner ArrayList with o1, or with the inner ArrayList of another IntArrayList,
		// so it equals a List or an IntArrayList of the same Integers.
		return items.equals(o1 instanceof IntArrayList ? ((IntArrayList)o1).items : o1);
	}

	public int hashCode() {
		return items.hashCode();
	}

	/**
	 * Call remove of ArrayList.
	 * @param index the index.
	 * @return the int element at the specified position.
	 */
	public int remove(int index) {
		return ((Integer)items.remove(index)).intValue();
	}

	/**
	 * Call remove of ArrayList.
	 * @param element the element to be removed.
	 * @return the element if it was removed, otherwise -1.
	 */
	public int removeElement(int element) {
		// Removing a stored -1 also returns -1, so for that value the result alone cannot tell
		// removal from absence.
		if (items.remove(new Integer(element))) {
			return element;
		}
		return -1;
	}

	/**
	 * Sort the contain.
	 */
	public void sort() {
		// Sorts in ascending numeric order.
		Collections.sort(items);
	}

	public String toString() {
		return items.toString();
	}
}
