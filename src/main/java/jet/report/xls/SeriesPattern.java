/*
 * Groups the format parts of a series or of one point so a chart writer can emit them together.
 * The six-argument constructor names the point, and the five-argument one uses -1 for the whole
 * series. The setters can replace the border, the marker and serFormat later.
 */
package jet.report.xls;

/**
 * The format of a series (point -1) or of one point: border, fill, marker, data label flags and
 * serFormat 1 for a smoothed line. Written as a DATAFORMAT record and its children.
 */
public class SeriesPattern {

    /**
     * border, area and marker are stored exactly as passed, null included.
     */
    public SeriesPattern(short point, LineFormatInfo border, AreaFormatInfo area,
                         MarkerFormatInfo marker, short dataLabel, short serFormat) {
        this.point = point;
        this.border = border;
        this.area = area;
        this.marker = marker;
        this.dataLabel = dataLabel;
        this.serFormat = serFormat;
    }

    public SeriesPattern(LineFormatInfo border, AreaFormatInfo area,
                         MarkerFormatInfo marker, short dataLabel, short serFormat) {
        this((short) -1, border, area, marker, dataLabel, serFormat);
    }

    public AreaFormatInfo getSeriesArea() {
        return area;
    }

    public LineFormatInfo getSeriesBorder() {
        return border;
    }

    public void setSeriesBorder(LineFormatInfo border) {
        this.border = border;
    }

    public void setMarkerInfo(MarkerFormatInfo marker) {
        this.marker = marker;
    }

    public void setSerFormat(short s) {
        serFormat = s;
    }

    short point;
    LineFormatInfo border;
    AreaFormatInfo area;
    MarkerFormatInfo marker;
    short dataLabel;
    short serFormat;
}
