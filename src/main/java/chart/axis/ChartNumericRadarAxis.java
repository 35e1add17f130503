/*
 * Holds the value axis of a radar chart together with the spoke names and their text style, for
 * the radar layer to read. The names come from the category list and pass, index by index, through
 * an optional filter. The axis outline is the single line the base axis last recorded, wrapped in
 * an array.
 */
package chart.axis;

import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

import java.awt.geom.Line2D;
import java.util.List;

/**
 * The value axis of a radar chart. It runs from the centre along the first spoke; the
 * categories name the spokes, shown in the column-name style when enabled.
 */
public class ChartNumericRadarAxis extends ChartNumericAxis {

    /**
     * Raw category objects, one per spoke; getColumnNames treats null as no spokes.
     */
    private List categories;

    private ChartTextStyle columnNameStyle;

    private boolean showRadarColumnName = true;

    private ChartDataFilter categoryFilter;

    public ChartNumericRadarAxis(ChartAxisProperties properties, double min, double max, List categories,
            ChartTextStyle columnNameStyle) {
        super(properties, min, max);
        this.categories = categories;
        this.columnNameStyle = columnNameStyle;
        setAutoExpand(true);
    }

    public void setIsShowRadarColumnName(boolean show) {
        this.showRadarColumnName = show;
    }

    public boolean isShowRadarColumnName() {
        return showRadarColumnName;
    }

    public void setCategoryFilter(ChartDataFilter filter) {
        this.categoryFilter = filter;
    }

    /**
     * The spoke names, through the category filter when there is one.
     */
    public String[] getColumnNames() {
        // A null list gives an empty array. When a filter is set it receives the category object
        // and its index. Without a filter, categories [A, B] give {"A", "B"}, and a null element
        // gives "null".
        int n = categories == null ? 0 : categories.size();
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            Object c = categories.get(i);
            names[i] = categoryFilter != null ? categoryFilter.filter(c, i) : String.valueOf(c);
        }
        return names;
    }

    public ChartTextStyle getColumnNameStyle() {
        return columnNameStyle;
    }

    /**
     * The line the axis was last drawn along, as the outline of the selected axis.
     */
    public Line2D[] getRadarAxisAreaPath() {
        // When the base axis has no path, an empty array is returned, so callers never get null.
        Line2D line = getAxisAreaPath();
        return line == null ? new Line2D[0] : new Line2D[] {line};
    }
}
