/*
 * Holds a mutable pair of pixel coordinates. The second constructor adds a local position to the
 * parent's, e.g. parent (10, 20) plus (5, 5) gives (15, 25).
 */
package guitools.toolkit;

/**
 * The pixel offset of a container's origin on the page, kept on a stack while exporters walk
 * nested containers: a child's offset is its parent's plus the child's position.
 */
public class Offset {
    public int dx;
    public int dy;

    public Offset(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public Offset(Offset parent, int x, int y) {
        this(parent.dx + x, parent.dy + y);
    }
}
