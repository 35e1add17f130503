/*
 * Turns the numeric property id that a result object stores back into its property name, through a
 * static table filled once when the class loads.
 */
package jet.naming;

import java.util.Hashtable;

/**
 * Numeric ids of property names, as result objects refer to properties by a short id.
 */
public class PropertyNameConstant {

	/** the alignment of a paragraph */
	public static final int PARA_ALIGNMENT = 979;

	private static final Hashtable names = new Hashtable();

	static {
		names.put(new Integer(PARA_ALIGNMENT), "paraAlignment");
	}

	/**
	 * The property name of an id; null for an unknown id.
	 */
	public static String getNameByID(int id) {
		// A fresh Integer finds the entry because Hashtable compares keys with equals, not
		// identity.
		return (String) names.get(new Integer(id));
	}
}
