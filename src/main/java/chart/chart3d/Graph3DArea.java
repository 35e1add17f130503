/*
 * Builds area charts on Chart3DObject. For each series it computes a lower and an upper model y
 * per category, adds one block per pair of neighbouring categories, and registers an item around
 * every non-missing value. The layout decides whether series pile up on a shared running total or
 * each get their own slab in z.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D areas as projected prisms: each series is a polygon between its lower and upper
 * lines, pushed along z. Stacked and percent areas pile up in one row; arrayed areas
 * stand in one row per series.
 */
public abstract class Graph3DArea extends Chart3DObject {
    static final int STACKED = 0;
    static final int PERCENT = 1;
    static final int ARRAY = 3;

    private int layout;

    Graph3DArea(ChartDataSet dataset, Chart3DPaper paper, int layout) {
        super(dataset, paper);
        this.layout = layout;
    }

    protected void build() {
        float[] unit = paper.getUnit();
        float[] length = paper.getLength();
        float[] x = spread(categoryCount, length[0]);
        // The running totals are shared across series, so in the piled layouts each series starts
        // where the earlier ones ended. Values 3 then 2 at one category give series 0 the span
        // from 0 to 3 and series 1 the span from 3 to 5, both mapped through valueY.
        float[] cumulative = new float[categoryCount];
        // The piled layouts fill the middle 60% of the depth; the arrayed layout replaces these
        // values per series below.
        float z0 = length[2] * 0.2F;
        float z1 = length[2] * 0.8F;

        for (int i = 0; i < seriesCount; i++) {
            float[] lo = new float[categoryCount];
            float[] hi = new float[categoryCount];
            boolean[] valid = new boolean[categoryCount];
            for (int j = 0; j < categoryCount; j++) {
                // Only STACKED reads the origin value; the other layouts read getValue.
                Number value = (layout == STACKED) ? getOriginValue(i, j) : getValue(i, j);
                //a missing value is drawn as 0
                float v = (value == null) ? 0.0F : value.floatValue();
                valid[j] = value != null;
                if (layout == ARRAY) {
                    lo[j] = valueY(0);
                    hi[j] = valueY(v);
                } else {
                    lo[j] = valueY(cumulative[j]);
                    cumulative[j] += v;
                    hi[j] = valueY(cumulative[j]);
                }
                // The swap keeps lo at or below hi for negative values, so lo is always the lower
                // edge in segment and around.
                if (lo[j] > hi[j]) {
                    float t = lo[j];
                    lo[j] = hi[j];
                    hi[j] = t;
                }
            }
            if (layout == ARRAY) {
                float zc = seriesZ(i);
                // Each series gets a slab 0.6 units deep around its own centre, leaving gaps
                // between the rows.
                z0 = zc - unit[2] * 0.3F;
                z1 = zc + unit[2] * 0.3F;
            }
            // n categories give n - 1 blocks; a single category gives no block but still an item.
            for (int j = 0; j + 1 < categoryCount; j++) {
                addBlock(segment(x[j], lo[j], hi[j], x[j + 1], lo[j + 1], hi[j + 1], z0, z1), i);
            }
            for (int j = 0; j < categoryCount; j++) {
                if (valid[j]) {
                    // Passing null as the validity means the item's part reaches the midpoints of
                    // both neighbours, even where a neighbour's value is missing.
                    setItem(i, j, around(x, lo, hi, null, j, z0, z1));
                }
            }
        }
    }
}
