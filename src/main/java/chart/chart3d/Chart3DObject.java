/*
 * Turns a one-dimensional data set into painted 3-D blocks and hit-testable item shapes. The calls
 * run in the order init, locate, transform, paint. init sizes the per-item arrays from the data
 * set. locate clears them and lets the subclass's build() fill the block list and the item points.
 * transform projects both and sorts a copy of the blocks by depth, and paint draws that sorted
 * copy. search reads the shapes and depths left by the last transform and sets drilldown and
 * selectedSeriesIndex, which paint then uses to outline the chosen series.
 */
package chart.chart3d;

import chart.ChartObject;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartGraphProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Description:
 * The base of the graph objects of a 3-D paper. init() reads the data, locate() builds
 * the blocks in the model coordinate of the paper (x along the categories, y along the
 * values, z along the series, the first series in front), transform() projects them and
 * builds the item shapes, paint() draws the blocks from back to front.
 */
public abstract class Chart3DObject extends ChartObject {
    protected ChartDataSet dataset;
    protected Chart3DPaper paper;
    protected ChartGraphProperties objectProperties;
    protected ChartFillPattern[] seriesPattern;
    protected ChartPenStyle contourPen;
    protected int seriesCount;
    protected int categoryCount;
    //the blocks to paint
    protected Vector blocks = new Vector();
    //item shapes [series][category], null where nothing is drawn
    protected Shape[][] itemShapes;
    //the model points around each item, projected into its shape
    protected float[][][][] itemPoints;
    //depth of each item after the last transform (larger is nearer)
    private float[][] itemDepth;
    //blocks sorted from back to front after the last transform
    private ChartBlock[] sorted = new ChartBlock[0];
    /**
     * The series and category index of the item the last search hit, or null.
     */
    public int[] drilldown;
    /**
     * The series index of the item the last search hit, or -1.
     */
    public int selectedSeriesIndex = -1;

    public Chart3DObject(ChartDataSet dataset, Chart3DPaper paper) {
        this.dataset = dataset;
        this.paper = paper;
    }

    /**
     * The counts and arrays are only refreshed here, so this must run before locate and again
     * whenever the data set changes size.
     */
    public void init() {
        objectProperties = paper.getProperties().getGraphProperties();
        seriesCount = dataset.getSeriesSize();
        categoryCount = dataset.getCategorySize();
        seriesPattern = paper.getChartPlatform().getFillPatternByArarry(0);
        // With contour off the pen is null, and ChartBlock.draw then skips the outline of every
        // block that addBlock gives this pen.
        contourPen = objectProperties.isContour() ? objectProperties.getContourPen() : null;
        itemShapes = new Shape[seriesCount][categoryCount];
        itemPoints = new float[seriesCount][categoryCount][][];
        itemDepth = new float[seriesCount][categoryCount];
    }

    /**
     * Builds the blocks and item points in the model coordinate.
     */
    public void locate() {
        // Clearing first makes each call rebuild from scratch. An item that build() does not set
        // stays null and so gets no shape, hit or highlight after the next transform.
        blocks.clear();
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                itemShapes[i][j] = null;
                itemPoints[i][j] = null;
            }
        }
        build();
    }

    /**
     * Adds the blocks of the graph through addBlock and the item points through setItem.
     */
    protected abstract void build();

    protected void addBlock(ChartBlock block, int series) {
        // Only a missing pattern or pen is filled in, so a build() that sets its own on a block
        // keeps it.
        if (block.pattern == null) {
            block.setPattern(getPattern(series));
        }
        if (block.pen == null) {
            block.setPen(contourPen);
        }
        blocks.add(block);
    }

    /**
     * Sets the model points whose projected hull is the shape of an item.
     */
    protected void setItem(int series, int category, float[][] points) {
        itemPoints[series][category] = points;
    }

    /**
     * The pattern of the given series; the patterns repeat when there are more series.
     */
    protected ChartFillPattern getPattern(int index) {
        // Without patterns every block gets a null pattern and its faces are not filled.
        if (seriesPattern == null || seriesPattern.length == 0) {
            return null;
        }
        // For example, with three patterns series 4 takes pattern 1.
        return seriesPattern[index % seriesPattern.length];
    }

    /**
     * The value shown for an item, or null for a missing value.
     */
    protected Number getValue(int series, int category) {
        return ((Chart1DDataSet) dataset).getValue(series, category);
    }

    protected Number getOriginValue(int series, int category) {
        return ((Chart1DDataSet) dataset).getOriginValue(series, category);
    }

    /**
     * Model y of a value, kept on the y axis.
     */
    protected float valueY(double value) {
        return paper.availableLength((float) value * paper.getUnit()[1]);
    }

    /**
     * Centre of a series on the z axis: the first series is in front (largest z).
     */
    protected float seriesZ(int series) {
        float[] unit = paper.getUnit();
        float[] length = paper.getLength();
        // With length[2] = 30 and unit[2] = 10, series 0 is centred at 25 and series 2 at 5, so
        // each series owns a one-unit slab counted from the front.
        return length[2] - (series + 0.5F) * unit[2];
    }

    /**
     * A block whose x0 face runs from loA to hiA at xa and whose x1 face runs from loB to
     * hiB at xb, between z0 and z1.
     */
    protected static ChartBlock segment(float xa, float loA, float hiA,
                                        float xb, float loB, float hiB,
                                        float z0, float z1) {
        // The vertex order follows ChartBlock's numbering. Face 0 is the x = xa side, face 1 the x
        // = xb side, face 3 the lower edge from loA to loB and face 2 the upper edge from hiA to
        // hiB.
        ChartBlock b = new ChartBlock();
        b.setVertex(0, xa, loA, z0);
        b.setVertex(1, xb, loB, z0);
        b.setVertex(2, xb, hiB, z0);
        b.setVertex(3, xa, hiA, z0);
        b.setVertex(4, xa, loA, z1);
        b.setVertex(5, xb, loB, z1);
        b.setVertex(6, xb, hiB, z1);
        b.setVertex(7, xa, hiA, z1);
        return b;
    }

    /**
     * The model points of the part of a polyline prism around point j: from the middle of
     * the segment before it to the middle of the segment after it. Neighbours that are not
     * valid (null valid means all are) are left out.
     */
    protected static float[][] around(float[] x, float[] lo, float[] hi, boolean[] valid,
                                      int j, float z0, float z1) {
        // Each end starts at the point itself and moves to the midpoint of a usable neighbour. At
        // the first and last point, or beside an invalid one, that side collapses onto the point.
        // With x = {0, 10, 20} and j = 1 the part runs from x = 5 to x = 15.
        int n = x.length;
        float xa = x[j], la = lo[j], ha = hi[j];
        float xb = x[j], lb = lo[j], hb = hi[j];
        if (j > 0 && (valid == null || valid[j - 1])) {
            xa = (x[j - 1] + x[j]) / 2;
            la = (lo[j - 1] + lo[j]) / 2;
            ha = (hi[j - 1] + hi[j]) / 2;
        }
        if (j < n - 1 && (valid == null || valid[j + 1])) {
            xb = (x[j + 1] + x[j]) / 2;
            lb = (lo[j + 1] + lo[j]) / 2;
            hb = (hi[j + 1] + hi[j]) / 2;
        }
        // There are six points per z, going round the section: lower left, lower at the point,
        // lower right, upper right, upper at the point, upper left. hull() later keeps only the
        // outline of their projection.
        return new float[][]{
            {xa, la, z0}, {x[j], lo[j], z0}, {xb, lb, z0}, {xb, hb, z0}, {x[j], hi[j], z0}, {xa, ha, z0},
            {xa, la, z1}, {x[j], lo[j], z1}, {xb, lb, z1}, {xb, hb, z1}, {x[j], hi[j], z1}, {xa, ha, z1}};
    }

    /**
     * Positions of n points spread over a length, ends included (one point sits in the middle).
     */
    protected static float[] spread(int n, float length) {
        float[] p = new float[n];
        for (int j = 0; j < n; j++) {
            // With n = 3 and length 100 the positions are 0, 50 and 100; n = 1 gives the single
            // position 50 and n = 0 an empty array.
            p[j] = (n > 1) ? j * length / (n - 1) : length / 2;
        }
        return p;
    }

    /**
     * Projects the blocks and the item shapes, and sorts the blocks from back to front.
     */
    public void transform(ChartMatrix matrix) {
        // Each block keeps its projection in itself, so paint needs no matrix.
        for (int k = 0; k < blocks.size(); k++) {
            ((ChartBlock) blocks.get(k)).transform(matrix);
        }
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                float[][] p = itemPoints[i][j];
                if (p == null) {
                    itemShapes[i][j] = null;
                    continue;
                }
                // Three columns, so that matrix.transform also writes the depth used below.
                float[][] t = new float[p.length][3];
                matrix.transform(p, t);
                itemShapes[i][j] = hull(t);
                float d = 0.0F;
                for (int k = 0; k < t.length; k++) {
                    d += t[k][2];
                }
                // The item's depth is the mean depth of its projected points, which search uses to
                // prefer the nearest of overlapping items.
                itemDepth[i][j] = d / t.length;
            }
        }
        // Sorting a fresh array leaves the block list in build order. Ascending depth puts the
        // farthest block first, so nearer blocks are painted over it.
        sorted = (ChartBlock[]) blocks.toArray(new ChartBlock[blocks.size()]);
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                float da = ((ChartBlock) a).getDepth();
                float db = ((ChartBlock) b).getDepth();
                return da < db ? -1 : (da > db ? 1 : 0);
            }
        });
    }

    public void paint(Graphics2D g) {
        for (int k = 0; k < sorted.length; k++) {
            sorted[k].paint(g);
        }
        // The outline is drawn after all blocks so none covers it; the range check keeps a stale
        // index from reaching past the series.
        if (getStatus() == 1 && selectedSeriesIndex >= 0 && selectedSeriesIndex < seriesCount) {
            ChartGraphicsUtil.drawSelectedShape(g, getShapeBySeries(selectedSeriesIndex));
        }
    }

    /**
     * Returns the hint of the nearest item at the point and sets drilldown and the selected
     * series, or null.
     */
    public String[] search(int x, int y) {
        // Resetting first means a miss leaves no selection from an earlier search.
        drilldown = null;
        selectedSeriesIndex = -1;
        // Any real depth beats this start value. On equal depths the item found first, by lower
        // series then lower category, is kept.
        float best = -Float.MAX_VALUE;
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                Shape s = itemShapes[i][j];
                // This relies on the shapes and depths of the last transform; among overlapping
                // items the one with the largest depth, the nearest, wins.
                if (s != null && s.contains(x, y) && itemDepth[i][j] > best) {
                    best = itemDepth[i][j];
                    drilldown = new int[]{i, j};
                }
            }
        }
        if (drilldown == null) {
            return null;
        }
        selectedSeriesIndex = drilldown[0];
        return new String[]{((Chart1DDataSet) dataset).getFormatedHintValue(drilldown[0], drilldown[1])};
    }

    public Shape[][] getItemShapes(int index) {
        return itemShapes;
    }

    public boolean contains(int x, int y) {
        // This goes through search, so a hit test also changes drilldown and the selected series.
        return search(x, y) != null;
    }

    public Shape getShapeBySeries(int series) {
        // Every non-null item shape is appended as a separate subpath; a series with no items
        // gives an empty path.
        GeneralPath path = new GeneralPath();
        for (int j = 0; j < categoryCount; j++) {
            if (itemShapes[series][j] != null) {
                path.append(itemShapes[series][j], false);
            }
        }
        return path;
    }

    public Shape getShapeByItem(int series, int category) {
        return itemShapes[series][category];
    }

    /**
     * The convex hull of projected points as a polygon path.
     */
    static Shape hull(float[][] p) {
        // The hull uses the monotone chain method. Points are sorted by x then y, a lower chain is
        // built left to right and an upper chain right to left. A point is dropped while the last
        // turn is not strictly left (cross <= 0), so collinear points vanish. The clone keeps the
        // caller's row order.
        float[][] pts = (float[][]) p.clone();
        Arrays.sort(pts, new Comparator() {
            public int compare(Object a, Object b) {
                float[] u = (float[]) a;
                float[] v = (float[]) b;
                if (u[0] != v[0]) {
                    return u[0] < v[0] ? -1 : 1;
                }
                return u[1] < v[1] ? -1 : (u[1] > v[1] ? 1 : 0);
            }
        });
        int n = pts.length;
        // At most 2n entries are pushed. The four corners of a unit square plus its centre give h
        // = (0,0),(1,0),(1,1),(0,1),(0,0) with k = 5, and the centre is popped in both chains.
        float[][] h = new float[2 * n][];
        int k = 0;
        for (int i = 0; i < n; i++) {
            while (k >= 2 && cross(h[k - 2], h[k - 1], pts[i]) <= 0) {
                k--;
            }
            h[k++] = pts[i];
        }
        // t = k + 1 stops the upper chain from popping back into the finished lower chain.
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(h[k - 2], h[k - 1], pts[i]) <= 0) {
                k--;
            }
            h[k++] = pts[i];
        }
        GeneralPath path = new GeneralPath();
        if (n == 0) {
            return path;
        }
        // The path is left open; Java2D fills and containment tests close it implicitly.
        path.moveTo(h[0][0], h[0][1]);
        //the last hull point repeats the first one
        for (int i = 1; i < k - 1; i++) {
            path.lineTo(h[i][0], h[i][1]);
        }
        return path;
    }

    private static float cross(float[] o, float[] a, float[] b) {
        // Returns twice the signed area of triangle o, a, b: positive when o, a, b turn
        // counterclockwise with y upwards, and zero when they are collinear.
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }
}
