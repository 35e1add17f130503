/*
 * Adds a tick count and optional fixed range ends to the axis properties. Setting either end value
 * also turns on its fixed flag.
 */
package chart.properties;

/**
 * Properties of a value axis: the number of tick marks (0 chooses it from the data) and fixed
 * ends of the range, each used only when set.
 */
public class ChartNumericAxisProperties extends ChartAxisProperties {

    private int numOfTickMarks;

    private boolean fixedMin;

    private boolean fixedMax;

    private double minValue;

    private double maxValue;

    public int getNumOfTickMarks() {
        return numOfTickMarks;
    }

    public void setNumOfTickMarks(int numOfTickMarks) {
        this.numOfTickMarks = numOfTickMarks;
    }

    public boolean isFixedMin() {
        return fixedMin;
    }

    public boolean isFixedMax() {
        return fixedMax;
    }

    public double getMinValue() {
        return minValue;
    }

    /**
     * Fixes the start of the range.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
        // The flag stays true from here on, since no method in this class sets it back to false.
        // minValue is not checked against maxValue.
        fixedMin = true;
    }

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Fixes the end of the range.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        fixedMax = true;
    }
}
