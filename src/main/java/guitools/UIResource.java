/*
 * Maps a few fixed names to desktop system colours and one dialog font, comparing names exactly
 * and case-sensitively.
 */
package guitools;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

/**
 * Colours and fonts of the user interface by name, taken from the desktop's system colours.
 * Unknown names give null.
 */
public class UIResource {

	/**
	 * A null name throws NullPointerException, since equals is called on it.
	 */
	public static Color getColor(String name) {
		if (name.equals("Window Background"))
			return SystemColor.window;
		if (name.equals("Window Foreground"))
			return SystemColor.windowText;
		if (name.equals("Control Background"))
			return SystemColor.control;
		if (name.equals("Control Foreground"))
			return SystemColor.controlText;
		return null;
	}

	public static Font getFont(String name) {
		if (name.equals("Control Font"))
			return new Font("Dialog", Font.PLAIN, 12);
		return null;
	}
}
