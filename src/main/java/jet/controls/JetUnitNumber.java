/*
 * Stores a length as an Integer count of units; set takes pixels and converts them through Unit,
 * setUnitValue takes units directly and getUnitValue reads them.
 */
package jet.controls;

import guitools.toolkit.Unit;

/**
 * A length property kept in units. set() reads pixels (the form a user or a record cell gives),
 * setUnitValue() reads units.
 */
public class JetUnitNumber extends JetProperty {

	public JetUnitNumber() {
		value = new Integer(0);
	}

	public JetUnitNumber(String key, int units) {
		super(key);
		value = new Integer(units);
	}

	public void setUnitValue(int units) {
		setObject(new Integer(units));
	}

	public void setUnitValue(String s) {
		// Blanks are trimmed and the fraction is dropped toward zero, so "12.7" gives 12; null or
		// text that is no number throws.
		setUnitValue((int) Double.parseDouble(s.trim()));
	}

	/**
	 * Pixels at the current resolution, converted to units.
	 */
	public void set(String s) {
		// The pixel count is truncated before conversion, so "10.9" converts 10 pixels.
		setUnitValue(Unit.convertPixelToUnit((int) Double.parseDouble(s.trim())));
	}

	public int getUnitValue() {
		return ((Integer) value).intValue();
	}
}
