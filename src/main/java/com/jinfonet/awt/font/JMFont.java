/*
 * Caches TrueType fonts in two static tables that always receive the same JFont together, one
 * keyed by file path and one by font name. Every method that touches the tables is synchronized on
 * the class.
 */
package com.jinfonet.awt.font;

import com.jinfonet.awt.JFont;

import java.awt.Font;
import java.io.File;
import java.util.Hashtable;

/**
 * Loads fonts from TrueType files and keeps the loaded ones by base name (the font's full name)
 * and by file.
 */
public class JMFont {
    private static Hashtable byName = new Hashtable();
    private static Hashtable byPath = new Hashtable();

    /** The font of the file, loaded and kept; null when the file is not a usable TrueType font. */
    public static synchronized JFont loadFont(String path) {
        JFont font = (JFont) byPath.get(path);
        if (font == null) {
            try {
                // createFont yields a font of size 1, so callers derive the size they need.
                Font f = Font.createFont(Font.TRUETYPE_FONT, new File(path));
                font = new JFont(f, f.getFontName(), path);
            } catch (Exception e) {
                return null;
            }
            byPath.put(path, font);
            // A second file with the same font name replaces the name entry, while both fonts stay
            // keyed by path.
            byName.put(font.getBaseName(), font);
        }
        return font;
    }

    /** The font of the file, read for its name; the file is loaded once and kept. */
    public static JFont prepareName(String path) {
        return loadFont(path);
    }

    /** A loaded font by its base name, or null. */
    public static synchronized JFont getFont(String baseName) {
        return (JFont) byName.get(baseName);
    }

    public static synchronized void unloadAllFonts() {
        byName.clear();
        byPath.clear();
    }
}
