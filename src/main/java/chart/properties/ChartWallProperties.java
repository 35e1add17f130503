package chart.properties;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * Properties of the wall behind the graph: its fill, the fill of every other band between grid
 * lines (none by default) and its border.
 */
public class ChartWallProperties implements Cloneable {

    private ChartFillPattern pattern1 = new ChartColorPattern(new Color(240, 240, 240));

    private ChartFillPattern pattern2;

    private ChartPenStyle border = new ChartPenStyle(new ChartColorPattern("Grey"));

    public ChartFillPattern getPattern1() {
        return pattern1;
    }

    public void setPattern1(ChartFillPattern pattern1) {
        this.pattern1 = pattern1;
    }

    public ChartFillPattern getPattern2() {
        return pattern2;
    }

    public void setPattern2(ChartFillPattern pattern2) {
        this.pattern2 = pattern2;
    }

    public ChartPenStyle getBorder() {
        return border;
    }

    public void setBorder(ChartPenStyle border) {
        this.border = border;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
