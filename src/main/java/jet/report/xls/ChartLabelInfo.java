/*
 * Holds one chart text's place, size, content, frame and font in package-visible fields that plain
 * setters fill. Nothing is computed or checked, so every value, null included, is kept exactly as
 * given.
 */
package jet.report.xls;

/**
 * A chart text (title or axis name): position and size in points, text, frame and font.
 */
public class ChartLabelInfo {

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int w) {
        width = w;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabelAreaInfo(ChartAreaInfo info) {
        area = info;
    }

    public void setFontInfo(FontInfo info) {
        font = info;
    }

    int x;
    int y;
    int width;
    int height;
    String text;
    ChartAreaInfo area;
    FontInfo font;
}
