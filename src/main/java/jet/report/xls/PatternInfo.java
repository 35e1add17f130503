/*
 * Stores the two colors and the pattern number. The constructor passes both colors to the
 * worksheet's addColor when a worksheet is given.
 */
package jet.report.xls;

/**
 * A two-color fill pattern given by its Excel pattern number.
 */
public class PatternInfo {

    public PatternInfo(int foreColor, int backColor, int pattern, GlobalWorksheet ws) {
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.pattern = pattern;
        if (ws != null) {
            ws.addColor(foreColor);
            ws.addColor(backColor);
        }
    }

    int foreColor;
    int backColor;
    int pattern;
}
