/*
 * Fills shapes with a two-colour hatch built from an 8 by 8 tile. On every call, fill builds a
 * fresh tile from the pattern index and the two colours, wraps it in a TexturePaint, fills the
 * shape and then restores the previous paint. clone copies both colours, so the copy shares no
 * colour object.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * A two-colour hatch pattern repeated over the shape. The pattern index picks the hatch: 0 dots,
 * 1 horizontal, 2 vertical, 3 diagonal down, 4 diagonal up, 5 cross, 6 diagonal cross, 7 checks.
 */
public class ChartTexturePattern extends ChartFillPattern {

    /**
     * This is the number of hatch kinds. createTile takes the index modulo this count, so 8 gives
     * dots again, while -3 leaves a remainder of -3 and falls through to the checks.
     */
    public static final int PATTERN_COUNT = 8;

    /**
     * This is the tile edge in pixels. Every hatch repeats every 4 pixels, and 8 is a multiple of
     * 4, so lines join across tile edges.
     */
    private static final int SIZE = 8;

    private int pattern;

    private ChartColorPattern foreground;

    private ChartColorPattern background;

    public ChartTexturePattern(int pattern, ChartColorPattern foreground, ChartColorPattern background) {
        this.pattern = pattern;
        this.foreground = foreground;
        this.background = background;
    }

    public int getPattern() {
        return pattern;
    }

    public ChartColorPattern getForeground() {
        return foreground;
    }

    public ChartColorPattern getBackground() {
        return background;
    }

    public void fill(Graphics2D g, Shape s) {
        if (s == null)
            return;
        Paint old = g.getPaint();
        // The anchor rectangle starts at the user-space origin, so the hatches of neighbouring
        // shapes line up instead of each starting at its own shape's corner.
        g.setPaint(new TexturePaint(createTile(), new Rectangle(0, 0, SIZE, SIZE)));
        g.fill(s);
        g.setPaint(old);
    }

    private BufferedImage createTile() {
        BufferedImage tile = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        // A missing foreground falls back to black. A missing background leaves the off pixels at
        // the image's initial transparent value, so whatever lies under the shape shows through.
        Color fg = foreground == null || foreground.getColor() == null ? Color.black : foreground.getColor();
        Color bg = background == null ? null : background.getColor();
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                boolean on;
                switch (pattern % PATTERN_COUNT) {
                case 0: on = x % 4 == 0 && y % 4 == 0; break;
                case 1: on = y % 4 == 0; break;
                case 2: on = x % 4 == 0; break;
                // Adding SIZE keeps the left side non-negative, since x - y is at least -7,
                // without changing the remainder. For example, x=1, y=1 gives 8, which is on.
                case 3: on = (x - y + SIZE) % 4 == 0; break;
                case 4: on = (x + y) % 4 == 0; break;
                case 5: on = x % 4 == 0 || y % 4 == 0; break;
                case 6: on = (x - y + SIZE) % 4 == 0 || (x + y) % 4 == 0; break;
                default: on = (x / 4 + y / 4) % 2 == 0; break;
                }
                if (on)
                    tile.setRGB(x, y, fg.getRGB());
                else if (bg != null)
                    tile.setRGB(x, y, bg.getRGB());
            }
        }
        return tile;
    }

    public Object clone() {
        return new ChartTexturePattern(pattern, foreground == null ? null : (ChartColorPattern) foreground.clone(),
                background == null ? null : (ChartColorPattern) background.clone());
    }
}
