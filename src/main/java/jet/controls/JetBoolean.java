/*
 * A property holding a Boolean that starts at false, reading its text form as true or false.
 */
package jet.controls;

/**
 * A true/false property.
 */
public class JetBoolean extends JetProperty {

	public JetBoolean() {
		value = Boolean.FALSE;
	}

	public JetBoolean(String key, boolean b) {
		super(key);
		value = Boolean.valueOf(b);
	}

	public void set(boolean b) {
		setObject(Boolean.valueOf(b));
	}

	/**
	 * "true" in any case is true; "1" is accepted too, as record cells hold bits that way.
	 */
	public void set(String s) {
		// Null text leaves both the value and valueSet unchanged; any text other than "true" or
		// "1" sets false.
		if (s == null)
			return;
		s = s.trim();
		set(s.equalsIgnoreCase("true") || s.equals("1"));
	}
}
