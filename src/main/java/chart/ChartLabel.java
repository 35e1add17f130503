/*
 * Positions and paints one chart label, leaving the measuring and drawing of its text and icon to
 * a ChartLabelBase that holds the label properties. locate sets the word-wrap width from the core
 * area, lets the base compute its size and inner offsets, then picks the base's top-left corner
 * inside the core area from the text alignment. paint fills the background, draws the base at that
 * corner and draws the border last. Nearly every accessor reads or writes the base's properties.
 */
package chart;

import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ChartLabel extends ChartComponent {

    private ChartLabelBase labelBase;

    /**
     * Text alignment values 0 to 8, in the same order as ChartEnv.TEXT_ALIGNMENT; they differ from
     * ChartLabelBase's icon alignment numbering, where 3 means RIGHT_TOP.
     */
    public static final int LEFT_TOP = 0;
    public static final int LEFT_CENTER = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int CENTER_TOP = 3;
    public static final int CENTER_CENTER = 4;
    public static final int CENTER_BOTTOM = 5;
    public static final int RIGHT_TOP = 6;
    public static final int RIGHT_CENTER = 7;
    public static final int RIGHT_BOTTOM = 8;

    /**
     * If this label not belongs to any legend,makes the LegendIndex equal to -1
     */
    private int legendIndex = -1;// property for legend

    private boolean applyAll = true; // property for legend

    /**
     * Top-left corner where the base is drawn; only locate sets it, so it stays 0 before the first
     * locate.
     */
    private float textX;

    private float textY;

    /**
     * Title kinds; only the properties-based constructor copies a kind from the properties, the
     * other constructors keep CUSTOMIZED_TITLE.
     */
    public static final int CUSTOMIZED_TITLE = 0;

    public static final int CHART_TITLE = 1;

    public static final int AXIS_X_TITLE = 2;

    public static final int AXIS_Y_TITLE = 3;

    public static final int AXIS_Y2_TITLE = 4;

    private int titleType = CUSTOMIZED_TITLE;

    private int id = -1;

    public ChartLabel() {
        labelBase = new ChartLabelBase(new ChartLabelProperties());
    }

    public ChartLabel(ChartLabelProperties labelstyle) {
        titleType = labelstyle.getTitleType();
        labelBase = new ChartLabelBase(labelstyle);
    }

    public ChartLabel(String text) {
        ChartLabelProperties labelstyle = new ChartLabelProperties();
        labelstyle.setText(text);
        labelBase = new ChartLabelBase(labelstyle);
    }

    public void init() {

    }

    public void doLayout() {
    }

    /**
     * Must run before paint, because only this method sets textX and textY; the lazy locate inside
     * the base's paint does not.
     */
    public void locate() {
        // If the icon is used,we must reset the WordWrap attribute
        ChartLabelProperties lprop = labelBase.getLabelBaseProperties();
        // The wrap width follows the core area width, less the icon width and icon-text gap when a
        // real icon sits beside the text; a 200 wide area with a 12 wide icon and gap 4 wraps the
        // text at 184.
        if (lprop.getTextStyle().getWordWrapper()) {

            if (lprop.getIcon() != null) {
                if (lprop.getIcon().isNoIcon()) {
                    lprop.getTextStyle().setWordWrap((float) getCoreArea().getBounds().getWidth());
                } else {
                    lprop.getTextStyle().setWordWrap(
                            (float) (getCoreArea().getBounds().getWidth() - lprop.getIcon().getIconWidth() - lprop
                                    .getIconTextGap()));
                }
            } else {
                lprop.getTextStyle().setWordWrap((float) getCoreArea().getBounds().getWidth());
            }
        }
        // Setting the same object again clears the base's layout flag and turns a null text into
        // an empty one before the base measures it.
        labelBase.setLabelBaseProperties(lprop);
        labelBase.locate();
        Rectangle bounds = getCoreArea();
        Dimension obroundsDimension = labelBase.getLabelBaseDimension();
        float remainW = obroundsDimension.width;
        float remainH = obroundsDimension.height;
        // Free space left after the label's own size; a label wider or taller than the area gets 0
        // here, so it starts at the area's edge plus margins.
        remainW = bounds.width - remainW;
        remainH = bounds.height - remainH;
        this.textX = 0;
        this.textY = 0;
        remainW = remainW < 0 ? 0 : remainW;
        remainH = remainH < 0 ? 0 : remainH;
        float leftGap = lprop.getLeftMargin();
        float topGap = lprop.getTopMargin();
        float bottomGap = lprop.getBottomMargin();
        float rightGap = lprop.getRightMargin();

        // Left and right choices add or subtract their margin, centered ones ignore margins and
        // take half the free space: with x 10, width 200 and a label 120 wide, remainW is 80 and
        // CENTER_TOP gives textX 50. Top adds the top margin, bottom subtracts the bottom margin
        // from the free height. Any other value leaves the corner at 0,0.
        switch (lprop.getTextAlignment()) {
        case LEFT_TOP:
            this.textX = bounds.x + leftGap;
            this.textY = bounds.y + topGap;
            break;
        case LEFT_CENTER:
            this.textX = bounds.x + leftGap;
            this.textY = bounds.y + remainH / 2;
            break;
        case LEFT_BOTTOM:
            this.textX = bounds.x + leftGap;
            this.textY = bounds.y + remainH - bottomGap;
            break;
        case CENTER_TOP:
            this.textX = bounds.x + remainW / 2;
            this.textY = bounds.y + topGap;
            break;
        case CENTER_CENTER:
            this.textX = bounds.x + remainW / 2;
            this.textY = bounds.y + remainH / 2;
            break;

        case CENTER_BOTTOM:
            this.textX = bounds.x + remainW / 2;
            this.textY = bounds.y + remainH - bottomGap;
            break;
        case RIGHT_TOP:
            this.textX = bounds.x + remainW - rightGap;
            this.textY = bounds.y + topGap;
            break;
        case RIGHT_CENTER:
            this.textX = bounds.x + remainW - rightGap;
            this.textY = bounds.y + remainH / 2;
            break;
        case RIGHT_BOTTOM:
            this.textX = bounds.x + remainW - rightGap;
            this.textY = bounds.y + remainH - bottomGap;
            break;
        }
    }

    /**
     * The background is read from the properties on every paint, and the border is drawn after the
     * label so it stays on top.
     */
    public void paint(Graphics2D g) {
        this.background = getProperties().getBackground();
        super.paint(g);
        labelBase.paint(g, textX, textY);
        super.paintBorder(g);
    }

    public float getIconTextGap() {
        return labelBase.getLabelBaseProperties().getIconTextGap();

    }

    public void setIconTextGap(int iconTextGap) {
        labelBase.getLabelBaseProperties().setIconTextGap(iconTextGap);
    }

    /**
     * These icon accessors assume the properties hold an icon; none of them checks for null.
     */
    public int getIconWidth() {
        return labelBase.getLabelBaseProperties().getIcon().getIconWidth();
    }

    public int getIconHeight() {
        return labelBase.getLabelBaseProperties().getIcon().getIconHeight();
    }

    public int getIconStyle() {
        return labelBase.getLabelBaseProperties().getIcon().getIconStyle();
    }

    public void setIconStyle(int iconStyle) {
        labelBase.getLabelBaseProperties().getIcon().setIconStyle(iconStyle);
    }

    public void setIconWidth(int iconWidth) {
        labelBase.getLabelBaseProperties().getIcon().setIconWidth(iconWidth);
    }

    public void setIconHeight(int iconHeight) {
        labelBase.getLabelBaseProperties().getIcon().setIconHeight(iconHeight);
    }

    public ChartIcon getIcon() {
        return labelBase.getLabelBaseProperties().getIcon();
    }

    public void setIcon(ChartIcon icon) {
        labelBase.getLabelBaseProperties().setIcon(icon);
    }

    public int getTextAlignment() {
        return labelBase.getLabelBaseProperties().getTextAlignment();
    }

    public void setTextAlignment(int textPosition) {
        labelBase.getLabelBaseProperties().setTextAlignment(textPosition);
    }

    public int getIconAlignment() {
        return labelBase.getLabelBaseProperties().getIconAlignment();
    }

    public void setIconAlignment(int iconPosition) {
        labelBase.getLabelBaseProperties().setIconAlignment(iconPosition);
    }

    public void setChartTextStyle(ChartTextStyle style) {
        labelBase.getLabelBaseProperties().setTextStyle(style);
    }

    public ChartTextStyle getChartTextStyle() {
        return labelBase.getLabelBaseProperties().getTextStyle();
    }

    public void setText(String stringValue) {
        labelBase.setLabelText(stringValue);
    }

    public String getText() {
        return labelBase.getLabelText();
    }

    /**
     * Changes the current style in place and only when one is set; the base's layout flag is not
     * cleared, so new sizes appear at the next locate.
     */
    public void setFont(Font f) {
        if (labelBase.getLabelBaseProperties().getTextStyle() != null)
            labelBase.getLabelBaseProperties().getTextStyle().setFont(f);
    }

    public void setForeground(Color fg) {
        if (labelBase.getLabelBaseProperties().getTextStyle() != null)
            labelBase.getLabelBaseProperties().getTextStyle().setForeground(fg);
    }

    public int getLegendIndex() {
        return legendIndex;
    }

    public void setLegendIndex(int legendIndex) {
        this.legendIndex = legendIndex;
    }

    public boolean getApplyAll() {
        return applyAll;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    public ChartLabelProperties getProperties() {
        return labelBase.getLabelBaseProperties();
    }

    public void setProperties(ChartLabelProperties prop) {
        labelBase.setLabelBaseProperties(prop);
    }

    /**
     * A simple implemention
     */
    public ChartObject getChartObject(int x, int y) {
        // Returns this label for any point, with no bounds test.
        return this;
    }

    /**
     * Always false, while getChartObject always returns the label.
     */
    public boolean contains(int x, int y) {

        return false;// Currently we do nothing for this type of object
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int type) {
        titleType = type;
    }

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
