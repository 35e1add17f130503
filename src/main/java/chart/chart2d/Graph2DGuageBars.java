/*
 * Lays out and paints bar gauges for a category data set: one slot per category across the graph
 * area, holding a value scale line and one tube with a bulb per series. init sets up the inherited
 * scale through initScale. locate then turns the graph area into the shared top and bottom pixel
 * bounds and into per-slot scale lines, tubes, bulbs and fill shapes, and paint draws them, so
 * locate must run before paint. yOf maps values onto the scale between top and bottom, and paint
 * reuses the bounds from the last locate for its tick marks.
 */
package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Bar gauges: thermometers standing in one slot per category, one thermometer per series, each
 * filled from its bulb up to its value. Each slot has the scale of the value axis on its left.
 */
public class Graph2DGuageBars extends Graph2DGuage {
    /**
     * Pixel y of the scale's upper and lower ends, set by locate and shared by every slot; bottom
     * lies below top on screen.
     */
    private float top, bottom;
    private Line2D[] axisYShapes;
    private Shape[][] tubes, bulbs;

    Graph2DGuageBars(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        initScale();
    }

    /**
     * The y of a value on the scales.
     */
    private float yOf(double value) {
        float v = layer.availableValue((float) value);
        // Linear map of v from the range min..max onto bottom..top. For min 0, max 100, top 20 and
        // bottom 220, a value of 25 gives 220 - 0.25 * 200 = 170. When max does not exceed min,
        // every value sits at bottom, which also avoids dividing by zero.
        return max > min ? bottom - (v - min) / (max - min) * (bottom - top) : bottom;
    }

    /**
     * Width of the widest tick label in the y-axis label style, or 0 when there are no labels;
     * locate reserves this much on the left of each slot.
     */
    private float labelWidth() {
        ChartTextStyle style = layer.getAxisY().getProperties().getLabelTextStyle();
        float w = 0;
        for (int k = 0; tickLabels != null && k < tickLabels.length; k++) {
            w = Math.max(w, ((Rectangle2D.Float) style.getDimension(tickLabels[k])).width);
        }
        return w;
    }

    public void locate() {
        Rectangle area = paper.getGraphArea();
        ChartAxisProperties ap = layer.getAxisY().getProperties();
        ChartTextStyle nameStyle = paper.getProperties().getAxisXProperties().getLabelTextStyle();
        float labelH = ((Rectangle2D.Float) ap.getLabelTextStyle().getDimension("0")).height;
        float nameH = ((Rectangle2D.Float) nameStyle.getDimension("0")).height;
        // Each category gets an equal slot; Math.max keeps the division defined when there are no
        // categories.
        float slot = area.width / (float) Math.max(col, 1);
        float scaleX = ap.isShowTickMarkLabels() ? labelWidth() + ap.getLabelAxisGap() : 0;
        // Half the slot width right of the scale is split among the series and clamped to 4..16
        // pixels. For a slot of 200, a scale of 40 and two series, 160 * 0.5 / 2 = 40 is clamped
        // to 16, and the bulb is then 28.8 wide.
        float tubeW = Math.max(4, Math.min((slot - scaleX) * 0.5f / Math.max(row, 1), 16));
        float bulb = tubeW * 1.8f;
        // The top leaves half a label height plus 2 pixels so the highest tick label fits. The
        // bottom leaves room for the category names, the bulb and a 4 pixel gap.
        top = area.y + labelH / 2 + 2;
        bottom = area.y + area.height - nameH - bulb - 4;
        axisYShapes = new Line2D[col];
        tubes = new Shape[row][col];
        bulbs = new Shape[row][col];
        itemShapes = new Shape[row][col];
        for (int j = 0; j < col; j++) {
            float left = area.x + j * slot + scaleX + 2;
            axisYShapes[j] = new Line2D.Float(left, bottom, left, top);
            // The width between the scale line and the slot's right edge is split evenly into one
            // step per series, and each tube is centred in its step.
            float step = (area.x + (j + 1) * slot - left) / row;
            for (int i = 0; i < row; i++) {
                float cx = left + step * (i + 0.5f);
                // The tube reaches half its width beyond top and bottom, so its rounded ends lie
                // outside the scale and the fill can run right to the scale's ends.
                tubes[i][j] = new RoundRectangle2D.Float(cx - tubeW / 2, top - tubeW / 2, tubeW, bottom - top + tubeW,
                        tubeW, tubeW);
                // The bulb hangs from bottom, so its top edge meets the lower end of the scale.
                bulbs[i][j] = new Ellipse2D.Float(cx - bulb / 2, bottom, bulb, bulb);
                // A missing value gets an empty path, so hit tests and contours never find it.
                if (nullValues[i][j]) {
                    itemShapes[i][j] = new GeneralPath();
                    continue;
                }
                float y = yOf(values[i][j]);
                // The fill is half as wide as the tube and runs from the value down to the bulb's
                // centre, so it merges with the filled bulb.
                itemShapes[i][j] = new Rectangle2D.Float(cx - tubeW / 4, y, tubeW / 2, bottom + bulb / 2 - y);
            }
        }
    }

    public void paint(Graphics2D g) {
        ChartAxisProperties ap = layer.getAxisY().getProperties();
        ChartTextStyle labelStyle = ap.getLabelTextStyle();
        ChartTextStyle nameStyle = paper.getProperties().getAxisXProperties().getLabelTextStyle();
        float slot = paper.getGraphArea().width / (float) Math.max(col, 1);
        for (int j = 0; j < col; j++) {
            if (layer.getAxisY().isShow()) {
                float x = (float) axisYShapes[j].getX1();
                ap.getAxisPen().draw(g, axisYShapes[j]);
                // Tick marks stick out left of the scale line by the tick length. Labels are
                // right-aligned to end at the label-axis gap left of the line.
                for (int k = 0; k < tickValues.length; k++) {
                    float y = yOf(tickValues[k]);
                    ap.getTickMarkPen().draw(g, new Line2D.Float(x - ap.getTickMarkLength(), y, x, y));
                    if (ap.isShowTickMarkLabels() && tickLabels != null && k < tickLabels.length) {
                        Rectangle2D.Float d = (Rectangle2D.Float) labelStyle.getDimension(tickLabels[k]);
                        labelStyle.drawText(g, tickLabels[k], x - ap.getLabelAxisGap() - d.width, y + d.height / 2);
                    }
                }
            }
            for (int i = 0; i < row; i++) {
                // Each tube and bulb is first blanked in white, then filled in the series pattern,
                // then outlined with the axis pen, so the outline stays on top of the fill.
                g.setColor(Color.white);
                g.fill(tubes[i][j]);
                g.fill(bulbs[i][j]);
                if (!nullValues[i][j] && getPattern(i) != null) {
                    getPattern(i).fill(g, bulbs[i][j]);
                    getPattern(i).fill(g, itemShapes[i][j]);
                }
                ap.getAxisPen().draw(g, tubes[i][j]);
                ap.getAxisPen().draw(g, bulbs[i][j]);
                if (objectProperties.isContour() && !nullValues[i][j]) {
                    objectProperties.getContourPen().draw(g, itemShapes[i][j]);
                }
            }
            Rectangle2D.Float d = (Rectangle2D.Float) nameStyle.getDimension(names[j]);
            Rectangle area = paper.getGraphArea();
            // The category name is centred under its slot at the bottom of the graph area, in the
            // room locate kept below the bulbs.
            nameStyle.drawText(g, names[j], area.x + (j + 0.5f) * slot - d.width / 2, area.y + area.height);
        }
    }

    /**
     * The scale line of each slot.
     */
    public Line2D[] getAxisYShape() {
        return axisYShapes;
    }

    public boolean searchAxisY(int x, int y) {
        return hits(axisYShapes, x, y);
    }

    float[][] getStaticHintLocation() {
        return null;
    }
}
