/*
 * Holds per-render chart facts: the x range, legend flags and icon styles, and up to two layers
 * with their coordinate type and y range. Layers are created only through createPrimaryLayer and
 * createSecondLayer because the layer constructor is private. Each call replaces any earlier layer
 * with a fresh default one. Until then, primLayer and secLayer are null.
 */
package chart;

import java.util.List;

public class ChartRenderInfo {

    public static final int COORDINATE_PIE = 0;

    public static final int COORDINATE_BAR = 1;

    public static final int COORDINATE_BENCH = 2;

    public static final int COORDINATE_SCATTER = 3;

    public static final int COORDINATE_RADAR = 4;

    public static final int COORDINATE_GAUGE = 5;

    /**
     * Null until createPrimaryLayer is called.
     */
    public ChartLayerRenderInfo primLayer;

    /**
     * Null until createSecondLayer is called.
     */
    public ChartLayerRenderInfo secLayer;

    public double xMin;

    public double xMax;


    public boolean xAxisLineUnit;
    public boolean is3DEffect;

    public ChartRenderInfo() {

    }

    /**
     * 创建主要图层
     */
    public void createPrimaryLayer() {
        // Replaces any existing primary layer with a fresh layer whose settings are all defaults.
        this.primLayer = new ChartLayerRenderInfo();
    }

    public void createSecondLayer() {
        this.secLayer = new ChartLayerRenderInfo();
    }

    public boolean hasLegend;

    public void setHasLegend(boolean hasLegend) {
        this.hasLegend = hasLegend;
    }

    public boolean isHasLegend() {
        return hasLegend;
    }

    public List legendIconStyleList;

    public void setLegendIconStyleList(List legendIconStyleList) {
        this.legendIconStyleList = legendIconStyleList;
    }

    public List getLegendIconStyleList() {
        return legendIconStyleList;
    }

    /**
     * Inner, non-static class, so each layer belongs to one ChartRenderInfo. Its coordinate type
     * defaults to COORDINATE_PIE.
     */
    public class ChartLayerRenderInfo {

        /**
         * PIE COORDINATE_BAR COORDINATE_BENCH COORDINATE_SCATTER COORDINATE_RADAR COORDINATE_GAUGE
         */
        private int coordinateType = COORDINATE_PIE;

        private boolean hasWall = false;

        public boolean depthEnable = false;

        public boolean allLineArea = false;

        public boolean hasBubble = false;

        public boolean hasPercent = false;

        public boolean allIsIntegerData = false;

        public double yMin;

        public double yMax;

        /**
         * Private, so only the enclosing class can create layers.
         */
        private ChartLayerRenderInfo() {
        }

        public int getCoordinateType() {
            return coordinateType;
        }

        /**
         * This setter and setHasWall are package-private, so only classes in the same package can
         * change them.
         */
        void setCoordinateType(int type) {
            this.coordinateType = type;
        }

        public boolean isHasWall() {
            return hasWall;
        }

        void setHasWall(boolean hasWall) {
            this.hasWall = hasWall;
        }

    }
}
