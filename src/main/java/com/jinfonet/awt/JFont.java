/*
 * Wraps a Font with two extra strings, set once in the constructor: the name the font is listed
 * under and its file path.
 */
package com.jinfonet.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * A font loaded from a user's TrueType file, with the base name it is listed under and the
 * file it came from.
 */
public class JFont extends Font {
    private String baseName;
    private String path;

    public JFont(Font font, String baseName, String path) {
        super(font);
        this.baseName = baseName;
        this.path = path;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Metrics come from the default toolkit, so measuring needs no Graphics.
     */
    public FontMetrics getFontMetrics() {
        return Toolkit.getDefaultToolkit().getFontMetrics(this);
    }
}
