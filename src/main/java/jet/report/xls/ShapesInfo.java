/*
 * Holds a shape's settings for Workbook.addShape. Its writer maps shapeType to a drawing type,
 * converts lineWidth and the colors, and anchors the shape at loc.
 */
package jet.report.xls;

/**
 * A drawn shape: location, shape type (1 line, 2 rectangle, 3 oval, 4 ..., 30 rounded
 * rectangle), border style, border color, line width in points and fill color (-1 none).
 */
public class ShapesInfo {

    public ShapesInfo(ChartLocInfo loc, int shapeType, short borderStyle, int borderColor, float lineWidth, int fillColor) {
        this.loc = loc;
        this.shapeType = shapeType;
        this.borderStyle = borderStyle;
        this.borderColor = borderColor;
        this.lineWidth = lineWidth;
        this.fillColor = fillColor;
    }

    /**
     * corner stays 0 unless this is called.
     */
    public void setCorner(double inch) {
        corner = inch;
    }

    ChartLocInfo loc;
    int shapeType;
    short borderStyle;
    int borderColor;
    float lineWidth;
    int fillColor;
    double corner;
}
