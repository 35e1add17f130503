/*
 * Turns each value of a category chart into a projected 3-D box sized in the paper's model units.
 * build walks categories in the outer loop and series in the inner one, so the stacking totals
 * restart for each category. The layout fixed by the subclass decides what a value moves: the
 * box's base (stacked, percent), its x sub-slot (side by side) or its z row (array). Each box is
 * added under its series and is also recorded as the item's shape for that series and category.
 */
package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * Description:
 * 3-D bars as projected boxes. The layout (stacked, percent, side by side or array)
 * is chosen by the subclass; horizontal bars are turned by the paper's projection.
 */
public abstract class Graph3DBar extends Chart3DObject {
    /**
     * Layout codes passed up by the subclasses; build switches on them.
     */
    static final int STACKED = 0;
    static final int PERCENT = 1;
    static final int SIDE_BY_SIDE = 2;
    static final int ARRAY = 3;

    private int layout;

    Graph3DBar(ChartDataSet dataset, Chart3DPaper paper, int layout) {
        super(dataset, paper);
        this.layout = layout;
    }

    /**
     * Part of a category (or series) slot that a bar takes.
     */
    protected float getBarRatio() {
        float w = objectProperties.getBarWidth();
        //percent of the slot, or a fraction
        float r = (w > 1.0F) ? w / 100.0F : w;
        // Anything outside (0, 1] after scaling falls back to 0.6; e.g. 60 gives 0.6 and 0.5
        // stays, while 0, negatives or 250 (2.5) give 0.6.
        return (r > 0.0F && r <= 1.0F) ? r : 0.6F;
    }

    protected void build() {
        float[] unit = paper.getUnit();
        float[] length = paper.getLength();
        float ratio = getBarRatio();
        // Width of one bar in model units; e.g. unit[0] 40 and ratio 0.6 give 24.
        float width = unit[0] * ratio;
        //one row in the middle of the depth, unless the series are arrayed along z
        float z0 = length[2] * 0.2F;
        float z1 = length[2] * 0.8F;

        for (int j = 0; j < categoryCount; j++) {
            // Running tops of the positive and negative piles, reset for each category.
            float positive = 0.0F;
            float negative = 0.0F;
            // Centres the bar in its slot: with the numbers above, x0 = j*40 + 8.
            float x0 = j * unit[0] + (unit[0] - width) / 2;
            for (int i = 0; i < seriesCount; i++) {
                // Stacked bars pile raw values; the other layouts use getValue, the value as
                // shown.
                Number value = (layout == STACKED) ? getOriginValue(i, j) : getValue(i, j);
                if (value == null) {
                    // A missing value gets no box and no item, and it leaves the piles unchanged.
                    continue;
                }
                float v = value.floatValue();
                float lo = 0.0F;
                float hi = v;
                float bx0 = x0;
                float bx1 = x0 + width;
                switch (layout) {
                    case STACKED:
                    case PERCENT:
                        // Positives and negatives pile away from zero separately; e.g. 3, -2, 5
                        // give boxes 0..3, -2..0 and 3..8.
                        if (v >= 0) {
                            lo = positive;
                            hi = positive + v;
                            positive = hi;
                        } else {
                            lo = negative + v;
                            hi = negative;
                            negative = lo;
                        }
                        break;
                    case SIDE_BY_SIDE:
                        // The bar width is split evenly among the series; e.g. width 24 and 3
                        // series put series 1 from x0+8 to x0+16.
                        bx0 = x0 + width * i / seriesCount;
                        bx1 = x0 + width * (i + 1) / seriesCount;
                        break;
                    case ARRAY:
                        // Depth is the bar ratio of one z unit, centred on the series' row.
                        float zc = seriesZ(i);
                        z0 = zc - unit[2] * ratio / 2;
                        z1 = zc + unit[2] * ratio / 2;
                        break;
                }
                // An unpiled negative value leaves hi = v below lo = 0, so the ends are swapped
                // before setBox.
                if (lo > hi) {
                    float t = lo;
                    lo = hi;
                    hi = t;
                }
                ChartBlock block = new ChartBlock();
                block.setBox(bx0, valueY(lo), z0, bx1, valueY(hi), z1);
                addBlock(block, i);
                // The box's vertices also serve as the item's shape for series i, category j.
                setItem(i, j, block.getVertex());
            }
        }
    }
}
