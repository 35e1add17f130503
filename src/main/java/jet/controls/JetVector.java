/*
 * Stores a list of strings: set splits text on DELIM into a Vector and toUnitString joins it back.
 */
package jet.controls;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A list property; its value is a Vector of strings, its string form the items joined by DELIM.
 */
public class JetVector extends JetProperty {

	/**
	 * Separates the items in the string form; it is also a plain regular expression.
	 */
	public static final String DELIM = "\n";

	public JetVector() {
		value = new Vector();
	}

	public void set(String s) {
		Vector v = new Vector();
		if (s != null) {
			// Items are not trimmed, unlike JetReferences, and empty lines vanish: "a\n\nb" gives
			// [a, b]; null gives an empty list.
			StringTokenizer st = new StringTokenizer(s, DELIM);
			while (st.hasMoreTokens())
				v.addElement(st.nextToken());
		}
		setObject(v);
	}

	public String toUnitString() {
		Vector v = (Vector) value;
		// A null value gives null here, where JetReferences gives an empty string.
		if (v == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			if (i > 0)
				sb.append(DELIM);
			sb.append(v.elementAt(i));
		}
		return sb.toString();
	}
}
