/*
 * Lays out and draws the frame of a radar chart. locate reads the range and spoke names from the
 * radar axis, shrinks the radius to leave room for the names, and computes spokes, tick points and
 * web rings in model units before transforming them. paintGrid draws the web. paintAxis draws the
 * spokes, the names and finally the value axis along the first spoke, using the transformed points
 * that locate kept in fields. locate must therefore run before either paint method.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The layer of a radar paper: one spoke per category from the centre of the graph area, the first
 * pointing up and the others following clockwise. The value axis lies on the first spoke, the web
 * grid joins the spokes at the ticks, and the category names stand at the spoke ends. The model
 * units are pixels of the graph area with y upward, placed through transformRadar.
 */
public class Chart2DRadarLayer extends Chart2DLayer {
    private Chart2DPaper radarPaper;
    private int count;
    /**
     * Centre and spoke length in model units, set by locate.
     */
    private float centerX, centerY, radius;
    private float min, max;
    private String[] names;
    /**
     * Spoke ends at the axis maximum; the t-prefixed arrays hold the same points after
     * transformation.
     */
    private float[][] spokeEnds, tSpokeEnds;
    private float[][] ticks, tTicks;
    /**
     * A one-point array for the centre, refilled and transformed on each locate.
     */
    private float[][] tCenter = new float[1][2];
    private Line2D[] spokes;
    private GeneralPath web;

    Chart2DRadarLayer(Chart2DPaper paper) {
        super(paper);
        this.radarPaper = paper;
    }

    /**
     * The point of a value on the spoke of a category, in model units.
     */
    float[] getRadarPoint(int category, float value) {
        // The value goes through availableValue, then scales linearly from min at the centre to
        // max at the radius. With min 0, max 100 and radius 80, the value 25 lies 20 units out. An
        // empty range puts every point at the centre.
        float r = max > min ? (availableValue(value) - min) / (max - min) * radius : 0;
        // The angle starts at pi/2, straight up with y upward, and decreases with the category, so
        // the spokes run clockwise. With 4 categories, category 1 is at angle 0 and points right.
        double angle = Math.PI / 2 - 2 * Math.PI * category / count;
        return new float[] {(float) (centerX + r * Math.cos(angle)), (float) (centerY + r * Math.sin(angle))};
    }

    void locate() {
        ChartNumericAxis axis = (ChartNumericAxis) axisY;
        min = (float) axis.getMin();
        max = (float) axis.getMax();
        names = ((ChartNumericRadarAxis) axisY).getColumnNames();
        // The spoke count follows the names, so an empty or null category list gives no spokes.
        count = names.length;
        // The category names need room beyond the spoke ends.
        Rectangle area = radarPaper.getGraphArea();
        float roomX = 0, roomY = 0;
        // The room is the widest and the tallest name, each plus the hint gap. Without names, the
        // spokes run to the edge of the area.
        if (isShowColumnName()) {
            ChartTextStyle style = getColumnNameStyle();
            for (int j = 0; j < count; j++) {
                Rectangle2D.Float d = (Rectangle2D.Float) style.getDimension(names[j]);
                roomX = Math.max(roomX, d.width);
                roomY = Math.max(roomY, d.height);
            }
            roomX += ChartEnv.STATIC_HINT_GAP;
            roomY += ChartEnv.STATIC_HINT_GAP;
        }
        // The centre is measured inside the graph area and ignores its x and y, since model units
        // are pixels of the area.
        centerX = area.width / 2f;
        centerY = area.height / 2f;
        // The radius fits the smaller half-side less the name room and never goes negative. A 400
        // by 300 area with room 50 by 20 gives min(150, 130) = 130.
        radius = Math.max(0, Math.min(area.width / 2f - roomX, area.height / 2f - roomY));

        spokeEnds = new float[count][];
        for (int j = 0; j < count; j++) {
            spokeEnds[j] = getRadarPoint(j, max);
        }
        tSpokeEnds = new float[count][2];
        transformPoints(spokeEnds, tSpokeEnds);
        tCenter[0][0] = centerX;
        tCenter[0][1] = centerY;
        transformPoints(tCenter, tCenter);
        spokes = new Line2D[count];
        for (int j = 0; j < count; j++) {
            spokes[j] = new Line2D.Float(tCenter[0][0], tCenter[0][1], tSpokeEnds[j][0], tSpokeEnds[j][1]);
        }

        // The ticks of the value axis, on the first spoke.
        int n = axis.getNumOfTick() + 1;
        ticks = new float[n][];
        for (int k = 0; k < n; k++) {
            ticks[k] = getRadarPoint(0, (float) (axis.getLabelStartValue() + k * axis.getTickPace()));
        }
        tTicks = new float[n][2];
        transformPoints(ticks, tTicks);

        // The web: one ring through the spokes at each tick.
        web = new GeneralPath();
        // Every ring edge is also kept as its own line. Ring k occupies indices k * count up to k
        // * count + count - 1.
        gridYPath = new Line2D[n * count];
        for (int k = 0; k < n; k++) {
            float value = (float) (axis.getLabelStartValue() + k * axis.getTickPace());
            float[][] ring = new float[count][];
            for (int j = 0; j < count; j++) {
                ring[j] = getRadarPoint(j, value);
            }
            float[][] tRing = new float[count][2];
            transformPoints(ring, tRing);
            for (int j = 0; j < count; j++) {
                // The modulo closes the ring by joining the last spoke back to the first.
                float[] b = tRing[(j + 1) % count];
                gridYPath[k * count + j] = new Line2D.Float(tRing[j][0], tRing[j][1], b[0], b[1]);
                web.append(gridYPath[k * count + j], false);
            }
        }
        // The web also becomes the base grid area path.
        gridYAreaPath = web;
    }

    private boolean isShowColumnName() {
        return ((ChartNumericRadarAxis) axisY).isShowRadarColumnName();
    }

    private ChartTextStyle getColumnNameStyle() {
        return ((ChartNumericRadarAxis) axisY).getColumnNameStyle();
    }

    /**
     * The spokes from the centre to the maximum of each category.
     */
    public Line2D[] getSpokes() {
        return spokes;
    }

    public void paintGrid(Graphics2D g) {
        if (axisY != null && axisY.getProperties().isShowGrid() && web != null) {
            axisY.getProperties().getGridPen().draw(g, web);
        }
    }

    public void paintAxis(Graphics2D g) {
        if (axisY == null || !axisY.isShow() || spokes == null) {
            return;
        }
        // Spoke 0 is skipped because the value axis is painted along it at the end.
        for (int j = 1; j < count; j++) {
            axisY.getProperties().getAxisPen().draw(g, spokes[j]);
        }
        if (isShowColumnName()) {
            ChartTextStyle style = getColumnNameStyle();
            float gap = ChartEnv.STATIC_HINT_GAP;
            for (int j = 0; j < count; j++) {
                Rectangle2D.Float d = (Rectangle2D.Float) style.getDimension(names[j]);
                float dx = tSpokeEnds[j][0] - tCenter[0][0];
                float dy = tSpokeEnds[j][1] - tCenter[0][1];
                // Names right of the centre start at the spoke end, those left of it end there;
                // names above stand on it, those below hang from it.
                float x = tSpokeEnds[j][0] + (Math.abs(dx) < 1 ? -d.width / 2 : (dx > 0 ? gap : -gap - d.width));
                // An offset under one pixel means the spoke end is level with the centre on that
                // axis. The name is then centred on that axis instead of being pushed aside by the
                // gap.
                float y = tSpokeEnds[j][1] + (Math.abs(dy) < 1 ? d.height / 2 : (dy < 0 ? -gap : gap + d.height));
                style.drawText(g, names[j], x, y);
            }
        }
        // The value axis lies on the first spoke.
        float[][] line = {{tCenter[0][0], tCenter[0][1]}, {tSpokeEnds[0][0], tSpokeEnds[0][1]}};
        axisY.setAxisPoint(line);
        axisY.setMajorTickMarkPoint(tTicks);
        // Half a tick step in pixels: the tick pace scaled by radius over range, then halved. Pace
        // 20, radius 80 and range 100 give 8. An empty range gives 0.
        float half = max > min ? (float) (((ChartNumericAxis) axisY).getTickPace() * radius / (max - min) / 2) : 0;
        axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(tTicks, line, half));
        axisY.setLabelPoint(tTicks);
        // The labels are placed as on a left axis.
        axisY.setAxisPosition(ChartAxis.POSITION_LEFT);
        axisY.paint(g);
    }
}
