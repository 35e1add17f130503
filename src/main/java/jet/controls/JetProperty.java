/*
 * Base of the control properties: it holds a value together with its key and owner, and lays an
 * optional change-by object over that value. getObject and toString show the change-by object
 * while one is set. getNormalObject, set and toUnitString work on the normal value, so a template
 * keeps its own value even while a change-by object is showing.
 */
package jet.controls;

import jet.convert.PropInfo;
import jet.util.Propertiable;

/**
 * Base of the control properties. A property has a normal value and may be "changed by other":
 * then its object is the change-by object (a column or formula name in a template, the value read
 * from the record in a filled copy) instead of the normal value.
 */
public abstract class JetProperty implements Propertiable, PropInfo {

	/**
	 * The control holding this property.
	 */
	public JetObject owner;

	/**
	 * The key of this property in its holder.
	 */
	public String name;

	/**
	 * True once a value was set on this property.
	 */
	public boolean valueSet = false;

	protected Object value;

	private Object changeByObject;

	public JetProperty() {
	}

	public JetProperty(String key) {
		name = key;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		if (changeByObject != null)
			return changeByObject;
		return getNormalObject();
	}

	public Object getNormalObject() {
		return value;
	}

	public void setObject(Object o) {
		value = o;
		// valueSet becomes true even when o is null, so clearing a value still counts as setting
		// it, and nothing here resets the flag.
		valueSet = true;
	}

	/**
	 * Sets the value from its string form.
	 */
	public abstract void set(String s);

	public boolean isChangeByOther() {
		return changeByObject != null;
	}

	public void setChangeByObject(Object o) {
		// Passing null ends the change-by state, and getObject then falls back to the normal
		// value.
		changeByObject = o;
	}

	public Object getChangeByObject() {
		return changeByObject;
	}

	/**
	 * The value in the string form set() and setUnitValue() read; null when there is no value.
	 */
	public String toUnitString() {
		return value == null ? null : value.toString();
	}

	/**
	 * Unit values go through set, so a subclass that overrides set also changes how unit values
	 * are read.
	 */
	public void setUnitValue(String s) {
		set(s);
	}

	public String toString() {
		Object o = getObject();
		return o == null ? "" : o.toString();
	}
}
