/*
 * Exposes the default colour array of ChartEnv and its length under another class.
 */
package chart;

/**
 * The default series colours, as RGB values.
 */
public class ChartPropertyValues {

    /**
     * The same array object as ChartEnv.DEFAULTCOLORS, not a copy.
     */
    public static final int[] DEFAULTCOLORS = ChartEnv.DEFAULTCOLORS;

    public static final int COLORLENGTH = DEFAULTCOLORS.length;
}
