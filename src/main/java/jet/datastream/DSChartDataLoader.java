/*
 * Maps one result value to the object chart data takes, testing the narrowest types first.
 */
package jet.datastream;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Description:
 * Turns the values of the result into the values the chart engine takes: numbers stay
 * numbers (whole numbers as Long), everything else becomes its text; null values give null.
 */
public class DSChartDataLoader {

    public static Object getChartData(DbValue value) {
        if (value == null || value.isNull()) {
            return null;
        }
        // Tested before DbNumber, since these are DbNumbers too; a whole number thus becomes Long
        // and DSChartDataset writes it under its whole-number tag.
        if (value instanceof DbInteger || value instanceof DbBigInt) {
            return new Long(((DbNumber) value).longValue());
        }
        if (value instanceof DbNumber) {
            return new Double(((DbNumber) value).doubleValue());
        }
        if (value instanceof DbChar) {
            // Text values give their string content directly rather than toString.
            return ((DbChar) value).get();
        }
        return value.toString();
    }
}
