/*
 * Supports charts saved with the older pattern property names. DSChartPlatform.init asks
 * isOlderChart whether to use the loader, then calls loadPatterns for the fill patterns. These are
 * mapped by JetChartPropertyValues just like current PatternList values.
 */
package jet.datastream;

import chart.graphics.ChartFillPattern;

import java.util.Vector;

import jet.util.Propertiable;

/**
 * Description:
 * Loads the chart properties of results whose charts keep the older property names: the
 * series patterns are in OuterGroupPatternList (InnerGroupPatternList for single series
 * charts) instead of PatternList.
 */
public class DSChartPropertiesLoader723 {

    /**
     * True when the chart keeps the older property names.
     */
    static boolean isOlderChart(DSChartPlatform chart) {
        return chart.getPropertyByName("PatternList") == null
                && chart.getPropertyByName("OuterGroupPatternList") != null;
    }

    /**
     * The series patterns of the chart, or null when it sets none.
     */
    public ChartFillPattern[] loadPatterns(DSChartPlatform chart, boolean singleSeries) {
        Vector list = null;
        if (singleSeries) {
            list = getList(chart, "InnerGroupPatternList");
        }
        // An inner list that is missing or empty falls back to the outer list.
        if (list == null || list.size() == 0) {
            list = getList(chart, "OuterGroupPatternList");
        }
        return (list == null || list.size() == 0) ? null : JetChartPropertyValues.mapPatterns(list);
    }

    private static Vector getList(DSChartPlatform chart, String name) {
        Propertiable p = chart.getPropertyByName(name);
        // A property whose object is not a Vector counts as absent.
        return (p == null || !(p.getObject() instanceof Vector)) ? null : (Vector) p.getObject();
    }
}
