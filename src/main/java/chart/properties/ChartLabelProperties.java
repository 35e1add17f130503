/*
 * Holds what a label is drawn with: its text, its text style, an icon, the gap and alignments that
 * place the icon against the text, and a title type. It extends the shared component properties,
 * so it also carries a background and margins. clone copies the text style and icon, so the copy
 * can be restyled on its own.
 */
package chart.properties;

import chart.ChartLabel;
import chart.ChartLabelBase;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;

/**
 * Properties of a label: its text, text style, optional icon and how the two are placed. A new
 * label has an icon of style "None" and a transparent background.
 */
public class ChartLabelProperties extends ChartComponentProperties {

    private String text;

    private ChartTextStyle textStyle;

    private ChartIcon icon;

    private int iconTextGap = 4;

    /**
     * Icon alignment defaults to a ChartLabelBase constant and text alignment to a ChartLabel
     * constant. Both are plain ints stored without checks.
     */
    private int iconAlignment = ChartLabelBase.LEFT_CENTER;

    private int textAlignment = ChartLabel.CENTER_CENTER;

    private int titleType = ChartLabel.CUSTOMIZED_TITLE;

    public ChartLabelProperties() {
        textStyle = new ChartTextStyle();
        icon = new ChartIcon();
        icon.setIconStyle(ChartIcon.NONE);
        getBackground().setOpaque(false);
        getBackground().setPattern(null);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChartTextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(ChartTextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public ChartIcon getIcon() {
        return icon;
    }

    public void setIcon(ChartIcon icon) {
        this.icon = icon;
    }

    /**
     * Returns the int field widened to float.
     */
    public float getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public int getIconAlignment() {
        return iconAlignment;
    }

    public void setIconAlignment(int iconAlignment) {
        this.iconAlignment = iconAlignment;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    /**
     * The copy has its own text style and icon.
     */
    public Object clone() {
        // No try block is needed, because the inherited clone catches the checked exception
        // itself. The background has already been copied by the time this returns.
        ChartLabelProperties p = (ChartLabelProperties) super.clone();
        if (textStyle != null)
            p.textStyle = (ChartTextStyle) textStyle.clone();
        if (icon != null)
            p.icon = (ChartIcon) icon.clone();
        return p;
    }
}
