/*
 * Checks V8ExcelChart, which turns a chart object from a loaded result into a ChartInfo whose
 * output is a stream of Excel chart records. salesChart runs a ReportEngine over a CSV resource,
 * writes the result to bytes, loads it back with RSTLoadControler and takes the chart from page 4.
 * records serializes a ChartInfo through output and parses the bytes with POI's RecordFactory.
 * read parses a record that RecordFactory leaves unknown again, using its own POI class. The first
 * test counts series, names, categories and values, then adds a title, axes and a plot area and
 * checks their records. The second test checks that a category filter renames a category.
 */
package jet.export.excel.v7x.xlsAffix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.record.AreaFormatRecord;
import org.apache.poi.hssf.record.AxisRecord;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.NumberFormatIndexRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.ObjectLinkRecord;
import org.apache.poi.hssf.record.PlotAreaRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.RecordInputStream;
import org.apache.poi.hssf.record.SeriesRecord;
import org.apache.poi.hssf.record.SeriesTextRecord;
import org.apache.poi.hssf.record.TextRecord;
import org.apache.poi.hssf.record.ValueRangeRecord;
import org.junit.Test;

import engine.ReportEngine;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;
import jet.report.xls.AreaFormatInfo;
import jet.report.xls.AxisInfo;
import jet.report.xls.ChartAreaInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLabelInfo;
import jet.report.xls.ChartPaper2DInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.LineFormatInfo;
import jet.report.xls.YAxisInfo;
import util.RandomAccessStream;

/**
 * The chart writer turns the chart of a result into chart records holding its series.
 */
public class V8ExcelChartTest {

    /** The chart on the chart page of the sales result. */
    static DSChartPlatform salesChart() throws Exception {
        // Each call builds a new engine and result, so the chart is fresh and one test's template
        // changes never reach another.
        ReportEngine engine = new ReportEngine();
        engine.load(new File(V8ExcelChartTest.class.getResource("/engine/sales.csv").toURI()), "Sales");
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        engine.write(result, false);
        RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(result.toByteArray()));
        loader.openFile();
        Map infos = loader.getReportInfos();
        // The first report name, and the first string of the first array stored under it, select
        // the communicator; the chart is object 0 of the section that is object 1 of page 4.
        String name = (String) infos.keySet().iterator().next();
        Communicator comm = loader.getCommunicator(name, ((String[]) ((Vector) infos.get(name)).get(0))[0]);
        return (DSChartPlatform) ((DSSection) comm.getPage(4).getObject(1)).getObject(0);
    }

    @Test
    public void chartRecordsHoldTheSeriesTitleAxesAndPlotAreaOfTheChart() throws Exception {
        DSChartPlatform chart = salesChart();

        // the properties a chart of a designed report carries and the stand-in leaves out
        DSTemplate t = (DSTemplate) chart.getTemplate();
        // These properties are set before init so the chart is built with them, and each of the
        // four filters is cleared to null.
        t.setProperty("PlatformBackgroundFillPatternType", new Integer(1));
        t.setProperty("PlatformBackgroundFillPatternColor", new Color(0x336699));
        t.setProperty("PlatformBackgroundBorderStyle", new Integer(1));
        Vector patterns = new Vector();
        patterns.addElement("#ff0000");
        t.setProperty("PatternList", patterns);
        String[] filters = {"PrimaryDataFilter", "SecondaryDataFilter", "CategoryFilter", "SeriesFilter"};
        for (int i = 0; i < filters.length; i++)
            t.setProperty(filters[i], (Object) null);
        // init has to run after the template changes and before createChartInfo, so that the
        // records reflect them.
        chart.init();
        V8ExcelChart writer = new V8ExcelChart(new GlobalWorksheet(), "en_US");
        writer.createChartInfo(chart);
        assertFalse(writer.isError());
        ChartInfo info = writer.getChartInfo();
        List records = records(info);
        // The first record must be a chart BOF, which opens a chart substream.
        assertEquals(BOFRecord.TYPE_CHART, ((BOFRecord) records.get(0)).getType());
        int series = 0;
        String names = "";
        String cats = "";
        double sum = 0;
        int red = 0;
        for (int i = 0; i < records.size(); i++) {
            Record r = (Record) records.get(i);
            if (r instanceof SeriesRecord)
                series++;
            else if (r instanceof SeriesTextRecord)
                names += ((SeriesTextRecord) r).getText() + ";";
            else if (r instanceof LabelRecord)
                cats += ((LabelRecord) r).getValue() + ";";
            else if (r instanceof NumberRecord)
                sum += ((NumberRecord) r).getValue();
            else if (r.getSid() == AreaFormatRecord.sid) {
                // the foreground colour as red, green and blue bytes after the header
                byte[] d = r.serialize();
                // serialize puts the 2-byte sid and 2-byte length first, so bytes 4 to 6 are the
                // first bytes of the record body.
                if (d[4] == (byte) 0xFF && d[5] == 0 && d[6] == 0)
                    red++;
            }
        }
        // one series, Amount summed by Region
        assertEquals(1, series);
        // The category labels follow the Region values in order, and the number records add up to
        // the three region totals of Amount: 264.5 + 235.25 + 99.75 = 599.5.
        assertEquals("Amount;", names);
        assertEquals("East;West;North;", cats);
        assertEquals(264.5 + 235.25 + 99.75, sum, 1e-9);
        // a single series takes the pattern list's colour for each of its bars
        assertEquals(3, red);

        // a title, a plot area with a category and a value axis, and a number format on the value
        // axis (the stand-in's chart has none of its own)
        ChartLabelInfo title = new ChartLabelInfo();
        // The title, the paper info and the number format index are set directly on the ChartInfo
        // and the records are written again, so these records come from ChartInfo's own output.
        title.setText("Sales by region");
        info.setChartTitle(title);
        ChartPaper2DInfo paper = new ChartPaper2DInfo();
        paper.setPaperArea(new ChartAreaInfo(new LineFormatInfo(), new AreaFormatInfo()));
        paper.setXAxis(new AxisInfo());
        YAxisInfo y = new YAxisInfo();
        // A maximum of 300 and an increment of 100 appear in the value range record as 0.0 to
        // 300.0 by 100.0, with the minimum left at 0.
        y.setMaxValue(300);
        y.setIncrement(100);
        paper.setYAxis(y);
        info.setPaperInfo(paper);
        // The number format index 164 must come back unchanged in the NumberFormatIndexRecord.
        info.setYIfmt((short) 164);
        records = records(info);
        String written = "";
        String text = null;
        for (int i = 0; i < records.size(); i++) {
            Record r = (Record) records.get(i);
            // text keeps the last series text seen, so an object link that follows the title's
            // text is reported with that title.
            if (r instanceof SeriesTextRecord)
                text = ((SeriesTextRecord) r).getText();
            else if (r.getSid() == TextRecord.sid)
                read(r, TextRecord.class);
            else if (r.getSid() == ObjectLinkRecord.sid)
                written += "link " + ((ObjectLinkRecord) read(r, ObjectLinkRecord.class)).getAnchorId() + " " + text + ";";
            else if (r.getSid() == AxisRecord.sid)
                written += "axis " + ((AxisRecord) read(r, AxisRecord.class)).getAxisType() + ";";
            else if (r.getSid() == ValueRangeRecord.sid) {
                ValueRangeRecord v = (ValueRangeRecord) read(r, ValueRangeRecord.class);
                written += "range " + v.getMinimumAxisValue() + " to " + v.getMaximumAxisValue() + " by "
                    + v.getMajorIncrement() + ";";
            } else if (r.getSid() == NumberFormatIndexRecord.sid)
                written += "format " + ((NumberFormatIndexRecord) read(r, NumberFormatIndexRecord.class)).getFormatIndex() + ";";
            else if (r.getSid() == PlotAreaRecord.sid)
                written += "plot area " + Integer.toHexString(((Record) records.get(i + 1)).getSid()) + ";";
        }
        // the axes, then the plot area and its frame in the axis group; the title (object 1) after it
        assertEquals("axis 0;axis 1;range 0.0 to 300.0 by 100.0;format 164;plot area 1032;link 1 Sales by region;",
                     written);
    }

    /** The records info writes, after checking the size output gives. */
    static List records(ChartInfo info) throws Exception {
        // output returns the number of bytes it wrote, which must equal the stream pointer; those
        // bytes are then copied out and parsed into POI records.
        RandomAccessStream stream = new RandomAccessStream();
        int size = info.output(stream);
        assertEquals(size, stream.getPointer());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        stream.write(stream.getPointer(), bos);
        return RecordFactory.createRecords(new ByteArrayInputStream(bos.toByteArray()));
    }

    /**
     * A chart record that RecordFactory leaves unknown, read by its POI class, which must take
     * its whole body.
     */
    static Record read(Record r, Class c) throws Exception {
        // nextRecord consumes the header that serialize wrote, so the class's RecordInputStream
        // constructor sees only the body, and none of it may be left over.
        RecordInputStream in = new RecordInputStream(new ByteArrayInputStream(r.serialize()));
        in.nextRecord();
        Record read = (Record) c.getConstructor(new Class[] {RecordInputStream.class}).newInstance(new Object[] {in});
        assertEquals(0, in.remaining());
        return read;
    }

    /**
     * A category filter renaming a category by its text, with a one-letter time format.
     */
    @Test
    public void categoryFilterRenamesACategory() throws Exception {
        DSChartPlatform chart = salesChart();
        DSTemplate t = (DSTemplate) chart.getTemplate();
        // The pattern list is emptied, and every filter except the category filter is cleared.
        t.setProperty("PatternList", new Vector());
        Vector filter = new Vector();
        // After init, the second category, West, comes back as Western, while East and North keep
        // their names.
        filter.addElement("2h");
        filter.addElement("4Text:West->Western");
        t.setProperty("CategoryFilter", filter);
        String[] filters = {"PrimaryDataFilter", "SecondaryDataFilter", "SeriesFilter"};
        for (int i = 0; i < filters.length; i++)
            t.setProperty(filters[i], (Object) null);
        chart.init();
        V8ExcelChart writer = new V8ExcelChart(new GlobalWorksheet(), "en_US");
        writer.createChartInfo(chart);
        assertFalse(writer.isError());
        // getCatName returns the category names in chart order.
        String[] cats = writer.getChartInfo().getChartTypeInfo().getCatName();
        assertEquals("East;Western;North", cats[0] + ";" + cats[1] + ";" + cats[2]);
    }
}
