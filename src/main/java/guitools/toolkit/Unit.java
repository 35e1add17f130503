/*
 * Integer conversions round to the nearest value through Math.round on doubles, while the float
 * and double overloads keep fractions. Every pixel conversion uses either 96 or a resolution the
 * caller gives. The paper and orientation names are shared arrays handed out directly.
 */
package guitools.toolkit;

/**
 * Conversions between report units, inches, centimetres and pixels. A report unit is 1/1200
 * inch; pixels are at the screen resolution (96 dots per inch) unless a resolution is given.
 */
public class Unit {
    public static final int UNITS_PER_INCH = 1200;

    private static final int RESOLUTION = 96;

    private static final String[] paperNames = { "Letter", "Legal", "A3", "A4", "A5", "B4", "B5", "Executive",
            "Tabloid", "Custom" };

    private static final String[] orientNames = { "Portrait", "Landscape" };

    public static int getResolution() {
        return RESOLUTION;
    }

    /**
     * The array itself is returned, so a caller that writes into it changes it for every other
     * caller.
     */
    public static String[] getPaperNames() {
        return paperNames;
    }

    public static String[] getOrientNames() {
        return orientNames;
    }

    public static int convertUnitToPixel(int unit) {
        return convertUnitToPixel(unit, RESOLUTION);
    }

    public static int convertUnitToPixel(int unit, int resolution) {
        // Multiplying in double before dividing avoids int overflow and truncation: 600 units at
        // 96 dpi gives 600 * 96 / 1200 = 48 pixels.
        return (int) Math.round((double) unit * resolution / UNITS_PER_INCH);
    }

    public static float convertUnitToPixel(float unit) {
        return convertUnitToPixel(unit, RESOLUTION);
    }

    /**
     * The float form keeps fractions: 100 units at 96 dpi gives 8.0, not a rounded int.
     */
    public static float convertUnitToPixel(float unit, int resolution) {
        return unit * resolution / UNITS_PER_INCH;
    }

    public static double convertUnitToPixel(double unit) {
        return convertUnitToPixel(unit, RESOLUTION);
    }

    public static double convertUnitToPixel(double unit, int resolution) {
        return unit * resolution / UNITS_PER_INCH;
    }

    public static int convertPixelToUnit(int pixel) {
        return convertPixelToUnit(pixel, RESOLUTION);
    }

    public static int convertPixelToUnit(int pixel, int resolution) {
        // 48 pixels at 96 dpi gives 48 * 1200 / 96 = 600 units, the inverse of the unit-to-pixel
        // example.
        return (int) Math.round((double) pixel * UNITS_PER_INCH / resolution);
    }

    public static float convertPixelToUnit(float pixel) {
        // Unlike its siblings, this float form has no resolution overload and always uses 96.
        return pixel * UNITS_PER_INCH / RESOLUTION;
    }

    public static double convertPixelToUnit(double pixel) {
        return convertPixelToUnit(pixel, RESOLUTION);
    }

    public static double convertPixelToUnit(double pixel, int resolution) {
        return pixel * UNITS_PER_INCH / resolution;
    }

    public static double convertUnitToInch(double unit) {
        return unit / UNITS_PER_INCH;
    }

    /**
     * 0.5 inch gives 600 units; the shadow width of 0.045777 inch becomes round(54.93) = 55 units.
     */
    public static int convertInchToUnit(double inch) {
        return (int) Math.round(inch * UNITS_PER_INCH);
    }

    public static double convertUnitToCentimeter(double unit) {
        return unit * 2.54 / UNITS_PER_INCH;
    }

    public static int convertInchToPixel(double inch) {
        return convertInchToPixel(inch, RESOLUTION);
    }

    public static int convertInchToPixel(double inch, int resolution) {
        return (int) Math.round(inch * resolution);
    }

    public static double convertPixelToInch(double pixel) {
        return convertPixelToInch(pixel, RESOLUTION);
    }

    public static double convertPixelToInch(double pixel, int resolution) {
        return pixel / resolution;
    }

    /** A length of value dots at resolution from, in dots at resolution to. */
    public static int convertTwoRes(int value, int from, int to) {
        // 100 dots at 96 dpi become 100 * 72 / 96 = 75 dots at 72 dpi.
        return (int) Math.round((double) value * to / from);
    }
}
