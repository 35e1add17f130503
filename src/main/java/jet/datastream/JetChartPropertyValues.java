/*
 * Converts a report's list of chart patterns into the chart engine's fill patterns, one result per
 * entry and in the same order. mapPatterns handles each entry by its class and hands text to
 * mapColor. mapColor tries a hex form, then a decimal form, then a colour name.
 */
package jet.datastream;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;

import java.awt.Color;
import java.util.Vector;

/**
 * Description:
 * Maps the chart property values of the report to the chart engine's objects.
 */
public class JetChartPropertyValues {

    /**
     * Maps a pattern list of the report: each entry is a fill pattern, a Color, an RGB
     * number or a colour text ("#rrggbb", a number, or a colour name the chart knows).
     * Entries that are none of these give null.
     */
    public static ChartFillPattern[] mapPatterns(Vector patterns) {
        // One slot per entry; entries of any other class leave their slot null.
        ChartFillPattern[] result = new ChartFillPattern[patterns.size()];
        for (int i = 0; i < result.length; i++) {
            Object p = patterns.elementAt(i);
            if (p instanceof ChartFillPattern) {
                result[i] = (ChartFillPattern) p;
            } else if (p instanceof Color) {
                result[i] = new ChartColorPattern((Color) p);
            } else if (p instanceof Number) {
                // The number is taken as a 0xRRGGBB value with full opacity, since Color(int)
                // ignores the top byte.
                result[i] = new ChartColorPattern(new Color(((Number) p).intValue()));
            } else if (p instanceof String) {
                result[i] = mapColor(((String) p).trim());
            }
        }
        return result;
    }

    private static ChartFillPattern mapColor(String text) {
        try {
            if (text.startsWith("#")) {
                // The text after '#' is read as hex, so "#ff0000" gives red.
                return new ChartColorPattern(new Color(Integer.parseInt(text.substring(1), 16)));
            }
            return new ChartColorPattern(new Color(Integer.parseInt(text)));
        } catch (NumberFormatException e) {
            // Text that is a number in neither form is passed on as a colour name; only empty text
            // gives null.
            return text.length() == 0 ? null : new ChartColorPattern(text);
        }
    }
}
