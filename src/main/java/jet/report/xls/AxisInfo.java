/*
 * Plain holder of the settings of one chart axis, filled by a constructor or the setters; the
 * fields are package-private so code in this package reads them directly.
 */
package jet.report.xls;

/**
 * An axis: its line, label font, tick type (0 none, 1 inside, 2 outside, 3 cross), labels every
 * nTick ticks and whether labels show.
 */
public class AxisInfo {

    public AxisInfo() {
        // Default: a fresh line format, no label font, tick type 2 (outside), a label on every
        // tick and labels shown.
        this(new LineFormatInfo(), null, (byte) 2, (short) 1, true);
    }

    public AxisInfo(LineFormatInfo axisLine, FontInfo labelInfo, byte tickType, short nTick, boolean showLabel) {
        this.axisLine = axisLine;
        this.labelInfo = labelInfo;
        this.tickType = tickType;
        this.nTick = nTick;
        this.showLabel = showLabel;
    }

    public void setAxisLine(LineFormatInfo info) {
        axisLine = info;
    }

    public void setLabelInfo(FontInfo info) {
        labelInfo = info;
    }

    public void setTickType(byte b) {
        tickType = b;
    }

    public void setNTick(short s) {
        nTick = s;
    }

    public void setShowLabel(boolean flag) {
        showLabel = flag;
    }

    LineFormatInfo axisLine;
    FontInfo labelInfo;
    byte tickType;
    short nTick;
    boolean showLabel;
}
