/*
 * Adds four plain settings to AxisInfo; each stays 0.0 until its setter is called.
 */
package jet.report.xls;

/**
 * A value axis: minimum, maximum, increment and the value where the other axis crosses.
 */
public class YAxisInfo extends AxisInfo {

    public void setMaxValue(double v) {
        maxValue = v;
    }

    public void setMinValue(double v) {
        minValue = v;
    }

    public void setIncrement(double v) {
        increment = v;
    }

    public void setCrossValue(double v) {
        crossValue = v;
    }

    double maxValue;
    double minValue;
    double increment;
    double crossValue;
}
