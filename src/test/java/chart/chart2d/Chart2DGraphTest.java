/*
 * Paints bar, bench, pie and area data sets through a full ChartPlatform and checks the item
 * shapes the Chart2DPaper keeps: stacking, percent tops, bar widths by value, pie angles and which
 * data set a click picks.
 */
package chart.chart2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chart.ChartDefinition;
import chart.ChartPlatform;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class Chart2DGraphTest {

    private static final int[][] T = ChartTypeInfo.BUILTINTYPES;

    /**
     * Paints one data set per type, each with the series S1 = 10, 30, 20, 40 and
     * S2 = 20, 10, 30, 40; data set d goes on the layer axis[d].
     */
    private static Chart2DPaper paint(int[] types, int[] axis) {
        List data = new ArrayList();
        ChartDataSetInfo[] infos = new ChartDataSetInfo[types.length];
        // Each data set takes exactly one value list, as separating becomes 0, 1, 2 and so on.
        int[] separating = new int[types.length + 1];
        for (int d = 0; d < types.length; d++) {
            List list = new ArrayList();
            list.add(new ArrayList(Arrays.asList(new Object[] {Double.valueOf(10), Double.valueOf(30), Double.valueOf(20), Double.valueOf(40)})));
            list.add(new ArrayList(Arrays.asList(new Object[] {Double.valueOf(20), Double.valueOf(10), Double.valueOf(30), Double.valueOf(40)})));
            data.add(list);
            infos[d] = new ChartDataSetInfo(types[d]);
            // axis[d] is copied to axisInfo; the tests below use layers 0 and 1.
            infos[d].axisInfo = axis[d];
            separating[d + 1] = d + 1;
        }
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList(new String[] {"A", "B", "C", "D"})),
                new ArrayList(Arrays.asList(new String[] {"S1", "S2"})), data, null, infos, separating);
        ChartPlatform platform = new ChartPlatform(new ChartDefinition(infos, "series", new String[] {"v"},
                separating), model, null);
        BufferedImage image = new BufferedImage(500, 360, BufferedImage.TYPE_INT_RGB);
        platform.setBounds(0, 0, image.getWidth(), image.getHeight());
        platform.init();
        platform.doLayout();
        Graphics2D g = image.createGraphics();
        platform.paint(g);
        g.dispose();
        // The paper is cast to Chart2DPaper, which the two-dimensional types used here are
        // expected to give.
        return (Chart2DPaper) platform.getChartCoordinatePaper();
    }

    @Test
    public void stackedBarsStandOnTheSeriesBelowAndPercentBarsReachTheSameTop() {
        Shape[][] stacked = paint(new int[] {T[0][1]}, new int[] {0}).getItemShapes(0);
        Shape[][] percent = paint(new int[] {T[0][2]}, new int[] {0}).getItemShapes(0);
        for (int j = 0; j < 4; j++) {
            Rectangle s1 = stacked[0][j].getBounds(), s2 = stacked[1][j].getBounds();
            // S2's bottom meets S1's top within a pixel and both bars share a left edge, so S2
            // sits on S1 in the same column.
            assertEquals("category " + j, s1.y, s2.y + s2.height, 1);
            assertEquals("category " + j, s1.x, s2.x);
            // Every S2 bar in the percent chart reaches the same top, the full share of its
            // category, within a pixel.
            assertEquals("category " + j, percent[1][0].getBounds().y, percent[1][j].getBounds().y, 1);
        }
        // 10 + 20 stands lower than 40 + 40
        assertTrue(stacked[1][0].getBounds().y > stacked[1][3].getBounds().y);
    }

    @Test
    public void benchBarsOnBothLayersRunAcrossWithTheirValues() {
        // Two bench data sets on layers 0 and 1; both layers must draw bars by value.
        Chart2DPaper paper = paint(new int[] {T[1][0], T[1][0]}, new int[] {0, 1});
        for (int d = 0; d < 2; d++) {
            Shape[][] bars = paper.getItemShapes(d);
            // Items 0, 1 and 3 of S1 hold 10, 30 and 40.
            Rectangle a = bars[0][0].getBounds(), b = bars[0][1].getBounds(), dd = bars[0][3].getBounds();
            // values 10, 30 and 40 give widths in that proportion; the categories stack up or down
            assertEquals("data set " + d, a.height, dd.height, 1);
            // 30 / 10 = 3 and 40 / 10 = 4, with 0.2 slack for pixel rounding.
            assertEquals("data set " + d, 3.0, b.width / (double) a.width, 0.2);
            assertEquals("data set " + d, 4.0, dd.width / (double) a.width, 0.2);
            // Categories A and D get different vertical positions.
            assertTrue("data set " + d, a.y != dd.y);
        }
    }

    @Test
    public void pieSlicesTakeTheirShareOfTheCircle() {
        Shape[][] slices = paint(new int[] {T[4][0]}, new int[] {0}).getItemShapes(0);
        // S2's values sum to 100, so each is its own percentage: 20 gives an extent of -72
        // degrees.
        double[] s2 = {20, 10, 30, 40};
        for (int j = 0; j < 4; j++) {
            // A negative extent runs clockwise in Arc2D.
            assertEquals("slice " + j, -360 * s2[j] / 100, ((Arc2D) slices[1][j]).getAngleExtent(), 0.01);
        }
        // the slices follow one another clockwise from twelve o'clock
        assertEquals(90, ((Arc2D) slices[1][0]).getAngleStart(), 0.01);
        // The second slice starts where the first ends: 90 - 72 = 18 degrees.
        assertEquals(90 - 72, ((Arc2D) slices[1][1]).getAngleStart(), 0.01);
    }

    @Test
    public void aClickWhereTwoDataSetsOverlapPicksTheOneOnTop() {
        // Two equal area data sets on layer 0, so their shapes cover the same pixels.
        Chart2DPaper paper = paint(new int[] {T[3][0], T[3][0]}, new int[] {0, 0});
        // Item S1, category B of the first data set; the test adds the paper's origin to the
        // shape's centre before calling getChartObject.
        Rectangle item = paper.getItemShapes(0)[0][1].getBounds();
        Rectangle at = paper.getBounds();
        // the two equal areas both hold a point below an item's marker; the first data set is
        // painted last, over the second
        Chart2DObject o = (Chart2DObject) paper.getChartObject((int) item.getCenterX() + at.x, (int) item.getCenterY() + 15 + at.y);
        // The data set of the hit object must be the model's first data set itself.
        assertTrue(o.getChartDataSet() == paper.getChartPlatform().getDataSetModel().getChartDataSet(0));
    }
}
