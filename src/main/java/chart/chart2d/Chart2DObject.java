/*
 * Holds the state shared by the objects that draw one data set on a 2D paper: the data set, its
 * paper and layer, the graph properties read in init, and the series fill patterns set from
 * outside. Subclasses build item shapes in locate and draw them in paint. The helpers here pick a
 * colour or node icon per series from the pattern list and join item shapes into one. Hit testing
 * goes through search and searchSeries. contains only asks whether searchSeries found any series.
 * init must run before paint code reads objectProperties.
 */
package chart.chart2d;

import chart.ChartObject;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartGraphProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * The base of the graph objects of a 2D paper: one object draws one data set on one layer.
 * init() reads the data, locate() builds the shapes in paper coordinates, paint() draws them.
 */
public abstract class Chart2DObject extends ChartObject {
    /** The node mark styles taken in turn: those of ChartEnv.Line_NODE_STYLE before "None". */
    private static final int NODE_STYLES = 9;

    protected ChartDataSet dataset;
    protected Chart2DPaper paper;
    protected Chart2DLayer layer;
    protected ChartGraphProperties objectProperties;
    protected ChartFillPattern[] seriesPattern;
    protected int valueLabelPosition;
    /**
     * The series and category index of the item the last search hit, or null.
     */
    public int[] drilldown;

    Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        this.dataset = dataset;
        this.paper = paper;
        this.layer = layer;
    }

    public void init() {
        // objectProperties stays null until this runs, and subclasses read it while painting.
        objectProperties = paper.getProperties().getGraphProperties();
    }

    public abstract void locate();

    public abstract void paint(Graphics2D g);

    public void setChartFillPatters(ChartFillPattern[] patterns) {
        this.seriesPattern = patterns;
    }

    public void setValueLabelPosition(int position) {
        this.valueLabelPosition = position;
    }

    public ChartDataSet getChartDataSet() {
        return dataset;
    }

    /**
     * The pattern of the given series, or null when there is none; the patterns repeat when
     * there are more series than patterns.
     */
    protected ChartFillPattern getPattern(int index) {
        if (seriesPattern == null || seriesPattern.length == 0) {
            return null;
        }
        // The index wraps by modulo: with three patterns, series 4 gets pattern 1.
        return seriesPattern[index % seriesPattern.length];
    }

    /**
     * The colour of the pattern of the given series, black when it has none.
     */
    protected Color getSeriesColor(int index) {
        ChartFillPattern pattern = getPattern(index);
        if (pattern instanceof ChartColorPattern) {
            return ((ChartColorPattern) pattern).getColor();
        } else if (pattern instanceof ChartGradientPattern) {
            return ((ChartGradientPattern) pattern).getStartColor().getColor();
        } else if (pattern instanceof ChartTexturePattern) {
            return ((ChartTexturePattern) pattern).getForeground().getColor();
        }
        // Also reached when there is no pattern, or the pattern is of another kind.
        return Color.black;
    }

    /**
     * The node mark of a series. It takes the icon style the legend gave the series; without
     * one, the series of the paper take the mark styles in turn.
     */
    protected ChartIcon createNodeIcon(int series, int size) {
        int[] styles = null;
        List styleList = paper.getChartPlatform().getChartRenderInfo().getLegendIconStyleList();
        // The style list is indexed by data set, and each entry is an int array indexed by series.
        // A missing entry, or a series past its end, falls back to the rotation below.
        if (styleList != null && dataset.getDataSetIndex() < styleList.size()) {
            styles = (int[]) styleList.get(dataset.getDataSetIndex());
        }
        ChartIcon icon = new ChartIcon();
        if (styles != null && series < styles.length) {
            icon.setIconStyle(styles[series]);
        } else {
            // The rotation is offset by the paper's value for this data set and wraps at
            // NODE_STYLES. With an offset of 7, series 3 gets style (7 + 3) % 9 = 1.
            icon.setIconStyle((paper.getLineLegendIconDescent(dataset) + series) % NODE_STYLES);
        }
        icon.setIconWidth(size);
        icon.setIconHeight(size);
        // The pattern may be null when no patterns were set.
        icon.setColor(getPattern(series));
        return icon;
    }

    /**
     * The shapes joined in one, such as the items of a series.
     */
    protected static Shape join(Shape[] shapes) {
        GeneralPath joined = new GeneralPath();
        for (int j = 0; j < shapes.length; j++) {
            // Passing false keeps each shape as its own subpath instead of joining it to the
            // previous one with a line.
            joined.append(shapes[j], false);
        }
        return joined;
    }

    /**
     * Returns the hint lines of the item at the point and sets drilldown, or null.
     */
    public abstract String[] search(int x, int y);

    /**
     * Returns the series index whose shape holds the point, or -1.
     */
    public abstract int searchSeries(int x, int y);

    public boolean contains(int x, int y) {
        return searchSeries(x, y) != -1;
    }

    abstract Shape[][] getItemShapes();

    abstract float[][] getStaticHintLocation();
}
