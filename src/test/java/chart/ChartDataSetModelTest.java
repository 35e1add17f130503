/*
 * Checks how ChartDataSetModel splits value lists into data sets by the separating indexes and
 * what each chart type makes of them: percent values and range, the x and y ranges of a scatter
 * and the summed range of stacked bars; a last test checks that ChartNumericAxis rounds its range
 * to whole ticks.
 */
package chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.properties.ChartNumericAxisProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChartDataSetModelTest {

    /**
     * Copies into a new ArrayList so the row can be changed later, unlike the fixed-size
     * Arrays.asList view.
     */
    private static List row(Object[] v) {
        return new ArrayList(Arrays.asList(v));
    }

    /**
     * Builds a model over categories A and B and series S1 and S2; data set i uses the value lists
     * from separating[i] up to separating[i+1], so {0, 1, 3} gives set 0 list 0 and set 1 lists 1
     * and 2.
     */
    private static ChartDataSetModel model(int[] types, int[] separating, List data) {
        ChartDataSetInfo[] infos = new ChartDataSetInfo[types.length];
        for (int i = 0; i < types.length; i++)
            infos[i] = new ChartDataSetInfo(types[i]);
        ChartDataSetModel m = new ChartDataSetModel(row(new String[] {"A", "B"}), row(new String[] {"S1", "S2"}),
                data, null, infos, separating);
        // The test calls init before any data set is read.
        m.init();
        return m;
    }

    @Test
    public void typesDecideValuesAndRanges() {
        // value list 0: a percent bar; lists 1 and 2: the x and y of a scatter
        List data = new ArrayList();
        List bars = new ArrayList();
        // Each row is one series across categories A and B.
        bars.add(row(new Object[] {new Integer(30), new Integer(-10)}));
        bars.add(row(new Object[] {new Integer(10), "text"}));
        data.add(bars);
        List xs = new ArrayList();
        xs.add(row(new Object[] {new Double(1.5), new Double(4)}));
        xs.add(row(new Object[] {new Double(2), new Double(3)}));
        data.add(xs);
        List ys = new ArrayList();
        ys.add(row(new Object[] {new Integer(7), new Integer(9)}));
        ys.add(row(new Object[] {new Integer(8), null}));
        data.add(ys);
        ChartDataSetModel m = model(new int[] {ChartTypeInfo.BUILTINTYPES[0][2], ChartTypeInfo.BUILTINTYPES[8][0]},
                new int[] {0, 1, 3}, data);

        Chart1DDataSet percent = (Chart1DDataSet) m.getChartDataSet(0);
        // In category A, S1's 30 beside S2's 10 is 30 of 40, i.e. 75 percent, while the origin
        // value stays the 30 given.
        assertEquals(75.0, percent.getValue(0, 0).doubleValue(), 1e-9);
        assertEquals(new Integer(30), percent.getOriginValue(0, 0));
        // a value that is not a number is missing
        assertTrue(percent.isNullValue()[1][1]);
        // With a negative value present the test expects the range to span -100 to 100.
        assertEquals(-100.0, percent.getMin(), 0);
        assertEquals(100.0, percent.getMax(), 0);

        // Series S2 has x 2 and 3 with y 8 and null; the y of its first point is 8.
        Chart2DDataSet scatter = (Chart2DDataSet) m.getChartDataSet(1);
        assertEquals(2, scatter.getSeriesSize());
        assertEquals(new Integer(8), scatter.getY(1, 0));
        // The ranges take every x value, 1.5 to 4, and skip the null y, so the top y is S1's 9.
        assertEquals(1.5, scatter.getXMin(), 0);
        assertEquals(4.0, scatter.getXMax(), 0);
        assertEquals(9.0, scatter.getYMax(), 0);
        // The test expects fractional x values such as 1.5 to keep the set from counting as
        // integer data.
        assertTrue(!scatter.isIntegerData());
    }

    @Test
    public void stackedRangeSumsEachCategory() {
        List data = new ArrayList();
        List bars = new ArrayList();
        bars.add(row(new Object[] {new Integer(30), new Integer(-10)}));
        bars.add(row(new Object[] {new Integer(10), new Integer(-5)}));
        data.add(bars);
        ChartDataSetModel m = model(new int[] {ChartTypeInfo.BUILTINTYPES[0][1]}, new int[] {0, 1}, data);
        // Category B sums -10 and -5 to the minimum -15; category A sums 30 and 10 to the maximum
        // 40.
        assertEquals(-15.0, m.getChartDataSet(0).getMin(), 0);
        assertEquals(40.0, m.getChartDataSet(0).getMax(), 0);
    }

    @Test
    public void numericAxisRoundsTheRangeToWholeSteps() {
        // A range of 0 to 37 with auto-expand is expected to widen to 40 in steps of 10, labelled
        // from 0.
        ChartNumericAxis axis = new ChartNumericAxis(new ChartNumericAxisProperties(), 0, 37);
        axis.setAutoExpand(true);
        axis.init();
        assertEquals(40.0, axis.getMax(), 0);
        assertEquals(10.0, axis.getTickPace(), 0);
        assertArrayEquals(new String[] {"0", "10", "20", "30", "40"}, axis.getLabels());

        // a fixed maximum is kept and the steps end on it
        ChartNumericAxisProperties fixed = new ChartNumericAxisProperties();
        fixed.setMaxValue(50);
        // With the data running from 3 to 37, the minimum may move down to a whole step but not
        // above 3.
        axis = new ChartNumericAxis(fixed, 3, 37);
        axis.setAutoExpand(true);
        axis.init();
        assertEquals(50.0, axis.getMax(), 0);
        String[] labels = axis.getLabels();
        assertEquals("50", labels[labels.length - 1]);
        assertTrue(axis.getMin() <= 3);
    }
}
