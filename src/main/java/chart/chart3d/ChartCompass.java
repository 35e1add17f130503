/*
 * Bounds the scene with one box block projected by the paper's matrix. adjustDistance measures how
 * far that projection overflows the given bounds and turns it into a push away from the viewer.
 * shownFace reports which faces turn to the viewer under the last matrix. transform must run
 * before either gives a meaningful answer.
 */
package chart.chart3d;

/**
 * Description:
 * The compass is the box that bounds the 3-D scene, from (0,0,0) to twice the half
 * lengths. The paper projects it to find how far the scene must be pushed back to fit,
 * and which faces of the scene turn towards the viewer.
 */
public class ChartCompass {
    //the box of the scene
    private ChartBlock box = new ChartBlock();
    //matrix of the last transform
    private ChartMatrix matrix;

    public ChartCompass(float hx, float hy, float hz, int chartType) {
        box.setBox(0.0F, 0.0F, 0.0F, hx * 2.0F, hy * 2.0F, hz * 2.0F);
    }

    /**
     * Widens the box to hold the given extent of the scene.
     */
    public void setExtent(float lx, float ly, float lz) {
        box.setBox(0.0F, 0.0F, 0.0F, lx, ly, lz);
    }

    public void transform(ChartMatrix m) {
        matrix = m;
        box.transform(m);
    }

    /**
     * Returns how much farther the scene must be moved from the viewer so that the
     * projected box fits between the bounds, or 0 when it fits.
     */
    public float adjustDistance(float maxX, float minX, float maxY, float minY) {
        float[][] t = box.getTVertex();
        float cx = (maxX + minX) / 2.0F;
        float cy = (maxY + minY) / 2.0F;
        float ratio = 0.0F;
        // ratio is the largest distance of a projected corner from the centre of the bounds,
        // divided by the half width or half height; a zero-sized side is skipped to avoid dividing
        // by zero.
        for (int i = 0; i < t.length; i++) {
            float dx = Math.abs(t[i][0] - cx);
            float dy = Math.abs(t[i][1] - cy);
            float w = (maxX - minX) / 2.0F;
            float h = (maxY - minY) / 2.0F;
            if (w > 0.0F) {
                ratio = Math.max(ratio, dx / w);
            }
            if (h > 0.0F) {
                ratio = Math.max(ratio, dy / h);
            }
        }
        if (ratio <= 1.0F || matrix == null) {
            return 0.0F;
        }
        //the projected size falls with the distance to the viewer
        float d = matrix.viewerDistance(box.getDepth());
        if (d <= 0.0F) {
            return 0.0F;
        }
        // With a half width of 100, a corner 150 from the centre gives ratio 1.5, and a viewer
        // distance of 400 gives a push of 200. Without the visual effect viewerDistance is 0, so
        // nothing is pushed.
        return (ratio - 1.0F) * d;
    }

    /**
     * Returns one bit per face of the block at offset in tVertex that turns towards the
     * viewer (face numbers as in ChartBlock).
     */
    public int shownFace(float[][] tVertex, int offset) {
        // Before any transform the orientation is taken as 1.
        return ChartBlock.frontFaces(tVertex, offset,
                matrix == null ? 1 : matrix.orientation());
    }
}
