/*
 * Serves as the layer of pie and gauge papers and draws neither axes nor grid. When there is no y
 * axis, init skips the base range setup and only creates empty grid paths.
 */
package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * The layer of the pie and gauge papers. A pie has no axes; a gauge has a value axis, which its
 * graph draws as its own scale. So this layer paints no axes and no grid.
 */
public class Chart2DPieLayer extends Chart2DLayer {

    Chart2DPieLayer(Chart2DPaper paper) {
        super(paper);
    }

    /**
     * The base init reads the y-axis range; a pie has no y axis, so only the grid paths are made.
     */
    public void init() {
        if (axisY != null) {
            super.init();
        } else {
            // Empty paths are created so code that reads the grid paths never gets null.
            gridXAreaPath = new GeneralPath();
            gridYAreaPath = new GeneralPath();
        }
    }

    public void paintAxis(Graphics2D g) {
    }

    public void paintGrid(Graphics2D g) {
    }
}
