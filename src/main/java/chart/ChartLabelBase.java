/*
 * Measures a label's text and optional icon, works out where each sits inside the label's box, and
 * draws them from a given corner. locate takes the text width and height from the text style,
 * adjusts the text start for underline, word wrap or rotation, then places icon and text side by
 * side or stacked according to the icon alignment and records the total size. Setters that change
 * the text, style or properties clear layoutValid, and paint calls locate only while that flag is
 * false.
 */
package chart;

import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ChartLabelBase {

    /**
     * Icon alignment values, numbered in the same order as ChartEnv.ICON_ALIGNMENT; right
     * positions come before center ones, unlike ChartLabel's text alignment values.
     */
    public final static int LEFT_TOP = 0;

    public final static int LEFT_CENTER = 1;

    public final static int LEFT_BOTTOM = 2;

    public final static int RIGHT_TOP = 3;

    public final static int RIGHT_CENTER = 4;

    public final static int RIGHT_BOTTOM = 5;

    public final static int CENTER_TOP = 6;

    public final static int CENTER_BOTTOM = 7;

    private ChartLabelProperties properties;

    /**
     * Null until the first locate; each locate replaces it with a new Dimension, so a reference
     * taken earlier keeps the old size.
     */
    private Dimension labelDimension;

    /**
     * textOffsetX and textOffsetY represent that the start position of text in its bounds area
     */
    private float textOffsetX = 0;

    private float textOffsetY = 0;

    /**
     * iconOffsetX and iconOffsetY represent that the start position of icon in its bounds area
     */
    private float iconOffsetX = 0;

    private float iconOffsetY = 0;

    /**
     * if layoutValid is false,the function locate should be called
     */
    private boolean layoutValid;

    /**
     * Set by locate for unrotated underlined text; paint then lifts the text by underlineHeight.
     */
    private boolean underlined;

    private float underlineHeight = 0;

    public ChartLabelBase(ChartLabelProperties labelstyle) {
        properties = labelstyle;
        ensureText();
        layoutValid = false;
    }

    /**
     * Unlike the properties constructor, these two skip ensureText, so the text is stored exactly
     * as given.
     */
    public ChartLabelBase(String text) {
        properties = new ChartLabelProperties();
        properties.setText(text);
        layoutValid = false;
    }

    public ChartLabelBase(String text, ChartLabelProperties lprop) {
        properties = lprop;
        properties.setText(text);
        layoutValid = false;
    }

    public void locate() {
        resetLayout();

        float iconWidth = 0;
        float iconHeight = 0;
        textOffsetX = 0;
        textOffsetY = 0;
        iconOffsetX = 0;
        iconOffsetY = 0;
        ChartTextStyle style = properties.getTextStyle();
        String text = properties.getText();
        // The style must return a Rectangle2D.Float here, or the cast fails.
        Rectangle2D.Float d = (Rectangle2D.Float) style.getDimension(text);

        float textWidth = d.width;
        float textHeight = d.height;

        if (properties.getIcon() != null) {
            iconWidth = properties.getIcon().getIconWidth();
            iconHeight = properties.getIcon().getIconHeight();
        }
        // Underline space is added to the height only for unrotated text; paint later subtracts it
        // from the text y so the text sits above that space.
        if (style.getUnderline() != 0 && style.getRotation() == 0) {
            underlined = true;
            underlineHeight = style.getUnderlineHeight();
            textHeight += underlineHeight;
        }

        // Unrotated text is drawn with its y offset at the full text height, or at the ceiled
        // first-line height when word wrap is on.
        if (style.getRotation() == 0) {
            if (!style.getWordWrapper()) {
                textOffsetY = textHeight;
            } else {
                textOffsetY = (int) Math.ceil(style.getWordWrapFristLineHeight());
            }
        } else {
            double PI = Math.PI;
            double radian = style.getRotation();
            // Normalizes the angle into 0 to 2π: for -π/2 the remainder is -π/2 and adding 2π
            // gives 3π/2, that is 270 degrees, which takes the 180 to 270 branch.
            if (radian < 0) {
                radian = 2 * PI + (radian % (2 * PI));
            } else {
                radian = radian % (2 * PI);
            }
            String oneChar = "";
            // One character's height is measured on an unrotated clone so the label's own style
            // keeps its rotation; text of one character or none is measured as the empty string.
            ChartTextStyle temp = (ChartTextStyle) style.clone();
            temp.setRotation(0d);
            if (text.length() > 1) {
                oneChar = text.substring(0, 1);
            }
            Rectangle2D r = temp.getDimension(oneChar);
            double oneHeight = r.getHeight();
            double ddegree = radian / PI * 180;

            // Each quadrant moves the text start by a share of one character's height, and past 90
            // degrees also by the text width or height; at 45 degrees with a one-character height
            // of 10, textOffsetY gains ceil(7.07), which is 8.
            if (ddegree != 0) {
                if (ddegree <= 90) {
                    textOffsetY += (float) Math.ceil(oneHeight * Math.cos(radian));
                } else if (ddegree > 90 && ddegree <= 180) {
                    textOffsetX += textWidth;
                    textOffsetY += (float) Math.ceil(-oneHeight * Math.cos(radian));
                } else if (ddegree > 180 && ddegree <= 270) {
                    textOffsetX += textWidth;
                    textOffsetY += textHeight - (float) Math.ceil(-oneHeight * Math.cos(radian));
                } else if (ddegree > 270) {
                    textOffsetX += (float) Math.ceil(-oneHeight * Math.sin(radian));
                    textOffsetY += textHeight;
                }
            }
        }

        // if the following statement performed,the layout should be changed.
        int iconTextGap = (int) properties.getIconTextGap();
        // Size defaults to the text alone; a real icon first makes it the sum of both, which the
        // center cases then reduce to the larger side. The gap was truncated to an int just above.
        float sumW = textWidth;
        float sumH = textHeight;
        if (properties.getIcon() != null && !properties.getIcon().isNoIcon()) {
            sumW = textWidth + iconWidth + iconTextGap;
            sumH = iconHeight + textHeight;
            // TOP cases put the text below the icon and to its side, BOTTOM cases put the icon
            // below the text; the side CENTER cases center the shorter item, so an icon 12 high
            // beside text 20 high moves down 4 and the height becomes 20. CENTER_TOP and
            // CENTER_BOTTOM stack them with the gap between and center the narrower one. Any other
            // value keeps the offsets from the steps above.
            switch (properties.getIconAlignment()) {
            case LEFT_TOP: {
                textOffsetX += iconWidth + iconTextGap;
                textOffsetY += iconHeight;
            }
                break;
            case LEFT_CENTER: {
                textOffsetX += iconWidth + iconTextGap;
                float minHeight = iconHeight < textHeight ? iconHeight : textHeight;
                if (textHeight > iconHeight) {
                    iconOffsetY += (float) (textHeight - iconHeight) / 2;
                    sumH = textHeight;
                } else {
                    textOffsetY += (float) (iconHeight - textHeight) / 2;
                    sumH = iconHeight;
                }
            }
                break;
            case LEFT_BOTTOM: {
                iconOffsetY += textHeight;
                textOffsetX += iconWidth + iconTextGap;
            }
                break;
            case RIGHT_TOP: {
                iconOffsetX = textWidth + iconTextGap;
                textOffsetY += iconHeight;
            }
                break;
            case RIGHT_CENTER: {
                iconOffsetX = textWidth + iconTextGap;
                if (iconHeight > textHeight) {
                    textOffsetY += (float) (iconHeight - textHeight) / 2;
                    sumH = iconHeight;
                } else {
                    iconOffsetY += (float) (textHeight - iconHeight) / 2;
                    sumH = textHeight;
                }
            }
                break;
            case RIGHT_BOTTOM: {
                iconOffsetX = textWidth + iconTextGap;
                iconOffsetY += textHeight;
            }
                break;
            case CENTER_TOP: {
                textOffsetY += iconHeight + iconTextGap;
                sumH += iconTextGap;
                if (iconWidth > textWidth) {
                    textOffsetX += (float) (iconWidth - textWidth) / 2;
                    sumW = iconWidth;
                } else {
                    iconOffsetX += (float) (textWidth - iconWidth) / 2;
                    sumW = textWidth;
                }
            }
                break;
            case CENTER_BOTTOM: {
                iconOffsetY += textHeight + iconTextGap;
                sumH += iconTextGap;
                if (iconWidth > textWidth) {
                    textOffsetX += (float) (iconWidth - textWidth) / 2;
                    sumW = iconWidth;
                } else {
                    iconOffsetX = (float) (textWidth - iconWidth) / 2;
                    sumW = textWidth;
                }
            }
                break;
            default:
            }
        }
        // Fractional sizes are truncated, so 120.8 becomes 120.
        labelDimension.width = (int) sumW;
        labelDimension.height = (int) sumH;
        layoutValid = true;
    }

    /**
     * Lays out lazily; the icon goes at the corner plus its offset, truncated to whole pixels, and
     * the text at the corner plus its own offset.
     */
    public void paint(Graphics2D g, float x, float y) {
        if (!layoutValid) {
            locate();
        }
        if (properties.getIcon() != null) {
            properties.getIcon().paintIcon(g, (int) (x + iconOffsetX), (int) (y + iconOffsetY));
        }
        if (underlined)
            properties.getTextStyle().drawText(g, properties.getText(), (float) (x + textOffsetX),
                    (float) (y + textOffsetY - underlineHeight));
        else
            properties.getTextStyle().drawText(g, properties.getText(), (float) (x + textOffsetX),
                    (float) (y + textOffsetY));

    }

    /**
     * Draws the text at the given point with no offsets and no icon; locate runs only if needed
     * and its offsets are not used here.
     */
    public void paintTextNoRotation(Graphics2D g, float x, float y) {
        if (!layoutValid) {
            locate();
        }
        properties.getTextStyle().drawText(g, properties.getText(), (float) (x), (float) (y));

    }

    private void resetLayout() {
        layoutValid = false;
        labelDimension = new Dimension();
    }

    // ensure the text is not null
    private void ensureText() {
        if (properties.getText() == null) {
            properties.setText("");
        }
    }

    public Dimension getLabelBaseDimension() {
        return labelDimension;
    }

    public boolean isNoIcon() {
        return properties.getIcon() == null || properties.getIcon().isNoIcon();
    }

    public ChartTextStyle getChartTextStyle() {
        return properties.getTextStyle();
    }

    public void setChartTextStyle(ChartTextStyle chartTextStyle) {
        layoutValid = false;
        properties.setTextStyle(chartTextStyle);
    }

    public String getLabelText() {
        return properties.getText();
    }

    public void setLabelText(String stringValue) {
        layoutValid = false;
        properties.setText(stringValue);
    }

    public ChartLabelProperties getLabelBaseProperties() {
        return properties;
    }

    /**
     * Replacing the properties invalidates the layout and turns a null text into an empty one.
     */
    public void setLabelBaseProperties(ChartLabelProperties prop) {
        properties = prop;
        layoutValid = false;
        ensureText();
    }
}
