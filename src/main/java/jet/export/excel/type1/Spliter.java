/*
 * Collects span keys in first-added order. Duplicates by value are dropped through a linear
 * Vector.contains check, so getPairs returns a new array holding each distinct key once.
 */
package jet.export.excel.type1;

import java.util.Vector;

/**
 * The spans (start, size packed by ExcelToolkit.createKey) of the objects that take whole cells;
 * each span is kept once.
 */
public class Spliter
{
	private Vector pairs = new Vector();

	public void addPair(long key)
	{
		Long pair = new Long(key);
		if (!pairs.contains(pair))
			pairs.addElement(pair);
	}

	public long[] getPairs()
	{
		long[] result = new long[pairs.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Long) pairs.elementAt(i)).longValue();
		return result;
	}
}
