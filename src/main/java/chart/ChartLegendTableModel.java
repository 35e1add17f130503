/*
 * Rebuilds the legend's child labels from the chart's data sets. createChildrenLabels empties the
 * legend, collects one text per legend entry from every data set, then gives each entry a clone of
 * the configured icon colored by its index and adds it as a ChartLabel. The collected texts and
 * labels stay in fields for the getters. The source of the texts depends on the label filter
 * source and on surface-type data sets.
 */
package chart;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartIcon;
import chart.properties.ChartLegendProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供Legend数据模型表示。
 */
public class ChartLegendTableModel {

    /**
     *  图例
     */
    private ChartLegend legend;

    /**
     *  图例属性
     */
    private ChartLegendProperties properties;

    /**
     *  数据模型
     */
    private ChartDataSetModel dataSetModel;

    /**
     *  绘图世界
     */
    private ChartPlatform platform;

    /**
     * Label texts, or filtered values, in the order collected across all data sets; one ChartLabel
     * is made per entry.
     */
    private List seriesLabels;

    private ChartLabel[] labels;

    public ChartLegendTableModel(ChartLegend legend) {
        this.legend = legend;
        platform = legend.getChartPlatform();
    }

    /**
     *  创建图例子标签
     */
    public void createChildrenLabels() {

        this.dataSetModel = legend.getChartPlatform().getDataSetModel();
        // 删除容器中的所有的标签
        for (int i = legend.getComponentCount() - 1; i >= 0; i--) {
            // Removal runs from the last index down, so removing one child does not shift the
            // indexes still to be removed.
            legend.remove(i);
        }
        this.properties = this.legend.getProperties();
        seriesLabels = new ArrayList();

        // Both flags are set if any data set matches, and they then decide the icon colors of
        // every label, not just that data set's labels.
        boolean onlyLabel = false;
        boolean isScatterAndLine = false;

        java.util.List chartDataSets = dataSetModel.getChartDataSets();

        // Filter source 0 takes each data set's already filtered series labels unchanged. Any
        // other value takes all labels and runs them through the legend filter when one is set.
        boolean bySeries = properties.getLabelFilterSource() == 0;
        ChartDataFilter filter = properties.getLegendFilter();

        int start = 0;
        for (int i = 0; i < chartDataSets.size(); i++) {
            ChartDataSet s = (ChartDataSet) chartDataSets.get(i);
            int coordinate = ChartTypeInfo.getPrimType(s.getChartDataSetInfo().
                getChartType());
            int type = ChartTypeInfo.getSubType(s.getChartDataSetInfo().
                                                getChartType());
            // A data set of primary type 6 and sub type 512 makes every icon colorless.
            if (coordinate == 6 &&
                type == 512) {
                onlyLabel = true;
            }

            java.util.List l = null;
            // Primary type 7 takes its labels from the platform's surface legend instead of from
            // the data set.
            if (coordinate == 7) {
                isScatterAndLine = true;
                l = platform.getSurfaceLegendLabels();
            }
            else {
                if (bySeries) { //  BY SERIES
                    l = s.getFilterLegendSeriesLabels();
                }
                else { // BY ALL
                    l = s.getLegendSeriesLabels();
                    // The first data set's label count is kept as an offset.
                    if (i == 0) {
                        start = l.size();
                    }
                }

            }

            for (int j = 0; j < l.size(); j++) {
                if (bySeries) {
                    seriesLabels.add(l.get(j));
                }
                else {
                    if (filter != null) {
                        // Only the second data set's labels get that offset in the filter index;
                        // for example, 4 labels in the first set make its third label index 6.
                        // Every other data set restarts at 0.
                        if (i == 1) {
                            seriesLabels.add(filter.filter(l.get(j), start + j));
                        }
                        else {
                            seriesLabels.add(filter.filter(l.get(j), j));
                        }
                    }
                    else {
                        seriesLabels.add(l.get(j));
                    }
                }
            }
        }

        // 根据序列的数量创建标签和图标
        int count = seriesLabels.size();
        // Each label gets its own icon clone so that coloring one does not change the others or
        // the configured icon.
        ChartIcon[] icons = new ChartIcon[count];
        labels = new ChartLabel[count];
        int[] visible = new int[count];
        for (int i = 0; i < count; i++) {
            icons[i] = (ChartIcon) properties.getLabelStyle().getIcon().clone();

            // Colors come by label index, from the surface patterns when a type-7 set was seen and
            // from the legend fill patterns otherwise.
            if (onlyLabel) {
                icons[i].setColor(null);
            }
            else {
                if (isScatterAndLine) {
                    icons[i].setColor(platform.getChartFillPatternForSurface(i));
                }
                else {
                    icons[i].setColor(platform.getFillPatternForLegend(i));
                }
            }
            labels[i] = new ChartLabel(seriesLabels.get(i).toString());
            labels[i].setLegendIndex(i);
            labels[i].setIcon(icons[i]);
        }
        // The labels are added only after all are built, so the legend's child order matches the
        // index order.
        for (int i = 0; i < labels.length; i++) {
            legend.add(labels[i]);
        }
    }

    public List getSeriesLabels() {
        return seriesLabels;
    }

    public ChartLabel[] getLabels() {
        return labels;
    }

}
