/*
 * Holds eight model vertices and their projection, and draws a block by back-face culling.
 * transform projects the vertices and records the mean affine depth and the matrix's orientation.
 * getFrontFaces takes the sign of each face's projected area, and paint draws only the faces
 * turned to the viewer. Ordering blocks against each other is left to the caller, which sorts them
 * by getDepth.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Description:
 * A block in the 3-D scene. By default it is a hexahedron of eight vertices:
 * 0 (x0,y0,z0), 1 (x1,y0,z0), 2 (x1,y1,z0), 3 (x0,y1,z0) and 4 to 7 the same at z1.
 * The faces are numbered 0 (x0), 1 (x1), 2 (y1, top), 3 (y0, floor), 4 (z0) and 5 (z1),
 * each listed counterclockwise around its outward normal.
 */
public class ChartBlock {
    /**
     * Every face is listed counterclockwise as seen from outside, so its projected area is
     * positive exactly when it faces the viewer under an orientation-keeping projection.
     * Reordering a row would flip that test for its face.
     */
    static final int[][] FACES = {
        {0, 4, 7, 3},
        {1, 2, 6, 5},
        {3, 7, 6, 2},
        {0, 1, 5, 4},
        {0, 3, 2, 1},
        {4, 5, 6, 7}};
    //shading of each face for colour patterns
    private static final int[] SHADES = {-40, -40, 10, -20, 0, 0};

    //vertices in the model coordinate
    protected float[][] vertex = new float[8][3];
    //vertices projected to the paper
    protected float[][] tVertex = new float[8][2];
    //depth of the block's centre after transform (larger is nearer)
    protected float depth;
    //1 when the last transform kept the orientation, -1 when it mirrored
    protected int orientation = 1;

    protected ChartFillPattern pattern;
    protected ChartPenStyle pen;

    public ChartBlock() {
    }

    public void setVertex(int i, float x, float y, float z) {
        vertex[i][0] = x;
        vertex[i][1] = y;
        vertex[i][2] = z;
    }

    public float[][] getVertex() {
        return vertex;
    }

    public float[][] getTVertex() {
        return tVertex;
    }

    /**
     * Sets the eight vertices to the box between the two corners.
     */
    public void setBox(float x0, float y0, float z0, float x1, float y1, float z1) {
        setVertex(0, x0, y0, z0);
        setVertex(1, x1, y0, z0);
        setVertex(2, x1, y1, z0);
        setVertex(3, x0, y1, z0);
        setVertex(4, x0, y0, z1);
        setVertex(5, x1, y0, z1);
        setVertex(6, x1, y1, z1);
        setVertex(7, x0, y1, z1);
    }

    public void setPattern(ChartFillPattern pattern) {
        this.pattern = pattern;
    }

    public void setPen(ChartPenStyle pen) {
        this.pen = pen;
    }

    public float getDepth() {
        return depth;
    }

    /**
     * Projects the vertices with the matrix.
     */
    public void transform(ChartMatrix matrix) {
        // tVertex has two columns, so only the projected x and y are stored.
        matrix.transform(vertex, tVertex);
        float d = 0.0F;
        for (int i = 0; i < vertex.length; i++) {
            d += matrix.depth(vertex[i][0], vertex[i][1], vertex[i][2]);
        }
        // matrix.depth ignores the visual effect, so blocks are ordered by affine depth alone.
        depth = d / vertex.length;
        // Stored so a later getFrontFaces judges the faces by this same transform.
        orientation = matrix.orientation();
    }

    /**
     * The projected outline of a face.
     */
    public GeneralPath getFace(int face) {
        GeneralPath path = new GeneralPath();
        int[] f = FACES[face];
        path.moveTo(tVertex[f[0]][0], tVertex[f[0]][1]);
        for (int i = 1; i < f.length; i++) {
            path.lineTo(tVertex[f[i]][0], tVertex[f[i]][1]);
        }
        path.closePath();
        return path;
    }

    /**
     * Faces turned towards the viewer, one bit per face.
     */
    public int getFrontFaces() {
        return frontFaces(tVertex, 0, orientation);
    }

    static int frontFaces(float[][] t, int offset, int orientation) {
        // The loop sums shoelace terms, giving twice the signed area of the projected face, and
        // multiplying by orientation flips the test when the transform mirrors. The square
        // (0,0),(1,0),(1,1),(0,1) sums to 2, so with orientation 1 its bit is set.
        int mask = 0;
        for (int face = 0; face < FACES.length; face++) {
            float area = 0.0F;
            int[] f = FACES[face];
            for (int i = 0; i < f.length; i++) {
                // offset lets the same test read a block stored inside a larger vertex array.
                float[] a = t[offset + f[i]];
                float[] b = t[offset + f[(i + 1) % f.length]];
                area += a[0] * b[1] - b[0] * a[1];
            }
            // A face seen edge-on has area 0 and counts as turned away.
            if (area * orientation > 0.0F) {
                mask |= 1 << face;
            }
        }
        return mask;
    }

    /**
     * Draws one face with the block's pattern and pen.
     */
    public void draw(Graphics2D g, int face) {
        GeneralPath path = getFace(face);
        // A null pattern leaves the face unfilled, and a null pen leaves it without an outline.
        if (pattern != null) {
            // Colour patterns get a per-face shade from SHADES, so the sides, top and floor differ
            // in tone.
            if (pattern instanceof ChartColorPattern) {
                ((ChartColorPattern) pattern).highLightFill(g, path, SHADES[face]);
            } else {
                pattern.fill(g, path);
            }
        }
        if (pen != null) {
            pen.draw(g, path);
        }
    }

    /**
     * Draws the faces turned towards the viewer.
     */
    public void paint(Graphics2D g) {
        // Back faces are skipped, and the remaining faces are drawn in face-number order.
        int mask = getFrontFaces();
        for (int face = 0; face < FACES.length; face++) {
            if ((mask & (1 << face)) != 0) {
                draw(g, face);
            }
        }
    }
}
