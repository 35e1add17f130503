/*
 * Stores a line format and registers its color through the worksheet's addColor whenever a
 * worksheet is given, in the constructor as in setLineColor.
 */
package jet.report.xls;

/**
 * LINEFORMAT: color, pattern (0 solid .. 5 none), weight (-1 hairline .. 2 wide) and flags.
 */
public class LineFormatInfo {

    public LineFormatInfo() {
        // Color 0, a solid pattern, hairline weight and flags 1, with no worksheet, so this color
        // is never registered.
        this(0, (short) 0, (short) -1, (short) 1, null);
    }

    public LineFormatInfo(int color, short pattern, short weight, short flags, GlobalWorksheet ws) {
        setLineColor(color, ws);
        this.pattern = pattern;
        this.weight = weight;
        this.flags = flags;
    }

    public int getLineColor() {
        return color;
    }

    public void setLineColor(int color, GlobalWorksheet ws) {
        this.color = color;
        if (ws != null)
            ws.addColor(color);
    }

    public void setPattern(short s) {
        pattern = s;
    }

    public void setWeight(short s) {
        weight = s;
    }

    int color;
    short pattern;
    short weight;
    short flags;
}
