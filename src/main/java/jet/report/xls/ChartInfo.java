/*
 * Serializes one chart into the binary record stream of an Excel workbook. output writes the
 * records in a fixed order, each built in memory by Rec and written with its header, and sums the
 * bytes written so the caller gets the substream's size. Every helper returns its own byte count
 * for that sum and brackets its nested records between a begin and an end record, which must stay
 * balanced. The order runs from the chart's place, through one block per series and the axis
 * parent with axes, axis names, plot area and one or two chart groups, to the chart title and the
 * cached category, value and bubble data.
 */
package jet.report.xls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.RandomAccessStream;

/**
 * A chart as the Excel export writes it: position, chart group (type, series, categories),
 * titles, plot area, legend, frame and number formats. output writes the chart substream (BOF
 * of type 0x20 ... EOF) with the series values cached in NUMBER and LABEL records.
 */
public class ChartInfo {

    /**
     * Every argument is stored as given; null labels, paper, legend or areas just leave their
     * records out of output.
     */
    public ChartInfo(float x, float y, float width, float height, ChartTypeInfo typeInfo,
                     ChartLabelInfo chartTitle, ChartLabelInfo xAxisName, ChartLabelInfo yAxisName,
                     ChartLabelInfo zAxisName, ChartPaper2DInfo paperInfo, LegendInfo legendInfo,
                     ChartAreaInfo chartArea, short fillRect, GlobalWorksheet worksheet) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.typeInfo = typeInfo;
        this.chartTitle = chartTitle;
        this.xAxisName = xAxisName;
        this.yAxisName = yAxisName;
        this.zAxisName = zAxisName;
        this.paperInfo = paperInfo;
        this.legendInfo = legendInfo;
        this.chartArea = chartArea;
        this.fillRect = fillRect;
        this.worksheet = worksheet;
    }

    public ChartTypeInfo getChartTypeInfo() {
        return typeInfo;
    }

    public ChartLabelInfo getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(ChartLabelInfo info) {
        chartTitle = info;
    }

    public ChartLabelInfo getXAxisName() {
        return xAxisName;
    }

    public void setXAxisName(ChartLabelInfo info) {
        xAxisName = info;
    }

    public ChartLabelInfo getYAxisName() {
        return yAxisName;
    }

    public void setYAxisName(ChartLabelInfo info) {
        yAxisName = info;
    }

    public ChartLabelInfo getZAxisName() {
        return zAxisName;
    }

    public void setZAxisName(ChartLabelInfo info) {
        zAxisName = info;
    }

    public void setPaperInfo(ChartPaper2DInfo info) {
        paperInfo = info;
    }

    public void setLegendInfo(LegendInfo info) {
        legendInfo = info;
    }

    public void setXIfmt(short s) {
        xIfmt = s;
    }

    public void setYIfmt(short s) {
        yIfmt = s;
    }

    public void setY2Ifmt(short s) {
        y2Ifmt = s;
    }

    public void setZIfmt(short s) {
        zIfmt = s;
    }

    public void setYScaleUnit(int unit) {
        yScaleUnit = unit;
    }

    public void setY2ScaleUnit(int unit) {
        y2ScaleUnit = unit;
    }

    /**
     * Writes the chart substream and returns the bytes written.
     */
    public int output(RandomAccessStream stream) throws IOException {
        // Opening record of the chart substream, with version 0x600 and type 0x20.
        int sum = new Rec(0x809).s(0x600).s(0x20).s(0x0DBB).s(0x07CC).i(0).i(6).out(stream);
        sum += new Rec(0x1001).s(0).out(stream);
        // The chart's place and size in 16.16 fixed point; see fixed.
        sum += new Rec(0x1002).i(fixed(x)).i(fixed(y)).i(fixed(width)).i(fixed(height)).out(stream);
        // This begin encloses everything up to the end just before the cached data; the nested
        // begins inside must each meet their own end before it.
        sum += begin(stream);
        if (chartArea != null)
            sum += frame(stream, chartArea);
        int size = typeInfo.getSeriesSize();
        int type = typeInfo.getChartType();
        // Types 15 and up put the series into two chart groups, each written by its own
        // chartFormat call.
        boolean combined = type >= 15;
        // The first half of the series, rounded up, goes to group 0: with 5 series, series 0 to 2
        // go to group 0 and 3 and 4 to group 1.
        int firstGroup = size / 2 + size % 2;
        String[] cats = typeInfo.getCatName();
        for (int j = 0; j < size; j++) {
            SeriesInfo series = typeInfo.getSeries(j);
            int count = series.values == null ? 0 : series.values.length;
            // Series with their own x values get numeric categories counted by the series;
            // otherwise the chart's category names set the count and the type 3, unless there are
            // none.
            boolean numCats = series instanceof Series2VInfo;
            int bubbles = series instanceof Series3VInfo ? count : 0;
            // The bubble count is non-zero only for Series3VInfo, where it equals the value count.
            sum += new Rec(0x1003).s(numCats || cats == null ? 1 : 3).s(1).s(numCats || cats == null ? count : cats.length)
                .s(count).s(1).s(bubbles).out(stream);
            sum += begin(stream);
            sum += new Rec(0x1051).b(0).b(1).s(0).s(0).s(0).out(stream);
            String text = series.text == null ? "" : series.text;
            // The series name in 16-bit characters: the 1 after the length marks two bytes per
            // character, which s writes.
            Rec title = new Rec(0x100D).s(0).b(text.length()).b(1);
            for (int c = 0; c < text.length(); c++)
                title.s(text.charAt(c));
            sum += title.out(stream);
            // One link record each for values, categories and bubble sizes, in that order.
            for (int id = 1; id <= 3; id++)
                sum += link(stream, id, series);
            SeriesPattern[] patterns = series.patterns;
            for (int p = 0; patterns != null && p < patterns.length; p++)
                sum += dataFormat(stream, patterns[p], j);
            // Points the series at chart group 1 when it falls in the second half of a combined
            // chart, else at group 0.
            sum += new Rec(0x1045).s(combined && j >= firstGroup ? 1 : 0).out(stream);
            sum += end(stream);
        }
        sum += new Rec(0x1046).s(1).out(stream);
        sum += new Rec(0x1041).s(0).i(0).i(0).i(0).i(0).out(stream);
        // Opens the axis parent, closed at the end before the chart title; axes, axis names, plot
        // area and chart groups must all fall inside.
        sum += begin(stream);
        // the axes (none for a pie), the axis names and the plot area come before the chart groups
        if (paperInfo != null) {
            // the axis area's POS: no place of its own is held, so 0 like the AXISPARENT's
            sum += new Rec(0x104F).s(2).s(2).i(0).i(0).i(0).i(0).out(stream);
            // Type 1 casts to PieInfo in type(), so this keeps axes off pie charts.
            if (type != 1) {
                // Type 7 casts to ScatterInfo in type(), and only there is the category axis
                // written with a value range, since both scatter axes carry numbers.
                sum += axis(stream, 0, paperInfo.xAxis, type == 7, xIfmt, paperInfo.gridX);
                sum += axis(stream, 1, paperInfo.yAxis, true, yIfmt, paperInfo.gridY);
                if (paperInfo instanceof ChartPaper3DInfo && ((ChartPaper3DInfo) paperInfo).zAxis != null)
                    sum += axis(stream, 2, ((ChartPaper3DInfo) paperInfo).zAxis, false, zIfmt,
                                ((ChartPaper3DInfo) paperInfo).gridZ);
            }
        }
        // The names link to the category axis (3), value axis (2) and series axis (7); null names
        // write nothing.
        sum += label(stream, xAxisName, 3);
        sum += label(stream, yAxisName, 2);
        sum += label(stream, zAxisName, 7);
        if (paperInfo != null && paperInfo.paperArea != null) {
            sum += new Rec(0x1035).out(stream);
            sum += frame(stream, paperInfo.paperArea);
        }
        // Group 0's type: line for type 16, bar with overlap 0 and gap 150 for type 17, else
        // chosen by type() from the chart type.
        sum += chartFormat(stream, 0, type == 16 ? typeLine(((LineInfo) typeInfo).style)
                               : type == 17 ? typeBar(0, 150, ((Bar_AreaInfo) typeInfo).barStyle)
                               : type(typeInfo));
        // Group 1 of a combined chart: a line for types 15 and 16, an area for type 17. Other
        // types get only group 0.
        if (type == 15)
            sum += chartFormat(stream, 1, typeLine(((Bar_LineInfo) typeInfo).lineStyle));
        else if (type == 16)
            sum += chartFormat(stream, 1, typeLine(((Line_LineInfo) typeInfo).lineStyle));
        else if (type == 17)
            sum += chartFormat(stream, 1, new Rec(0x101A).s(((AreaInfo) typeInfo).style));
        sum += end(stream);
        // The chart title sits outside the axis parent, linked to the chart as a whole (1).
        sum += label(stream, chartTitle, 1);
        sum += end(stream);
        // the cached data: 2 categories, 1 values, 3 bubble sizes; row = point, column = series
        sum += new Rec(0x1065).s(2).out(stream);
        // Category cache: numeric x values for Series2VInfo, otherwise the chart's category names
        // as text, written once per series column.
        for (int j = 0; j < size; j++) {
            SeriesInfo series = typeInfo.getSeries(j);
            if (series instanceof Series2VInfo) {
                sum += numbers(stream, ((Series2VInfo) series).xValues, j);
            } else {
                for (int i = 0; cats != null && i < cats.length; i++) {
                    BLabel label = new BLabel(i, j, 0, cats[i] == null ? "" : cats[i], null);
                    label.getLength();
                    sum += label.output(stream);
                }
            }
        }
        // Value cache: the values of each series, in the column of its series index.
        sum += new Rec(0x1065).s(1).out(stream);
        for (int j = 0; j < size; j++)
            sum += numbers(stream, typeInfo.getSeries(j).values, j);
        // Bubble size cache: written only for Series3VInfo; other series leave their column empty.
        sum += new Rec(0x1065).s(3).out(stream);
        for (int j = 0; j < size; j++) {
            if (typeInfo.getSeries(j) instanceof Series3VInfo)
                sum += numbers(stream, ((Series3VInfo) typeInfo.getSeries(j)).zValues, j);
        }
        // Closes the substream opened by the first record.
        sum += new Rec(0x0A).out(stream);
        return sum;
    }

    /**
     * One number record per value, in row i and column col; a null array writes nothing and
     * returns 0.
     */
    int numbers(RandomAccessStream stream, double[] values, int col) throws IOException {
        int sum = 0;
        for (int i = 0; values != null && i < values.length; i++)
            sum += new BNumber(i, col, 0, values[i]).output(stream);
        return sum;
    }

    /**
     * Picks the chart group's type record by chart type. The casts assume the ChartTypeInfo
     * subclass that matches each type, and every type not listed is treated as a bar.
     */
    Rec type(ChartTypeInfo info) {
        switch (info.getChartType()) {
            case 1:
                return new Rec(0x1019).s(((PieInfo) info).anStart).s(((PieInfo) info).pcDonut).s(0);
            case 4:
                return typeLine(info.getStyle());
            case 5:
                return new Rec(0x101A).s(info.getStyle());
            case 6:
                // A filled radar uses opcode 0x1040, an unfilled one 0x103E.
                return new Rec(((RadarInfo) info).filled ? 0x1040 : 0x103E).s(info.getStyle()).s(0);
            case 7:
                // Scatter fields: 100 first, the bubble size next, then 1 only when the style is
                // 1.
                return new Rec(0x101B).s(100).s(((ScatterInfo) info).bubbleSize).s(info.getStyle() == 1 ? 1 : 0);
            default:
                // BarExtendInfo is checked first; any other info in this branch must be a BarInfo
                // or the cast throws.
                if (info instanceof BarExtendInfo) {
                    BarExtendInfo bar = (BarExtendInfo) info;
                    return typeBar(bar.spbBars, bar.spbCats, bar.style);
                }
                BarInfo bar = (BarInfo) info;
                return typeBar(bar.spbBars, bar.spbCats, bar.style);
        }
    }

    Rec typeBar(int overlap, int gap, int style) {
        return new Rec(0x1017).s(overlap).s(gap).s(style);
    }

    Rec typeLine(int style) {
        return new Rec(0x1018).s(style);
    }

    /**
     * order is 0 for the first chart group and 1 for the second of a combined chart; the legend is
     * written inside group 0 only.
     */
    int chartFormat(RandomAccessStream stream, int order, Rec type) throws IOException {
        int sum = new Rec(0x1014).i(0).i(0).i(0).i(0).s(0).s(order).out(stream);
        sum += begin(stream);
        sum += type.out(stream);
        Info3D info3D = typeInfo.info3D;
        // 3D settings are written only when the chart is 3D and has them; the last field packs
        // perspective as bit 0 and clustering as bit 1, so both set gives 3.
        if (typeInfo.is3D && info3D != null)
            sum += new Rec(0x103A).s(info3D.anRot).s(info3D.anElev).s(info3D.pcDist).s(info3D.pcHeight)
                .s(info3D.pcDepth).s(info3D.pcGap).s((info3D.perspective ? 1 : 0) | (info3D.cluster ? 2 : 0)).out(stream);
        if (order == 0 && legendInfo != null) {
            LegendInfo l = legendInfo;
            // The legend's place and size are written as held; its frame, if any, is nested in its
            // own begin/end pair.
            sum += new Rec(0x1015).i(l.x).i(l.y).i(l.width).i(l.height).b(l.type).b(1).s(l.flags).out(stream);
            sum += begin(stream);
            if (l.area != null)
                sum += frame(stream, l.area);
            sum += end(stream);
        }
        sum += end(stream);
        return sum;
    }

    int dataFormat(RandomAccessStream stream, SeriesPattern pattern, int series) throws IOException {
        // The series index fills both the series and the series-order fields.
        int sum = new Rec(0x1006).s(pattern.point).s(series).s(series).s(0).out(stream);
        sum += begin(stream);
        if (pattern.border != null)
            sum += line(stream, pattern.border);
        if (pattern.area != null)
            sum += area(stream, pattern.area);
        if (pattern.marker != null) {
            MarkerFormatInfo m = pattern.marker;
            // Colors go out twice, as swapped RGB and as a palette index; the size is multiplied
            // by 20, so 5 is written as 100.
            sum += new Rec(0x1009).i(rgb(m.foreColor)).i(rgb(m.backColor)).s(m.type).s(m.flags)
                .s(index(m.foreColor)).s(index(m.backColor)).i(m.size * 20).out(stream);
        }
        // Label and series format records appear only for non-zero values.
        if (pattern.dataLabel != 0)
            sum += new Rec(0x100C).s(pattern.dataLabel).out(stream);
        if (pattern.serFormat != 0)
            sum += new Rec(0x104B).s(pattern.serFormat).out(stream);
        sum += end(stream);
        return sum;
    }

    int frame(RandomAccessStream stream, ChartAreaInfo info) throws IOException {
        // Any border value other than 4 is written as 0.
        int sum = new Rec(0x1032).s(info.border == 4 ? 4 : 0).s(3).out(stream);
        sum += begin(stream);
        if (info.borderFormat != null)
            sum += line(stream, info.borderFormat);
        if (info.area != null)
            sum += area(stream, info.area);
        sum += end(stream);
        return sum;
    }

    /**
     * An axis (0 category, 1 value, 2 series): its range, number format (-1 for none), ticks,
     * line and major grid lines. A null info writes the axis hidden: no ticks, labels or line.
     */
    int axis(RandomAccessStream stream, int axisType, AxisInfo info, boolean values, short ifmt,
             LineFormatInfo grid) throws IOException {
        // Its four position fields stay 0.
        int sum = new Rec(0x101D).s(axisType).i(0).i(0).i(0).i(0).out(stream);
        sum += begin(stream);
        if (values) {
            // min and max are automatic unless a range is set, the increment unless it is above
            // 0, the crossing when it is 0 (an automatic crossing is at 0 when 0 is on the axis);
            // the minor unit is always automatic and bit 8 is reserved and written set
            YAxisInfo y = info instanceof YAxisInfo ? (YAxisInfo) info : null;
            // A range counts only when max exceeds min; equal or reversed bounds fall back to
            // automatic.
            boolean range = y != null && y.maxValue > y.minValue;
            boolean major = y != null && y.increment > 0;
            boolean cross = y != null && y.crossValue != 0;
            // Example: no range, increment 2 and crossing 0 give flags 3|8|0x10|0x100 = 0x11B. For
            // a non-YAxisInfo, such as a scatter x axis, every part is automatic: 0x11F.
            sum += new Rec(0x101F).d(range ? y.minValue : 0).d(range ? y.maxValue : 0).d(major ? y.increment : 0)
                .d(0).d(cross ? y.crossValue : 0)
                .s((range ? 0 : 3) | (major ? 0 : 4) | 8 | (cross ? 0 : 0x10) | 0x100).out(stream);
        } else {
            // crossing at the first category, labels every nTick categories, a tick at each
            sum += new Rec(0x1020).s(1).s(info == null || info.nTick < 1 ? 1 : info.nTick).s(1).s(1).out(stream);
            // the category axis's date and unit settings, all automatic
            if (axisType == 0)
                sum += new Rec(0x1062).s(0).s(0).s(1).s(0).s(1).s(0).s(0).s(0).s(0xEF).out(stream);
        }
        // -1, the default for every number format field, leaves the format record out.
        if (ifmt != -1)
            sum += new Rec(0x104E).s(ifmt).out(stream);
        FontInfo f = info == null ? null : info.labelInfo;
        // For a null info, tick type and label flag are 0, so the axis shows neither.
        sum += new Rec(0x101E).b(info == null ? 0 : info.tickType).b(0).b(info == null || !info.showLabel ? 0 : 3).b(1)
            .i(f == null ? 0 : rgb(f.color)).i(0).i(0).i(0).i(0).s(f == null ? 0x23 : 0x02)
            .s(f == null ? 0x4D : index(f.color)).s(f == null ? 0 : f.rotation).out(stream);
        sum += new Rec(0x1021).s(0).out(stream);
        // Without an axis line of its own, the axis gets a built-in line format.
        sum += line(stream, info == null || info.axisLine == null
                            ? new LineFormatInfo(0, (short) 5, (short) -1, (short) 0, null) : info.axisLine);
        // Grid lines follow the axis line, under an axis line record of 1 instead of 0.
        if (grid != null) {
            sum += new Rec(0x1021).s(1).out(stream);
            sum += line(stream, grid);
        }
        sum += end(stream);
        return sum;
    }

    /**
     * The ATTACHEDLABEL of a title or axis name, linked (OBJECTLINK) to the chart (1), the value
     * axis (2), the category axis (3) or the series axis (7); nothing for a null label. It keeps
     * its default place (POS offset 0); the TEXT holds its position and size as the label has
     * them. Its font (FONTX) is not written: the workbook's font table is sized and written
     * before the charts are.
     */
    int label(RandomAccessStream stream, ChartLabelInfo label, int link) throws IOException {
        if (label == null)
            return 0;
        FontInfo f = label.font;
        // With no font, both alignments are 2 and the color is the automatic palette entry 0x4D.
        int sum = new Rec(0x1025).b(f == null ? 2 : f.hAlign).b(f == null ? 2 : f.vAlign).s(1)
            .i(f == null ? 0 : rgb(f.color)).i(label.x).i(label.y).i(label.width).i(label.height)
            .s(f == null ? 0x81 : 0x80).s(f == null ? 0x4D : index(f.color)).s(0).s(f == null ? 0 : f.rotation)
            .out(stream);
        sum += begin(stream);
        sum += new Rec(0x104F).s(2).s(2).i(0).i(0).i(0).i(0).out(stream);
        sum += new Rec(0x1051).b(0).b(1).s(0).s(0).s(0).out(stream);
        String text = label.text == null ? "" : label.text;
        // The character count is a single byte, so titles are cut at 255 characters.
        int length = Math.min(text.length(), 255);
        Rec title = new Rec(0x100D).s(0).b(length).b(1);
        for (int c = 0; c < length; c++)
            title.s(text.charAt(c));
        sum += title.out(stream);
        if (label.area != null)
            sum += frame(stream, label.area);
        sum += new Rec(0x1027).s(link).s(0).s(0).out(stream);
        sum += end(stream);
        return sum;
    }

    /**
     * The color goes out twice: as swapped RGB and as a palette index.
     */
    int line(RandomAccessStream stream, LineFormatInfo l) throws IOException {
        return new Rec(0x1007).i(rgb(l.color)).s(l.pattern).s(l.weight).s(l.flags).s(index(l.color)).out(stream);
    }

    int area(RandomAccessStream stream, AreaFormatInfo a) throws IOException {
        return new Rec(0x100A).i(rgb(a.foreColor)).i(rgb(a.backColor)).s(a.pattern).s(a.flags)
            .s(index(a.foreColor)).s(index(a.backColor)).out(stream);
    }

    int begin(RandomAccessStream stream) throws IOException {
        return new Rec(0x1033).out(stream);
    }

    int end(RandomAccessStream stream) throws IOException {
        return new Rec(0x1034).out(stream);
    }

    /**
     * 16.16 fixed point: 1.5 becomes 98304, i.e. 1.5 * 65536. Fractions below 1/65536 are dropped.
     */
    static int fixed(float f) {
        return (int) (f * 65536);
    }

    /**
     * 0xRRGGBB as written in chart records: red, green, blue, then a zero byte.
     */
    static int rgb(int c) {
        // Swaps the outer bytes: 0x112233 becomes 0x332211, which i writes as bytes 11 22 33 00.
        // Only the low 24 bits of c are kept.
        return (c & 0xFF) << 16 | (c & 0xFF00) | (c >> 16) & 0xFF;
    }

    /**
     * The palette index of a registered color; 0x4D (automatic) for one not registered.
     */
    short index(int rgb) {
        // Takes the unswapped color; only its low 24 bits are used as the key into the worksheet's
        // palette.
        ColorIndex index = worksheet == null ? null : (ColorIndex) worksheet.palette.colorIndexes.get(new Integer(rgb & 0xFFFFFF));
        return (short) (index == null ? 0x4D : index.index);
    }

    /**
     * A chart record built from its fields.
     */
    static class Rec extends Biff {
        /**
         * Record type written in the header by Biff.output.
         */
        int op;
        ByteArrayOutputStream body = new ByteArrayOutputStream();

        Rec(int op) {
            this.op = op;
        }

        public int opcode() {
            return op;
        }

        /**
         * Writes the low 8 bits of v.
         */
        Rec b(int v) {
            body.write(v);
            return this;
        }

        /**
         * Low byte first: s(0x1234) writes 34 12.
         */
        Rec s(int v) {
            body.write(v);
            body.write(v >> 8);
            return this;
        }

        /**
         * Two little-endian halves, low half first, giving four bytes in little-endian order.
         */
        Rec i(int v) {
            return s(v).s(v >> 16);
        }

        Rec d(double v) {
            long bits = Double.doubleToLongBits(v);
            // The IEEE 754 bits of v, low 32 bits first.
            return i((int) bits).i((int) (bits >> 32));
        }

        int out(RandomAccessStream stream) throws IOException {
            byte[] data = body.toByteArray();
            // Biff.output writes the header from length, so it must be set to the body size before
            // that call.
            length = data.length;
            super.output(stream);
            stream.writeByteArray(data);
            // The 4 added bytes count the record header in the size returned to output.
            return length + 4;
        }
    }

    float x;
    float y;
    float width;
    float height;
    ChartTypeInfo typeInfo;
    ChartLabelInfo chartTitle;
    ChartLabelInfo xAxisName;
    ChartLabelInfo yAxisName;
    ChartLabelInfo zAxisName;
    ChartPaper2DInfo paperInfo;
    LegendInfo legendInfo;
    ChartAreaInfo chartArea;
    short fillRect;
    GlobalWorksheet worksheet;
    /**
     * -1 means no number format; axis then writes no format record.
     */
    short xIfmt = -1;
    short yIfmt = -1;
    short y2Ifmt = -1;
    short zIfmt = -1;
    int yScaleUnit = -1;
    int y2ScaleUnit = -1;

    /**
     * The AI record of the values (1), categories (2) or bubble sizes (3) of a series: a reference
     * to the cells when the series or its chart group names them, else the values held.
     */
    int link(RandomAccessStream stream, int id, SeriesInfo series) throws IOException {
        // Values use series.ref. Categories use a Series2VInfo's own catRef when it has one, else
        // the chart group's catNameRef. Bubble sizes use ref1 of a Series3VInfo, and nothing
        // otherwise.
        String ref = id == 1 ? series.ref
                   : id == 2 ? (series instanceof Series2VInfo && ((Series2VInfo) series).catRef != null
                                ? ((Series2VInfo) series).catRef : typeInfo.catNameRef)
                   : series instanceof Series3VInfo ? ((Series3VInfo) series).ref1 : null;
        // With no worksheet, or no tokens for the reference, the link falls back to the values
        // held in the cache records.
        byte[] tokens = ref == null || worksheet == null ? null : worksheet.getRefTokens(ref);
        if (tokens == null)
            return new Rec(0x1051).b(id).b(1).s(0).s(0).s(0).out(stream);
        // A reference link: type 2, then the token count, then the token bytes.
        Rec r = new Rec(0x1051).b(id).b(2).s(0).s(0).s(tokens.length);
        for (int i = 0; i < tokens.length; i++)
            r.b(tokens[i]);
        return r.out(stream);
    }
}
