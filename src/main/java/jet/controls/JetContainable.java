/*
 * Declares what a control container adds to Containable: its children as a Vector and a way to add
 * a child.
 */
package jet.controls;

import java.util.Vector;

import jet.util.Containable;

/**
 * A control holding child controls.
 */
public interface JetContainable extends Containable {

	public Vector getChildren();

	/**
	 * Appends a child and makes this container its parent.
	 */
	public void add(JetObject child);
}
