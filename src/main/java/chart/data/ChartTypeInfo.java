/*
 * Packs a chart's kind into one int and reads each part back out by masking. The constants are
 * OR-ed together to build a code, and BUILTINTYPES lists the codes offered per chart group. The
 * getters only mask their own bit ranges, so any bits above 17 in a code never change what they
 * return.
 */
package chart.data;

/**
 * Chart type codes. A code is primary type | sub type | effect | series type:
 * <ul>
 * <li>primary type (bits 0-7): 0 bar, 1 bench, 2 line, 3 area, 4 pie, 5 radar, 6 gauge, 7 surface,
 * 8 scatter, 9 bubble, 10 stock;</li>
 * <li>sub type (bits 8-9): 0 stack, 256 percent, 512 side by side, 768 array; for gauges 0 dial,
 * 256 bar, 512 ball; for scatter 0 points, 256 lines, 512 smooth lines; for stock 0
 * open-high-low-close, 256 high-low-close, 512 high-low;</li>
 * <li>effect (bit 12): 4096 draws the chart in 3D;</li>
 * <li>series type (bits 16-17): the values per item, 0 one, 65536 two, 131072 three, 196608
 * four.</li>
 * </ul>
 */
public class ChartTypeInfo {

    public static final int BAR = 0;
    public static final int BENCH = 1;
    public static final int LINE = 2;
    public static final int AREA = 3;
    public static final int PIE = 4;
    public static final int RADAR = 5;
    public static final int GAUGE = 6;
    public static final int SURFACE = 7;
    public static final int SCATTER = 8;
    public static final int BUBBLE = 9;
    public static final int STOCK = 10;

    /**
     * STACK is 0, so BAR | STACK equals BAR: a code with no sub type bits set reads as stacked.
     */
    public static final int STACK = 0;
    public static final int PERCENT = 256;
    public static final int SIDEBYSIDE = 512;
    public static final int ARRAY = 768;

    public static final int EFFECT_3D = 4096;

    public static final int SERIES_1D = 0;
    public static final int SERIES_2D = 65536;
    public static final int SERIES_3D = 131072;
    public static final int SERIES_4D = 196608;

    /**
     * The built-in types by group:
     * [0] bar and [1] bench: 2D side by side, stack, percent, 3D side by side, stack, percent, array;
     * [2] line: 2D array, stack, percent, 3D array;
     * [3] area: 2D array, stack, percent, 3D array, stack, percent;
     * [4] pie: 2D, 3D; [5] radar; [6] gauge: dial, bar, ball; [7] 3D surface;
     * [8] scatter: points, lines, smooth lines; [9] bubble;
     * [10] stock: high-low, high-low-close, open-high-low-close.
     */
    public static final int[][] BUILTINTYPES = {
            {BAR | SIDEBYSIDE, BAR | STACK, BAR | PERCENT, BAR | SIDEBYSIDE | EFFECT_3D, BAR | STACK | EFFECT_3D,
                    BAR | PERCENT | EFFECT_3D, BAR | ARRAY | EFFECT_3D},
            {BENCH | SIDEBYSIDE, BENCH | STACK, BENCH | PERCENT, BENCH | SIDEBYSIDE | EFFECT_3D,
                    BENCH | STACK | EFFECT_3D, BENCH | PERCENT | EFFECT_3D, BENCH | ARRAY | EFFECT_3D},
            {LINE | ARRAY, LINE | STACK, LINE | PERCENT, LINE | ARRAY | EFFECT_3D},
            {AREA | ARRAY, AREA | STACK, AREA | PERCENT, AREA | ARRAY | EFFECT_3D, AREA | STACK | EFFECT_3D,
                    AREA | PERCENT | EFFECT_3D},
            {PIE | SIDEBYSIDE, PIE | SIDEBYSIDE | EFFECT_3D},
            {RADAR},
            {GAUGE | 0, GAUGE | 256, GAUGE | 512},
            {SURFACE | EFFECT_3D},
            {SCATTER | 0 | SERIES_2D, SCATTER | 256 | SERIES_2D, SCATTER | 512 | SERIES_2D},
            {BUBBLE | SERIES_3D},
            {STOCK | 512 | SERIES_2D, STOCK | 256 | SERIES_3D, STOCK | 0 | SERIES_4D}};

    public static int getPrimType(int type) {
        // Keeps bits 0-7; for example STOCK | 256 | SERIES_3D = 131338 gives 131338 & 0xFF = 10,
        // which is STOCK.
        return type & 0xFF;
    }

    public static int getSubType(int type) {
        // Keeps bits 8-9 only, so the result is always 0, 256, 512 or 768; for 131338 it gives
        // 256.
        return type & 0x300;
    }

    public static int getEffect(int type) {
        // Returns 4096 when the 3D bit is set and 0 otherwise.
        return type & 0x1000;
    }

    public static int getSeriesType(int type) {
        // Keeps bits 16-17, giving one of the SERIES_ constants; for 131338 it gives 131072, which
        // is SERIES_3D.
        return type & 0x30000;
    }

    /**
     * The number of values each item of the series type holds: 1 to 4.
     */
    public static int getValueCount(int type) {
        // Shifting the series bits down turns them into 0-3, and adding one gives the count:
        // SERIES_3D is 131072 >> 16 = 2, plus 1 gives 3 values per item.
        return (getSeriesType(type) >> 16) + 1;
    }
}
