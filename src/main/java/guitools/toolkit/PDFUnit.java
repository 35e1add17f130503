/*
 * Each method delegates to Unit with the fixed resolution 72, so results differ from Unit's screen
 * conversions at 96.
 */
package guitools.toolkit;

/**
 * The report unit conversions of Unit at the resolution of PDF, 72 points per inch.
 */
public class PDFUnit {
    private static final int RESOLUTION = 72;

    public static int getResolution() {
        return RESOLUTION;
    }

    /**
     * One inch, 1200 units, gives 1200 * 72 / 1200 = 72 points; 100 units gives 6.
     */
    public static int convertUnitToPixel(int unit) {
        return Unit.convertUnitToPixel(unit, RESOLUTION);
    }

    public static int convertPixelToUnit(int pixel) {
        return Unit.convertPixelToUnit(pixel, RESOLUTION);
    }

    public static int convertInchToPixel(double inch) {
        return Unit.convertInchToPixel(inch, RESOLUTION);
    }

    public static double convertPixelToInch(double pixel) {
        return Unit.convertPixelToInch(pixel, RESOLUTION);
    }
}
