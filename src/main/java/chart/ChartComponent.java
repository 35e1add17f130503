/*
 * Holds a rectangle in parent coordinates, a list of child components and an optional background,
 * and paints in a fixed order. paint fills the background, paintBorder draws its border, and
 * paintChildren recurses into each child through a graphics copy translated to that child's
 * location. Subclasses supply init, locate, hit testing and properties; doLayout and
 * createChildren do nothing here. getCoreArea lets subclasses lay out inside whatever the
 * background reserves.
 */
package chart;

import chart.graphics.ChartBackground;
import chart.properties.ChartComponentProperties;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * A lightweight container part of a chart. Its bounds are in its parent's coordinates, while it
 * paints and lays out in its own: the parent translates by the child's location before painting
 * it, and getCoreArea() is relative to the component's own top-left corner.
 */
public abstract class ChartComponent extends ChartObject {

    /**
     * When null there is no fill and no border, and the core area is the full size.
     */
    protected ChartBackground background;

    private int x, y, width, height;

    /**
     * Children in insertion order, which is also paint order, so later children paint over earlier
     * ones; the Vector is raw, so getComponent casts each element.
     */
    private Vector children = new Vector();

    public abstract void init();

    public abstract void locate();

    public abstract ChartObject getChartObject(int x, int y);

    public abstract ChartComponentProperties getProperties();

    public void doLayout() {
    }

    public void createChildren(ChartComponentProperties prop) {
    }

    public Rectangle getBounds() {
        // A new Rectangle on each call, so changing the returned one does not move the component;
        // setBounds does.
        return new Rectangle(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point getLocation() {
        return new Point(x, y);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The area inside the border and the background's insets, in the component's own coordinates.
     */
    public Rectangle getCoreArea() {
        // The float core area is truncated toward zero by the int casts, so x 2.7 becomes 2 and
        // width 95.6 becomes 95.
        Rectangle local = new Rectangle(0, 0, width, height);
        if (background == null)
            return local;
        java.awt.geom.Rectangle2D.Float core = background.getCoreArea(local);
        return new Rectangle((int) core.x, (int) core.y, (int) core.width, (int) core.height);
    }

    public ChartBackground getBackground() {
        return background;
    }

    public void setBackground(ChartBackground background) {
        this.background = background;
    }

    public void add(ChartComponent c) {
        children.addElement(c);
    }

    public void remove(int index) {
        children.removeElementAt(index);
    }

    public int getComponentCount() {
        return children.size();
    }

    public ChartComponent getComponent(int index) {
        return (ChartComponent) children.elementAt(index);
    }

    /**
     * Fills the background when it is opaque. The border is left to paintBorder.
     */
    public void paint(Graphics2D g) {
        if (background == null || !background.isOpaque() || background.getPattern() == null)
            return;
        // Painting a clone with border style 0 keeps the fill from also drawing the border and
        // leaves the shared background's style unchanged; paintBorder does the reverse by clearing
        // the pattern on its own clone.
        ChartBackground fill = (ChartBackground) background.clone();
        fill.setBorderStyle(0);
        fill.paintBackground(g, new Rectangle(0, 0, width, height));
    }

    /**
     * Draws the background's border.
     */
    public void paintBorder(Graphics2D g) {
        if (background == null || background.getBorderStyle() == 0)
            return;
        ChartBackground border = (ChartBackground) background.clone();
        border.setPattern(null);
        border.paintBackground(g, new Rectangle(0, 0, width, height));
    }

    /**
     * Paints each child at its location, clipped to this component, so children moved out of
     * view (as the legend does with labels that do not fit) stay hidden.
     */
    public void paintChildren(Graphics2D g) {
        for (int i = 0; i < children.size(); i++) {
            ChartComponent c = (ChartComponent) children.elementAt(i);
            Graphics2D cg = (Graphics2D) g.create();
            // The clip is set before the translation, so it is in this component's coordinates: a
            // child placed at x 300 inside a 200-wide parent paints nothing.
            cg.clipRect(0, 0, width, height);
            cg.translate(c.x, c.y);
            // Only paint and paintChildren run for a child here; this loop does not call
            // paintBorder on children.
            c.paint(cg);
            c.paintChildren(cg);
            cg.dispose();
        }
    }

    public boolean contains(int x, int y) {
        // getBounds is in parent coordinates, so x and y must be given in the parent's coordinates
        // as well.
        return getBounds().contains(x, y);
    }

    public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    public Shape getShapeByItem(int seriesIndex, int itemIndex) {
        return null;
    }
}
