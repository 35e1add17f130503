/*
 * Stores a marker's settings as given. The constructor also passes both colors to the worksheet's
 * addColor when a worksheet is given, and skips that when it is null.
 */
package jet.report.xls;

/**
 * MARKERFORMAT: border and fill color, marker type (0 none, 1 square, 2 diamond ...), flags and
 * size in points.
 */
public class MarkerFormatInfo {

    public MarkerFormatInfo(int foreColor, int backColor, short type, short flags, int size, GlobalWorksheet ws) {
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.type = type;
        this.flags = flags;
        this.size = size;
        if (ws != null) {
            ws.addColor(foreColor);
            ws.addColor(backColor);
        }
    }

    int foreColor;
    int backColor;
    short type;
    short flags;
    int size;
}
