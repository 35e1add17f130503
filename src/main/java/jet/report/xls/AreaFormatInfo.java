/*
 * Holds the colors and fill of an area, which ChartInfo.area writes as a record. Passing a
 * worksheet registers each color with it, and ChartInfo.index needs that registration to find a
 * palette index instead of falling back.
 */
package jet.report.xls;

/**
 * AREAFORMAT: foreground and background color, fill pattern (0 none, 1 solid) and flags; a
 * gradient or a texture pattern replaces the plain fill.
 */
public class AreaFormatInfo {

    public AreaFormatInfo() {
        // Default: fore color 0xFFFFFF, back color 0, solid pattern and no flags, with no
        // worksheet, so nothing is registered.
        this(0xFFFFFF, 0, (short) 1, (short) 0, null);
    }

    public AreaFormatInfo(int foreColor, int backColor, short pattern, short flags, GlobalWorksheet ws) {
        setForeColor(foreColor, ws);
        this.backColor = backColor;
        if (ws != null)
            ws.addColor(backColor);
        this.pattern = pattern;
        this.flags = flags;
    }

    public int getForeColor() {
        return foreColor;
    }

    public void setForeColor(int color, GlobalWorksheet ws) {
        foreColor = color;
        if (ws != null)
            ws.addColor(color);
    }

    public void setPattern(short s) {
        pattern = s;
    }

    public void setGradientInfo(GradientInfo info) {
        gradient = info;
        foreColor = info.foreColor;
        backColor = info.backColor;
        // A gradient forces the solid pattern and clears the flags, taking both colors from the
        // gradient.
        pattern = 1;
        flags = 0;
    }

    public void setPatternInfo(PatternInfo info) {
        foreColor = info.foreColor;
        backColor = info.backColor;
        pattern = (short) info.pattern;
        flags = 0;
    }

    int foreColor;
    int backColor;
    short pattern;
    short flags;
    GradientInfo gradient;
}
