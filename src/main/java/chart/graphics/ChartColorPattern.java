/*
 * A fill that paints a shape with a single Color. It can be built from a Color or from a name
 * looked up in two parallel tables. Every paint method saves the Graphics2D paint and puts it back
 * afterwards, so callers' state is left as it was.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * A fill with one plain colour. A null colour fills nothing.
 */
public class ChartColorPattern extends ChartFillPattern {

    /**
     * Matched by index with COLORS, so both arrays must keep the same length and order.
     */
    private static final String[] NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta",
            "Orange", "Pink", "Gray", "Grey", "LightGray", "DarkGray", "SlateGray"};

    /**
     * "Grey" maps to 192,192,192 while "Gray" maps to Color.gray, so the two spellings give
     * different colours.
     */
    private static final Color[] COLORS = {Color.black, Color.white, Color.red, Color.green, Color.blue,
            Color.yellow, Color.cyan, Color.magenta, Color.orange, Color.pink, Color.gray, new Color(192, 192, 192),
            Color.lightGray, Color.darkGray, new Color(112, 128, 144)};

    private Color color;

    /**
     * Takes a colour by name, ignoring case. An unknown name gives black.
     */
    public ChartColorPattern(String name) {
        // Black is set before the search, so a name that matches no entry (null included) ends up
        // black.
        color = Color.black;
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                color = COLORS[i];
                break;
            }
        }
    }

    public ChartColorPattern(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void fill(Graphics2D g, Shape s) {
        if (color == null || s == null)
            return;
        // The paint is put back after filling, which keeps the next drawing call from picking up
        // this colour.
        Paint old = g.getPaint();
        g.setColor(color);
        g.fill(s);
        g.setPaint(old);
    }

    /**
     * Fills with the colour lightened (positive level) or darkened (negative level).
     */
    public void highLightFill(Graphics2D g, Shape s, int level) {
        if (color == null || s == null)
            return;
        Paint old = g.getPaint();
        g.setColor(ChartGraphicsUtil.highlight(color, level));
        g.fill(s);
        g.setPaint(old);
    }

    /**
     * The colour with a transparency in percent: 0 keeps it opaque, 100 makes it invisible.
     */
    public static Color transparent(Color c, int t) {
        if (c == null)
            return null;
        // The percent is clamped to 0-100 first, so out-of-range values act as fully opaque or
        // fully invisible.
        t = t < 0 ? 0 : (t > 100 ? 100 : t);
        // The existing alpha is scaled, not replaced: alpha 255 with t = 40 gives 255 * 60 / 100 =
        // 153.
        int alpha = (int) (c.getAlpha() * (100 - t) / 100f);
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }
}
