/*
 * Keeps a named, ordered list of properties. getProperties hands out the live Vector, so changes
 * made through it show in the group. removeProperty drops only the first equal entry.
 */
package jet.controls;

import java.util.Vector;

/**
 * A named, ordered group of properties of a control.
 */
public class JetPropertyGroup {

	private String name;
	private Vector properties = new Vector();

	public JetPropertyGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Vector getProperties() {
		return properties;
	}

	public void addProperty(JetProperty prop) {
		properties.addElement(prop);
	}

	public void removeProperty(JetProperty prop) {
		properties.removeElement(prop);
	}
}
