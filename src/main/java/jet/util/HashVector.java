/*
 * Map that remembers key order: the inherited Vector holds each key once, and map holds the value
 * for each key.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HashVector extends Vector
{
	Hashtable map;

	public HashVector()
	{
		this.map = new Hashtable();
	}

	public HashVector(int size_p)
	{
		super(size_p);
		this.map = new Hashtable(size_p);
	}

	public void put(Object key, Object value)
	{
		// A key that is already present keeps its place; only its value changes.
		if (!this.map.containsKey(key))
			addElement(key);
		this.map.put(key, value);
	}

	public void putAt(Object key, Object value, int index)
	{
		int i = indexOf(key);

		if (i == -1)
		{
			if ((index >= 0) && (index < size()))
				insertElementAt(key, index);
			else
				addElement(key);
		}
		else if (i != index)
		{
			removeElement(key);
			// Example: keys [a,b,c] and putAt(a, v, 2) removes a to give [b,c]; 2 is not below
			// size 2, so a is appended, giving [b,c,a].
			if ((index >= 0) && (index < size()))
				insertElementAt(key, index);
			else
				addElement(key);
		}
		this.map.put(key, value);
	}

	public Object get(Object key)
	{
		return this.map.get(key);
	}

	public Enumeration keys()
	{
		return elements();
	}

	public Object objAt(int i)
	{
		return get(elementAt(i));
	}

	public void clear()
	{
		this.map.clear();
		removeAllElements();
	}

	public boolean containsKey(Object key)
	{
		// Checks the key list, not the map.
		return contains(key);
	}

	public boolean remove(Object key)
	{
		if (containsKey(key))
		{
			removeElement(key);
			this.map.remove(key);
			return true;
		}
		return false;
	}

	public Enumeration Elements()
	{
		// Values come in Hashtable order, not in key order.
		return this.map.elements();
	}

	public synchronized Object clone()
	{
		HashVector v = (HashVector)super.clone();
		// The map is cloned as well, so puts on the copy do not change this instance's table.
		v.map = ((Hashtable)this.map.clone());
		return v;
	}
}
