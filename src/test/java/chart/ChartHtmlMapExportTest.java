/*
 * Paints a small bar chart into an image and exports its image map, checking that each present
 * value gets one area whose link is built from the template and whose first point lies within the
 * image.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.util.ChartHtmlMapExport;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ChartHtmlMapExportTest {

    @Test
    public void givesOneAreaPerItemWithTheLinksFilled() {
        List data = new ArrayList();
        List list = new ArrayList();
        // Series S1 and S2 over categories A, B and C; S2 has no value for B.
        list.add(new ArrayList(Arrays.asList(new Object[] {new Integer(10), new Integer(30), new Integer(20)})));
        // a missing value gets no area
        list.add(new ArrayList(Arrays.asList(new Object[] {new Integer(15), null, new Integer(25)})));
        data.add(list);
        ChartDataSetInfo[] infos = {new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][0])};
        int[] separating = {0, 1};
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList(new String[] {"A", "B", "C"})),
                new ArrayList(Arrays.asList(new String[] {"S1", "S2"})), data, null, infos, separating);
        // The chart is sized, initialised, laid out and painted in this order before the export is
        // made.
        ChartPlatform platform = new ChartPlatform(new ChartDefinition(infos, "series", new String[] {"v"},
                separating), model, null);
        platform.setBounds(0, 0, 400, 300);
        platform.init();
        platform.doLayout();
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        platform.paint(g);
        g.dispose();

        ChartHtmlMapExport export = new ChartHtmlMapExport(platform);
        // In the link template @OUTER stands for the series and @INNER for the category, as the
        // expected link for S2 and C shows.
        export.exportHTML("drill?s=@OUTER&c=@INNER", "x?d=@XDIM", null);
        List items = new ArrayList();
        List maps = export.getResultMap();
        for (int i = 0; i < maps.size(); i++) {
            HashMap map = (HashMap) maps.get(i);
            // Only maps with a link are counted as item areas; the others are left out.
            if (map.get(ChartHtmlMapExport.LINK) != null)
                items.add(map);
        }
        // Two series by three categories makes six, less the missing S2 value for B.
        assertEquals(5, items.size());
        List links = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            HashMap map = (HashMap) items.get(i);
            links.add(map.get(ChartHtmlMapExport.LINK));
            // COORDS is a comma-separated list whose first two numbers are taken as the area's
            // first point.
            String[] c = ((String) map.get(ChartHtmlMapExport.COORDS)).split(",");
            // areas are in image pixels, on the painted chart
            float x = Float.parseFloat(c[0]), y = Float.parseFloat(c[1]);
            assertTrue(map.toString(), x >= 0 && x < 400 && y >= 0 && y < 300);
        }
        assertTrue(links.toString(), links.contains("drill?s=S2&c=C"));
        // The missing S2 value for B must have no link.
        assertTrue(links.toString(), !links.contains("drill?s=S2&c=B"));
    }
}
