/*
 * Builds a 2D affine transform as a 3x3 float matrix and applies it to arrays of points. unit,
 * xmirror, bench1 and bench2 replace the matrix, while shift, scale and mul multiply it on the
 * right. For example, unit(), scale(2, 2), shift(10, 0) maps (1, 1) to (12, 2). Every change goes
 * through set, so xScale always matches element 0,0.
 */
package chart.chart2d;

/**
 * A 3x3 affine matrix for 2D points taken as row vectors: a point (x, y) becomes
 * (x, y, 1) * M. unit(), xmirror(), bench1() and bench2() set the matrix; shift(), scale() and
 * mul() apply their step after the steps before them, in the order they are called.
 */
public class Chart2DMatrix {
    private float[][] m;

    /**
     * The x scale of the matrix (element 0,0).
     */
    public float xScale;

    public Chart2DMatrix() {
        unit();
    }

    /**
     * Resets to the identity.
     */
    public void unit() {
        set(new float[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}});
    }

    private void set(float[][] matrix) {
        // The array is kept by reference, and xScale is refreshed here on every change.
        m = matrix;
        xScale = m[0][0];
    }

    public void shift(float x, float y) {
        mul(new float[][] {{1, 0, 0}, {0, 1, 0}, {x, y, 1}});
    }

    public void scale(float x, float y) {
        mul(new float[][] {{x, 0, 0}, {0, y, 0}, {0, 0, 1}});
    }

    /**
     * Sets the mirror about the x axis: y becomes -y.
     */
    public void xmirror() {
        set(new float[][] {{1, 0, 0}, {0, -1, 0}, {0, 0, 1}});
    }

    /**
     * Sets the swap of the axes: (x, y) becomes (y, x).
     */
    public void bench1() {
        set(new float[][] {{0, 1, 0}, {1, 0, 0}, {0, 0, 1}});
    }

    /**
     * Sets the swap and negation of the axes: (x, y) becomes (-y, -x).
     */
    public void bench2() {
        set(new float[][] {{0, -1, 0}, {-1, 0, 0}, {0, 0, 1}});
    }

    /**
     * Applies the given matrix after this one.
     */
    public void mul(Chart2DMatrix matrix) {
        mul(matrix.m);
    }

    private void mul(float[][] b) {
        float[][] r = new float[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // The result is m times b, so b's step comes after the current ones. A shift of
                // (3, 0) after a scale of 2 leaves the translation row at (3, 0, 1); the opposite
                // order would give (6, 0, 1).
                r[i][j] = m[i][0] * b[0][j] + m[i][1] * b[1][j] + m[i][2] * b[2][j];
            }
        }
        set(r);
    }

    /**
     * Transforms each point of src into dst; both hold {x, y} rows and may be the same array.
     */
    public void transform(float[][] src, float[][] dst) {
        for (int i = 0; i < src.length; i++) {
            // x and y are read before dst is written, which is what lets src and dst be the same
            // array. The third column is never used, so no perspective divide occurs.
            float x = src[i][0];
            float y = src[i][1];
            dst[i][0] = x * m[0][0] + y * m[1][0] + m[2][0];
            dst[i][1] = x * m[0][1] + y * m[1][1] + m[2][1];
        }
    }
}
