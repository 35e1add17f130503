/*
 * Renders each listed chart type, with its 3D effect on, into an off-screen image and checks the
 * Chart3DPaper that the platform lays out. The paint helper builds a one-dataset model of three
 * series over four categories, with one value left null, sizes the platform to the image, lays it
 * out and paints it. The test then samples the graph area's pixels to see that something was
 * drawn. It checks that every present item has a shape inside the graph area and that the null
 * item has none. Finally it checks that the items together span at least half the area along the
 * value direction.
 */
package chart.chart3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chart.ChartDefinition;
import chart.ChartPlatform;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class Chart3DPaperTest {

    /**
     * Each entry is a primitive type combined with a layout flag; paint adds EFFECT_3D to every
     * one, and BENCH entries are measured across the width further down.
     */
    private static final int[] TYPES = {
        ChartTypeInfo.BAR | ChartTypeInfo.STACK,
        ChartTypeInfo.BAR | ChartTypeInfo.PERCENT,
        ChartTypeInfo.BAR | ChartTypeInfo.SIDEBYSIDE,
        ChartTypeInfo.BAR | ChartTypeInfo.ARRAY,
        ChartTypeInfo.BENCH | ChartTypeInfo.SIDEBYSIDE,
        ChartTypeInfo.AREA | ChartTypeInfo.STACK,
        ChartTypeInfo.AREA | ChartTypeInfo.PERCENT,
        ChartTypeInfo.AREA | ChartTypeInfo.ARRAY,
        ChartTypeInfo.LINE | ChartTypeInfo.ARRAY,
        ChartTypeInfo.SURFACE};

    /**
     * The order of calls matters: setBounds gives the platform the image size, init and doLayout
     * then fit the scene to it, and only then is it painted into a graphics context of that same
     * image. The platform is returned so the caller can reach the paper it laid out.
     */
    private static ChartPlatform paint(int type, BufferedImage image) {
        ChartDataSetInfo[] infos = {new ChartDataSetInfo(type | ChartTypeInfo.EFFECT_3D)};
        int[] separating = {0, 1};
        List series = new ArrayList();
        series.add(new ArrayList(Arrays.asList(new Object[]{new Integer(10), new Integer(40), new Integer(25), new Integer(30)})));
        // The null at index 1 of the second series is the missing value; the test expects
        // shapes[1][1] to be null because of it.
        series.add(new ArrayList(Arrays.asList(new Object[]{new Integer(20), null, new Integer(35), new Integer(15)})));
        series.add(new ArrayList(Arrays.asList(new Object[]{new Integer(5), new Integer(12), new Integer(18), new Integer(8)})));
        List data = new ArrayList();
        data.add(series);
        // The four category labels match the four values in each series, and the three series
        // labels match the three series lists; data holds one entry per ChartDataSetInfo, here
        // one.
        ChartDataSetModel model = new ChartDataSetModel(
                new ArrayList(Arrays.asList(new String[]{"North", "South", "East", "West"})),
                new ArrayList(Arrays.asList(new String[]{"2001", "2002", "2003"})),
                data, null, infos, separating);
        ChartPlatform platform = new ChartPlatform(new ChartDefinition(infos, null, null, separating), model, null);
        platform.setBounds(0, 0, image.getWidth(), image.getHeight());
        platform.init();
        platform.doLayout();
        Graphics2D g = image.createGraphics();
        platform.paint(g);
        // Disposing only releases the graphics context, and the pixels stay in the image for the
        // caller to sample.
        g.dispose();
        return platform;
    }

    /**
     * Each 3D type paints its chart, and each value that is there gets an item shape inside
     * the graph area, while the missing value gets none. The scene is fitted to the paper:
     * in a tall paper the items reach over at least half the height of the graph area (half
     * its width for horizontal bars).
     */
    @Test
    public void eachTypePaintsItemsInsideGraphArea() {
        for (int t = 0; t < TYPES.length; t++) {
            // The image is taller than wide, which is what makes the height check at the end apply
            // to vertical types.
            BufferedImage image = new BufferedImage(250, 450, BufferedImage.TYPE_INT_RGB);
            ChartPlatform platform = paint(TYPES[t], image);
            String name = "type " + TYPES[t];
            assertTrue(name, platform.getChartCoordinatePaper() instanceof Chart3DPaper);
            Chart3DPaper paper = (Chart3DPaper) platform.getChartCoordinatePaper();

            // At most eight distinct colours are collected, and both loops stop as soon as the
            // array is full.
            int[] colors = new int[8];
            int distinct = 0;
            Rectangle area = paper.getGraphArea();
            Rectangle located = new Rectangle(area);
            // getGraphArea is relative to the paper, so it is shifted by the paper's location to
            // address image pixels; the unshifted area is kept for comparing shape bounds.
            located.translate(paper.getLocation().x, paper.getLocation().y);
            // Every third pixel in both directions is sampled, which is enough to meet each drawn
            // region without reading the whole area.
            for (int x = located.x; x < located.x + located.width && distinct < colors.length; x += 3) {
                for (int y = located.y; y < located.y + located.height && distinct < colors.length; y += 3) {
                    int rgb = image.getRGB(x, y);
                    boolean seen = false;
                    for (int k = 0; k < distinct; k++) {
                        seen |= colors[k] == rgb;
                    }
                    if (!seen) {
                        colors[distinct++] = rgb;
                    }
                }
            }
            // Four or more distinct colours means more than background was drawn, for example
            // background plus three series colours.
            assertTrue(name + " is blank", distinct >= 4);

            Shape[][] shapes = paper.getItemShapes(0);
            assertEquals(name, 3, shapes.length);
            // The one-pixel margin on each side tolerates shape bounds rounded outward at the
            // area's edge.
            Rectangle inside = new Rectangle(area.x - 1, area.y - 1, area.width + 2, area.height + 2);
            Rectangle union = null;
            for (int i = 0; i < shapes.length; i++) {
                for (int j = 0; j < shapes[i].length; j++) {
                    // The item at series 1, category 1 is the null value set up in paint, so it
                    // must have no shape and is left out of the union.
                    if (i == 1 && j == 1) {
                        assertTrue(name, shapes[i][j] == null);
                        continue;
                    }
                    assertNotNull(name + " item " + i + "," + j, shapes[i][j]);
                    Rectangle b = shapes[i][j].getBounds();
                    assertTrue(name + " item " + i + "," + j + " " + b + " outside " + area,
                            b.width > 0 && b.height > 0 && inside.contains(b));
                    // The union grows to the bounding box of every present item, and it is what
                    // the fit check measures.
                    union = (union == null) ? b : union.union(b);
                }
            }
            // For a graph area 200 pixels wide, BENCH items must span at least 100 pixels across;
            // every other type is measured against the height the same way.
            if (ChartTypeInfo.getPrimType(TYPES[t]) == ChartTypeInfo.BENCH) {
                assertTrue(name + " " + union, union.width * 2 >= area.width);
            } else {
                assertTrue(name + " " + union, union.height * 2 >= area.height);
            }
        }
    }
}
