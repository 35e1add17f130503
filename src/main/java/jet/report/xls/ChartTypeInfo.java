/*
 * Base of the chart groups: each subclass supplies its type number, and this class keeps the 3D
 * flag and view, an ordered list of series, the category names or the cells they come from, and
 * the data label setting. Series are appended in order and then addressed by position, which
 * replace relies on.
 */
package jet.report.xls;

import java.util.Vector;

/**
 * The chart group of a chart: its type (getChartType: 1 pie, 2 bar, 3 column, 4 line, 5 area,
 * 6 radar, 7 scatter, 15 bar+line, 16 line+line, 17 bar+area), its series and category names,
 * and the 3D view when is3D is set.
 */
public abstract class ChartTypeInfo {

    public ChartTypeInfo(short series, boolean is3D, Info3D info3D) {
        // The count only sets the Vector's initial capacity; zero or a negative count falls back
        // to 4, and more series can always be added.
        this.series = new Vector(series > 0 ? series : 4);
        this.is3D = is3D;
        this.info3D = info3D;
    }

    public abstract int getChartType();

    public short getStyle() {
        return 0;
    }

    public boolean getIs3D() {
        return is3D;
    }

    public void setInfo3D(Info3D info3D) {
        this.info3D = info3D;
    }

    public void addSeries(SeriesInfo info) {
        series.addElement(info);
    }

    /**
     * Indexes run from 0 to getSeriesSize() - 1; Vector throws for an index outside that range.
     */
    public SeriesInfo getSeries(int i) {
        return (SeriesInfo) series.elementAt(i);
    }

    public int getSeriesSize() {
        return series.size();
    }

    public String[] getCatName() {
        return catName;
    }

    public void setCatName(String[] names) {
        catName = names;
    }

    public short getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(short s) {
        dataLabel = s;
    }

    boolean is3D;
    Info3D info3D;
    Vector series;
    String[] catName;
    short dataLabel;

    /**
     * Puts the series in place of the i-th; values it does not give are kept.
     */
    public void replace(int i, SeriesInfo info) {
        // The old series is read first, so an index out of range fails before anything is changed.
        SeriesInfo old = getSeries(i);
        if (info.values == null)
            info.values = old.values;
        // x values are carried over only when both the old and the new series are Series2VInfo and
        // the new one has none of its own.
        if (info instanceof Series2VInfo && old instanceof Series2VInfo && ((Series2VInfo) info).xValues == null)
            ((Series2VInfo) info).xValues = ((Series2VInfo) old).xValues;
        series.setElementAt(info, i);
    }

    /**
     * The cells the category names are read from.
     */
    public void setCatNameRef(String ref) {
        catNameRef = ref;
    }

    String catNameRef;
}
