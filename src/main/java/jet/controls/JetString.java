/*
 * Stores text as is: set hands the string, null included, to setObject.
 */
package jet.controls;

/**
 * A text property.
 */
public class JetString extends JetProperty {

	public JetString() {
	}

	public JetString(String key, String s) {
		super(key);
		value = s;
	}

	public void set(String s) {
		setObject(s);
	}
}
