/*
 * Builds a surface from a series-by-category grid of values as four-cornered cells coloured by
 * value band. build first reads every value into height, raw and presence grids. It then adds one
 * cell for each grid square whose four corners all exist. Last, it gives each present point an
 * item shape made of the midpoints toward its neighbours. getBand maps a value to a tick band of
 * the primary y axis, and the nested Cell paints itself as one projected outline.
 */
package chart.chart3d;

import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Description:
 * 3-D surface: a mesh over the categories (x) and the series (z) whose height is the
 * value. Each cell is filled with the pattern of the value band, between two ticks of
 * the y axis, that holds its mean value.
 */
public class Graph3DSurface extends Chart3DObject {

    public Graph3DSurface(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
    }

    /**
     * One cell of the mesh, painted from both sides.
     */
    static class Cell extends ChartBlock {
        /**
         * A cell is a quadrilateral: vertex holds four model points and tVertex their four
         * projected points.
         */
        Cell() {
            vertex = new float[4][3];
            tVertex = new float[4][2];
        }

        /**
         * paint reads only tVertex, so it draws the projected corners, not the model ones.
         */
        public void paint(Graphics2D g) {
            GeneralPath path = new GeneralPath();
            path.moveTo(tVertex[0][0], tVertex[0][1]);
            for (int i = 1; i < 4; i++) {
                path.lineTo(tVertex[i][0], tVertex[i][1]);
            }
            path.closePath();
            // Colour patterns are filled through highLightFill with 0, any other pattern through
            // its plain fill; with no pattern only the pen outline is drawn.
            if (pattern instanceof ChartColorPattern) {
                ((ChartColorPattern) pattern).highLightFill(g, path, 0);
            } else if (pattern != null) {
                pattern.fill(g, path);
            }
            if (pen != null) {
                pen.draw(g, path);
            }
        }
    }

    /**
     * The band of the y axis that holds a value.
     */
    int getBand(double value) {
        // Bands count from the axis' label start in steps of the tick pace and are clamped to
        // 0..ticks-1; e.g. start 0, pace 10, 5 ticks: 37 gives 3, -5 gives floor(-0.5) = -1
        // clamped to 0, and 70 gives 7 clamped to 4.
        ChartNumericAxis axis = paper.getAxisY1();
        double pace = axis.getTickPace();
        int bands = axis.getNumOfTick();
        // With no usable pace or no ticks, band 0 is returned rather than dividing by the pace.
        if (pace <= 0 || bands < 1) {
            return 0;
        }
        int band = (int) Math.floor((value - axis.getLabelStartValue()) / pace);
        return band < 0 ? 0 : (band >= bands ? bands - 1 : band);
    }

    protected void build() {
        float[] length = paper.getLength();
        float[] x = spread(categoryCount, length[0]);
        //the first series in front
        float[] z = spread(seriesCount, length[2]);
        // y holds model heights from valueY, v the raw values for band means and valid which grid
        // points exist; all three are indexed [series][category].
        float[][] y = new float[seriesCount][categoryCount];
        double[][] v = new double[seriesCount][categoryCount];
        boolean[][] valid = new boolean[seriesCount][categoryCount];
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                Number value = getValue(i, j);
                valid[i][j] = value != null;
                // A missing point gets value 0 only to fill the grid; valid keeps it out of cells
                // and items.
                v[i][j] = valid[i][j] ? value.doubleValue() : 0.0;
                y[i][j] = valueY(v[i][j]);
            }
        }

        for (int i = 0; i + 1 < seriesCount; i++) {
            for (int j = 0; j + 1 < categoryCount; j++) {
                // A cell spans series i to i+1 and categories j to j+1; if any of its four corners
                // is missing it is left out, leaving a hole.
                if (!valid[i][j] || !valid[i][j + 1] || !valid[i + 1][j] || !valid[i + 1][j + 1]) {
                    continue;
                }
                Cell cell = new Cell();
                // The corners go round the cell in the order (i,j), (i,j+1), (i+1,j+1), (i+1,j),
                // and z is length[2] minus the spread position, which mirrors the series order in
                // depth.
                cell.setVertex(0, x[j], y[i][j], length[2] - z[i]);
                cell.setVertex(1, x[j + 1], y[i][j + 1], length[2] - z[i]);
                cell.setVertex(2, x[j + 1], y[i + 1][j + 1], length[2] - z[i + 1]);
                cell.setVertex(3, x[j], y[i + 1][j], length[2] - z[i + 1]);
                // The band comes from the mean of the four corner values; e.g. 10, 20, 30 and 40
                // give 25, getBand maps 25 to its tick band, and the platform supplies that band's
                // pattern.
                double mean = (v[i][j] + v[i][j + 1] + v[i + 1][j] + v[i + 1][j + 1]) / 4;
                ChartFillPattern band = paper.getChartPlatform().getChartFillPatternForSurface(getBand(mean));
                cell.setPattern(band);
                // Each cell is filed under series i, the lower of its two series.
                addBlock(cell, i);
            }
        }

        //each item is the part of the mesh nearer to it than to its neighbours
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                if (!valid[i][j]) {
                    continue;
                }
                // At most nine points: the midpoints from this point to itself and to each present
                // neighbour in the 3 by 3 block around it, so a corner point gets at most 4.
                float[][] points = new float[9][];
                int n = 0;
                for (int di = -1; di <= 1; di++) {
                    for (int dj = -1; dj <= 1; dj++) {
                        int a = i + di;
                        int b = j + dj;
                        if (a < 0 || a >= seriesCount || b < 0 || b >= categoryCount || !valid[a][b]) {
                            continue;
                        }
                        points[n++] = new float[]{(x[j] + x[b]) / 2, (y[i][j] + y[a][b]) / 2,
                                length[2] - (z[i] + z[a]) / 2};
                    }
                }
                // Trims the array to the n points found, so the item holds no null entries.
                float[][] p = new float[n][];
                System.arraycopy(points, 0, p, 0, n);
                setItem(i, j, p);
            }
        }
    }
}
