/*
 * Stores a chart's data set descriptions, series field, value list names and separating indices as
 * given, without copying the arrays. getCoordinateType maps a chart type's primary type to a
 * coordinate system. getCoordinateInfo uses that mapping to fill a ChartRenderInfo with at most
 * one primary and one secondary layer, and sets its 3D flag and legend.
 */
package chart;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

/**
 * What a chart shows: its data sets (type and axis of each), whether it has series, the names of
 * the value lists and where each data set's value lists start (separatingIndex holds one more
 * entry than there are data sets).
 */
public class ChartDefinition {

    private ChartDataSetInfo[] dataSetInfos;

    private Object series;

    private String[] indexedValueNames;

    private int[] separatingIndex;

    public ChartDefinition(ChartDataSetInfo[] dataSetInfos, Object series, String[] indexedValueNames,
            int[] separatingIndex) {
        this.dataSetInfos = dataSetInfos;
        this.series = series;
        this.indexedValueNames = indexedValueNames;
        this.separatingIndex = separatingIndex;
    }

    public ChartDataSetInfo[] getChartDataSetInfos() {
        return dataSetInfos;
    }

    /**
     * The series field, or null when the chart has no series.
     */
    public Object getSeries() {
        return series;
    }

    public String[] getIndexedValueNames() {
        return indexedValueNames;
    }

    public int[] getSeparatingIndex() {
        return separatingIndex;
    }

    /**
     * The coordinate type a chart type is drawn in.
     */
    public static int getCoordinateType(int chartType) {
        // Only the primary type decides, so variants of one primary type share a coordinate
        // system; any primary type not listed falls to bar coordinates.
        switch (ChartTypeInfo.getPrimType(chartType)) {
        case ChartTypeInfo.PIE:
            return ChartRenderInfo.COORDINATE_PIE;
        case ChartTypeInfo.BENCH:
            return ChartRenderInfo.COORDINATE_BENCH;
        case ChartTypeInfo.SCATTER:
        case ChartTypeInfo.BUBBLE:
            return ChartRenderInfo.COORDINATE_SCATTER;
        case ChartTypeInfo.RADAR:
            return ChartRenderInfo.COORDINATE_RADAR;
        case ChartTypeInfo.GAUGE:
            return ChartRenderInfo.COORDINATE_GAUGE;
        default:
            return ChartRenderInfo.COORDINATE_BAR;
        }
    }

    /**
     * Creates a layer in the render info for the primary axis and one for the secondary axis when
     * data sets use them. A layer takes the coordinate type of its first data set, and has a
     * wall for bar, bench and scatter coordinates.
     */
    public void getCoordinateInfo(ChartRenderInfo info) {
        // A null dataSetInfos throws here, and an empty one creates no layers. The first data set
        // on axis 0 creates the primary layer and the first on axis 1 the secondary; later sets on
        // an axis that already has a layer leave layer null, so only the first set decides a
        // layer's coordinate type. Axis values other than 0 and 1 create no layer.
        for (int i = 0; i < dataSetInfos.length; i++) {
            int type = dataSetInfos[i].getChartType();
            ChartRenderInfo.ChartLayerRenderInfo layer = null;
            if (dataSetInfos[i].getAxisInfo() == 0 && info.primLayer == null) {
                info.createPrimaryLayer();
                layer = info.primLayer;
            } else if (dataSetInfos[i].getAxisInfo() == 1 && info.secLayer == null) {
                info.createSecondLayer();
                layer = info.secLayer;
            }
            if (layer != null) {
                int coordinate = getCoordinateType(type);
                layer.setCoordinateType(coordinate);
                layer.setHasWall(coordinate >= ChartRenderInfo.COORDINATE_BAR
                        && coordinate <= ChartRenderInfo.COORDINATE_SCATTER);
            }
            // Checked for every data set, not only those that create a layer, so one 3D set marks
            // the whole chart 3D; nothing here sets it back to false.
            if (ChartTypeInfo.getEffect(type) == ChartTypeInfo.EFFECT_3D)
                info.is3DEffect = true;
        }
        // The legend is turned on whatever the data sets are.
        info.setHasLegend(true);
    }
}
