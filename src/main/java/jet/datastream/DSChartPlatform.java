/*
 * Turns a chart result object into a drawable chart. The data set is read after the container's
 * properties; together with the chart's own properties and those of its title and plot-area
 * children, it feeds init(). init() builds a ChartDataSetModel and a ChartPlatform and lays the
 * platform out at the chart's size. paint, getHtmlDrilldownMap and getAppletProperties all work
 * from that state. The first two build the platform on demand when it is missing, and setDataset
 * drops it so the next use rebuilds it. A chart with no category names gets no model and no
 * platform, and paints nothing.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartPlatform;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartPlatformProperties;
import chart.util.ChartHtmlMapExport;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Propertiable;

/**
 * Description:
 * A chart in the result (object type 71). Its children are the chart title (69), the legend
 * (70) and the plot area (72, 74 or 75); its data follows the container part when written
 * (see DSChartDataset). init() maps the report properties to the chart engine's property
 * objects and builds the ChartPlatform that paint draws at the chart's bounds.
 */
public class DSChartPlatform extends DSContainer {
    /**
     * Read and written right after the container's properties. clone shares it with the copy
     * rather than copying it.
     */
    private DSChartDataset dataset = new DSChartDataset();
    /**
     * Built by init from the current data and properties. It is null until then, after setDataset,
     * and for charts whose data has no category. Being transient, it is never serialized with the
     * object.
     */
    private transient ChartPlatform platform;
    /**
     * Set by init only for charts that keep the older pattern property names; null otherwise.
     */
    private transient DSChartPropertiesLoader723 propertiesLoader;

    public DSChartDataset getDataset() {
        return dataset;
    }

    public void setDataset(DSChartDataset dataset) {
        this.dataset = dataset;
        platform = null;
    }

    protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException, JRStopEngineException {
        // The order must match writeProperties and propLength: the container's part first, then
        // the data set.
        super.readProperties(input, stream);
        dataset.read(input);
    }

    protected void writeProperties(DataOutput output) throws IOException {
        super.writeProperties(output);
        dataset.write(output);
    }

    protected int propLength() {
        return super.propLength() + dataset.length();
    }

    private Object getValue(JRObjectResult object, String name) {
        // Null both when the property is absent and when its object is null.
        Propertiable p = object.getPropertyByName(name);
        return p == null ? null : p.getObject();
    }

    private boolean getBoolean(JRObjectResult object, String name, boolean def) {
        Object v = getValue(object, name);
        // Only a real Boolean counts; any other object, such as the string "true", falls back to
        // def.
        return (v instanceof Boolean) ? ((Boolean) v).booleanValue() : def;
    }

    private float getNumber(JRObjectResult object, String name, float def) {
        Object v = getValue(object, name);
        // Any Number is taken as a float; a missing or non-numeric value gives def.
        return (v instanceof Number) ? ((Number) v).floatValue() : def;
    }

    /**
     * The chart's data sets: the primary type, and a second data set of SecondType for the
     * value lists after the first when it is set.
     */
    private ChartDataSetInfo[] getInfos() {
        int lists = dataset.getValueLists().size();
        Object primary = getValue(this, "PrimaryType");
        Object second = getValue(this, "SecondType");
        // Without a numeric PrimaryType, the first built-in chart type is used.
        ChartDataSetInfo first = new ChartDataSetInfo(primary instanceof Number
                ? ((Number) primary).intValue() : ChartTypeInfo.BUILTINTYPES[0][0]);
        // A second data set needs a numeric SecondType of 0 or more and at least two value lists.
        // A negative SecondType or a single list leaves one data set. The second set gets axisInfo
        // 1.
        if (second instanceof Number && ((Number) second).intValue() >= 0 && lists > 1) {
            ChartDataSetInfo info = new ChartDataSetInfo(((Number) second).intValue());
            info.axisInfo = 1;
            return new ChartDataSetInfo[]{first, info};
        }
        return new ChartDataSetInfo[]{first};
    }

    private int[] getSeparatingIndex(ChartDataSetInfo[] infos) {
        int lists = dataset.getValueLists().size();
        // The boundaries of the value lists for each data set. With three lists, one data set
        // gives {0, 3}, covering all lists. Two data sets give {0, 1, 3}: the first list for the
        // primary set, and lists 1 and 2 for the second.
        return infos.length == 1 ? new int[]{0, lists} : new int[]{0, 1, lists};
    }

    /**
     * The chart model of the data, initialised: its data sets are built; null when the data
     * has no category.
     */
    public ChartDataSetModel createChartDataSetModel() {
        // Unlike init, this initialises the model itself, since no platform is made to do it.
        ChartDataSetModel model = newChartDataSetModel();
        if (model != null) {
            model.init();
        }
        return model;
    }

    /**
     * The loader of older charts, or null for current ones.
     */
    public Object getPropertiesLoader() {
        return propertiesLoader;
    }

    /**
     * Builds the chart from the report properties; a chart whose data has no category gets no
     * chart platform.
     */
    public void init() {
        // Decided first because the pattern step below depends on it. A chart counts as older when
        // it has OuterGroupPatternList but no PatternList.
        propertiesLoader = DSChartPropertiesLoader723.isOlderChart(this) ? new DSChartPropertiesLoader723() : null;
        // The model goes to the platform uninitialised. A null model means no category, and the
        // old platform is cleared so paint draws nothing.
        ChartDataSetModel model = newChartDataSetModel();
        if (model == null) {
            platform = null;
            return;
        }
        ChartDataSetInfo[] infos = model.getDatasetInfos();

        ChartPlatformProperties properties = new ChartPlatformProperties();
        properties.setShowLegend(getBoolean(this, "ShowLegend", true));
        // The paper properties are changed in place inside properties.
        ChartCoordinatePaperProperties paper = properties.getPaperProperties();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.elementAt(i);
            // Only titles (69) and plot areas (72, 74, 75) are mapped here; the legend and any
            // other children are passed over.
            switch (child.getObjectType()) {
                case 69:
                    Object text = getValue(child, "Text");
                    // A title without Text adds nothing.
                    if (text != null) {
                        ChartLabelProperties title = new ChartLabelProperties();
                        title.setText(text.toString());
                        title.setTitleType(ChartLabel.CHART_TITLE);
                        properties.addTitle(title);
                    }
                    break;
                case 72:
                case 74:
                case 75:
                    // Each flag keeps the paper's current value when the property is absent or not
                    // a Boolean. With several plot-area children, the last one's settings win.
                    paper.setShowWall(getBoolean(child, "ShowWall", paper.isShowWall()));
                    paper.setShowAxisX(getBoolean(child, "ShowAxisX", paper.isShowAxisX()));
                    paper.setShowAxisY(getBoolean(child, "ShowAxisY", paper.isShowAxisY()));
                    paper.setShowAxisZ(getBoolean(child, "ShowAxisZ", paper.isShowAxisZ()));
                    // Scales are percentages: ScaleX 150 gives a factor of 1.5, and an unset scale
                    // gives 1.
                    paper.setScaleX(getNumber(child, "ScaleX", 100) / 100);
                    paper.setScaleY(getNumber(child, "ScaleY", 100) / 100);
                    paper.setScaleZ(getNumber(child, "ScaleZ", 100) / 100);
                    // The rotation is set only when at least one angle is given. The other angle
                    // then takes its default, AngleY -30 or AngleX 20 degrees.
                    if (child.getPropertyByName("AngleX") != null || child.getPropertyByName("AngleY") != null) {
                        paper.setRotationMatrix(rotation(getNumber(child, "AngleY", -30), getNumber(child, "AngleX", 20)));
                    }
                    break;
            }
        }

        ChartFillPattern[] patterns;
        // Older charts take their patterns from the loader; current ones take them from
        // PatternList. A missing, non-Vector or empty PatternList gives null patterns.
        if (propertiesLoader != null) {
            patterns = propertiesLoader.loadPatterns(this, model.isOneGroup());
        } else {
            Object list = getValue(this, "PatternList");
            patterns = (list instanceof Vector && ((Vector) list).size() > 0)
                    ? JetChartPropertyValues.mapPatterns((Vector) list) : null;
        }

        // Series names go in only when there are some; otherwise the definition gets null.
        platform = new ChartPlatform(new ChartDefinition(infos, dataset.getSeriesNames().size() > 0
                ? dataset.getSeriesNames() : null, null, getSeparatingIndex(infos)), model, properties);
        platform.setFillPatterns(patterns);
        // The platform sits at 0,0 because paint draws into a Graphics already translated to the
        // chart's position by the container.
        Rectangle b = getBounds();
        platform.setBounds(0, 0, b.width, b.height);
        // Initialised and laid out once here; paint lays it out again only when the bounds change.
        platform.init();
        platform.doLayout();
    }

    /**
     * The view rotation for the angles in degrees about the vertical (ay) and the
     * horizontal (ax) axis, as rows.
     */
    private static float[][] rotation(double ay, double ax) {
        // Angles arrive in degrees. For example, ay 0 and ax 0 give cos 1 and sin 0, so the result
        // is the identity matrix.
        ay = Math.toRadians(ay);
        ax = Math.toRadians(ax);
        double cy = Math.cos(ay), sy = Math.sin(ay), cx = Math.cos(ax), sx = Math.sin(ax);
        return new float[][]{{(float) cy, (float) (sy * sx), (float) (-sy * cx)}, {0, (float) cx, (float) sx},
                {(float) sy, (float) (-cy * sx), (float) (cy * cx)}};
    }

    /**
     * Paints the chart at 0,0 of g in the chart's size; on a Graphics that is no Graphics2D (an
     * AWT PrintJob page), as an image of the chart. A chart without category paints nothing.
     */
    public void paint(Graphics g) {
        // Built lazily on the first paint, and again after setDataset.
        if (platform == null) {
            init();
        }
        // init leaves the platform null when the data has no category.
        if (platform == null) {
            return;
        }
        Rectangle b = getBounds();
        // Only a size change triggers a new layout; a moved chart needs none, since it is drawn at
        // 0,0.
        if (platform.getWidth() != b.width || platform.getHeight() != b.height) {
            platform.setBounds(0, 0, b.width, b.height);
            platform.doLayout();
        }
        if (g instanceof Graphics2D) {
            platform.paint((Graphics2D) g);
        } else if (b.width > 0 && b.height > 0) {
            BufferedImage image = new BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D ig = image.createGraphics();
            platform.paint(ig);
            ig.dispose();
            g.drawImage(image, 0, 0, null);
        }
    }

    /**
     * The areas of the chart image: one map per data item and axis label (see
     * ChartHtmlMapExport), with the links of HyperLink, XHyperLink and ZHyperLink filled.
     */
    public List getHtmlDrilldownMap() {
        if (platform == null) {
            init();
        }
        ChartHtmlMapExport export = new ChartHtmlMapExport(platform);
        // Each link is passed as text, or as null when its property is unset.
        Object link = getValue(this, "HyperLink");
        Object xLink = getValue(this, "XHyperLink");
        Object zLink = getValue(this, "ZHyperLink");
        export.exportHTML(link == null ? null : link.toString(), xLink == null ? null : xLink.toString(),
                zLink == null ? null : zLink.toString());
        return export.getResultMap();
    }

    /**
     * The parameters of the chart applet: the chart type, the names and the values
     * (series separated by ';', categories by ',', value lists by '|').
     */
    public Hashtable getAppletProperties() {
        Hashtable p = new Hashtable();
        // Uses getInfos directly, so it works even for data without category, where init builds no
        // platform.
        ChartDataSetInfo[] infos = getInfos();
        p.put("PrimaryType", String.valueOf(infos[0].getChartType()));
        if (infos.length > 1) {
            p.put("SecondType", String.valueOf(infos[1].getChartType()));
        }
        p.put("CategoryNames", join(dataset.getCategoryNames(), ","));
        p.put("SeriesNames", join(dataset.getSeriesNames(), ","));
        StringBuffer values = new StringBuffer();
        Vector lists = dataset.getValueLists();
        // For example, two value lists, each of two series with two categories, give
        // "1,2;3,4|5,6;7,8".
        for (int k = 0; k < lists.size(); k++) {
            Vector list = (Vector) lists.elementAt(k);
            if (k > 0) {
                values.append('|');
            }
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    values.append(';');
                }
                values.append(join((Vector) list.elementAt(i), ","));
            }
        }
        p.put("Values", values.toString());
        p.put("ShowLegend", String.valueOf(getBoolean(this, "ShowLegend", true)));
        return p;
    }

    private static String join(Vector v, String delimiter) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            // A null element becomes an empty entry: a, null, b joins to "a,,b". An empty vector
            // gives the empty string.
            sb.append(v.elementAt(i) == null ? "" : v.elementAt(i).toString());
        }
        return sb.toString();
    }

    public Object clone() {
        // Only the data set reference is added to dup's copy, and it is shared. The platform and
        // loader start null, so the copy builds its own chart on first use.
        DSChartPlatform other = (DSChartPlatform) dup(new DSChartPlatform());
        other.dataset = dataset;
        return other;
    }

    /**
     * The chart model of the data, not yet initialised (the chart platform initialises it), or
     * null when the data has no category, which the model does not take.
     */
    private ChartDataSetModel newChartDataSetModel() {
        // An empty category list ends here with null, so init and createChartDataSetModel both
        // leave the chart without a model.
        if (dataset.getCategoryNames().isEmpty()) {
            return null;
        }
        ChartDataSetInfo[] infos = getInfos();
        // The names are copied into new Vectors, so the model does not hold the data set's own
        // lists.
        return new ChartDataSetModel(new Vector(dataset.getCategoryNames()),
                new Vector(dataset.getSeriesNames()), dataset.toModelData(), null,
                infos, getSeparatingIndex(infos));
    }
}
