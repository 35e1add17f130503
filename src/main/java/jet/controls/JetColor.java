/*
 * Keeps a java.awt.Color or null. Text is read with Color.decode, and a colour is written back as
 * six hex digits after 0x.
 */
package jet.controls;

import java.awt.Color;

/**
 * A colour property. A null value means no colour (transparent); its string form is "0xRRGGBB"
 * or empty.
 */
public class JetColor extends JetProperty {

	public JetColor() {
	}

	public JetColor(String key, Color c) {
		super(key);
		value = c;
	}

	public void set(Color c) {
		setObject(c);
	}

	/**
	 * Reads "0xRRGGBB", "#RRGGBB" or a decimal RGB number; an empty string or "null" clears.
	 */
	public void set(String s) {
		if (s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("null")) {
			setObject(null);
			return;
		}
		// Color.decode throws NumberFormatException for text it cannot read, and the value is then
		// left as it was.
		setObject(Color.decode(s.trim()));
	}

	public String toUnitString() {
		if (value == null)
			return "";
		// The mask drops the alpha byte and the loop restores leading zeros, so pure blue gives
		// "ff" and then "0x0000ff".
		String hex = Integer.toHexString(((Color) value).getRGB() & 0xffffff);
		while (hex.length() < 6)
			hex = "0" + hex;
		return "0x" + hex;
	}
}
