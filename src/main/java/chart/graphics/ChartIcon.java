/*
 * Builds and paints a small marker shape for legends and line nodes. getShape turns the style
 * number into an outline fitted to an iconWidth by iconHeight box at the given corner. paintIcon
 * fills that outline with the fill pattern and then strokes it with the pen. clone copies both the
 * fill and the pen, so copies can be restyled on their own.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A small mark drawn beside legend texts and on line nodes. The style indexes
 * ChartEnv.Line_NODE_STYLE: 0 rectangle, 1 diamond, 2-5 triangles up, down, left and right,
 * 6 circle, 7 and 8 crosses, 9 none, 10 and 11 stars.
 */
public class ChartIcon implements Cloneable {

    /**
     * The style for which getShape returns null, so paintIcon draws nothing.
     */
    public static final int NONE = 9;

    private int iconStyle;

    /**
     * Width and height both default to 8 pixels and only change through their setters or clone.
     */
    private int iconWidth = 8;

    private int iconHeight = 8;

    private ChartFillPattern color;

    private ChartPenStyle pen;

    public ChartIcon() {
        // The default icon is a grey rectangle (style 0) with a slate-grey outline.
        this(0, new ChartColorPattern("Grey"));
    }

    public ChartIcon(int style, ChartFillPattern color) {
        this.iconStyle = style;
        this.color = color;
        // Every new icon gets its own pen, so changing one icon's pen leaves the others alone.
        this.pen = new ChartPenStyle(new ChartColorPattern("SlateGray"));
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public ChartFillPattern getColor() {
        return color;
    }

    public void setColor(ChartFillPattern color) {
        this.color = color;
    }

    public ChartPenStyle getPen() {
        return pen;
    }

    public void setPen(ChartPenStyle pen) {
        this.pen = pen;
    }

    public boolean isNoIcon() {
        return iconStyle == NONE;
    }

    /**
     * The icon's outline with its top-left corner at x,y.
     */
    public Shape getShape(float x, float y) {
        float w = iconWidth, h = iconHeight;
        // The centre of the box, used as the middle of the edges for the diamond and triangles and
        // as the star's centre.
        float cx = x + w / 2, cy = y + h / 2;
        GeneralPath p = new GeneralPath();
        switch (iconStyle) {
        // Diamond: joins the midpoints of the four box edges, starting at the top.
        case 1:
            p.moveTo(cx, y);
            p.lineTo(x + w, cy);
            p.lineTo(cx, y + h);
            p.lineTo(x, cy);
            p.closePath();
            return p;
        // Triangle with its apex at the top centre and its base along the bottom edge.
        case 2:
            p.moveTo(cx, y);
            p.lineTo(x + w, y + h);
            p.lineTo(x, y + h);
            p.closePath();
            return p;
        // Triangle with its base along the top edge and its apex at the bottom centre.
        case 3:
            p.moveTo(x, y);
            p.lineTo(x + w, y);
            p.lineTo(cx, y + h);
            p.closePath();
            return p;
        // Triangle pointing left: the apex is at the middle of the left edge.
        case 4:
            p.moveTo(x, cy);
            p.lineTo(x + w, y);
            p.lineTo(x + w, y + h);
            p.closePath();
            return p;
        // Triangle pointing right: the apex is at the middle of the right edge.
        case 5:
            p.moveTo(x, y);
            p.lineTo(x + w, cy);
            p.lineTo(x, y + h);
            p.closePath();
            return p;
        case 6:
            return new Ellipse2D.Float(x, y, w, h);
        case 7: {
            // Plus-shaped cross whose arms are one third of the box wide, traced as a closed
            // 12-vertex outline around the grid of thirds.
            float tw = w / 3, th = h / 3;
            p.moveTo(x + tw, y);
            p.lineTo(x + 2 * tw, y);
            p.lineTo(x + 2 * tw, y + th);
            p.lineTo(x + w, y + th);
            p.lineTo(x + w, y + 2 * th);
            p.lineTo(x + 2 * tw, y + 2 * th);
            p.lineTo(x + 2 * tw, y + h);
            p.lineTo(x + tw, y + h);
            p.lineTo(x + tw, y + 2 * th);
            p.lineTo(x, y + 2 * th);
            p.lineTo(x, y + th);
            p.lineTo(x + tw, y + th);
            p.closePath();
            return p;
        }
        case 8: {
            // X-shaped cross traced as 12 vertices; arm width comes from quarters of the box, and
            // inner corners sit a quarter away from the centre.
            float qw = w / 4, qh = h / 4;
            p.moveTo(x + qw, y);
            p.lineTo(cx, cy - qh);
            p.lineTo(x + w - qw, y);
            p.lineTo(x + w, y + qh);
            p.lineTo(cx + qw, cy);
            p.lineTo(x + w, y + h - qh);
            p.lineTo(x + w - qw, y + h);
            p.lineTo(cx, cy + qh);
            p.lineTo(x + qw, y + h);
            p.lineTo(x, y + h - qh);
            p.lineTo(cx - qw, cy);
            p.lineTo(x, y + qh);
            p.closePath();
            return p;
        }
        case 10:
        case 11: {
            // Style 10 gives a 5-point star and style 11 a 6-point star.
            int points = iconStyle == 10 ? 5 : 6;
            Polygon star = new Polygon();
            // The vertices alternate between the full half-size radius and 0.45 of it. They start
            // straight up at -π/2 and step π/points each time, so 5 points gives 10 vertices 36
            // degrees apart.
            for (int i = 0; i < points * 2; i++) {
                double r = (i % 2 == 0 ? 1.0 : 0.45);
                double a = -Math.PI / 2 + i * Math.PI / points;
                // Coordinates are rounded to ints because Polygon stores int points, so stars snap
                // to whole pixels unlike the other shapes.
                star.addPoint((int) Math.round(cx + r * w / 2 * Math.cos(a)), (int) Math.round(cy + r * h / 2
                        * Math.sin(a)));
            }
            return star;
        }
        case NONE:
            return null;
        default:
            // Style 0 and any unknown style number both give the plain rectangle.
            return new Rectangle2D.Float(x, y, w, h);
        }
    }

    /**
     * Fills and outlines the icon with its top-left corner at x,y. No icon or no colour draws
     * nothing.
     */
    public void paintIcon(Graphics2D g, int x, int y) {
        Shape s = getShape(x, y);
        if (s == null || color == null)
            return;
        // The fill comes before the outline, so the pen's line stays on top.
        color.fill(g, s);
        if (pen != null)
            pen.draw(g, s);
    }

    public Object clone() {
        // The fill and pen are cloned rather than shared, so restyling the copy leaves this icon
        // unchanged.
        ChartIcon icon = new ChartIcon(iconStyle, color == null ? null : (ChartFillPattern) color.clone());
        icon.iconWidth = iconWidth;
        icon.iconHeight = iconHeight;
        icon.pen = pen == null ? null : (ChartPenStyle) pen.clone();
        return icon;
    }
}
