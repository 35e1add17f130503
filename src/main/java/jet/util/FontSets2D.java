/*
 * Lists the family names of the fonts installed on the machine, as the local graphics environment
 * reports them.
 */
package jet.util;

import java.awt.GraphicsEnvironment;

/**
 * The font families of the machine, through Java 2D.
 */
public class FontSets2D {
    public static String[] getAllFonts() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }
}
