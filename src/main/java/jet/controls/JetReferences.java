/*
 * Keeps a list of control instance names as its value: set splits text on JetVector.DELIM into
 * trimmed names, getRefNames returns them as an array and toUnitString joins them back.
 */
package jet.controls;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A property referring to several controls, kept by instance name; its string form is the names
 * separated by JetVector.DELIM.
 */
public class JetReferences extends JetProperty {

	public JetReferences() {
		value = new Vector();
	}

	public String[] getRefNames() {
		Vector v = (Vector) value;
		// A null value gives an empty array; every element must be a String or the cast below
		// throws.
		String[] names = new String[v == null ? 0 : v.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = (String) v.elementAt(i);
		return names;
	}

	public void set(String s) {
		Vector v = new Vector();
		if (s != null) {
			// Empty tokens are skipped, so "a\n\nb" gives two names; null input gives an empty
			// list, not null.
			StringTokenizer st = new StringTokenizer(s, JetVector.DELIM);
			while (st.hasMoreTokens())
				v.addElement(st.nextToken().trim());
		}
		setObject(v);
	}

	public String toUnitString() {
		String[] names = getRefNames();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			if (i > 0)
				sb.append(JetVector.DELIM);
			sb.append(names[i]);
		}
		return sb.toString();
	}
}
