/*
 * Two static helpers for chart drawing: one turns major tick points into minor tick points, and
 * one wraps a data filter so that its text ends in a percent sign.
 */
package chart.util;

import chart.data.ChartDataFilter;

import java.text.DecimalFormat;

/**
 * Helpers for laying out axes and formatting values.
 */
public class ChartRenderTools {

    /**
     * The minor tick points between the major ticks: the midpoint of each pair of neighbouring
     * ticks. A single tick gets one minor tick half a unit further along the axis.
     */
    public static float[][] formatMinorTickMark(float[][] ticks, float[][] axis, float half) {
        // Null or no ticks give an empty array, never null.
        if (ticks == null || ticks.length == 0)
            return new float[0][2];
        if (ticks.length == 1) {
            // With one tick there is no neighbour, so the point is moved by half along the axis
            // direction: axis (0,0) to (10,0), half 5 and tick (2,0) give (7,0). A zero-length
            // axis leaves the point in place instead of dividing by zero.
            float dx = axis[1][0] - axis[0][0], dy = axis[1][1] - axis[0][1];
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            float[][] one = new float[1][2];
            one[0][0] = ticks[0][0] + (len == 0 ? 0 : dx / len * half);
            one[0][1] = ticks[0][1] + (len == 0 ? 0 : dy / len * half);
            return one;
        }
        // n ticks give n - 1 midpoints, so (0,0) and (10,0) give (5,0).
        float[][] minor = new float[ticks.length - 1][2];
        for (int i = 0; i < minor.length; i++) {
            minor[i][0] = (ticks[i][0] + ticks[i + 1][0]) / 2;
            minor[i][1] = (ticks[i][1] + ticks[i + 1][1]) / 2;
        }
        return minor;
    }

    /**
     * A filter that shows values as percentages: the text of the given filter (or the plain
     * number) followed by "%". With fraction, values are fractions of 1 and are multiplied by 100
     * first.
     */
    public static ChartDataFilter constructPercentFilter(final ChartDataFilter filter, final boolean fraction) {
        return new ChartDataFilter() {
            public String filter(Object value) {
                return filter(value, 0);
            }

            public String filter(Object value, int index) {
                // Scaling happens before the wrapped filter runs, so that filter sees the
                // percentage: 0.256 becomes 25.6, and with no filter the result is "25.6%".
                if (value instanceof Number && fraction)
                    value = new Double(((Number) value).doubleValue() * 100);
                // With no filter, numbers get grouping and at most two decimals, so 1234.567 gives
                // "1,234.57". Anything else, null included, goes through String.valueOf.
                String text;
                if (filter != null)
                    text = filter.filter(value, index);
                else if (value instanceof Number)
                    text = new DecimalFormat("#,##0.##").format(value);
                else
                    text = String.valueOf(value);
                return text + "%";
            }
        };
    }
}
