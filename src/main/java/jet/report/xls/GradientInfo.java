/*
 * Stores a gradient's two colors, its direction and its split, and registers both colors in the
 * workbook palette when a worksheet is given.
 */
package jet.report.xls;

/**
 * A two-color gradient fill: gradType 0 horizontal, 1 vertical, 2 and 3 diagonal, 5 from the
 * center; percent is where the first color sits.
 */
public class GradientInfo {

    public GradientInfo(int foreColor, int backColor, int gradType, int percent, GlobalWorksheet ws) {
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.gradType = gradType;
        this.percent = percent;
        if (ws != null) {
            ws.addColor(foreColor);
            ws.addColor(backColor);
        }
    }

    int foreColor;
    int backColor;
    int gradType;
    int percent;
}
