/*
 * Holds a 4x4 row-vector affine matrix plus an optional perspective step, and maps model points to
 * paper coordinates. A view starts from a base set by unit, reset, mirror or benchmarkmirror,
 * which all clear the perspective. shift, scale and mul are then appended in the order they should
 * apply, and the visual effect is set last. transform gives the projected x and y, while depth and
 * orientation read only the affine part, for depth sorting and face culling.
 */
package chart.chart3d;

/**
 * Description:
 * A 3-D projection matrix. Points are row vectors, p' = p * M, so every operation
 * applied after another one is multiplied on the right. A visual effect (perspective)
 * may be set; it is applied after the affine part, with the viewer on the +z side.
 */
public class ChartMatrix {
    //affine part, row 3 holds the translation
    private float[][] m = new float[4][4];
    //perspective centre and viewer distance
    private boolean visual = false;
    private float visualX;
    private float visualY;
    private float distance;

    public ChartMatrix() {
        unit();
    }

    /**
     * Sets the matrix to the identity and removes the visual effect.
     */
    public void unit() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                m[i][j] = (i == j) ? 1.0F : 0.0F;
            }
        }
        // Every base setter calls unit, so setVisualEffect has to come after them.
        visual = false;
    }

    /**
     * Sets the matrix to the given rotation (3x3, row vector convention).
     */
    public void reset(float[][] rotation) {
        unit();
        if (rotation == null) {
            return;
        }
        // Only the 3x3 linear part is copied and shorter arrays are tolerated; the translation
        // stays zero.
        for (int i = 0; i < 3 && i < rotation.length; i++) {
            for (int j = 0; j < 3 && j < rotation[i].length; j++) {
                m[i][j] = rotation[i][j];
            }
        }
    }

    /**
     * Projects the transformed points towards (ox, oy) as seen from distance dist.
     */
    public void setVisualEffect(float ox, float oy, float dist) {
        // A distance of zero or less switches the perspective off.
        visual = dist > 0;
        visualX = ox;
        visualY = oy;
        distance = dist;
    }

    public void shift(float x, float y, float z) {
        // Adding to row 3 places the shift after everything already in the matrix.
        m[3][0] += x;
        m[3][1] += y;
        m[3][2] += z;
    }

    public void scale(float x, float y, float z) {
        // Scaling whole columns, the translation row included, applies the scale after all earlier
        // steps. For example, shift(5, 0, 0) then scale(2, 1, 1) sends (1, 0, 0) to (12, 0, 0).
        for (int i = 0; i < 4; i++) {
            m[i][0] *= x;
            m[i][1] *= y;
            m[i][2] *= z;
        }
    }

    /**
     * this = this * b (b is applied after this). The visual effect of this matrix is kept.
     */
    public void mul(ChartMatrix b) {
        // The product goes into a new array, so mul(this) squares the matrix correctly; b's visual
        // effect is ignored.
        float[][] r = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0.0F;
                for (int k = 0; k < 4; k++) {
                    s += m[i][k] * b.m[k][j];
                }
                r[i][j] = s;
            }
        }
        m = r;
    }

    /**
     * Sets the matrix to the screen mirror: y grows downwards on screen.
     */
    public void mirror() {
        unit();
        m[1][1] = -1.0F;
    }

    /**
     * Sets the matrix to the mirror of horizontal charts: x (the categories) runs down the
     * screen and y (the values) runs to the right.
     */
    public void benchmarkmirror() {
        // Swapping the x and y columns sends model x to screen y and model y to screen x. Its
        // determinant is -1, so orientation reports a mirror.
        unit();
        m[0][0] = 0.0F;
        m[0][1] = 1.0F;
        m[1][0] = 1.0F;
        m[1][1] = 0.0F;
    }

    /**
     * Sign of the determinant of the linear part: 1 when the transformation keeps the
     * orientation, -1 when it mirrors.
     */
    public int orientation() {
        float d = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
                - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
        // A degenerate matrix with determinant 0 counts as orientation-keeping.
        return d < 0 ? -1 : 1;
    }

    /**
     * Depth of a point after the affine part: larger is nearer to the viewer.
     */
    public float depth(float x, float y, float z) {
        // This is column 2 of the affine part. The perspective never changes it, so depth sorting
        // does not depend on the visual effect.
        return x * m[0][2] + y * m[1][2] + z * m[2][2] + m[3][2];
    }

    /**
     * Distance from the viewer to a point, or 0 without visual effect.
     */
    public float viewerDistance(float depth) {
        return visual ? distance - depth : 0.0F;
    }

    /**
     * Transforms and projects one point into dst (x, y and, when dst has room, the depth).
     */
    public void transform(float x, float y, float z, float[] dst) {
        float tx = x * m[0][0] + y * m[1][0] + z * m[2][0] + m[3][0];
        float ty = x * m[0][1] + y * m[1][1] + z * m[2][1] + m[3][1];
        float tz = x * m[0][2] + y * m[1][2] + z * m[2][2] + m[3][2];
        if (visual) {
            // The scale is distance divided by the point's distance to the viewer. With distance
            // 1000, a point at depth 200 is scaled by 1.25, so a point 100 right of the centre
            // lands 125 right of it; depth 0 leaves it in place.
            float d = distance - tz;
            // points at or behind the viewer are held just in front of it
            float f = distance / (d < 1.0F ? 1.0F : d);
            tx = visualX + (tx - visualX) * f;
            ty = visualY + (ty - visualY) * f;
        }
        dst[0] = tx;
        dst[1] = ty;
        if (dst.length > 2) {
            // The depth written is the affine one, taken before the perspective.
            dst[2] = tz;
        }
    }

    /**
     * Transforms the points of src (x, y, z rows) into dst (projected rows).
     */
    public void transform(float[][] src, float[][] dst) {
        for (int i = 0; i < src.length && i < dst.length; i++) {
            // Rows holding only x and y are taken at z = 0, and the shorter of the two arrays
            // bounds the loop.
            transform(src[i][0], src[i][1], src[i].length > 2 ? src[i][2] : 0.0F, dst[i]);
        }
    }
}
