/*
 * Children are returned as a raw Vector, so callers must cast each element.
 */
package jet.util;

import java.util.Vector;

/**
 * A node of a tree that holds child nodes.
 */
public interface Containable {
    public Vector getChildren();
}
