/*
 * Resolves font names to AWT fonts from three sources, checked in order: fonts kept by putFont in
 * a static table, user TrueType fonts known to JMFont (names starting with "*"), and fonts
 * installed on the machine. The "*" prefix marks user fonts and is stripped before each JMFont
 * lookup. The table is shared by all callers for as long as the class is loaded.
 */
package jet.util;

import com.jinfonet.awt.JFont;
import com.jinfonet.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;

/**
 * The table of fonts behind FontSets. A user font is listed as "*" and its base name and is
 * loaded from its TrueType file; other names are fonts of the machine.
 */
class FontSet {
    /**
     * Maps a name to a Font; each call on the Hashtable is synchronized, so puts and gets from
     * different threads do not corrupt it.
     */
    private static Hashtable putFonts = new Hashtable();

    /** Whether the file is a TrueType font. */
    static boolean isTrueType(String fileName) {
        // Both the .ttf extension and JMFont.prepareName must accept the name; the extension test
        // ignores case.
        return fileName != null && fileName.toLowerCase().endsWith(".ttf") && JMFont.prepareName(fileName) != null;
    }

    /** Loads the font file so its font can be used. */
    static void loadFontFile(String fileName) {
        JFont font = JMFont.loadFont(fileName);
        // The file is registered under the loaded font's base name, and only when loading
        // succeeded.
        if (font != null)
            FontSets.addFont(font.getBaseName(), fileName);
    }

    /** Whether the font is a user TrueType font. */
    static boolean isTrueType(Font font) {
        return getUserFontName(font) != null;
    }

    /** The user font name ("*" and base name) of a font, or null for a machine font. */
    static String getUserFontName(Font font) {
        // A JFont carries its own base name, so no lookup is needed.
        if (font instanceof JFont)
            return "*" + ((JFont) font).getBaseName();
        return getUserFontName(font.getFontName());
    }

    /** The user font name of a base name, or null when no user font has it. */
    static String getUserFontName(String name) {
        // Names with or without the star are accepted, so "Foo" and "*Foo" both give "*Foo" when
        // Foo is a known user font.
        if (name.startsWith("*"))
            name = name.substring(1);
        return JMFont.getFont(name) != null ? "*" + name : null;
    }

    /** The file of a user font by base name, or null. */
    static String getFontPath(String baseName) {
        JFont font = JMFont.getFont(baseName.startsWith("*") ? baseName.substring(1) : baseName);
        return font == null ? null : font.getPath();
    }

    /** The style a font's name tells (bold, italic), for user fonts whose files hold one style. */
    static int getTrueTypeFontStyle(String fontName) {
        String n = fontName.toLowerCase();
        int style = Font.PLAIN;
        // Substring tests on the lowercased name: "Arial Bold Italic" gives BOLD|ITALIC, and
        // "Oblique" counts as italic.
        if (n.indexOf("bold") >= 0)
            style |= Font.BOLD;
        if (n.indexOf("italic") >= 0 || n.indexOf("oblique") >= 0)
            style |= Font.ITALIC;
        return style;
    }

    /**
     * The font of a name at a style and pixel size: a font put under the name, a user font
     * ("*" names, loaded from their files), or a machine font.
     */
    static Font getFont(String name, int style, float size) throws FontFormatException, IOException {
        // A font put under the name wins over a user font or machine font of the same name.
        Font put = (Font) putFonts.get(name);
        if (put != null)
            return put.deriveFont(style, size);
        if (name.startsWith("*")) {
            String path = getFontPath(name);
            if (path == null)
                throw new IOException("No font file for " + name);
            JFont font = JMFont.loadFont(path);
            if (font == null)
                throw new FontFormatException(path);
            return font.deriveFont(style, size);
        }
        // The int constructor needs a whole size, so the size is rounded and then set exactly
        // again: 10.5 becomes 11, then 10.5.
        return new Font(name, style, Math.round(size)).deriveFont(size);
    }

    /** Keeps a font under a user name. */
    static void putFont(String name, Font font) {
        putFonts.put(name, font);
    }

    static boolean exists(String name) {
        // Machine fonts are matched by family name, ignoring case.
        if (putFonts.get(name) != null || getUserFontName(name) != null)
            return true;
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++)
            if (families[i].equalsIgnoreCase(name))
                return true;
        return false;
    }

    /** Sets the folder of the user fonts. */
    static void setFontPath(String path) {
        // Relative paths are resolved against the current directory before they are stored; null
        // is passed on as null.
        Env.setFontPath(path == null ? null : new File(path).getAbsolutePath());
    }
}
