/*
 * Frame settings read by ChartInfo.frame; border stays 0 until setBorder is called, and only the
 * value 4 changes the record written.
 */
package jet.report.xls;

/**
 * The frame of an area: its border line and fill; border 4 is a shadowed frame.
 */
public class ChartAreaInfo {

    public ChartAreaInfo(LineFormatInfo border, AreaFormatInfo area) {
        this.borderFormat = border;
        this.area = area;
    }

    public void setBorder(short s) {
        border = s;
    }

    public void setBorderFormat(LineFormatInfo info) {
        borderFormat = info;
    }

    short border;
    LineFormatInfo borderFormat;
    AreaFormatInfo area;
}
