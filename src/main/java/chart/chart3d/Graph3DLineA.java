/*
 * Draws each series as a flat ribbon THICKNESS model units high, set in the series' own z row.
 * build first gathers every category's height band and presence for one series. It then adds one
 * block for each pair of neighbouring categories that both have values, and finally records an
 * item shape for each present value.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D lines: each series is a ribbon along its own row of the z axis, broken where a
 * value is missing.
 */
public class Graph3DLineA extends Chart3DObject {
    //thickness of the ribbon in the model
    private static final float THICKNESS = 4.0F;

    public Graph3DLineA(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
    }

    protected void build() {
        float[] unit = paper.getUnit();
        float[] length = paper.getLength();
        // One x position per category across the x length, shared by every series.
        float[] x = spread(categoryCount, length[0]);

        for (int i = 0; i < seriesCount; i++) {
            float[] lo = new float[categoryCount];
            float[] hi = new float[categoryCount];
            boolean[] valid = new boolean[categoryCount];
            for (int j = 0; j < categoryCount; j++) {
                Number value = getValue(i, j);
                valid[j] = value != null;
                // A missing value still gets a height of zero so the arrays stay aligned; valid
                // keeps it out of segments and items.
                float y = valueY(valid[j] ? value.floatValue() : 0.0F);
                lo[j] = y - THICKNESS / 2;
                hi[j] = y + THICKNESS / 2;
            }
            float zc = seriesZ(i);
            // The ribbon is 0.6 of a z unit deep, centred on the row; e.g. unit[2] 50 gives 15 on
            // either side.
            float z0 = zc - unit[2] * 0.3F;
            float z1 = zc + unit[2] * 0.3F;
            // A segment needs both ends present, so a missing value breaks the ribbon on both
            // sides; a lone value between gaps draws nothing but still gets an item.
            for (int j = 0; j + 1 < categoryCount; j++) {
                if (valid[j] && valid[j + 1]) {
                    addBlock(segment(x[j], lo[j], hi[j], x[j + 1], lo[j + 1], hi[j + 1], z0, z1), i);
                }
            }
            for (int j = 0; j < categoryCount; j++) {
                if (valid[j]) {
                    // The item region is built by around from the same arrays, centred on category
                    // j.
                    setItem(i, j, around(x, lo, hi, valid, j, z0, z1));
                }
            }
        }
    }
}
