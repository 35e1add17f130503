/*
 * The common parent of the chart fills. Each subclass paints a Shape onto a Graphics2D, and copies
 * are made through clone.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * The base of every fill of a chart shape: a plain colour, a gradient or a texture.
 */
public abstract class ChartFillPattern implements Cloneable {

    /**
     * Fills the shape with this pattern.
     */
    public abstract void fill(Graphics2D g, Shape s);

    /**
     * This is a field-by-field copy. Subclasses holding mutable objects, such as
     * ChartGradientPattern, override it to copy those as well.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
