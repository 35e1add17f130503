/*
 * Collects a chart text's font settings. Name, size and styles go straight into the BFont created
 * with each FontInfo, while color, effect, rotation and alignment are kept in fields beside it.
 * Only the color setter touches the workbook, registering the color in its palette.
 */
package jet.report.xls;

/**
 * The font of a chart text: kept as a BFont, plus effect, rotation and alignment of the text.
 */
public class FontInfo {

    public void setFontName(String name) {
        font.setFontName(name);
    }

    public void setFontHeight(short height) {
        font.setFontHeight(height);
    }

    public void setBoldStyle(boolean flag) {
        font.setBoldStyle(flag);
    }

    public void setItalic(boolean flag) {
        font.setItalic(flag);
    }

    public void setStrickout(boolean flag) {
        font.setStrickout(flag);
    }

    public void setOutline(boolean flag) {
        font.setOutline(flag);
    }

    public void setShadow(boolean flag) {
        font.setShadow(flag);
    }

    public void setUnderline(byte b) {
        font.setUnderline(b);
    }

    /**
     * The color is registered only when a worksheet is given; with null it is stored but never
     * added to the palette.
     */
    public void setColor(int rgb, GlobalWorksheet ws) {
        color = rgb;
        if (ws != null)
            ws.addColor(rgb);
    }

    public void setEffect(short s) {
        effect = s;
    }

    public void setRotation(short s) {
        rotation = s;
    }

    public void setHAlignment(byte b) {
        hAlign = b;
    }

    public void setVAlignment(byte b) {
        vAlign = b;
    }

    BFont font = new BFont();
    int color;
    short effect;
    short rotation;
    byte hAlign;
    byte vAlign;
}
