/*
 * Base property holder for labels, the legend, the paper and the platform: a background, a name
 * and four integer margins, all starting at zero except the background. Subclasses call
 * super.clone and then clone their own owned objects on top of the copy this class returns.
 */
package chart.properties;

import chart.graphics.ChartBackground;

/**
 * Properties shared by every chart component: its background, its name and the margins kept
 * inside its bounds.
 */
public class ChartComponentProperties implements Cloneable {

    private ChartBackground background;

    private String instanceName;

    private int leftMargin;

    private int topMargin;

    private int rightMargin;

    private int bottomMargin;

    public ChartComponentProperties() {
        // Every instance starts with a default background, so getBackground is non-null until a
        // caller sets null. Subclasses restyle or replace this background in their constructors.
        background = new ChartBackground();
    }

    public ChartBackground getBackground() {
        return background;
    }

    public void setBackground(ChartBackground background) {
        this.background = background;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * The copy has its own background.
     */
    public Object clone() {
        try {
            ChartComponentProperties p = (ChartComponentProperties) super.clone();
            // A null background stays null in the copy.
            if (background != null)
                p.background = (ChartBackground) background.clone();
            return p;
        } catch (CloneNotSupportedException e) {
            // This is not reached, since the class implements Cloneable.
            return null;
        }
    }
}
