/*
 * Holds the legend settings a chart writer reads from package-private fields. The constructor sets
 * position, size, type and flags together, and the setters later change the type, single flag
 * bits, the frame area and the font.
 */
package jet.report.xls;

/**
 * LEGEND: position and size in 1/4000 of the chart, type (0 bottom, 1 corner, 2 top, 3 right,
 * 4 left) and flags; its frame and font.
 */
public class LegendInfo {

    public LegendInfo(int x, int y, int width, int height, byte type, short flags) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.type = type;
        this.flags = flags;
    }

    public void setType(byte b) {
        type = b;
    }

    public void setAutoPosition(boolean flag) {
        setFlag(0x01, flag);
    }

    public void setAutoPosX(boolean flag) {
        setFlag(0x02, flag);
    }

    public void setAutoPosY(boolean flag) {
        setFlag(0x04, flag);
    }

    public void setVert(boolean flag) {
        setFlag(0x08, flag);
    }

    /**
     * Sets or clears one bit and keeps the rest: with flags 0x0F, setFlag(0x02, false) gives 0x0D.
     * The cast back to short is needed because the bit operations yield int.
     */
    void setFlag(int bit, boolean flag) {
        flags = (short) (flag ? flags | bit : flags & ~bit);
    }

    public void setLegendArea(ChartAreaInfo info) {
        area = info;
    }

    public void setFontInfo(FontInfo info) {
        font = info;
    }

    int x;
    int y;
    int width;
    int height;
    byte type;
    short flags;
    ChartAreaInfo area;
    FontInfo font;
}
