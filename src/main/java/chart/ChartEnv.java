/*
 * Holds chart-wide layout constants, display-name tables and the font list as static values, plus
 * a per-instance resolution and rendering hints. Most statics are public and non-final, so a
 * change made through any class or instance is seen by every chart in the process.
 */
package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Font;
import java.awt.RenderingHints;

import jet.util.FontSets;

public class ChartEnv {

    public static final int NONE = 9;

    public static int MARGINE = 10;

    public static int OLD_PAPER_MARGINE = 3;

    public static int GAP_BETWEEN_COMPNENT = 3;

    /**
     * Entries follow the numeric order of ChartLabelBase's icon alignment constants, LEFT_TOP 0
     * through CENTER_BOTTOM 7, so an alignment value indexes its name here; there is no
     * center-center entry.
     */
    public static String[] ICON_ALIGNMENT = {"Left-Top", "Left-Center", "Left-Bottom", "Right-Top", "Right-Center",
            "Right-Bottom", "Center-Top", "Center-Bottom"};

    //The associated Order should be:ChartLabel.LEFT_TOP,ChartLabel.LEFT_CENTER,ChartLabel.LEFT_BOTTOM,ChartLabel.CENTER_TOP,
    //ChartLabel.CENTER_CENTER,ChartLabel.CENTER_BOTTOM,ChartLabel.RIGHT_TOP,ChartLabel.RIGHT_CENTER,ChartLabel.RIGHT_BOTTOM
    public static String[] TEXT_ALIGNMENT = {"LeftTop", "LeftCenter", "LeftBottom", "CenterTop", "CenterCenter",
            "CenterBottom", "RightTop", "RightCenter", "RightBottom"};

    public static final String[] ICON_STYLE = {"No Icon", "Rectangle", "Diamond", "TriangleUp", "TriangleDown",
            "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2"};

    public static final String[] Line_NODE_STYLE = {"Rectangle", "Diamond", "Triangle Up", "Triangle Down",
            "Triangle Left", "Triangle Right", "Circle", "Cross1", "Cross2", "None", "Star1", "Star2"};

    public static int PLATFORM_PAPER_MARGINE = 10;

    public static int PLATFORM_LEGEND_MARGINE = 3;

    public static int WORDWRAPPER_GAP = 2;

    public static int TWO_OBJECT_GRAPH_GAP = 0;

    public static final int SEARCH_GAP = 5;

    public static int STATIC_HINT_GAP = 4;

    public final static int[] DEFAULTCOLORS = {5355007, 3165551, 14704164, 7913578, 16304996, 10716271, 7185856,
            16383372, 6509209, 12824831, 10895422, 6408122, 16675696, 15616743, 9304457};

    public static final ChartPenStyle HighlightPen = new ChartPenStyle(1, new ChartColorPattern(
            "Green"));

    public static final String ellipsis = "...";

    public static int minFontSize = 9;

    public static int deafautFontSize = 11;

    public static int PIESELECTEDICONWIDTH = 4;

    /**
     * Per instance, unlike the statics; set only by the constructor and setResolutions.
     */
    public int resolutions;

    /**
     * Null until setRenderingHints is called.
     */
    public RenderingHints renderingHints;

    /**
     * Filled once when the class loads; setBUILTINFONTS swaps this static array, so calling it on
     * one instance changes the list for every ChartEnv.
     */
    public static String[] BUILTINFONTS = FontSets.getAllFonts();

    public ChartEnv(int resolution) {
        this.resolutions = resolution;
    }

    public int getResolutions() {
        return resolutions;
    }

    public void setResolutions(int resolutions) {
        this.resolutions = resolutions;
    }

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    public void setRenderingHints(RenderingHints renderingHints) {
        this.renderingHints = renderingHints;
    }

    public String[] getBUILTINFONTS() {
        return BUILTINFONTS;
    }

    public void setBUILTINFONTS(String[] fonts) {
        BUILTINFONTS = fonts;
    }

    /**
     * Delegates the lookup to FontSets; the BUILTINFONTS list is not consulted here.
     */
    public static Font getRealFont(String familyName, int style, int size) {
        return FontSets.getFont(familyName, style, size);
    }

}
