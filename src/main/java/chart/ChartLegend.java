/*
 * Gets its labels from a table model, styles them from the legend's label properties and icon
 * style list, and lays them out through its layout manager. init creates the labels, moves an
 * auto-sized legend with no placement to EAST, then applies label and icon styles; locate repeats
 * the styling before each layout. Once icon styles are set they are grouped per data set and
 * handed to the platform's render info.
 */
package chart;

import chart.data.ChartDataSet;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartComponentProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A ChartLegend is a container for showing a list of datasets' names with different colors or icons.
 */

public class ChartLegend extends ChartComponent {

    public final static int NONE = 0;

    public final static int NORTH = 1;

    public final static int EAST = 2;

    public final static int SOUTH = 3;

    public final static int WEST = 4;

    public final static int L_T = 0;

    public final static int CENTER = 1;

    public final static int R_B = 2;

    private ChartPlatform platform;

    private ChartLegendProperties properties;

    private ChartLegendLM layoutManager;

    private ChartLegendTableModel tableModel;

    private List seriesLabels;

    private ChartLabel[] labels;

    private int[] iconStyles;

    public ChartLegend(ChartPlatform platform) {
        this.platform = platform;
        properties = new ChartLegendProperties();
        tableModel = new ChartLegendTableModel(this);
        layoutManager = new ChartLegendLM(this);
    }

    public ChartLegend(ChartPlatform platform, ChartLegendProperties prop) {
        this.platform = platform;
        properties = prop;
        tableModel = new ChartLegendTableModel(this);
        layoutManager = new ChartLegendLM(this);
    }

    public void init() {
        this.setBackground(properties.getBackground());
        tableModel.createChildrenLabels();
        seriesLabels = tableModel.getSeriesLabels();
        labels = tableModel.getLabels();
        if (properties.isAutoSize() && properties.getPlacement() == NONE) {
            properties.setPlacement(EAST);
        }
        // Label style goes first because it replaces each label's properties with a clone of the
        // legend style; icon styles set before it would be lost.
        setLabelStyle();
        setIconStyle();
    }

    public void createChildren(ChartComponentProperties prop) {

    }

    /**
     * Styles are assigned cyclically: with three styles and five labels, the labels take the
     * first, second, third, first and second entries. With no list, every label gets style 0.
     */
    public void setIconStyle() {
        this.iconStyles = properties.getIconStyleList();
        for (int i = 0; i < labels.length; i++) {
            if (iconStyles == null || iconStyles.length == 0) {
                labels[i].setIconStyle(0);
            } else {
                labels[i].setIconStyle(iconStyles[i % iconStyles.length]);
            }

        }
        collectIconStyles();
    }

    // Groups the labels' icon styles per data set and hands them to the render info
    private void collectIconStyles() {
        // Labels are read in order, the next sn for each data set, so they must follow data-set
        // order and number at least the sum of all sets' series labels, or the index runs past the
        // array.
        List cdList = platform.getDataSetModel().getChartDataSets();
        List bigStyleList = new ArrayList();
        int s = cdList.size();
        int index = 0;
        for (int j = 0; j < s; j++) {
            ChartDataSet cd = (ChartDataSet) cdList.get(j);
            List seriesLabels = cd.getLegendSeriesLabels();
            int sn = seriesLabels.size();
            int[] styles = new int[sn];
            for (int i = 0; i < sn; i++) {
                styles[i] = labels[i + index].getIconStyle();
            }
            bigStyleList.add(styles);
            index += sn;
        }
        platform.getChartRenderInfo().setLegendIconStyleList(bigStyleList);
    }

    /**
     * Rebuilds from the labels' icons when the list is missing or shorter than the labels;
     * otherwise returns the stored list, which may be longer.
     */
    public int[] getIconStyleList() {
        if (iconStyles == null || iconStyles.length < labels.length) {
            iconStyles = new int[labels.length];
            for (int i = 0; i < labels.length; i++) {
                iconStyles[i] = labels[i].getIcon().getIconStyle();
            }
        }
        return iconStyles;
    }

    public void setLabelStyle() {
        for (int i = 0; i < labels.length; i++) {
            // Each label gets its own clone of the legend label style, keeping only its previous
            // icon color and text; the background is cleared and the text is left-centered.
            ChartLabelProperties lprop = (ChartLabelProperties) properties.getLabelStyle().clone();
            lprop.getIcon().setColor(labels[i].getIcon().getColor());
            lprop.setText(labels[i].getText());
            lprop.setBackground(null);
            lprop.setTextAlignment(ChartLabel.LEFT_CENTER);
            labels[i].setProperties(lprop);
            labels[i].background = null;
        }
    }

    /**
     * Applies one icon size, color, pen, alignments, gap and text style to every label, leaving
     * their icon styles as they are.
     */
    public void setLabelStyle(ChartIcon newIcon, ChartTextStyle textStyle, int iconAlignment, int textAlignment,
            int iconTextGap) {
        for (int i = 0; i < labels.length; i++) {
            labels[i].setIconAlignment(iconAlignment);
            labels[i].setTextAlignment(textAlignment);
            labels[i].setIconTextGap(iconTextGap);
            ChartIcon temp = (ChartIcon) newIcon.clone();
            labels[i].getIcon().setPen(temp.getPen());
            labels[i].getIcon().setIconWidth(newIcon.getIconWidth());
            labels[i].getIcon().setIconHeight(newIcon.getIconHeight());
            labels[i].setChartTextStyle(textStyle);
            labels[i].getIcon().setColor(newIcon.getColor());
        }
    }

    /**
     * Restyles before each layout, so a per-label change made through the label setters is
     * overwritten by the legend style.
     */
    public void locate() {
        setLabelStyle();
        setIconStyle();
        layoutManager.doLayout();
    }

    public void doLayout() {
    }

    /**
     * Only the background and border are drawn here, and nothing at all when the platform hides
     * the legend.
     */
    public void paint(Graphics2D g) {
        if (platform.getProperties().isShowLegend()) {
            background = properties.getBackground();
            super.paint(g);
            super.paintBorder(g);
        }
    }

    /**
     * Rounds, then bumps results equal to the truncation: 2.6 rounds to 3, which differs from 2,
     * so 3; 2.3 rounds to 2, equal to its truncation, so it also returns 3.
     */
    public static int ceil(double d) {
        if (Math.round(d) != (int) d) {
            return (int) Math.round(d);
        }
        return (int) d + 1;
    }

    public List getLegendSeriesLabels() {
        return seriesLabels;
    }

    public ChartLabel[] getLabels() {
        return labels;
    }

    public int getPrePlacement() {
        return properties.getPlacement();
    }

    public int getPreferredPlacement() {
        return properties.getPlacement();
    }

    public ChartPlatform getChartPlatform() {
        return platform;
    }

    public ChartLegendProperties getProperties() {
        return properties;
    }

    public void setProperties(ChartLegendProperties properties) {
        this.properties = properties;
    }

    /**
     * Hit test by bounds only; contains below always answers false.
     */
    public ChartObject getChartObject(int x, int y) {
        if (getBounds().contains(x, y))
            return this;
        else
            return null;
    }

    public boolean contains(int x, int y) {
        return false;// Currently we do not use this type of component.
    }

}
