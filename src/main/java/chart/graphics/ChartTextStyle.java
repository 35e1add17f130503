/*
 * Holds text look and layout and draws multi-line, wrapped, rotated or sheared text. getLines
 * splits and wraps the text, getDimension measures the transformed box, and drawText paints the
 * lines downward from the anchor. Both measuring and drawing use the same fixed FRC and "Ag" line
 * metrics, which keeps measured sizes in line with what is drawn.
 */
package chart.graphics;

import chart.ChartEnv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.BasicStroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Font, colour and placement of a chart text. The rotation is in radians, clockwise on the screen;
 * the shearing is an x shear factor. With word wrap on, text is broken into lines no wider than
 * the wrap width. Positions given to drawText are the bottom-left corner of the first line before
 * rotation, the anchor that ChartLabelBase and ChartAxis compute.
 */
public class ChartTextStyle implements Cloneable {

    public static final int UNDERLINE_NONE = 0;

    public static final int UNDERLINE_SINGLE = 1;

    public static final int UNDERLINE_DOUBLE = 2;

    /**
     * Every measurement uses this fixed antialiased, fractional-metrics context rather than the
     * target Graphics2D, so sizes do not depend on the device.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private Font font;

    private Color foreground = Color.black;

    private double rotation;

    private float shearing;

    private int underline;

    private boolean wordWrapper;

    private float wordWrap;

    public ChartTextStyle() {
        this(ChartEnv.getRealFont("Dialog", Font.PLAIN, ChartEnv.deafautFontSize), Color.black);
    }

    public ChartTextStyle(Font font, Color foreground) {
        // A null font falls back to plain Dialog at ChartEnv.deafautFontSize.
        this.font = font == null ? new Font("Dialog", Font.PLAIN, ChartEnv.deafautFontSize) : font;
        this.foreground = foreground;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        // Null is ignored, so font is never null once the object is built.
        if (font != null)
            this.font = font;
    }

    public int getFontSize() {
        return font.getSize();
    }

    public void setFontSize(int size) {
        // The cast matters here: deriveFont(float) changes the size, while deriveFont(int) would
        // change the style instead.
        font = font.deriveFont((float) size);
    }

    public int getFontStyle() {
        return font.getStyle();
    }

    public void setFontStyle(int style) {
        font = font.deriveFont(style);
    }

    public Color getTextColor() {
        return foreground;
    }

    public void setForeground(Color fg) {
        this.foreground = fg;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public float getShearing() {
        return shearing;
    }

    public void setShearing(float shearing) {
        this.shearing = shearing;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    /**
     * The room below the text that an underline takes.
     */
    public float getUnderlineHeight() {
        // Even UNDERLINE_NONE reports 2.
        return underline == UNDERLINE_DOUBLE ? 4 : 2;
    }

    public boolean getWordWrapper() {
        return wordWrapper;
    }

    public void setWordWrapper(boolean wordWrapper) {
        this.wordWrapper = wordWrapper;
    }

    /**
     * Sets the width at which lines are broken.
     */
    public void setWordWrap(float width) {
        this.wordWrap = width;
    }

    public float getWordWrap() {
        return wordWrap;
    }

    /**
     * The height of one line of text.
     */
    public float getWordWrapFristLineHeight() {
        // The line height is ascent plus descent of a sample with a tall capital and a descender;
        // leading is not counted.
        LineMetrics lm = font.getLineMetrics("Ag", FRC);
        return lm.getAscent() + lm.getDescent();
    }

    /**
     * Breaks the text into lines: at line breaks, and with word wrap at the wrap width (between
     * words where possible).
     */
    private String[] getLines(String text) {
        if (text == null)
            text = "";
        Vector lines = new Vector();
        // The -1 limit keeps trailing empty pieces, so "a\n" gives two lines, the second one
        // empty.
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String para = paragraphs[p];
            // The paragraph stays whole when wrapping is off, when the wrap width is not positive,
            // or when it already fits.
            if (!wordWrapper || wordWrap <= 0 || width(para) <= wordWrap) {
                lines.addElement(para);
                continue;
            }
            int start = 0;
            while (start < para.length()) {
                int end = start + 1;
                int lastSpace = -1;
                // Grows the line one character at a time while it fits. lastSpace records the
                // index just after the latest space seen.
                while (end <= para.length() && width(para.substring(start, end)) <= wordWrap) {
                    if (para.charAt(end - 1) == ' ')
                        lastSpace = end;
                    end++;
                }
                // Steps back to the longest length that fit; if not even one character fit, end
                // returns to start.
                end--;
                // The rest of the paragraph fits, so it is added without trimming and wrapping
                // stops.
                if (end >= para.length()) {
                    lines.addElement(para.substring(start));
                    break;
                }
                // A single character wider than the wrap width is still emitted on its own line,
                // so the loop always makes progress.
                if (end <= start)
                    end = start + 1;
                else if (lastSpace > start)
                    end = lastSpace;
                lines.addElement(para.substring(start, end).trim());
                start = end;
                // Skips the spaces at the break so the next line does not begin with them.
                while (start < para.length() && para.charAt(start) == ' ')
                    start++;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private float width(String s) {
        return (float) font.getStringBounds(s, FRC).getWidth();
    }

    /**
     * The transform of rotation and shearing about the anchor point.
     */
    private AffineTransform getTransform() {
        // rotate and then shear concatenate so that a point is sheared first and rotated after,
        // both about the anchor at 0,0.
        AffineTransform at = new AffineTransform();
        if (rotation != 0)
            at.rotate(rotation);
        if (shearing != 0)
            at.shear(shearing, 0);
        return at;
    }

    /**
     * The size of the text's box after rotation and shearing.
     */
    public Rectangle2D getDimension(String text) {
        String[] lines = getLines(text);
        float lineHeight = getWordWrapFristLineHeight();
        float w = 0;
        for (int i = 0; i < lines.length; i++) {
            float lw = width(lines[i]);
            w = lw > w ? lw : w;
        }
        float h = lineHeight * lines.length;
        // With no rotation or shearing, the box is simply the widest line by the total line
        // height.
        if (rotation == 0 && shearing == 0)
            return new Rectangle2D.Float(0, 0, w, h);
        // The box starts at -lineHeight because the first line sits above the anchor, as drawText
        // places it. Only the transformed width and height are kept: for example, a 50 by 12 box
        // rotated by π/2 gives 12 by 50.
        Rectangle2D r = getTransform().createTransformedShape(new Rectangle2D.Float(0, -lineHeight, w, h))
                .getBounds2D();
        return new Rectangle2D.Float(0, 0, (float) r.getWidth(), (float) r.getHeight());
    }

    public Rectangle2D getDimension(Graphics2D g, String text) {
        // The Graphics2D is not used; the size comes from the fixed FRC.
        return getDimension(text);
    }

    /**
     * Draws the text with the first line's bottom-left corner at x,y.
     */
    public void drawText(Graphics2D g, String text, float x, float y) {
        if (text == null || foreground == null)
            return;
        String[] lines = getLines(text);
        LineMetrics lm = font.getLineMetrics("Ag", FRC);
        float lineHeight = lm.getAscent() + lm.getDescent();
        AffineTransform old = g.getTransform();
        Paint oldPaint = g.getPaint();
        Font oldFont = g.getFont();
        Stroke oldStroke = g.getStroke();
        // Translating before applying the transform makes rotation and shearing pivot on the
        // anchor.
        g.translate(x, y);
        g.transform(getTransform());
        g.setFont(font);
        g.setColor(foreground);
        for (int i = 0; i < lines.length; i++) {
            float baseline = i * lineHeight - lm.getDescent();
            g.drawString(lines[i], 0f, baseline);
            if (underline != UNDERLINE_NONE) {
                float lw = width(lines[i]);
                g.setStroke(new BasicStroke(1f));
                // The first underline is drawn 1 pixel below the line's bottom and the second 2
                // pixels lower, matching the room getUnderlineHeight reports.
                float uy = i * lineHeight + 1;
                g.draw(new java.awt.geom.Line2D.Float(0, uy, lw, uy));
                if (underline == UNDERLINE_DOUBLE)
                    g.draw(new java.awt.geom.Line2D.Float(0, uy + 2, lw, uy + 2));
            }
        }
        g.setStroke(oldStroke);
        g.setFont(oldFont);
        g.setPaint(oldPaint);
        // The transform is restored last because the earlier translate and transform changed it.
        g.setTransform(old);
    }

    public Object clone() {
        try {
            // A field copy that shares the same Font and Color objects with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
