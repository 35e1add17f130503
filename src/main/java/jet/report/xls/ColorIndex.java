/*
 * Holds one palette index in a public field, so every holder of the same object sees a change to
 * it.
 */
package jet.report.xls;

/**
 * A palette index, shared by every color that maps to the same palette entry.
 */
public class ColorIndex {
    public int index;

    public ColorIndex(int i) {
        index = i;
    }
}
