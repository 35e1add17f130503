/*
 * Tears down a component tree by recursion: each container first empties the subtrees of its
 * children, then drops its own children.
 */
package jet.util;

import java.awt.Component;
import java.awt.Container;

/**
 * Walks a tree of AWT components.
 */
public class AwtTreeIterater {
    /** Removes every component below the root, deepest first, so the tree can be freed. */
    public static void clearAwtTree(Component root) {
        // Components that are not containers have no children, so the recursion stops at them
        // without doing anything.
        if (root instanceof Container) {
            Container c = (Container) root;
            Component[] children = c.getComponents();
            for (int i = 0; i < children.length; i++)
                clearAwtTree(children[i]);
            c.removeAll();
        }
    }
}
