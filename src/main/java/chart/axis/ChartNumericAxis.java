/*
 * Stores the data range ordered low to high; init derives from it and the properties the shown min
 * and max, the tick pace, the label start and the tick count, then builds the labels. getUnit and
 * getZeroPosition map values to lengths from those results, so they need init first. The auto
 * expand, integer and bubble flags change that computation and must be set before init.
 */
package chart.axis;

import chart.ChartLabelBase;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;

/**
 * A value axis. init() turns the data range into a range with evenly spaced ticks at a "nice"
 * step (1, 2, 2.5 or 5 times a power of ten), honouring a fixed minimum or maximum from the
 * properties, and labels each of the numOfTick + 1 ticks.
 */
public class ChartNumericAxis extends ChartAxis {

    private static final int DEFAULT_TICKS = 5;

    private double dataMin, dataMax;

    private double min, max;

    private double tickPace;

    private double labelStartValue;

    private int numOfTick;

    private boolean autoExpand;

    private boolean integerIncrement;

    private boolean bubble;

    public ChartNumericAxis(ChartAxisProperties properties, double min, double max) {
        super(properties);
        // Ordered so dataMin never exceeds dataMax whatever order is given; equal values stay
        // equal and are widened in init.
        this.dataMin = min < max ? min : max;
        this.dataMax = min < max ? max : min;
    }

    /**
     * With auto expand the range is widened to whole steps.
     */
    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    /**
     * Steps are whole numbers (at least 1).
     */
    public void setIntegerIncrement(boolean integerIncrement) {
        this.integerIncrement = integerIncrement;
    }

    /**
     * Leaves a tenth of the range free at both ends, room for the bubbles.
     */
    public void setIsBubble(boolean bubble) {
        this.bubble = bubble;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getTickPace() {
        return tickPace;
    }

    public double getLabelStartValue() {
        return labelStartValue;
    }

    public int getNumOfTick() {
        return numOfTick;
    }

    static double nicePace(double raw) {
        // Non-positive, NaN or infinite steps fall back to 1.
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw))
            return 1;
        // Raw 23 gives exp 10 and f 2.3, so nice 2.5 and a pace of 25; raw 0.07 gives exp 0.01 and
        // f 7, so nice 10 and a pace of 0.1.
        double exp = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / exp;
        double nice;
        if (f <= 1)
            nice = 1;
        else if (f <= 2)
            nice = 2;
        else if (f <= 2.5)
            nice = 2.5;
        else if (f <= 5)
            nice = 5;
        else
            nice = 10;
        return nice * exp;
    }

    private double round(double v) {
        // drops the binary noise of repeated additions: 0.1 * 3 gives 0.3, and a value a
        // billionth of a step from zero gives 0
        if (v == 0 || Math.abs(v) < Math.abs(tickPace) * 1e-9)
            return 0;
        // new BigDecimal(v) holds the exact binary value, which is then cut to 12 significant
        // digits.
        return new BigDecimal(v).round(new MathContext(12)).doubleValue();
    }

    /**
     * Computes the range and ticks, builds the labels and initialises the axis.
     */
    public void init() {
        ChartNumericAxisProperties np = properties instanceof ChartNumericAxisProperties
                ? (ChartNumericAxisProperties) properties : null;
        boolean fixedMin = np != null && np.isFixedMin();
        boolean fixedMax = np != null && np.isFixedMax();
        double lo = fixedMin ? np.getMinValue() : dataMin;
        double hi = fixedMax ? np.getMaxValue() : dataMax;
        // Data 0 to 50 becomes -5 to 55; a fixed end is not padded.
        if (bubble && hi > lo) {
            double pad = (hi - lo) / 10;
            lo = fixedMin ? lo : lo - pad;
            hi = fixedMax ? hi : hi + pad;
        }
        // An empty range is widened: 5 to 5 becomes 5 to 10 and 0 to 0 becomes 0 to 1; with only a
        // fixed max it grows downward, so max 8 gives 0 to 8.
        if (hi <= lo) {
            if (fixedMax && !fixedMin)
                lo = hi - (hi == 0 ? 1 : Math.abs(hi));
            else
                hi = lo + (lo == 0 ? 1 : Math.abs(lo));
        }
        int ticks = np != null && np.getNumOfTickMarks() > 0 ? np.getNumOfTickMarks() : DEFAULT_TICKS;
        if (fixedMin && fixedMax) {
            // Both ends fixed divides the range exactly, without a nice step: 0 to 7 with 5 ticks
            // gives a pace of 1.4.
            tickPace = (hi - lo) / ticks;
            labelStartValue = lo;
            numOfTick = ticks;
        } else {
            // Data 3 to 47 with 5 ticks: raw 8.8 gives pace 10; without auto expand start stays 3,
            // ticks ceil(4.4) = 5 and max 53; with auto expand start is 0, ticks ceil(4.7) = 5 and
            // max 50.
            tickPace = nicePace((hi - lo) / ticks);
            if (integerIncrement)
                tickPace = Math.max(1, Math.ceil(tickPace));
            double start = lo;
            if (autoExpand && !fixedMin)
                start = Math.floor(lo / tickPace + 1e-9) * tickPace;
            double end = hi;
            // The tolerance keeps a quotient like 5.0000000001 from adding a sixth tick.
            numOfTick = (int) Math.ceil((end - start) / tickPace - 1e-9);
            if (numOfTick < 1)
                numOfTick = 1;
            if (fixedMax) {
                // The start is moved so the last tick lands exactly on the fixed max: max 48, pace
                // 10 and 5 ticks start at -2. This replaces any auto-expanded start.
                start = end - numOfTick * tickPace;
            }
            labelStartValue = round(start);
            hi = fixedMax ? end : start + numOfTick * tickPace;
            lo = start;
        }
        min = round(lo);
        max = round(hi);

        paintingLabels = new ChartLabelBase[numOfTick + 1];
        // Grouped thousands, up to ten decimals and no trailing zeros, in the default locale's
        // symbols: 1234.5 shows as 1,234.5 there.
        DecimalFormat format = new DecimalFormat("#,##0.##########");
        for (int i = 0; i <= numOfTick; i++) {
            double v = round(labelStartValue + i * tickPace);
            // A filter receives the tick value as a Double and the tick index.
            String text = filter != null ? filter.filter(new Double(v), i) : format.format(v);
            paintingLabels[i] = new ChartLabelBase(text == null ? "" : text);
        }
        super.init();
    }

    public float getUnit(float length) {
        // Min 0, max 50 and length 200 give 4 per unit; min -10 and max 40 give 4 per unit with
        // zero at 40. An empty range returns the length itself.
        return max > min ? (float) (length / (max - min)) : length;
    }

    public float getZeroPosition(float length) {
        return (float) (-min * getUnit(length));
    }
}
