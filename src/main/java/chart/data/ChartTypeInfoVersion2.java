/*
 * Maps the older single-int chart types onto ChartTypeInfo codes. Plain types reuse the
 * ChartTypeInfo rows directly. A combined type is built by combo and taken apart by isCombo and
 * convert, which must agree on the bits 20-29 layout. Because the ChartTypeInfo getters ignore
 * bits above 17, a combined code still decodes as its first chart.
 */
package chart.data;

/**
 * The chart types of the older "Type" property. Single types use the ChartTypeInfo codes. A
 * combination of a primary chart with a second chart on the secondary Y axis keeps the second
 * chart's primary and sub type in bits 20-29; convert splits such a code into the two data set
 * types.
 */
public class ChartTypeInfoVersion2 {

    /**
     * A short alias so the table below can pick rows and entries of ChartTypeInfo.BUILTINTYPES by
     * index.
     */
    private static final int[][] TYPES = ChartTypeInfo.BUILTINTYPES;

    private static int combo(int first, int second) {
        // Only the second chart's primary and sub type (bits 0-9) are kept, so its 3D and series
        // bits are lost. For example, combo(512, 770) gives 512 | (770 << 20) = 807404032.
        return first | ((second & 0x3FF) << 20);
    }

    /**
     * [0] bar, [1] bench, [2] line, [3] area, [4] pie as in ChartTypeInfo;
     * [5] bar side by side, stack, percent with line array, then with line stack, on the second Y;
     * [6] line array with line array on the second Y;
     * [7] bar side by side, stack, percent with area stack on the second Y;
     * [8] stock high-low-close, open-high-low-close; [9] radar;
     * [10] scatter array, stack, side by side; [11] bubble.
     */
    public static final int[][] BUILTINTYPES = {
            TYPES[0], TYPES[1], TYPES[2], TYPES[3], TYPES[4],
            {combo(TYPES[0][0], TYPES[2][0]), combo(TYPES[0][1], TYPES[2][0]), combo(TYPES[0][2], TYPES[2][0]), combo(TYPES[0][0], TYPES[2][1]),
                    combo(TYPES[0][1], TYPES[2][1]), combo(TYPES[0][2], TYPES[2][1])},
            {combo(TYPES[2][0], TYPES[2][0])},
            {combo(TYPES[0][0], TYPES[3][1]), combo(TYPES[0][1], TYPES[3][1]), combo(TYPES[0][2], TYPES[3][1])},
            {TYPES[10][1], TYPES[10][2]},
            TYPES[5],
            TYPES[8],
            TYPES[9]};

    /**
     * Whether the code holds a second chart for the secondary Y axis.
     */
    public static boolean isCombo(int type) {
        // Any bit set in the 0x3FF00000 range (bits 20-29) marks a second chart.
        return (type & 0x3FF00000) != 0;
    }

    /**
     * The ChartTypeInfo codes of the data sets the old code stands for: one for a single chart,
     * two (primary, secondary) for a combination.
     */
    public static int[] convert(int type) {
        if (!isCombo(type))
            return new int[] {type};
        // The low 20 bits give back the first chart whole, and shifting right by 20 then masking
        // recovers the second chart's bits 0-9.
        return new int[] {type & 0xFFFFF, (type >> 20) & 0x3FF};
    }
}
