/*
 * Builds a chart result from a template and a dataset of two series over three categories, with
 * one null value. One test paints the chart into an image and reads its HTML drill-down map; the
 * other writes the dataset to bytes and reads it back. Both tests use the shared chart helper, so
 * they see the same data.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chart.data.ChartTypeInfo;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class DSChartPlatformTest {

    /**
     * Builds a Vector because the dataset setters and addValueList used below take Vectors.
     */
    private static Vector vector(Object[] values) {
        Vector v = new Vector();
        for (int i = 0; i < values.length; i++) {
            v.addElement(values[i]);
        }
        return v;
    }

    private static DSChartPlatform chart() {
        DSTemplate template = new DSTemplate(71, "Chart1");
        // The primary type is the bar flag combined with the side-by-side flag by bitwise OR.
        template.setProperty("PrimaryType", new Integer(ChartTypeInfo.BAR | ChartTypeInfo.SIDEBYSIDE));
        // One pattern is a hex string and one an Integer; finding both pure red and pure blue
        // pixels later shows both forms become colours.
        template.setProperty("PatternList", vector(new Object[]{"#ff0000", new Integer(0x0000ff)}));
        template.setProperty("ShowLegend", Boolean.TRUE);
        DSChartPlatform chart = new DSChartPlatform();
        chart.setTemplate(template);
        // The bounds are 400 by 300 pixels expressed in units at the current resolution.
        int res = Unit.getResolution();
        chart.setBounds(0, 0, (int) Unit.convertPixelToUnit(400, res), (int) Unit.convertPixelToUnit(300, res));
        DSChartDataset data = new DSChartDataset();
        data.setCategoryNames(vector(new Object[]{"North", "South", "East"}));
        data.setSeriesNames(vector(new Object[]{"2001", "2002"}));
        // One Vector per series, mixing Long and Double values. Series "2002" has null for
        // "South", so 5 of the 6 cells hold a value.
        data.addValueList(vector(new Object[]{
            vector(new Object[]{new Long(10), new Double(42.5), new Long(25)}),
            vector(new Object[]{new Long(20), null, new Long(35)})}));
        chart.setDataset(data);
        return chart;
    }

    /**
     * The chart paints its values in the pattern colours, and its HTML map has one titled
     * area per value that is there.
     */
    @Test
    public void paintsAndMapsItsValues() {
        DSChartPlatform chart = chart();
        java.awt.Rectangle b = chart.getBounds();
        // The image takes its size from the bounds, and the white fill means any pure red or blue
        // pixel was painted by the chart.
        BufferedImage image = new BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, b.width, b.height);
        chart.paint(g);
        g.dispose();
        boolean red = false;
        boolean blue = false;
        for (int x = 0; x < b.width; x++) {
            for (int y = 0; y < b.height; y++) {
                // The mask drops the alpha byte so only the RGB part is compared.
                int rgb = image.getRGB(x, y) & 0xffffff;
                red |= rgb == 0xff0000;
                blue |= rgb == 0x0000ff;
            }
        }
        assertTrue(red && blue);

        // Each entry is a HashMap; only entries with a title count as value areas.
        List maps = chart.getHtmlDrilldownMap();
        int areas = 0;
        boolean found = false;
        for (int i = 0; i < maps.size(); i++) {
            HashMap map = (HashMap) maps.get(i);
            if (map.get("title") != null) {
                areas++;
                // "South" in series "2001" holds 42.5, so that area's title must contain the value
                // as text.
                found |= "South".equals(map.get("xValue")) && "2001".equals(map.get("zValue"))
                        && ((String) map.get("title")).indexOf("42.5") >= 0;
            }
        }
        // Six cells less the one null value gives five titled areas.
        assertEquals(5, areas);
        assertTrue(found);
    }

    /**
     * The data written with the chart reads back the same, and its length is what is
     * written.
     */
    @Test
    public void datasetReadsBackWhatIsWritten() throws Exception {
        DSChartDataset data = chart().getDataset();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        data.write(new DataOutputStream(bytes));
        // length() must equal the exact number of bytes that write produces.
        assertEquals(data.length(), bytes.size());
        DSChartDataset read = new DSChartDataset();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(data.getCategoryNames(), read.getCategoryNames());
        assertEquals(data.getSeriesNames(), read.getSeriesNames());
        // Vector equality compares element by element, so the nested value lists must match too,
        // including the null.
        assertEquals(data.getValueLists(), read.getValueLists());
    }
}
