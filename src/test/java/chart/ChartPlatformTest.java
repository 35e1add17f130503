/*
 * Builds small chart models, lays a ChartPlatform out at an image's size and paints it, then
 * checks the result through pixel counts, item shapes, legend bounds, repaint stability and a deep
 * copy of the paper properties. The helper paint makes two series over four categories and paints
 * them. The helper platform makes six series over two categories and only lays them out, so
 * callers paint it themselves when they need to. Both helpers call setBounds, init and doLayout in
 * that order before any paint.
 */
package chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartPlatformProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChartPlatformTest {

    /**
     * Table of built-in chart types, read as T[row][column]; each entry is a type code that the
     * tests pass to getPrimType and the helpers.
     */
    private static final int[][] T = ChartTypeInfo.BUILTINTYPES;

    /** x values (and first values of multi-value types) in category order */
    private static final double[] X = {10, 30, 20, 40};

    /**
     * Boxes each double into a Double in a raw List, keeping the array's order; an empty array
     * gives an empty list.
     */
    static List values(double[] v) {
        List l = new ArrayList();
        for (int i = 0; i < v.length; i++)
            l.add(new Double(v[i]));
        return l;
    }

    /**
     * Two series of four categories; value list k adds k*10 to the first series' values, so the
     * open, high, low and close lists of a stock stay apart.
     */
    static ChartPlatform paint(int type, BufferedImage image) {
        // One data list is built for each value list the type needs, so n decides how many lists
        // the data set holds.
        int n = ChartTypeInfo.getValueCount(type);
        boolean stock = ChartTypeInfo.getPrimType(type) == ChartTypeInfo.STOCK;
        List data = new ArrayList();
        for (int k = 0; k < n; k++) {
            // For stock, k = 0..3 shifts category A to 15, 30, 10 and 20, so the high list is the
            // largest and the low list the smallest; the literal holds four entries, so a stock
            // type may need at most four lists. Other types shift list 0 by 0, list 1 by 15 and
            // list 2 by 25.
            double shift = stock ? new double[] {5, 20, 0, 10}[k] : (k == 0 ? 0 : k * 10 + 5);
            List list = new ArrayList();
            list.add(values(new double[] {X[0] + shift, X[1] + shift, X[2] + shift, X[3] + shift}));
            // The second series adds 3, 1, 2 and 4, which keeps the x order of X: 13 < 22 < 31 <
            // 44 for categories A, C, B and D.
            list.add(values(new double[] {X[0] + shift + 3, X[1] + shift + 1, X[2] + shift + 2, X[3] + shift + 4}));
            data.add(list);
        }
        ChartDataSetInfo[] infos = {new ChartDataSetInfo(type)};
        // The same boundary pair, 0 and the value-list count, is handed to both the model and the
        // definition.
        int[] separating = {0, n};
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList(new String[] {"A", "B", "C", "D"})),
                new ArrayList(Arrays.asList(new String[] {"S1", "S2"})), data, null, infos, separating);
        ChartPlatform platform = new ChartPlatform(new ChartDefinition(infos, "series", new String[] {"v"},
                separating), model, null);
        // The platform gets the image's full size before it is laid out, so the layout matches the
        // area that is painted.
        platform.setBounds(0, 0, image.getWidth(), image.getHeight());
        platform.init();
        platform.doLayout();
        Graphics2D g = image.createGraphics();
        platform.paint(g);
        g.dispose();
        return platform;
    }

    /**
     * Counts the pixels whose largest and smallest channels differ by more than 40. White
     * (255,255,255) has a spread of 0 and is skipped, while (200,60,60) has a spread of 140 and
     * counts. The rectangle must lie within the image, or getRGB throws.
     */
    static int colouredPixels(BufferedImage image, Rectangle r) {
        int count = 0;
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                int rgb = image.getRGB(x, y);
                int red = (rgb >> 16) & 255, green = (rgb >> 8) & 255, blue = rgb & 255;
                if (Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) > 40)
                    count++;
            }
        }
        return count;
    }

    @Test
    public void eachPrimaryTypePaintsItsItemsInsideTheGraphArea() {
        // Ten types, one column picked from each chosen row, so that each primary type under test
        // appears once.
        int[] types = {T[0][0], T[1][0], T[2][0], T[3][1], T[4][0], T[5][0], T[6][0], T[8][0], T[9][0], T[10][2]};
        for (int t = 0; t < types.length; t++) {
            int type = types[t];
            int prim = ChartTypeInfo.getPrimType(type);
            // A fresh image for each type means one type's pixels are never counted for the next.
            BufferedImage image = new BufferedImage(500, 360, BufferedImage.TYPE_INT_RGB);
            ChartPlatform platform = paint(type, image);
            ChartCoordinatePaper paper = platform.getChartCoordinatePaper();
            assertTrue("type " + type + " painted", colouredPixels(image, paper.getBounds()) > 150);

            // Item shapes of data set 0, indexed [series][category], so two rows of four are
            // expected.
            Shape[][] shapes = paper.getItemShapes(0);
            assertNotNull("type " + type, shapes);
            Rectangle area = paper.getGraphArea();
            // The three-pixel margin lets centres that fall on the edge of the area still count as
            // inside.
            area.grow(3, 3);
            for (int i = 0; i < 2; i++) {
                // Starting below every coordinate lets the first category pass; each later one
                // must lie strictly further along.
                double previous = Double.NEGATIVE_INFINITY;
                for (int j = 0; j < 4; j++) {
                    assertNotNull("type " + type + " item " + i + "," + j, shapes[i][j]);
                    Rectangle b = shapes[i][j].getBounds();
                    assertTrue("type " + type + " item " + i + "," + j + " " + b + " in " + area,
                            area.contains(b.getCenterX(), b.getCenterY()));
                    // categories run left to right (bench: top to bottom); scatter and bubble
                    // items follow their x values
                    double at = prim == ChartTypeInfo.BENCH ? b.getCenterY() : b.getCenterX();
                    // Only these primary types are checked for category order; the others in the
                    // list are only checked for lying inside the area.
                    if (prim == ChartTypeInfo.BAR || prim == ChartTypeInfo.BENCH || prim == ChartTypeInfo.LINE
                            || prim == ChartTypeInfo.AREA || prim == ChartTypeInfo.STOCK) {
                        assertTrue("type " + type + " order at " + j, at > previous);
                        previous = at;
                    }
                }
                // X is 10, 30, 20 and 40 for categories A to D, so the centres must run A < C < B
                // < D, which means indices 0 < 2 < 1 < 3.
                if (prim == ChartTypeInfo.SCATTER || prim == ChartTypeInfo.BUBBLE) {
                    assertTrue(shapes[i][0].getBounds().getCenterX() < shapes[i][2].getBounds().getCenterX());
                    assertTrue(shapes[i][2].getBounds().getCenterX() < shapes[i][1].getBounds().getCenterX());
                    assertTrue(shapes[i][1].getBounds().getCenterX() < shapes[i][3].getBounds().getCenterX());
                }
            }
        }
    }

    @Test
    public void legendListsTheSeriesBesideThePaper() {
        ChartPlatform platform = paint(T[0][0], new BufferedImage(500, 360, BufferedImage.TYPE_INT_RGB));
        ChartLabel[] labels = platform.getLegend().getLabels();
        // Two series give two labels, kept in series order.
        assertEquals(2, labels.length);
        assertEquals("S2", labels[1].getText());
        Rectangle legend = platform.getLegend().getBounds();
        Rectangle paper = platform.getChartCoordinatePaper().getBounds();
        // The legend's left edge must be at or past the paper's right edge.
        assertTrue(legend + " right of " + paper, legend.x >= paper.x + paper.width);
    }

    /** One data set of the type, six series named S1..S6 over categories A and B. */
    static ChartPlatform platform(int type, ChartPlatformProperties properties, int width, int height) {
        List data = new ArrayList();
        List list = new ArrayList();
        List names = new ArrayList();
        // Series i gets 10+i for A and 20-i for B; S6, for example, gets 15 for both.
        for (int i = 0; i < 6; i++) {
            list.add(values(new double[] {10 + i, 20 - i}));
            names.add("S" + (i + 1));
        }
        data.add(list);
        ChartDataSetInfo[] infos = {new ChartDataSetInfo(type)};
        int[] separating = {0, 1};
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList(new String[] {"A", "B"})),
                names, data, null, infos, separating);
        ChartPlatform platform = new ChartPlatform(new ChartDefinition(infos, "series", new String[] {"v"},
                separating), model, properties);
        platform.setBounds(0, 0, width, height);
        platform.init();
        platform.doLayout();
        return platform;
    }

    /**
     * A legend on top that needs more than one row is as high as the rows its labels take, at
     * every width: no label is hidden, and no row is left empty.
     */
    @Test
    public void legendOnTopGetsARowForEachLabelThatDoesNotFit() {
        // One properties object is changed in place between iterations, and each iteration builds
        // a new platform from it.
        ChartPlatformProperties properties = new ChartPlatformProperties();
        properties.getLegendProperties().setPlacement(ChartLegend.NORTH);
        for (int spacing = 0; spacing <= 4; spacing += 4) {
            properties.getLegendProperties().setLabelHSpacing(spacing);
            // 180 widths, 80 to 259, for each of the two spacings, which makes 360 layouts.
            for (int width = 80; width < 260; width++) {
                ChartLegend legend = platform(T[0][0], properties, width, 800).getLegend();
                ChartLabel[] labels = legend.getLabels();
                for (int i = 0; i < labels.length; i++)
                    assertEquals("width " + width, "S" + (i + 1), labels[i].getText());
                Rectangle last = labels[labels.length - 1].getBounds();
                // The gap below the last label must be under half a label's height. With the last
                // label at y 40 and height 16, the legend must be less than 64 high.
                assertTrue("width " + width, legend.getHeight() - last.y - last.height < last.height / 2);
            }
        }
    }

    @Test
    public void shadowLooksTheSameWhenPaintedAgain() {
        ChartPlatformProperties properties = new ChartPlatformProperties();
        properties.getPaperProperties().setShadowContents(true);
        ChartPlatform platform = platform(T[0][0], properties, 400, 300);
        // The same laid-out platform is painted twice into fresh images, and the two must match
        // pixel for pixel.
        int[][] pixels = new int[2][];
        for (int k = 0; k < 2; k++) {
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            platform.paint(g);
            g.dispose();
            pixels[k] = image.getRGB(0, 0, 400, 300, null, 0, 400);
        }
        assertArrayEquals(pixels[0], pixels[1]);
    }

    @Test
    public void aCopyOfThePaperPropertiesChangesOnItsOwn() {
        ChartPlatformProperties properties = new ChartPlatformProperties();
        // Changes the clone's bar width, y-axis minimum and a rotation-matrix entry. The original
        // keeping 60, 0 and a nonzero entry shows that the nested objects and the array were
        // copied too.
        ChartCoordinatePaperProperties copy = (ChartCoordinatePaperProperties) properties.getPaperProperties().clone();
        copy.getGraphProperties().setBarWidth(20);
        copy.getAxisYProperties().setMinValue(-5);
        copy.getRotationMatrix()[0][0] = 0;
        assertEquals(60, properties.getPaperProperties().getGraphProperties().getBarWidth(), 0);
        assertEquals(0, properties.getPaperProperties().getAxisYProperties().getMinValue(), 0);
        assertTrue(properties.getPaperProperties().getRotationMatrix()[0][0] != 0);
    }
}
