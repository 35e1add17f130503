/*
 * Refers to another control while remembering that control's instance name as refName. The name is
 * kept in step with the value on every set, and the control is looked up through the owner only
 * when the value is read.
 */
package jet.controls;

/**
 * A property referring to another control. Its string form is the instance name of that control;
 * a name set before the control is known is resolved through the holder's naming table when the
 * value is read.
 */
public class JetReference extends JetProperty {

	private String refName;

	public JetReference() {
	}

	public Object getValue() {
		// Resolution is lazy and is tried again on each read until the owner's naming table knows
		// the name; once found, the control is cached in value.
		if (value == null && refName != null && owner != null) {
			JetObject o = owner.nameToObject(refName);
			if (o != null)
				value = o;
		}
		return value;
	}

	public Object getNormalObject() {
		return getValue();
	}

	public void setObject(Object o) {
		super.setObject(o);
		// Keeps the name in step so toUnitString writes the control's instance name; a value that
		// is not a JetObject clears the name.
		refName = o instanceof JetObject ? ((JetObject) o).getInstName() : null;
	}

	public void set(String s) {
		// The super call clears the cached control without the name reset this class's setObject
		// would do, and getValue then tries to resolve the name at once.
		super.setObject(null);
		refName = s == null || s.length() == 0 ? null : s;
		getValue();
	}

	public String toUnitString() {
		Object o = getValue();
		if (o instanceof JetObject)
			return ((JetObject) o).getInstName();
		return refName;
	}
}
