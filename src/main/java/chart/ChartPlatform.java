/*
 * Owns the chart definition, the data model, properties and render info, and rebuilds its child
 * list in init: one paper chosen by the first data set's type, one legend, then one label per
 * title property, in that order, which is also paint order. doLayout slices the core area: each
 * title takes a strip from one side, the remaining graphisRect is shared by legend and paper, and
 * the paper finally gets a margin. Picking goes through getChartObject and getHintValue, which
 * take platform coordinates and ask the paper first. Series colours come from getPattern, which
 * cycles the set fill patterns or the default colours.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartComponentProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartPlatformProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The whole chart: it builds the paper (2D or 3D), the legend and the title labels from a chart
 * definition, a data model and properties, lays them out inside its bounds and paints them. Use:
 * construct, setBounds, init(), doLayout(), paint(g) with g at the platform's top-left corner.
 * Children's bounds are in platform coordinates.
 */
public class ChartPlatform extends ChartComponent {

    private ChartDefinition definition;

    private ChartDataSetModel dataSetModel;

    private ChartPlatformProperties properties;

    private ChartRenderInfo renderInfo = new ChartRenderInfo();

    private ChartCoordinatePaper paper;

    private ChartLegend legend;

    private ChartLabel[] titles = new ChartLabel[0];

    private ChartFillPattern[] fillPatterns;

    /**
     * Empty until the first doLayout and replaced on each layout, so getGraphisRect returns the
     * area of the last layout.
     */
    private Rectangle graphisRect = new Rectangle();

    public ChartPlatform(ChartDefinition definition, ChartDataSetModel dataSetModel,
            ChartPlatformProperties properties) {
        this.definition = definition;
        this.dataSetModel = dataSetModel;
        // Null properties are replaced by defaults, so later code never checks properties for
        // null.
        this.properties = properties == null ? new ChartPlatformProperties() : properties;
    }

    /**
     * Sets the fill patterns the series take in turn; without them the default colours are used.
     */
    public void setFillPatterns(ChartFillPattern[] patterns) {
        this.fillPatterns = patterns;
    }

    private ChartFillPattern getPattern(int index) {
        // The index wraps: with three patterns, index 4 uses pattern 1. A zero-length array counts
        // as none.
        if (fillPatterns != null && fillPatterns.length > 0)
            return fillPatterns[index % fillPatterns.length];
        int[] colors = ChartEnv.DEFAULTCOLORS;
        // A new pattern object on each call; with n default colours, index n + 2 gets colour 2.
        return new ChartColorPattern(new Color(colors[index % colors.length]));
    }

    /**
     * Initialises the model and builds the paper, legend and titles.
     */
    public void init() {
        // The model is initialised first because the data set infos read below come from it.
        dataSetModel.init();
        background = properties.getBackground();
        // Removing from the end keeps the lower indices valid, and because the list is emptied,
        // calling init again replaces the children instead of adding more. At least one data set
        // info is needed, since infos[0] is read.
        for (int i = getComponentCount() - 1; i >= 0; i--)
            remove(i);

        ChartDataSetInfo[] infos = dataSetModel.getDatasetInfos();
        int type = infos[0].getChartType();
        int prim = ChartTypeInfo.getPrimType(type);
        // Only a single data set of bar, bench, line, area or surface type can be drawn in 3D; a
        // 3D pie is drawn by the 2D paper.
        if (infos.length == 1 && ChartTypeInfo.getEffect(type) == ChartTypeInfo.EFFECT_3D
                && (prim == 0 || prim == 1 || prim == 2 || prim == 3 || prim == 7)) {
            paper = new Chart3DPaper(this, properties.getPaperProperties());
        } else {
            paper = new Chart2DPaper(this, properties.getPaperProperties());
        }
        paper.setBackground(properties.getPaperProperties().getBackground());
        paper.init();
        add(paper);

        legend = new ChartLegend(this, properties.getLegendProperties());
        legend.init();
        add(legend);

        Vector titleProps = properties.getTitles();
        // Titles keep the order of the properties, and doLayout places them in that order, so
        // earlier titles take the outer strips.
        titles = new ChartLabel[titleProps.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = new ChartLabel((ChartLabelProperties) titleProps.elementAt(i));
            titles[i].setBackground(titles[i].getProperties().getBackground());
            add(titles[i]);
        }
    }

    /**
     * Places the titles (chart and custom titles on top, the x title below, the y titles at the
     * sides), then the legend inside the rest, then the paper in what the legend leaves.
     */
    public void doLayout() {
        Rectangle r = getCoreArea();
        int gap = ChartEnv.GAP_BETWEEN_COMPNENT;
        for (int i = 0; i < titles.length; i++) {
            ChartLabelProperties p = titles[i].getProperties();
            // A null text is measured as empty, so a title without text still takes its margins
            // plus 2 pixels.
            Rectangle2D d = p.getTextStyle().getDimension(p.getText() == null ? "" : p.getText());
            // For example, text 80.3 wide with left and right margins of 4 gives w = 81 + 8 + 2 =
            // 91.
            int w = (int) Math.ceil(d.getWidth()) + p.getLeftMargin() + p.getRightMargin() + 2;
            int h = (int) Math.ceil(d.getHeight()) + p.getTopMargin() + p.getBottomMargin() + 2;
            switch (titles[i].getTitleType()) {
            case ChartLabel.AXIS_X_TITLE:
                // The x title takes a strip of height h at the bottom and the area loses h + gap
                // in height.
                titles[i].setBounds(r.x, r.y + r.height - h, r.width, h);
                r.height -= h + gap;
                break;
            case ChartLabel.AXIS_Y_TITLE:
                // The y title takes the left strip, so the area's x moves right and its width
                // shrinks by w + gap.
                titles[i].setBounds(r.x, r.y, w, r.height);
                r.x += w + gap;
                r.width -= w + gap;
                break;
            case ChartLabel.AXIS_Y2_TITLE:
                // The y2 title takes the right strip; only the width shrinks, since x stays.
                titles[i].setBounds(r.x + r.width - w, r.y, w, r.height);
                r.width -= w + gap;
                break;
            default:
                // Every other title type takes the top: with r = (0, 0, 400, 300), a gap of 5 and
                // h = 20, the title gets (0, 0, 400, 20) and r becomes (0, 25, 400, 275).
                titles[i].setBounds(r.x, r.y, r.width, h);
                r.y += h + gap;
                r.height -= h + gap;
            }
            titles[i].locate();
        }
        // Titles larger than the area can leave negative sizes, which are clamped to 0.
        graphisRect = new Rectangle(r.x, r.y, Math.max(r.width, 0), Math.max(r.height, 0));

        Rectangle paperRect = new Rectangle(graphisRect);
        // graphisRect is already updated when legend.locate runs, and the legend's resulting
        // bounds decide which side of paperRect is cut; without shown labels the paper keeps all
        // of graphisRect.
        if (properties.isShowLegend() && legend.getLabels().length > 0) {
            legend.locate();
            Rectangle lb = legend.getBounds();
            switch (legend.getProperties().getPlacement()) {
            case ChartLegend.NORTH:
                // The paper starts a gap below the legend and keeps its bottom edge: paperRect y
                // 25 and height 275 (bottom 300), legend bottom 60 and gap 5 give y 65 and height
                // 235.
                paperRect.height = paperRect.y + paperRect.height - (lb.y + lb.height + gap);
                paperRect.y = lb.y + lb.height + gap;
                break;
            case ChartLegend.SOUTH:
                // The paper ends a gap above the legend's top; east does the same with widths, and
                // a placement outside the four leaves paperRect unchanged.
                paperRect.height = lb.y - gap - paperRect.y;
                break;
            case ChartLegend.EAST:
                paperRect.width = lb.x - gap - paperRect.x;
                break;
            case ChartLegend.WEST:
                paperRect.width = paperRect.x + paperRect.width - (lb.x + lb.width + gap);
                paperRect.x = lb.x + lb.width + gap;
                break;
            }
        }
        // The paper keeps a margin inside what is left, so end labels of its axes stay in view.
        int m = ChartEnv.PLATFORM_PAPER_MARGINE;
        // grow with -m shrinks every side by m, so width and height each lose 2m before the clamp
        // to 0.
        paperRect.grow(-m, -m);
        paper.setBounds(paperRect.x, paperRect.y, Math.max(paperRect.width, 0), Math.max(paperRect.height, 0));
        paper.locate();
    }

    public void locate() {
        // Recomputes the whole layout from the current bounds on each call.
        doLayout();
    }

    /**
     * Paints the background, the paper, the legend with its labels and the titles, then the
     * border.
     */
    public void paint(Graphics2D g) {
        // The background is read again from the properties on each paint, so a background changed
        // there after init shows on the next paint.
        background = properties.getBackground();
        super.paint(g);
        // Children are painted here instead of through paintChildren, so no clip to the platform
        // is added and the hidden legend can be skipped while it stays a child; the border is
        // drawn last, over everything.
        for (int i = 0; i < getComponentCount(); i++) {
            ChartComponent c = getComponent(i);
            if (c == legend && !properties.isShowLegend())
                continue;
            Graphics2D cg = (Graphics2D) g.create();
            cg.translate(c.getBounds().x, c.getBounds().y);
            c.paint(cg);
            c.paintChildren(cg);
            cg.dispose();
        }
        super.paintBorder(g);
    }

    /**
     * The part at the point in platform coordinates: the paper's part, a title, the legend or the
     * platform itself.
     */
    public ChartObject getChartObject(int x, int y) {
        // The paper takes precedence over titles and legend where they overlap, and the fallback
        // to this means the result is never null.
        if (paper != null) {
            ChartObject o = paper.getChartObject(x, y);
            if (o != null)
                return o;
        }
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].getBounds().contains(x, y))
                return titles[i];
        }
        if (legend != null && properties.isShowLegend()) {
            ChartObject o = legend.getChartObject(x, y);
            if (o != null)
                return o;
        }
        return this;
    }

    /**
     * The hint lines of the item at the point in platform coordinates, or null.
     */
    public String[] getHintValue(int x, int y) {
        // Converts to paper coordinates by subtracting the paper's location: point (150, 80) with
        // the paper at (20, 30) is asked as (130, 50). The paper exists only after init.
        Rectangle b = paper.getBounds();
        return paper.getHintValue(x - b.x, y - b.y);
    }

    public ChartDataSetModel getDataSetModel() {
        return dataSetModel;
    }

    public ChartDefinition getChartDefinition() {
        return definition;
    }

    public ChartRenderInfo getChartRenderInfo() {
        return renderInfo;
    }

    public ChartCoordinatePaper getChartCoordinatePaper() {
        return paper;
    }

    public ChartLegend getLegend() {
        return legend;
    }

    /**
     * The area left for legend and paper after the titles, in platform coordinates.
     */
    public Rectangle getGraphisRect() {
        return graphisRect;
    }

    public ChartPlatformProperties getProperties() {
        return properties;
    }

    public void createChildren(ChartComponentProperties prop) {
    }

    /**
     * The series patterns of data set i. A data set continues the colours where the data sets
     * before it stopped; the array is long enough for every series and category, since bars that
     * vary by value and pies colour by category.
     */
    public ChartFillPattern[] getFillPatternByArarry(int index) {
        // start counts the legend series labels of all earlier data sets: with sets of 3 and 4
        // labels, data set 2 starts at colour index 7.
        List sets = dataSetModel.getChartDataSets();
        int start = 0;
        for (int i = 0; i < index && i < sets.size(); i++)
            start += ((ChartDataSet) sets.get(i)).getLegendSeriesLabels().size();
        // At least as many patterns as default colours, even for a small set; an index past the
        // last data set gets that default length.
        int n = ChartEnv.DEFAULTCOLORS.length;
        if (index < sets.size()) {
            ChartDataSet ds = (ChartDataSet) sets.get(index);
            n = Math.max(n, Math.max(ds.getSeriesSize(), ds.getCategorySize()));
        }
        ChartFillPattern[] result = new ChartFillPattern[n];
        for (int i = 0; i < n; i++)
            result[i] = getPattern(start + i);
        return result;
    }

    /**
     * The pattern of legend label i, counted over the labels of all data sets in order.
     */
    public ChartFillPattern getFillPatternForLegend(int index) {
        // Uses the same cycling as the series patterns, so legend label i gets the same colour as
        // overall series i.
        return getPattern(index);
    }

    /**
     * The value bands of a surface chart, one per step of the y axis, as "from - to" texts.
     */
    public List getSurfaceLegendLabels() {
        List result = new ArrayList();
        // The list is empty when there is no paper, no y1 axis or no labels.
        ChartNumericAxis axis = paper == null ? null : paper.getAxisY1();
        String[] labels = axis == null ? null : axis.getLabels();
        if (labels == null)
            return result;
        // Bands pair neighbouring labels: five ticks labelled 0, 20, ..., 100 give "0 - 20"
        // through "80 - 100".
        int bands = Math.min(axis.getNumOfTick(), labels.length - 1);
        for (int i = 0; i < bands; i++)
            result.add(labels[i] + " - " + labels[i + 1]);
        return result;
    }

    public ChartFillPattern getChartFillPatternForSurface(int index) {
        return getPattern(index);
    }

    public boolean contains(int x, int y) {
        // Tests a rectangle at the origin, unlike ChartComponent.contains, which uses parent
        // coordinates, so the point must be relative to the platform's top-left corner.
        return new Rectangle(0, 0, getWidth(), getHeight()).contains(x, y);
    }
}
