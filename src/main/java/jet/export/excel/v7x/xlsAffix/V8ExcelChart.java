/*
 * Turns a report chart platform into an Excel chart description. createChartInfo reads the
 * platform's data set model and picks a single or a combined chart type, then loads the series. It
 * then adds fill patterns, axis number formats, category edits, titles, legend, plot areas and
 * line markers to one ChartInfo. When the chart has no such form, it paints the platform into a
 * placeholder image and raises the error flag instead. The sizes set by computeScale at the start
 * feed title and legend placement, and an int array of marker style codes passes from the legend
 * and plot area steps to applyMarkers. Callers run createChartInfo first and then read isError,
 * getErrorImage or getChartInfo, each of which drops the platform reference.
 */
package jet.export.excel.v7x.xlsAffix;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetVector;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.export.util.CCUtil;
import jet.report.xls.AreaFormatInfo;
import jet.report.xls.AreaInfo;
import jet.report.xls.AxisInfo;
import jet.report.xls.BarInfo;
import jet.report.xls.Bar_AreaInfo;
import jet.report.xls.Bar_LineInfo;
import jet.report.xls.ChartAreaInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLabelInfo;
import jet.report.xls.ChartPaper2DInfo;
import jet.report.xls.ChartPaper3DInfo;
import jet.report.xls.ColumnInfo;
import jet.report.xls.FontInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.GradientInfo;
import jet.report.xls.Info3D;
import jet.report.xls.LegendInfo;
import jet.report.xls.LineFormatInfo;
import jet.report.xls.LineInfo;
import jet.report.xls.Line_LineInfo;
import jet.report.xls.MarkerFormatInfo;
import jet.report.xls.PatternInfo;
import jet.report.xls.PieInfo;
import jet.report.xls.RadarInfo;
import jet.report.xls.ScatterInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.report.xls.SeriesPattern;
import jet.report.xls.YAxisInfo;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Holds the results of the last createChartInfo call as instance state, so one object builds one
 * chart at a time and its getters report on that chart.
 */
class V8ExcelChart implements ExcelChart {
    /**
     * Format name passed with every number or time pattern to the worksheet's getFormatIndex, so
     * the same pattern text can resolve differently per output format.
     */
    private String formatType;
    /**
     * Platform size in report units, read by computeScale. It also sets the bounds for placement-0
     * legends and the pixel size of the placeholder image.
     */
    private int     width;
    private int     height;
    /**
     * Product of the point width and height over 4000. applyChartTitle divides title coordinates
     * by its truncated integer value.
     */
    private double  unitScale;
    /**
     * Point height of one grid row, truncated to a whole number; computeScale shows a worked
     * value.
     */
    private double  rowUnit;
    /**
     * Point width of one grid column, keeping the platform's aspect ratio; applyLegend divides
     * horizontal points by it.
     */
    private double  colUnit;
    /**
     * Platform size in points (72 per inch). applyChartTitle compares label positions against
     * fractions of these values.
     */
    private double  heightPt;
    private double  widthPt;
    /**
     * Set true by every placeholder path and when the data set model is missing. It is only ever
     * set to true, so it stays true for later charts built by the same instance.
     */
    private boolean error;
    private ChartInfo             chartInfo;
    /**
     * Null unless a placeholder was painted. A missing data set model raises error without
     * painting an image.
     */
    private Image                 errorImage;
    /**
     * Set by createChartInfo and read by the private helpers. The public getters null it, so the
     * helpers that use it may run only while createChartInfo is in progress.
     */
    private DSChartPlatform       platform;
    private GlobalWorksheet         worksheet;

    public V8ExcelChart(GlobalWorksheet wsheet, String formatType) {
        this.worksheet = wsheet;
        this.formatType = formatType;
    }

    /**
     * Like the other getters, it first drops the platform reference, so it is meant to be called
     * only after createChartInfo has finished.
     */
    public ChartInfo getChartInfo() {
        resetPlatform();
        return chartInfo;
    }
    public Image getErrorImage(){
        resetPlatform();    
        return errorImage;
    }
    public boolean isError(){
        resetPlatform();    
        return error;
    }
    /**
     * Releases the platform once results are read. Any helper reading platform after this would
     * find null.
     */
    private void resetPlatform(){
        this.platform = null;
    }
    /**
     * Builds chartInfo in a fixed order: sizes, chart type, category names, series, chart area,
     * data filters, area patterns, child objects, then markers. Each step works on what earlier
     * steps stored in chartTypeInfo, so the order cannot be swapped freely. For example, the
     * filters rewrite category names set just before them, and markers need the series borders set
     * by the plot area step.
     */
    public void createChartInfo(DSChartPlatform platform) {
        this.platform = platform;
        // Must run first, because the placeholder image, title placement and legend placement all
        // read the sizes it sets.
        computeScale();
        ChartDataSetModel chartDataSetModel = this.platform.createChartDataSetModel();
        // A chart whose data has no category has no model: it is left out, with no image.
        if(chartDataSetModel == null){
            this.error = true;
            return;
        }
        ChartDataSetInfo[] chartDataSetInfos = chartDataSetModel.getDatasetInfos();
        List chartDataSets = chartDataSetModel.getChartDataSets();
        // autoIndex picks the one data set that drives a single chart, and -1 means a combined
        // chart is needed. With two data sets of the same dimension where the first has 0 series
        // and the second has 3, autoIndex becomes 1. With two data sets that both hold series, or
        // with data sets of mixed dimensions, it stays -1.
        int autoIndex = -1;
        if(chartDataSetInfos.length == 1){
            autoIndex = 0;
        }
        else if(chartDataSetInfos.length == 2){
            if(chartDataSets.get(0) instanceof Chart1DDataSet && chartDataSets.get(1) instanceof Chart1DDataSet){
                Chart1DDataSet chartDataSet0 = (Chart1DDataSet) chartDataSets.get(0);
                Chart1DDataSet chartDataSet1 = (Chart1DDataSet) chartDataSets.get(1);
                if(chartDataSet0.getSeriesSize() == 0){
                    autoIndex = 1;                  
                }
                else if(chartDataSet1.getSeriesSize() == 0){
                    autoIndex = 0;
                }
            }
            else if(chartDataSets.get(0) instanceof Chart2DDataSet && chartDataSets.get(1) instanceof Chart2DDataSet){
                Chart2DDataSet chartDataSet0 = (Chart2DDataSet) chartDataSets.get(0);
                Chart2DDataSet chartDataSet1 = (Chart2DDataSet) chartDataSets.get(1);
                if(chartDataSet0.getSeriesSize() == 0){
                    autoIndex = 1;                  
                }
                else if(chartDataSet1.getSeriesSize() == 0){
                    autoIndex = 0;
                }
            }
            else if(chartDataSets.get(0) instanceof Chart3DDataSet && chartDataSets.get(1) instanceof Chart3DDataSet){
                Chart3DDataSet chartDataSet0 = (Chart3DDataSet) chartDataSets.get(0);
                Chart3DDataSet chartDataSet1 = (Chart3DDataSet) chartDataSets.get(1);
                if(chartDataSet0.getSeriesSize() == 0){
                    autoIndex = 1;                  
                }
                else if(chartDataSet1.getSeriesSize() == 0){
                    autoIndex = 0;
                }
            }
        }
        short fillRectFlag;
        // The 3D effect is read from the first data set's chart type even when autoIndex selects
        // the second. The primary type 4 test below can still force it on.
        boolean is3D = ChartTypeInfo.getEffect(chartDataSetInfos[0].getChartType()) == 4096;
        int primType;
        int subType; 
        Info3D info3D = null;
        jet.report.xls.ChartTypeInfo chartTypeInfo;
        if(autoIndex != -1){
            int chartType = chartDataSetInfos[autoIndex].getChartType();
            primType = ChartTypeInfo.getPrimType(chartType);
            subType = ChartTypeInfo.getSubType(chartType);
            // Primary type 7 is swapped for a built-in type, and the model is re-initialised so
            // its data sets match the new type. The new info is written to slot 0, and the primary
            // and sub types are read back from there.
            if (primType == 7) {
                chartType = ChartTypeInfo.BUILTINTYPES[0][6];
                chartDataSetInfos[0] = new ChartDataSetInfo(chartType);
                chartDataSetModel.init();
                chartDataSets = chartDataSetModel.getChartDataSets();
                chartType = chartDataSetInfos[0].getChartType(); // may have changed
                primType = ChartTypeInfo.getPrimType(chartType);
                subType = ChartTypeInfo.getSubType(chartType);
            }
            // Primary type 4 builds a PieInfo in createChartTypeInfo and is always made 3D, which
            // sends its type 72 child to applyPlot3D instead of applyPlotArea.
            if (primType == 4) {
                is3D = true; // Force to 3D   
            }
            // info3D exists only for 3D charts; applyPlot3D later fills it with angles and scales.
            // Sub type 512 marks it clustered.
            if (is3D) {
                info3D = new Info3D();
                if (subType == 512) {
                   info3D.setCluster(true);                            
                }
            }
            chartTypeInfo = createChartTypeInfo(primType, subType, is3D, info3D);
            fillRectFlag = fillRectFlag(primType);
        }else{
            // Reaching here means autoIndex is -1. With other than two data sets there is no
            // combined type to build, so the platform is exported as a picture.
            if(chartDataSetInfos.length != 2){
                errorImage = createPlaceholderImage();
                return;
            }
            int chartType1 = chartDataSetInfos[0].getChartType();
            int chartType2 = chartDataSetInfos[1].getChartType();
            int primType1 = ChartTypeInfo.getPrimType(chartType1);
            int subType1 = ChartTypeInfo.getSubType(chartType1);
            int primType2 = ChartTypeInfo.getPrimType(chartType2);
            int subType2 = ChartTypeInfo.getSubType(chartType2);
            // Only four ordered pairs of primary types are supported. Any other pair returns null
            // and falls through to the placeholder check below.
            chartTypeInfo = createCombinedType(primType1, primType2, subType1, subType2);
            // Combined charts are built in 2D, so their plot areas go to applyPlotArea.
            is3D = false;
            fillRectFlag = getSingleFlag(primType1, primType2, subType1, subType2);
        }
        // A null type means the pair has no Excel form here. createPlaceholderImage also sets
        // error, so callers see both the image and the flag.
        if(chartTypeInfo == null){
            errorImage = createPlaceholderImage();
            return;
        }
        String[] catNames;
        catNames = chartDataSetModel.getFilteredCategoryNames();
        // Filtered names are used unless they are null, empty, or start with a blank name. For {"
        // ", "B"} the full category list is used instead, with each entry turned into a string.
        if (catNames == null || catNames.length == 0 || catNames[0].trim().length() == 0) {
            List list = chartDataSetModel.getCategoryNames();
            catNames = new String[list.size()];
            for (int i = 0; i < catNames.length; i++) {
                catNames[i] = list.get(i).toString();    
            }
        }
        chartTypeInfo.setCatName(catNames);
        
        // Children are the platform's sub objects, and their object type codes choose how each is
        // applied, both in this search and in the formatting loop further down.
        Vector children = platform.getChildren();
        boolean labelGot = false;
        // The default of one zero flag means that, without a list, the first data set shows no
        // value labels; buildSeriesData gives later data sets 0 as well.
        short[] valueLabelFlags = {0};  
        // Take the value label flags from the first plot area that defines them
        for (int i = 0; i < children.size(); i++) {
            // labelGot is reset for each child, so only a type 72, 74 or 75 child with a non-empty
            // ValueLabelPositionList ends the search. Children of other types are passed over.
            labelGot = false;
            JRObjectResult child = (JRObjectResult)children.get(i);
           switch (child.getObjectType()) {
               case 72: 
               case 74:
               case 75:
                   String flagsStr = child.getPropertyByName("ValueLabelPositionList").getObject().toString();
                   if(flagsStr != null && !flagsStr.equals("")){
                       // Gives one flag per data set, in order; buildSeriesData pairs flag j with
                       // data set j.
                       valueLabelFlags = parseValueLabelFlags(flagsStr);
                       labelGot = true;
                   }
                   break;
           }
           if(labelGot){
               break;
           }
        }
        // Fills chartTypeInfo with one SeriesInfo per series and returns a map from series name to
        // data label flag. A name repeated across data sets keeps the flag of the last one added.
        Hashtable seriesLabels = buildSeriesData(chartDataSets, chartDataSetInfos, chartTypeInfo, chartDataSetModel, valueLabelFlags, autoIndex);

        // Create area information
        ChartAreaInfo chartArea = createChartAreaInfo(platform, "Platform", false); //$NON-NLS-1$
        // Title, axis names, legend and paper start as null with zero bounds; the child loop below
        // fills them in.
        ChartInfo chartInfo = new ChartInfo(0f, 0f, 0f, 0f,
                chartTypeInfo, null, null, null, null,
                null, null,
                chartArea,
                fillRectFlag,
                worksheet);

        // Apply data filters
        applyDataFilters(platform, chartInfo);
    
        // Apply chart formats
        int seriesSize = chartTypeInfo.getSeriesSize();
        AreaFormatInfo[] areaFormats = null;
        ChartFillPattern[] patterns = null;
        // Positional patterns: series or value i takes entry i modulo the number of patterns.
        Vector patternsVec = (Vector)platform.getPropertyByName("PatternList").getObject();
        // Bound patterns override positional ones for a value whose category name equals the bound
        // value (single-series charts) or for a series whose name equals it (other charts).
        Hashtable bindValuePatternTable = new Hashtable();
        Propertiable bindedValuesProp = platform.getPropertyByName("BindedValues");
        if(bindedValuesProp != null){
            Vector bindedValues = (Vector) bindedValuesProp.getObject();
            Vector bindedPatternsVec = (Vector) platform.getPropertyByName("BindedPatterns").getObject();
            ChartFillPattern[] bindedPatterns = null;
            if(bindedPatternsVec != null && bindedPatternsVec.size() != 0){
                bindedPatterns = JetChartPropertyValues.mapPatterns(bindedPatternsVec);
            }
            if(bindedValues != null){
                int len = bindedValues.size();
                // Values and patterns are paired by index, so the pattern list is expected to be
                // at least as long as the value list.
                for(int i = 0; i < len; i++){
                    bindValuePatternTable.put(bindedValues.get(i), bindedPatterns[i]);
                }
            }
        }
        
        int patternsLen = 0;
        // Without a pattern list, areaFormats stays null and neither branch below builds series
        // patterns. Series then get patterns only from the border and line steps later on.
        if (patternsVec != null && patternsVec.size() != 0) {
            patterns = JetChartPropertyValues.mapPatterns(patternsVec);
            patternsLen = patterns.length;
            areaFormats = new AreaFormatInfo[patternsLen];
        }
        // setAreaFormat writes slot i, so each pattern maps to the format with the same index.
        for (int i = 0; i < patternsLen; i++) {
            setAreaFormat(areaFormats, patterns[i], i);
        }
        
        // Tracks whether every series in the multi-series branch has a zero data label flag.
        boolean isZeroDataLabel = false;
        SeriesPattern[] seriesPatterns;
        
        String[] cats = chartTypeInfo.getCatName();
        int catsLen = cats.length;
        // Single-series charts get one pattern per category, the others one pattern per series
        if(chartTypeInfo.getChartType() == 1 || 
            ((chartTypeInfo.getChartType() == 2 || chartTypeInfo.getChartType() == 3) && seriesSize == 1)){
            // The whole chart takes the data label flag of its single series, and each value then
            // gets its own SeriesPattern indexed by position.
            if (areaFormats != null) {
                SeriesInfo seriesInfo = chartTypeInfo.getSeries(0);
                String seriesName = seriesInfo.getText();
                int items = seriesInfo.getValues().length;
                seriesPatterns = new SeriesPattern[items];
                // With varying colours, value i takes format i modulo the count, so 5 values over
                // 3 formats use formats 0, 1, 2, 0, 1. Otherwise every value uses format 0.
                boolean varyByCat = isVaryColors();
                Short isShowDL = (Short)seriesLabels.get(seriesName);
                chartTypeInfo.setDataLabel(isShowDL.shortValue());
                for (int i = 0; i < items; i++) {
                    SeriesPattern sp;
                    // cats[i] is read for every value, so a series is expected to have no more
                    // values than there are category names.
                    Object obj2 = bindValuePatternTable.get(cats[i]);
                    if(obj2 != null){
                        ChartFillPattern p = (ChartFillPattern) obj2;
                        // Scratch array sized so that setAreaFormat can write index i; only that
                        // slot is used.
                        AreaFormatInfo[] tempInfo = new AreaFormatInfo[items];
                        setAreaFormat(tempInfo, p, i);
                        sp = new SeriesPattern((short) i,
                                null,
                                tempInfo[i],
                                null,
                                isShowDL.shortValue(), (short) 0);  
                    }else{
                        if (varyByCat) {
                            sp = new SeriesPattern((short) i,
                                    null,
                                    areaFormats[i % areaFormats.length],
                                    null,
                                    isShowDL.shortValue(), (short) 0);
                        } else {
                            sp = new SeriesPattern((short) i,
                                    null,
                                    areaFormats[0],
                                    null,
                                    isShowDL.shortValue(), (short) 0);
                        }
                    }

                    seriesPatterns[i] = sp;
                }
                seriesInfo.setSeriesPatterns(seriesPatterns);
            }
        }
        else{
            if (areaFormats != null) {
                // Starts true and turns false at the first series with a non-zero flag. If it
                // stays true through all series, the chart-level data label is set to 1.
                isZeroDataLabel = true;
                for (int j = 0; j < seriesSize; j++) {
                    SeriesInfo seriesInfo = chartTypeInfo.getSeries(j);
                    String seriesName = seriesInfo.getText();
                    Short isShowDL = (Short)seriesLabels.get(seriesName);
                    if (isShowDL.shortValue() != 0) {
                        isZeroDataLabel = false; 
                    }
                    SeriesPattern sp;
                    Object obj2 = bindValuePatternTable.get(seriesName);
                    if(obj2 != null){
                        ChartFillPattern p = (ChartFillPattern) obj2;
                        // Scratch array sized so that setAreaFormat can write index j; only that
                        // slot is read back.
                        AreaFormatInfo[] tempInfo = new AreaFormatInfo[seriesSize];
                        setAreaFormat(tempInfo, p, j);
                        sp = new SeriesPattern(null,
                                tempInfo[j],
                                null,
                                isShowDL.shortValue(), (short) 0);  
                    }else{
                        // Series cycle through the formats, so 4 series over 2 formats use 0, 1,
                        // 0, 1.
                        sp = new SeriesPattern(null,
                                areaFormats[j % areaFormats.length],
                                null,
                                isShowDL.shortValue(), (short) 0);
                    }
                    // One pattern per series here covers all its points, unlike the per-value
                    // arrays of the single-series branch.
                    seriesPatterns = new SeriesPattern[1];
                    seriesPatterns[0] = sp;
                    seriesInfo.setSeriesPatterns(seriesPatterns);
                }
                if(isZeroDataLabel){
                    chartTypeInfo.setDataLabel((short)1);
                }
            }
        }
        // Marker style codes, built up by applyLegend and applyPlotArea and read by applyMarkers.
        // Which child comes first changes the result, because the legend keeps only the first code
        // already stored.
        int[] sRT = null;
        // Apply the formats of the child objects
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);
            switch (child.getObjectType()) {
                case 69: // chart title
                    applyChartTitle(child, chartTypeInfo, chartInfo);
                    break;
                case 70: // legend
                    // Legend visibility comes from the platform's ShowLegend rather than from the
                    // legend child. A hidden legend adds no icon codes to sRT.
                    Boolean show = (Boolean)platform.getPropertyByName(
                        "ShowLegend").getObject();
                    if (show.booleanValue()) {
                        sRT = applyLegend(child, chartTypeInfo, chartInfo,sRT);
                    }
                    break;
                case 72:
                    // A type 72 child follows the chart's 3D decision, while 74 is always handled
                    // as flat and 75 always as 3D.
                    if (is3D) applyPlot3D(chartTypeInfo, child, info3D, chartInfo);
                    else sRT = applyPlotArea(chartTypeInfo, child, chartInfo,sRT);
                    break;
                case 74:
                    sRT = applyPlotArea(chartTypeInfo, child, chartInfo,sRT);
                    break;
                case 75:
                    applyPlot3D(chartTypeInfo, child, info3D, chartInfo);
                    break;
            }
        }
        
        int chartType = chartTypeInfo.getChartType();
       // Uses the same type test as applyPlotArea's line formatting, except that type 4 must also
       // be flat. applyMarkers reads sRT.length, so for these types a legend or flat plot area
       // child must have set sRT above.
       if(chartType == 4 && !is3D || chartType == 16
               || chartType == 15 || chartType == 6
               || (chartType == 7 && chartTypeInfo.getStyle() != 1)){
            applyMarkers(chartTypeInfo, seriesSize,sRT);
        }
       
        // Assigned only at the very end, so the early returns above keep the field's previous
        // value.
        this.chartInfo = chartInfo;
    }
    
    /**
     * Converts one chart fill pattern into an Excel area format stored at areaFormats[idx]. A null
     * pattern, or a colour pattern without a colour, gives an empty format with pattern 0. A
     * colour gives a solid format with pattern 1. Gradients and textures go through
     * setGradientFormat and setTexturePattern. A pattern of any other class leaves the slot
     * untouched.
     */
    private void setAreaFormat(AreaFormatInfo[] areaFormats, ChartFillPattern p, int idx){
        int backColor;
        int foreColor;
        // Area formatting
        backColor = 0x000000;
        foreColor = 0x000000;
        if(p == null){
            areaFormats[idx] = new AreaFormatInfo(0, 0,
                    (short) 0,
                    (short) 0, worksheet);
        }else if(p instanceof ChartColorPattern){
            ChartColorPattern colorp = (ChartColorPattern) p;
            Color c = colorp.getColor();
            if(c != null){
                foreColor = toRgb(c);
                areaFormats[idx] = new AreaFormatInfo(foreColor, 0,
                        (short) 1,
                        (short) 0, worksheet);
            }else{
                areaFormats[idx] = new AreaFormatInfo(0, 0,
                        (short) 0,
                        (short) 0, worksheet);
            }
        }else if(p instanceof ChartGradientPattern){
            ChartGradientPattern gradp = (ChartGradientPattern) p; 
            int gradStyle = gradp.getPattern();
            // The gradient start colour becomes the first colour handed to setGradientFormat, and
            // the end colour the second.
            Color colors1 = gradp.getStartColor().getColor();
            Color colors2 = gradp.getEndColor().getColor();
            if (colors1 != null) {
                backColor = toRgb(colors1);
            }                    
            if (colors2 != null) {
                foreColor = toRgb(colors2);
            }
            Point2D.Float start = gradp.getStartPoint();                
            Point2D.Float end = gradp.getEndPoint();
            // Points are fractions, and each one is flipped and scaled to a percent, so a start
            // point of (0.25, 0.5) gives 75 and 50. setGradientFormat only compares these values
            // to choose a direction.
            int startXPercent = (int)((1.0 - start.getX()) * 100.0);
            int startYPercent = (int)((1.0 - start.getY()) * 100.0);
            int endXPercent = (int)((1.0 - end.getX()) * 100.0);
            int endYPercent = (int)((1.0 - end.getY()) * 100.0);
            areaFormats[idx] = new AreaFormatInfo();
            setGradientFormat(areaFormats[idx], gradStyle, backColor, foreColor,
                    startXPercent, startYPercent, endXPercent, endYPercent);       
        }else if(p instanceof ChartTexturePattern){
            ChartTexturePattern texturep = (ChartTexturePattern)p;
            int texStyle = texturep.getPattern();
            // The texture foreground is passed as setTexturePattern's first colour and its
            // background as the second, whatever the local variable names say.
            Color foregrdColor = texturep.getForeground().getColor();
            Color backgrdColor = texturep.getBackground().getColor();
            if (foregrdColor != null) {
                backColor = toRgb(foregrdColor);
            }                    
            if (backgrdColor != null) {
                foreColor = toRgb(backgrdColor);
            }
            areaFormats[idx] = new AreaFormatInfo();
            setTexturePattern(areaFormats[idx], backColor, foreColor, texStyle);   
        }   
    }
    
    /**
     * Returns the VaryColorByValues setting of the first type 72 child that has it. Later type 72
     * children are tried only when earlier ones lack the property, and with none the answer is
     * false.
     */
    private boolean isVaryColors(){
        Vector children = platform.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);
            if (child.getObjectType() == 72) {
                Propertiable prop = child.getPropertyByName("VaryColorByValues");
                if(prop != null){
                    Boolean isVary = (Boolean)prop.getObject();
                    return isVary;
                }
            }
        }       
        return false;
    }
    /**
     * Creates a placeholder image for when a chart cannot be exported as an
     * Excel chart.
     * @return the image.
     */
    private Image createPlaceholderImage() {
        // Create a buffered image to get a graphics object from
        int res = platform.getResolution();
        int w = Unit.convertUnitToPixel(this.width, res);
        int h = Unit.convertUnitToPixel(this.height, res);
        BufferedImage newImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = null;
        try {
            g = newImg.getGraphics();
            // The white fill uses a temporary colour, and the previous colour is restored before
            // the platform paints, so painting starts from the graphics' original colour.
            Color prevColor = g.getColor();
            g.setColor(Color.white);
            g.setClip(0, 0, w, h);
            g.fillRect(0, 0, w, h);
            g.setColor(prevColor);
            // The finally block disposes the graphics even if painting throws; in that case error
            // is not set, because the exception leaves before reaching it.
            platform.paint(g);
        } finally {
            if (g != null) {
                g.dispose();
                g = null;
            }
        }
        // Every placeholder path goes through here, so whenever errorImage is set, error is true
        // as well.
        this.error = true;
        return newImg;
    }
    /**
     * Derives point sizes and a grid of rows and columns of about 4000 cells. For a 4 by 6 inch
     * platform: heightPt is 288 and widthPt 432. unitScale = 288 × 432 / 4000 = 31.104. rowUnit =
     * (int) sqrt(31.104 / 1.5) = (int) 4.55 = 4. colUnit = 4 × 432 / 288 = 6.
     */
    private void computeScale() {
        
        this.width = getIntProperty(platform, "Width"); //$NON-NLS-1$
        this.height = getIntProperty(platform, "Height"); //$NON-NLS-1$
        this.heightPt = Unit.convertUnitToInch(height) * 72.0; // Convert to points
        this.widthPt = Unit.convertUnitToInch(width) * 72.0; // Convert to points
        
        this.unitScale =  heightPt * widthPt / 4000.0;
        // rowUnit works out to heightPt / sqrt(4000), about heightPt / 63.25, truncated. A height
        // under about 63 points therefore gives 0.
        this.rowUnit = (int) Math.sqrt(unitScale / (widthPt / heightPt)); // Row height in points
        this.colUnit = rowUnit * widthPt / heightPt; // Column width in points
    }
    /**
     * Builds a fill and a border from properties named prefix + "Background" + suffix. When
     * supportWallPattern is requested, the WallFill pattern is used instead, but only if its type
     * is neither 0 nor 4 and it has a colour; otherwise the normal background fill applies.
     */
    private ChartAreaInfo createChartAreaInfo(PropertySetable ps, String prefix, boolean supportWallPattern) {
        prefix += "Background";
        AreaFormatInfo areaInfo = new AreaFormatInfo();
        LineFormatInfo borderInfo = new LineFormatInfo();
        // Apply background patterns
        if (supportWallPattern) {
            int patternType = ((Number)ps.getPropertyByName("WallFillPatternType").
                getObject()).intValue();
            Color forecolor = (Color)ps.getPropertyByName("WallFillPatternColor").
                getObject();
            if(patternType == 0 
               || patternType == 4 
               || forecolor == null){
                supportWallPattern = false;
            }
        }
        if(supportWallPattern){
            applyFillPattern(ps, areaInfo, "WallFill");            
        }else{
            applyFillPattern(ps, areaInfo, prefix + "Fill");            
        }

        // Create chart area info
        ChartAreaInfo chartAreaInfo = new ChartAreaInfo(borderInfo, areaInfo);

        // Apply border style
        int borderStyle = ((Number)ps.getPropertyByName(prefix + "BorderStyle").
            getObject()).intValue();
        // Styles 1 to 3 set a fixed border code, and only style 4 reads a pen; any other style
        // keeps the default LineFormatInfo.
        switch (borderStyle) {
            case 1:
            case 2:
            case 3:
                chartAreaInfo.setBorder((short) 4);
                break;
            case 4:
                applyLinePen(ps, borderInfo, prefix + "Border");
                chartAreaInfo.setBorderFormat(borderInfo);
                break;
        }
        
        return chartAreaInfo;
    }
    
    /**
     * Fills areaInfo from the prefix + "Pattern" properties. Types 0 and 4 mean no pattern, 1 a
     * plain colour, 2 a texture and 3 a gradient; other types leave areaInfo as created. The first
     * colour defaults to white and the second to black.
     */
    private void applyFillPattern(PropertySetable ps, AreaFormatInfo areaInfo, String prefix) {
        prefix += "Pattern";
        int fillType = ((Number)ps.getPropertyByName(prefix + "Type").getObject()).intValue();
        int foregrdColor = toRgb(Color.white);
        int backgrdColor = 0x000000;
        
        switch (fillType) {
            case 0:
                areaInfo.setPattern((short) 0);
                break;
            case 1: { // color
                Color forecolor = (Color)ps.getPropertyByName(prefix + "Color").
                    getObject();
                if (forecolor != null) {
                    foregrdColor = toRgb(forecolor); 
                }
                else {
                    // A colour fill without a colour clears the pattern but still sets white as
                    // the foreground.
                    areaInfo.setPattern((short) 0);
                }
                areaInfo.setForeColor(foregrdColor, worksheet);
                break;
            }
            case 2: { // texture
                int texStyle = ((Number)ps.getPropertyByName(prefix + "TextureStyle").
                    getObject()).intValue();
                Color foregrdColor1 = (Color)ps.getPropertyByName(prefix + "TextureForeColor").
                    getObject();
                Color backgrdColor1 = (Color)ps.getPropertyByName(prefix + "TextureBackColor").
                    getObject();
                if (foregrdColor1 != null) {
                    foregrdColor = toRgb(foregrdColor1);
                }                    
                if (backgrdColor1 != null) {
                    backgrdColor = toRgb(backgrdColor1);
                }
                setTexturePattern(areaInfo, foregrdColor, backgrdColor, texStyle);
                break;
            }        
            case 3: { // gradient
                int gradStyle = ((Number)ps.getPropertyByName(prefix + "GradientStyle").
                    getObject()).intValue();                
                // Unlike setAreaFormat, these stored percents are used as they are, without
                // flipping.
                int startXPercent = ((Number)ps.getPropertyByName(prefix + "GradientStartX").
                    getObject()).intValue();
                int startYPercent = ((Number)ps.getPropertyByName(prefix + "GradientStartY").
                    getObject()).intValue();
                int endXPercent = ((Number)ps.getPropertyByName(prefix + "GradientEndX").
                    getObject()).intValue();
                int endYPercent = ((Number)ps.getPropertyByName(prefix + "GradientEndY").
                    getObject()).intValue(); 
                Color colors1 = (Color)ps.getPropertyByName(prefix + "GradientStartColor").
                    getObject();
                Color colors2 = (Color)ps.getPropertyByName(prefix + "GradientEndColor").
                    getObject();
                if (colors1 != null) {
                    foregrdColor = toRgb(colors1);
                }                    
                if (colors2 != null) {
                    backgrdColor = toRgb(colors2);
                }
                setGradientFormat(areaInfo, gradStyle, foregrdColor, backgrdColor,
                    startXPercent, startYPercent, endXPercent, endYPercent);
                break;
            }
            case 4:
                areaInfo.setPattern((short) 0);
                break;
            default:
                break;
        }
    }

    /**
     * Maps texture styles 0 to 10 to Excel pattern numbers through the table below. Style 11
     * clears the pattern, and unknown styles fall back to the value for style 0. The two colours
     * reach PatternInfo in the order received.
     */
    private void setTexturePattern(AreaFormatInfo areaInfo, int foregrdColor,
            int backgrdColor, int style) {
            // Map the texture style to an Excel fill pattern, -1 means no pattern
            int patternType = 3;
            switch (style) {
                case 0:
                    patternType = 3;
                    break;
                case 1:
                    patternType = 44;
                    break;
                case 2:
                    patternType = 19;
                    break;
                case 3:
                    patternType = 18;
                     break;
                case 4:
                    patternType = 42;
                    break;
                case 5:
                    patternType = 13;
                    break;
                case 6:
                    patternType = 12;
                    break;
                case 7:
                    patternType = 4;
                    break;
                case 8:
                    patternType = 34;
                    break;
                case 9:
                    patternType = 45;
                    break;
                case 10:
                    patternType = 47;
                    break;
                case 11:
                    patternType = -1;
                    break;
                default:
                    break;
            }
            if(patternType != -1){
                areaInfo.setPatternInfo(new PatternInfo(foregrdColor, backgrdColor, patternType, worksheet));
            }else{
                areaInfo.setPattern((short) 0);
            }
    }

    /**
     * Chooses an Excel gradient type and percent from the style and from where the start lies
     * relative to the end, comparing x first and then y. Under style 0, start (0, 0) with end
     * (100, 100) gives type 3 and percent 100, and start (100, 0) with end (0, 0) gives type 1 and
     * percent 0. Style 1 makes the same type choices with different percents. Style 2 is always
     * type 5, and unknown styles keep type 0 with percent 0.
     */
    private void setGradientFormat(AreaFormatInfo areaInfo, int gradStyle, int foregrdColor,
            int backgrdColor, int startXPercent, int startYPercent, int endXPercent, int endYPercent) {
        // gradType -1 means a plain fill with the start color
        int gradType = 0;
        int percent = 0;
        switch (gradStyle) {
            case 0:
                if(startXPercent < endXPercent){
                    if(startYPercent < endYPercent){
                        gradType = 3;
                        percent = 100;
                    }else if(startYPercent == endYPercent){
                        gradType = 1;
                        percent = 100;
                    }else{
                        gradType = 2;
                        percent = 100;
                    }
                }else if(startXPercent > endXPercent){
                    if(startYPercent < endYPercent){
                        gradType = 2;
                        percent = 0;
                    }else if(startYPercent == endYPercent){
                        gradType = 1;
                        percent = 0;
                    }else{
                        gradType = 3;
                        percent = 0;
                    }
                }else{
                    if(startYPercent < endYPercent){
                        gradType = 0;
                        percent = 0;                        
                    }else if(startYPercent > endYPercent){
                        gradType = 0;
                        percent = 100;
                    }else{
                        // Equal start and end points give no direction, so a plain fill with the
                        // first colour is used.
                        gradType = -1;
                    }
                }
                break;
            case 1:
                if(startXPercent < endXPercent){
                    if(startYPercent < endYPercent){
                        gradType = 3;
                        percent = -50;
                    }else if(startYPercent == endYPercent){
                        gradType = 1;
                        percent = -50;
                    }else{
                        gradType = 2;
                        percent = -50;
                    }
                }else if(startXPercent > endXPercent){
                    if(startYPercent < endYPercent){
                        gradType = 2;
                        percent = 100;
                    }else if(startYPercent == endYPercent){
                        gradType = 1;
                        percent = 100;
                    }else{
                        gradType = 3;
                        percent = 100;
                    }
                }else{
                    if(startYPercent < endYPercent){
                        gradType = 0;
                        percent = -50;                       
                    }else if(startYPercent == endYPercent){
                        gradType = -1;
                    }else{
                        gradType = 0;
                        percent = 100;
                    }
                }
                break;
            case 2:
                gradType = 5;
                percent = 0;
                break;
            default:
                break;
        }
        if(gradType != -1){
            areaInfo.setGradientInfo(new GradientInfo(foregrdColor, backgrdColor, 
                    gradType, percent, worksheet));
        }else{
            areaInfo.setForeColor(foregrdColor, worksheet);
        }
    }
    
    /**
     * Reads the prefix + "Pen" style, colour and thickness. Thickness in report units becomes
     * twips (inches × 1440) and then a weight. Under 10 gives -1, 10 to 19 gives 0, 20 to 35 gives
     * 1, and above 35 gives 2. For example, a 1/72 inch pen is 20 twips and so weight 1.
     */
    private void applyLinePen(PropertySetable ps, LineFormatInfo lineInfo, String prefix) {
        prefix += "Pen";
        int penStyle = ((Number)ps.getPropertyByName(prefix + "Style").getObject()).intValue();
        Color color = (Color)ps.getPropertyByName(prefix + "Color").getObject();
        double thicknessInch = Unit.convertUnitToInch(((Number)ps.getPropertyByName(prefix + "Thickness").getObject()).intValue());
        int weight;
        int pattern = 5;
        int lineColor = 0;
        int thickness = (int)(thicknessInch * 1440);
        if(thickness < 20){
            if(thickness < 10){
                weight = -1;
            }else{
                weight = 0;
            }
        }else{
            if(thickness > 35){
                weight = 2;
            }else{
                weight = 1;
            }
        }
        // Without a colour, the line keeps colour 0 and pattern 5 whatever the style; style codes
        // not listed below also keep pattern 5.
        if(color != null){
            lineColor = toRgb(color);
            switch(penStyle){
                case 0:
                    pattern = 0;
                    break;
                case 1:
                case 6:
                    pattern = 2;
                    break;
                case 2:
                case 3:
                    pattern = 1;
                    break;
                case 4:
                    pattern = 3;
                    break;
                case 5:
                case 7:
                case 8:
                    pattern = 4;
                    break;
                case 9:
                    pattern = 5;
                    break;
            }
        }
        lineInfo.setLineColor(lineColor, this.worksheet);
        lineInfo.setPattern((short) pattern);
        lineInfo.setWeight((short) weight);
    }
    
    /**
     * Applies each filter list with its own axis flag: 1 primary, 2 secondary, 3 category, 4
     * series. When a list is missing, no format setter is called for that axis.
     */
    private void applyDataFilters(DSChartPlatform platform, ChartInfo chartInfo) {

        // Apply primary filter entries
        Vector primaryFilter = (Vector)platform.getPropertyByName(
            "PrimaryDataFilter").getObject();
        if (primaryFilter != null) {
            applyFilterEntries(primaryFilter, this.formatType, 1, chartInfo);
        }

        // Apply secondary filter entries
        Vector secondaryFilter = (Vector)platform.getPropertyByName(
            "SecondaryDataFilter").getObject();
        if (secondaryFilter != null) {
            applyFilterEntries(secondaryFilter, this.formatType, 2, chartInfo);
        }

        // Apply category filter entries
        Vector categoryFilter = (Vector)platform.getPropertyByName(
            "CategoryFilter").getObject();
        if (categoryFilter != null) {
            applyFilterEntries(categoryFilter, this.formatType, 3, chartInfo);
        }

        // Apply series filter entries
        Vector seriesFilter = (Vector)platform.getPropertyByName(
            "SeriesFilter").getObject();
        if (seriesFilter != null) {
            applyFilterEntries(seriesFilter, this.formatType, 4, chartInfo);
        }
    }
    
    /**
     * Scans entries whose first character selects the kind, then stores the result for the axis
     * given by axisFlag. A first character that is not a digit makes Integer.valueOf throw
     * NumberFormatException out of this method. Digits above 4 are ignored.
     */
    private void applyFilterEntries(Vector filterEntries, String fmtName, int axisFlag, ChartInfo chartInfo) {
        short fmtIdx   = -1;
        int tmpVal    = -1;
        
        boolean first = true;
        // The first character of each entry tells its kind
        for (int i = 0; i < filterEntries.size(); i++) {
            String entry = filterEntries.elementAt(i).toString();
            switch (Integer.valueOf(entry.substring(0, 1)).intValue()) {
               case 0: { // scale unit
                    // Only one scale unit is kept: a second unit entry resets tmpVal to -1, so
                    // {"0Thousands", "0Millions"} ends with no scale unit. An unknown word on the
                    // first unit entry also leaves -1.
                    if (first) {
                        if("Hundreds".equals(entry.substring(1))){//$NON-NLS-1$
                            tmpVal = 1;
                        }else if("Thousands".equals(entry.substring(1))){//$NON-NLS-1$
                            tmpVal = 2;
                        }else if("Millions".equals(entry.substring(1))){//$NON-NLS-1$
                            tmpVal = 3;
                        }else if("Billions".equals(entry.substring(1))){//$NON-NLS-1$
                            tmpVal = 4;
                        }else if("Trillions".equals(entry.substring(1))){//$NON-NLS-1$
                            tmpVal = 5;
                        }
                        first = false;
                    }
                    else {
                        tmpVal = -1;
                    }
                    break;
                }
                case 1: { // number format
                    if (fmtIdx == -1) { // Only the first one takes effect
                        String pattern = entry.substring(1).trim();
                        // An empty pattern leaves fmtIdx at -1, so a later number or time entry
                        // can still set it.
                        if (pattern.length() != 0) {
                            fmtIdx = worksheet.getFormatIndex(pattern, fmtName);
                        }                
                    }
                    break;
                }
                case 2: { // time format
                    if (fmtIdx == -1) { // Only the first one takes effect
                        String timeStr = entry.substring(1);
                        // A trailing " a" becomes an Excel AM/PM marker, so "hh:mm a" turns into
                        // "hh:mm\ AM/PM". A format shorter than two characters is used as it is.
                        if(timeStr.length() >= 2 && " a".equalsIgnoreCase(timeStr.substring(timeStr.length() - 2))){//$NON-NLS-1$
                            timeStr = timeStr.substring(0, timeStr.length() - 2) + "\\ AM/PM";//$NON-NLS-1$
                            fmtIdx = worksheet.getFormatIndex(timeStr, fmtName);
                        }else{
                            fmtIdx = worksheet.getFormatIndex(timeStr, fmtName);
                        }     
                    }
                    break;
                }
                case 3: // category truncation
                    // Truncation and relabelling change category names, so they apply only to the
                    // category filter list.
                    if (axisFlag == 3) {
                        truncateCategoryNames(entry, chartInfo);
                    }
                    break;
                case 4: // category labels
                    if (axisFlag == 3) {
                        // Any exception from a malformed or out-of-range relabel entry is dropped,
                        // and the loop goes on with the next entry.
                        try {
                            applyDataLabel(entry, chartInfo);
                        } catch (Exception e) { }
                    }
                    break;
                }
            }
        // Category and series axes take only a format, while the scale unit is stored only for the
        // two value axes. A fmtIdx or tmpVal of -1 is passed through when no entry set it.
        switch (axisFlag) {
            case 1:
                chartInfo.setYIfmt(fmtIdx);
                chartInfo.setYScaleUnit(tmpVal);
                break;
            case 2:
                chartInfo.setY2Ifmt(fmtIdx);
                chartInfo.setY2ScaleUnit(tmpVal);
                break;
            case 3:
                chartInfo.setXIfmt(fmtIdx);
                break;
            case 4:
                chartInfo.setZIfmt(fmtIdx);
                break;
        }
    }
    
    /**
     * For chart type 1 with data label flag 1, replaces the flag with one chosen by the plot's
     * ValueLabelType: 0 gives 1, 1 gives 16, 2 gives 2, and anything else gives 0. Other chart
     * types and flags are left alone.
     */
    private void adjustDataLabel(jet.report.xls.ChartTypeInfo chartTypeInfo, int layoutFlag) {
        // Special support for pie charts
        if (chartTypeInfo.getChartType() == 1 && 1 == chartTypeInfo.getDataLabel()) {
            int val = 0;
            switch (layoutFlag) {
                case 0:
                    val = 1;
                    break;
                case 1:
                    val = 16;
                    break;
                case 2:
                    val = 2;
                    break;
            }
            chartTypeInfo.setDataLabel((short) val);
        }
    }
    /**
     * Returns a new array with v added at the end, or {v} for null input. The input array is not
     * modified, so callers must keep the returned one, as applyLineFormats does.
     */
    private int[] appendIntArray(int v, int[] ia){
        int val1[];
        if(ia == null){
            val1 = new int[1];
            val1[0] = v;
        }else{
            int len = ia.length;
            int[] val = new int[len + 1];
            System.arraycopy(ia, 0, val, 0, len);
            val[len] = v;
            val1 = new int[len + 1];
            System.arraycopy(val, 0, val1, 0, len + 1);
        }
        return val1;
    }
    
    /**
     * Gives each series a solid line border in its series colour, and records lineNodeStyle in sRT
     * for applyMarkers. Thickness maps to weight: below 2 gives -1, 2 gives 0, 3 gives 1, and
     * above 3 gives 2.
     */
    private int[] applyLineFormats(jet.report.xls.ChartTypeInfo chartTypeInfo, int thickness,
            int lineNodeStyle, int chartType, int[] sRT) {
        int weight;        
        if(thickness < 3){
            if(thickness < 2){
                weight = -1;
            }else{
                weight = 0;
            }
        }else{
            if(thickness > 3){
                weight = 2;
            }else{
                weight = 1;
            }
        }
        int tempInt[] = appendIntArray(lineNodeStyle, sRT);
        sRT = tempInt;
        int seriesSize = chartTypeInfo.getSeriesSize();
        int colorLen = ChartPropertyValues.COLORLENGTH;
        // For chart type 15 the series are split at ceil(n / 2). With 5 series convertSeries is 3,
        // so series 0 to 2 get lines when needConvert() is true, and series 3 and 4 otherwise.
        int convertSeries = seriesSize/2 + seriesSize%2;
        int start = 0, end = seriesSize;
        if(chartType == 15){
            if(((Bar_LineInfo)chartTypeInfo).needConvert()){
                end = convertSeries;
            }else{
                start = convertSeries;
            }
        }
        for (int j = start; j < end; j++) {
            SeriesInfo seriesInfo = chartTypeInfo.getSeries(j);
            // Apply series patterns
            SeriesPattern[] seriesPatterns = seriesInfo.getSeriesPatterns();
            if (seriesPatterns != null) {
                for (int p = 0; p < seriesPatterns.length; p++) {
                    AreaFormatInfo area = seriesPatterns[p].getSeriesArea();
                    int lineColor;
                    // The line takes the fill colour set earlier from the pattern list, or the
                    // default palette colour for series j when there is no area format.
                    if(area != null){
                        lineColor = area.getForeColor();
                    }else{
                        lineColor = ChartPropertyValues.DEFAULTCOLORS[j % colorLen];
                    }
                    LineFormatInfo line = new LineFormatInfo(lineColor, (short) 0, 
                            (short) weight, (short) 0, worksheet);
                    // Scatter charts without lines still get the border but with pattern 5, and
                    // smooth scatter lines set series format 1.
                    if(chartType == 7 && !((ScatterInfo)chartTypeInfo).hasLine()){
                        line.setPattern((short) 5);
                    }
                    seriesPatterns[p].setSeriesBorder(line);
                    if(chartType == 7 && ((ScatterInfo)chartTypeInfo).isSmoothLine()){
                        seriesPatterns[p].setSerFormat((short) 1);
                    }
                }
            }else{
                // A series without patterns gets one new pattern that carries only the line, with
                // data label 0.
                seriesPatterns = new SeriesPattern[1];
                int lineColor = ChartPropertyValues.DEFAULTCOLORS[j % colorLen];
                LineFormatInfo line = new LineFormatInfo(lineColor, (short) 0, 
                        (short) weight, (short) 0, worksheet);
                if(chartType == 7 && !((ScatterInfo)chartTypeInfo).hasLine()){
                    line.setPattern((short) 5);
                }
                SeriesPattern sp = new SeriesPattern(line,
                        null,
                        null,
                        (short) 0,    
                        chartType == 7 && ((ScatterInfo)chartTypeInfo).isSmoothLine() ? (short) 1 : (short) 0);
                seriesPatterns[0] = sp;
                seriesInfo.setSeriesPatterns(seriesPatterns);
               
            }
        }
        return sRT;
    }
    
    /**
     * Gives every series one shared black border object with pattern 5 and weight -1, so a later
     * change to it for one series changes them all. New patterns carry the chart-level data label
     * flag.
     */
    private void applyDefaultBorders(jet.report.xls.ChartTypeInfo chartTypeInfo) {
        int seriesSize = chartTypeInfo.getSeriesSize();
        LineFormatInfo line = new LineFormatInfo(0x000000, (short) 5, 
                (short) -1, (short) 0, worksheet);
        for (int j = 0; j < seriesSize; j++) {
            SeriesInfo seriesInfo = chartTypeInfo.getSeries(j);
            // Apply series patterns
            SeriesPattern[] seriesPatterns = seriesInfo.getSeriesPatterns();
            if (seriesPatterns != null) {
                for (int p = 0; p < seriesPatterns.length; p++) {
                    seriesPatterns[p].setSeriesBorder(line);

                }
            }else{
                seriesPatterns = new SeriesPattern[1];
                SeriesPattern sp = new SeriesPattern(line,
                        null,
                        null,
                        chartTypeInfo.getDataLabel(), (short) 0);
                seriesPatterns[0] = sp;
                seriesInfo.setSeriesPatterns(seriesPatterns);
            }
        }
    }
    
    /**
     * Returns null when "Axis" + name + "ShowGrid" is false; otherwise returns a line built from
     * the "Axis" + name + "GridPen" properties.
     */
    private LineFormatInfo createGridLine(PropertySetable ps, String axisName) {
        LineFormatInfo line = null;
        axisName = "Axis" + axisName;
        boolean hasGrid = ((Boolean)ps.getPropertyByName(axisName + "ShowGrid").
            getObject()).booleanValue();
        if(hasGrid){
            line = new LineFormatInfo();
            applyLinePen(ps, line, axisName + "Grid");    
        }
        
        return line;
    }    
    
    /**
     * Builds an axis from the "Axis" + name properties. Value axes (isYAxis) become YAxisInfo with
     * a range and a step, and the others plain AxisInfo. Tick types 0, 2 and 3 map to 0, 1 and 3,
     * and any other to 2. Value axes label every tick, while category axes read
     * LabelEveryNTickMarks.
     */
    private AxisInfo createAxisInfo(PropertySetable ps, String axisName, boolean isYAxis) {
        axisName = "Axis" + axisName;
        AxisInfo axisInfo;
        if(isYAxis){
            axisInfo = new YAxisInfo();
        }else{
            axisInfo = new AxisInfo();
        }
        int tickMarkType = ((Number)ps.getPropertyByName(axisName + "TickMarkType").
                getObject()).intValue();
        boolean showLabels = ((Boolean)ps.getPropertyByName(axisName + "ShowTickMarkLabels").
                getObject()).booleanValue();
        short everyNTicks = isYAxis ? (short) 1 : ((Number)ps.getPropertyByName(axisName + "LabelEveryNTickMarks").
                getObject()).shortValue();
        int tickMark = 2;
        switch(tickMarkType){
            case 0:
                tickMark = 0;
                break;
            case 2:
                tickMark = 1;
                break;
            case 3:
                tickMark = 3;
                break;
        }
        axisInfo.setTickType((byte)tickMark);
        axisInfo.setShowLabel(showLabels);
        axisInfo.setNTick(everyNTicks);
        LineFormatInfo borderInfo = new LineFormatInfo();
        applyLinePen(ps, borderInfo, axisName);
        axisInfo.setAxisLine(borderInfo);
        FontInfo labelInfo = new FontInfo();
        applyFont(ps, labelInfo, axisName + "Label");
        axisInfo.setLabelInfo(labelInfo);
        if(isYAxis){
            YAxisInfo yAxisInfo = (YAxisInfo) axisInfo;
            double maxVal = ((Number)ps.getPropertyByName(axisName + "MaxValue").getObject()).doubleValue();
            double minVal = ((Number)ps.getPropertyByName(axisName + "MinValue").getObject()).doubleValue();
            int dN = ((Number)ps.getPropertyByName(axisName + "NumOfTickMarks").getObject()).intValue();
            // A reversed range is swapped, so max 0 and min 100 become 100 and 0.
            if(maxVal < minVal){
                double tmpVal = maxVal;
                maxVal = minVal;
                minVal = tmpVal;
            }
            double deltaVal;
            // With a tick count, the step divides the range, so 0 to 100 over 4 marks gives 25;
            // otherwise the stored increment is used. A step of 0 or below is stored as 0.
            if(dN > 0){
                deltaVal = (maxVal - minVal)/dN;
            }else{
                deltaVal = ((Number)ps.getPropertyByName(axisName + "Increment").getObject()).doubleValue();
            }
            
            yAxisInfo.setMaxValue(maxVal);
            yAxisInfo.setMinValue(minVal);
            yAxisInfo.setCrossValue(0.0);
            yAxisInfo.setIncrement(deltaVal <= 0.0 ? 0.0 : deltaVal);
        }
        return axisInfo;
    }
    
    /**
     * Applies a flat plot area: data label layout, series lines or borders, paper fill, grid
     * lines, wall and axes, and then replaces chartInfo's paper info. It returns sRT, with the
     * line node style appended for line-like chart types.
     */
    private int[] applyPlotArea(jet.report.xls.ChartTypeInfo chartTypeInfo, PropertySetable ps, ChartInfo chartInfo, int[] sRT) {
        // Compute the label positioning info
        int valLabelFlags = ((Number)ps.getPropertyByName("ValueLabelType").getObject()).intValue();
        adjustDataLabel(chartTypeInfo, valLabelFlags);

        // Use index to specify line color and line width for all series in lines charts
        boolean contour = ((Boolean)ps.getPropertyByName("Contour").
            getObject()).booleanValue();
        int chartType = chartTypeInfo.getChartType();
        if (chartType == 4 || chartType == 16
                || chartType == 15 || chartType == 6
                || (chartType == 7 && chartTypeInfo.getStyle() != 1)) {
            int thickness = ((Number)ps.getPropertyByName("LineThickness").getObject()).intValue();
            int lineNodeStyle = ((Number)ps.getPropertyByName("LineNodeStyle").getObject()).intValue();
            sRT = applyLineFormats(chartTypeInfo, thickness, lineNodeStyle, chartType, sRT);
        } else {
            // Non-line charts get default borders for chart type 1 or when Contour is off;
            // otherwise series keep what the pattern step gave them.
            if (chartTypeInfo.getChartType() == 1 || !contour) {
                applyDefaultBorders(chartTypeInfo);
            }
        }
        
        ChartPaper2DInfo paperInfo = new ChartPaper2DInfo();
        ChartAreaInfo paperArea = null;
        // Radar papers never use the wall pattern as their background, while other charts may, as
        // createChartAreaInfo decides.
        if(chartTypeInfo instanceof RadarInfo){
            paperArea = createChartAreaInfo(ps, "Paper", false);
        }else{
            paperArea = createChartAreaInfo(ps, "Paper", true);
        }
        paperInfo.setPaperArea(paperArea);
        if(chartTypeInfo instanceof RadarInfo){
            boolean isFill = ((Boolean)ps.getPropertyByName("RadarIsFill").getObject()).booleanValue();
            ((RadarInfo) chartTypeInfo).setFilled(isFill);
            boolean isShowName = ((Boolean)ps.getPropertyByName("RadarIsShowColumnName").
                    getObject()).booleanValue();
            ((RadarInfo) chartTypeInfo).setStyle(isShowName ? (short) 1 : (short) 0);
        }
        LineFormatInfo grid;
        grid = createGridLine(ps, "X");
        paperInfo.setGridX(grid);
        grid = createGridLine(ps, "Y");
        paperInfo.setGridY(grid);
        grid = createGridLine(ps, "Y2");
        paperInfo.setGridY2(grid);
        AreaFormatInfo wall;
        // Pie and radar charts get no wall, and other charts get one only when ShowWall is set.
        if ( !(chartTypeInfo instanceof PieInfo ) && !(chartTypeInfo instanceof RadarInfo)) {
            boolean isShowWall = ((Boolean)ps.getPropertyByName("ShowWall").getObject()).booleanValue();
            if(isShowWall){
                wall = new AreaFormatInfo();
                applyFillPattern(ps, wall, "WallFill");
                paperInfo.setWall(wall);
            }
        }
        if(((Boolean)ps.getPropertyByName("ShowAxisX").getObject()).booleanValue()){
            AxisInfo axisInfo;
            // Chart type 7 gets a value-style X axis with a minimum, maximum and step, read from
            // the AxisX properties.
            if(chartType == 7){
                axisInfo = createAxisInfo(ps, "X", true);
                paperInfo.setXAxis(axisInfo);
            }else{
                axisInfo = createAxisInfo(ps, "X", false);
                paperInfo.setXAxis(axisInfo);
            }
        }else{
            // A hidden X axis is still set, with a pattern 5 line of weight -1, so the paper
            // always carries an X axis object; hidden Y axes are simply left out.
            LineFormatInfo noneAxisLine = new LineFormatInfo(0x000000, (short) 5, (short) -1, (short) 8, worksheet);
            AxisInfo axisInfo = new AxisInfo(noneAxisLine, null, (byte) 2, (short) 1, true);
            paperInfo.setXAxis(axisInfo);
        }
        if(((Boolean)ps.getPropertyByName("ShowAxisY").getObject()).booleanValue()){
            YAxisInfo axisInfo = (YAxisInfo) createAxisInfo(ps, "Y", true);
            paperInfo.setYAxis(axisInfo);
        }
        if(((Boolean)ps.getPropertyByName("ShowAxisY2").getObject()).booleanValue()){
            YAxisInfo axisInfo = (YAxisInfo) createAxisInfo(ps, "Y2", true);
            paperInfo.setY2Axis(axisInfo);
        }
        chartInfo.setPaperInfo(paperInfo);
        
        return sRT;
        
    }
    
    /**
     * Puts a marker on the line series from the style codes in sRT. For chart type 15 the
     * Bar_LineInfo is converted first, and only the series from ceil(n / 2) on get markers.
     */
    private int[] applyMarkers(jet.report.xls.ChartTypeInfo chartTypeInfo, int seriesSize, int[] sRT) {
        int start = 0;
        SeriesPattern[] seriesPatterns;
        // Kept across series: an unknown node style reuses the previous marker
        int markerType =  0;
        int chartType = chartTypeInfo.getChartType();
        int convertSeries = seriesSize/2 + seriesSize%2;
        if(chartType == 15){
            ((Bar_LineInfo)chartTypeInfo).convert();
            start = convertSeries;
        }
        for (int j = start; j < seriesSize; j++) {
            int tmpVal = 0;
            // A lone code 9 is read as code 0. Otherwise series j takes code j, and series past
            // the end reuse the last code, so {0, 6} gives codes 0, 6, 6 for three series.
            int v = sRT.length;
            if(v == 1 && sRT[0] == 9)
                tmpVal = 0;
            else if(j < v)
                tmpVal = sRT[j];
            else
                tmpVal = sRT[sRT.length - 1];
            
            // Codes 0 to 11 map to Excel marker types, and an unknown code keeps the marker type
            // of the previous series.
            switch(tmpVal){
                case 0:
                    markerType = 1;
                    break;
                case 1:
                    markerType = 2;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    markerType = 3;
                    break;
                case 6:
                    markerType = 8;
                    break;
                case 7:
                    markerType = 9;
                    break;
                case 8:
                    markerType = 4;
                    break;
                case 9:
                    markerType = 0;
                    break;
                case 10:
                case 11:
                    markerType = 5;
                    break;
                default:
                    break;
            }
            SeriesInfo seriesInfo = chartTypeInfo.getSeries(j);
            seriesPatterns = seriesInfo.getSeriesPatterns();
            // Series without patterns get no marker.
            if(seriesPatterns != null){
                for (int p = 0; p < seriesPatterns.length; p++) {
                    // Each pattern must already hold a border, which applyLineFormats sets for
                    // these chart types; its line colour becomes the marker colour.
                    int lineColor = seriesPatterns[p].getSeriesBorder().getLineColor();
                    int fillColor = lineColor;
                    int markerFlag = 0;
                    // Marker types 4, 5 and 9 get flag 16 and a white fill, while other types are
                    // filled in the line colour.
                    if(markerType == 5 || markerType == 4 || markerType == 9){
                       markerFlag = 16;
                       fillColor = 0xFFFFFF;
                    }
                    MarkerFormatInfo markerInfo = new MarkerFormatInfo(lineColor, fillColor, (short) markerType,
                            (short) markerFlag, 7, worksheet);
                    seriesPatterns[p].setMarkerInfo(markerInfo);
               }
            }
        }      
        return sRT;
    }
    
    /**
     * Primary types 2, 5, 8 and 9 (line, radar, scatter and bubble in createChartTypeInfo) give 0,
     * and all others give 1.
     */
    private short fillRectFlag(int primType){
        short ret;
        switch (primType) {
            case 2:
            case 5:
            case 8:
            case 9:
                ret = 0;
                break;
            default:
                ret = 1;
                break;       
        }
        return ret;
    }
    
    /**
     * Only primary type 3 followed by primary type 0 gives 1; the sub types are not used.
     */
    private short getSingleFlag(int primType1, int primType2, int subType1, int subType2){
        short ret;
        if((primType1 == 3) && (primType2 == 0)){
            ret = 1;
        }else{
            ret = 0;
        }
        return ret;
    }
    
    /**
     * Builds the Excel type for a two-data-set chart from an ordered pair of primary types. (3, 0)
     * gives Bar_AreaInfo and (2, 2) gives Line_LineInfo. Both (0, 2) and (2, 0) give Bar_LineInfo;
     * the (2, 0) form passes the extra true flag and reads its bar and line sub types from the
     * opposite data sets. Any other pair returns null.
     */
    private jet.report.xls.ChartTypeInfo createCombinedType(int primType1, int primType2, int subType1, int subType2){
        jet.report.xls.ChartTypeInfo info = null;
        // Kept across the switches: an unknown sub type reuses the previous format
        int format = 0;
        if((primType1 == 3) && (primType2 == 0)){
            // Bar-side sub types map 0 to 2, 256 to 6, and 512 or 768 to 0. Line-side sub types
            // map 0 to 1, 256 to 3, and 512 or 768 to 0.
            switch (subType1){
                case 0:
                    format = 2;
                    break;
                case 256:
                    format = 6;
                    break;
                case 512:
                case 768:
                    format = 0;
                    break;
            }          
            info = new Bar_AreaInfo((short) 0, (short) format);
        }else if((primType1 == 2) && (primType2 == 2)){
            switch (subType1){
                case 0:
                    format = 1;
                    break;
                case 256:
                    format = 3;
                    break;
                case 512:
                case 768:
                    format = 0;
                    break;                
            }          
            info = new Line_LineInfo((short) 0, (short) format);
            switch (subType2){
                case 0:
                    format = 1;
                    break;
                case 256:
                    format = 3;
                    break;
                case 512:
                case 768:
                    format = 0;
                    break;                
            }          
            ((Line_LineInfo)info).setLineStyle((short) format);
        }else if((primType1 == 0) && (primType2 == 2)){
            switch (subType1){
                case 0:
                    format = 2;
                    break;
                case 256:
                    format = 6;
                    break;
                case 512:
                case 768:
                    format = 0;
                    break;
            }      
            info = new Bar_LineInfo((short) 0, (short) format);
            switch (subType2){
                case 0:
                    format = 1;
                    break;
                case 256:
                    format = 3;
                    break;
                case 512:
                case 768:
                    format = 0;
                    break;                
            }          
            ((Bar_LineInfo)info).setLineStyle((short) format);
        }else if((primType1 == 2) && (primType2 == 0)){
            // Here the second data set holds the bars, so (2, 0) with sub types 256 and 0 gives
            // bar format 2 and line style 3.
            switch (subType2){
                case 0:
                    format = 2;
                    break;
                case 256:
                    format = 6;
                    break;
                case 512:
                case 768:
                    format = 0;
                    break;
            }      
            info = new Bar_LineInfo((short) 0, (short) format, true);
            switch (subType1){
                case 0:
                    format = 1;
                    break;
                case 256:
                    format = 3;
                    break;
                case 512:
                case 768:
                    format = 0;
                    break;                
            }          
            ((Bar_LineInfo)info).setLineStyle((short) format);
        }
        
        return info;
    }
    /**
     * Maps a single primary type to an Excel chart type object, passing the 3D settings only to
     * column, bar, line, area and pie. Sub types 0, 256, and 512 or 768 choose the grouping flag,
     * and other sub types keep flag 0. Unknown primary types fall back to a flat ColumnInfo.
     */
    private jet.report.xls.ChartTypeInfo createChartTypeInfo(int primType, int subType, boolean is3D, Info3D info3D) {
        jet.report.xls.ChartTypeInfo info;
        short clusteredFlag = (short) 0;
        switch (primType) {
            case 0: // column
                switch (subType) {
                    case 0:
                        clusteredFlag = 2;
                        break;
                    case 256:
                        clusteredFlag = 6;
                        break;
                    case 512:
                    case 768:
                        clusteredFlag = 0;
                        break;
                }
                info = new ColumnInfo((short) 0, is3D, info3D, clusteredFlag);
                 break;
            case 1: // bar
                switch (subType) {
                    case 0:
                        clusteredFlag = 3;
                        break;
                    case 256:
                        clusteredFlag = 7;
                        break;
                    case 512:
                    case 768:
                        clusteredFlag = 1;
                        break;
               }
               info = new BarInfo((short) 0, is3D, info3D, clusteredFlag);
               break;
            case 2: // line
                switch (subType) {
                    case 0:
                        clusteredFlag = 1;
                        break;
                    case 256:
                        clusteredFlag = 3;
                        break;
                    case 512:
                    case 768:
                        clusteredFlag = 0;
                        break;
                }
                 info = new LineInfo((short) 0, is3D, info3D, clusteredFlag);
                 break;
            case 3: // area
                switch (subType) {
                    case 0:
                        clusteredFlag = 1;
                        break;
                    case 256:
                        clusteredFlag = 3;
                        break ;
                    case 512:
                    case 768:
                        clusteredFlag = 0;
                        break;
                }
                info = new AreaInfo((short) 0, is3D, info3D, clusteredFlag);
                break;
            case 4: // pie
                 info = new PieInfo((short) 0, is3D, info3D, (short)0, (short)0);
                 break;
            case 5: // radar
                info = new RadarInfo((short) 0,  (short) 0, true);
                break;
            case 8: { // scatter
                boolean smoothLine = false;
                boolean hasLine = true;
                // Scatter sub type 0 has points only, 512 has smooth lines, and every other sub
                // type has straight lines.
                switch (subType) {
                    case 0:
                        hasLine = false;
                        break;
                    case 512:
                        smoothLine = true;
                        break;
                }
                 info = new ScatterInfo((short) 0, false, null, (short) 0);
                 ((ScatterInfo)info).setSmoothLine(smoothLine);
                 ((ScatterInfo)info).setHasLine(hasLine);
                 break;
            }
            // Bubble charts are scatter objects with style 1 and bubble size setting 2, and like
            // scatter they are always flat.
            case 9: // bubble
                 info = new ScatterInfo((short) 0, false, null, (short)1);
                 ((ScatterInfo)info).setBubbleSize((short) 2);
                 break;
            default:
                 info = new ColumnInfo((short) 0, false, null, (short) 0);
                 break;
        }
        return info;
    }

    /**
     * Walks the data sets in order, adds their series to chartTypeInfo, and returns a map from
     * series name to value label flag. In single mode every data set is read with the chosen data
     * set's chart type, so the empty data set adds no series.
     */
    private Hashtable buildSeriesData(List chartDataSets, ChartDataSetInfo[] chartDataSetInfos, 
            jet.report.xls.ChartTypeInfo chartTypeInfo, ChartDataSetModel chartDataSetModel, short[] valueLabelFlag, int autoSerIdx) {        
        Hashtable seriesTable = new Hashtable();
        SeriesInfo seriesInfo;
        String seriesName;
        int chartType;
        int primType;
        int cdsType;
        int vlf = valueLabelFlag.length;
        short flagIsShowValueLabel;            
        for (int j = 0; j < chartDataSetInfos.length; j++) {
            if(autoSerIdx == -1){
                chartType = chartDataSetInfos[j].getChartType();
            }else{
                chartType = chartDataSetInfos[autoSerIdx].getChartType();
            }
            primType = ChartTypeInfo.getPrimType(chartType);
            cdsType = ChartTypeInfo.getSeriesType(chartType);
            // Primary type 10 is exported as a picture: the placeholder is painted and the loop
            // ends, keeping any series already added.
            if (primType == 10) {
                errorImage = createPlaceholderImage();
                break;
            }
            // Flags are matched by data set index, so with flags {1} and two data sets the second
            // gets 0.
            flagIsShowValueLabel = j < vlf ? valueLabelFlag[j] : 0;
           
            switch (cdsType) {
                case 0: {
                    Chart1DDataSet chartDataSet;
                    Chart1DDataSeries series;
                    chartDataSet = (Chart1DDataSet)chartDataSets.get(j);
                    int seriesNum = chartDataSet.getSeriesSize();
                    int catNum = chartDataSet.getCategorySize();
                    List legendLabels = chartDataSet.getFilterLegendSeriesLabels();
                    int labelSize = legendLabels.size();
                    // Pie series are named from the value names when the model has one group, and
                    // otherwise from the series names cycled by their count.
                    if(primType == 4){
                        for (int s = 0; s < seriesNum; s++) {
                            double[] values = new double[catNum];
                            series = (Chart1DDataSeries)chartDataSet.getSeries(s);
                            for (int v = 0; v < catNum; v++) {
                                Number num = series.getValue(v);
                                // Missing values stay 0.0 in the Excel series.
                                if (num != null) {
                                    values[v] = num.doubleValue();                                
                                }
                            }
                            double[] attributes = null; 
                            if(chartDataSetModel.isOneGroup()){
                                seriesName = chartDataSetModel.getValuesName()[s];
                            }else{
                                seriesName = chartDataSetModel.getSeriesName(s % chartDataSetModel.getSeriesNames().size()).toString();
                            }
                            seriesInfo = new SeriesInfo(seriesName, values, attributes);
                            // A repeated series name overwrites the earlier map entry.
                            seriesTable.put(seriesName, new Short(flagIsShowValueLabel));
                            chartTypeInfo.addSeries(seriesInfo);
                        }
                    }
                     else{
                         for (int s = 0; s < seriesNum; s++) {
                             double[] values = new double[catNum];
                             series = (Chart1DDataSeries)chartDataSet.getSeries(s);
                             for (int v = 0; v < catNum; v++) {
                                 Number num = series.getValue(v);
                                 if (num != null) {
                                     values[v] = num.doubleValue();                
                                 }
                             }
                             double[] attributes = null;                           
                             // Other 1D charts take names from the filtered legend labels, cycled
                             // when there are fewer labels than series, or from the model when
                             // there are no labels.
                             if(labelSize != 0){
                                 seriesName = (String)legendLabels.get(s%labelSize);
                             }else{
                                 seriesName = chartDataSetModel.getSeriesName(s).toString();
                             }
                             seriesInfo = new SeriesInfo(seriesName, values, attributes);
                             seriesTable.put(seriesName, new Short(flagIsShowValueLabel));
                             chartTypeInfo.addSeries(seriesInfo);
                         }                        
                     }
                 break;
                }
                case 65536:
                    // 2D data sets are read only for scatter (primary type 8) and 3D only for
                    // bubble (primary type 9), giving x and y, or x, y and z, arrays per series;
                    // other combinations add nothing.
                    if(primType == 8){
                        Chart2DDataSet chartDataSet2 = (Chart2DDataSet)chartDataSets.get(j);
                        int seriesNum2 = chartDataSet2.getSeriesSize();
                        int catNum2 = chartDataSet2.getCategorySize();
                        List legendLabels2 = chartDataSet2.getFilterLegendSeriesLabels();
                        for (int s = 0; s < seriesNum2; s++) {
                            double[] xValues = new double[catNum2];
                            double[] yValues = new double[catNum2];
                            Chart2DDataSeries pointChart2dSeries = (Chart2DDataSeries)chartDataSet2.getSeries(s);
                            for (int v = 0; v < catNum2; v++) {
                                Number num1 = pointChart2dSeries.getX(v);
                                Number num2 = pointChart2dSeries.getY(v);
                                if (num1 != null) {
                                    xValues[v] = num1.doubleValue();                                
                                }
                                if (num2 != null) {
                                    yValues[v] = num2.doubleValue();                                
                                }
                            }
                            // Legend label s names series s, so the label list must be at least as
                            // long as the series list.
                            Series2VInfo seriesInfo2 = new Series2VInfo(legendLabels2.get(s).toString(), xValues, yValues, null); 
                            seriesTable.put(legendLabels2.get(s).toString(), new Short(flagIsShowValueLabel));
                            ((ScatterInfo)chartTypeInfo).addSeries(seriesInfo2);
                        }
                    }
                    break;
                case 131072:
                    if(primType == 9){
                        Chart3DDataSet chartDataSet3 = (Chart3DDataSet)chartDataSets.get(j);   
                        int seriesNum2 = chartDataSet3.getSeriesSize();
                        int catNum2 = chartDataSet3.getCategorySize();
                        List legendLabels2 = chartDataSet3.getFilterLegendSeriesLabels();
                        Chart3DDataSeries pointChart3dSeries;
                        for (int s = 0; s < seriesNum2; s++) {
                            double[] xValues = new double[catNum2];
                            double[] yValues = new double[catNum2];
                            double[] zValues = new double[catNum2];
                            pointChart3dSeries = (Chart3DDataSeries)chartDataSet3.getSeries(s);
                            for (int v = 0; v < catNum2; v++) {
                                Number num1 = pointChart3dSeries.getX(v);
                                Number num2 = pointChart3dSeries.getY(v);
                                Number num3 = pointChart3dSeries.getZ(v);
                                if (num1 != null) {
                                    xValues[v] = num1.doubleValue();                                
                                }
                                if (num2 != null) {
                                    yValues[v] = num2.doubleValue();                                
                                }
                                if (num3 != null) {
                                    zValues[v] = num3.doubleValue();                                
                                }
                            }
                            Series3VInfo seriesInfo3 = new Series3VInfo(legendLabels2.get(s).toString(), xValues, yValues, zValues, null); 
                            seriesTable.put(legendLabels2.get(s).toString(), new Short(flagIsShowValueLabel));
                            ((ScatterInfo)chartTypeInfo).addSeries(seriesInfo3);
                        }
                    }
                    break;
                // Series type 196608 has no Excel form here and is exported as a placeholder.
                case 196608:
                    errorImage = createPlaceholderImage();
                    break;
            }
        }

        return seriesTable;
    }
    
    /**
     * Applies a 3D plot area: data label layout, paper fill, view angles and scales, grid lines,
     * wall and floor, and axes. It then replaces chartInfo's paper info. info3D is the object
     * created in createChartInfo and is stored back on the chart type.
     */
    private void applyPlot3D(jet.report.xls.ChartTypeInfo chartTypeInfo, PropertySetable ps, Info3D info3D, ChartInfo chartInfo) {
        int valLabelFlags = ((Number)ps.getPropertyByName("ValueLabelType").getObject()).intValue();
        adjustDataLabel(chartTypeInfo, valLabelFlags);

        // Create the chart paper
        ChartPaper3DInfo paperInfo = new ChartPaper3DInfo();
        AreaFormatInfo wall;
        ChartAreaInfo paperArea = createChartAreaInfo(ps, "Paper", false);
        paperInfo.setPaperArea(paperArea);
        // Retrieve rotation, elevation, and perspective
        short angleX = (short)(((Number)ps.getPropertyByName("AngleX").getObject()).
            intValue() % 360);
        short angleY = (short)(((Number)ps.getPropertyByName("AngleY").getObject()).
            intValue() % 360);
        short scaleX = ((Number)ps.getPropertyByName("ScaleX").getObject()).shortValue();
        short scaleY = ((Number)ps.getPropertyByName("ScaleY").getObject()).shortValue();
        short scaleZ = ((Number)ps.getPropertyByName("ScaleZ").getObject()).shortValue();

        boolean contour = ((Boolean)ps.getPropertyByName("Contour").
            getObject()).booleanValue();
        // Chart type 1 uses AngleX as rotation and 90 - AngleY as elevation, so AngleY 30 gives
        // 60, and it gets default borders when Contour is off. Other types use AngleY as rotation,
        // -AngleX as elevation, and ScaleZ and ScaleX for depth and gap.
        if (chartTypeInfo.getChartType() == 1) {
            info3D.setAnRot((short)angleX);
            info3D.setAnElev((short)(90 - angleY));
            info3D.setPcHeight((short)scaleY);
            if(!contour){
                applyDefaultBorders(chartTypeInfo);
            }
        }
        else {
            info3D.setAnRot((short)angleY);
            info3D.setAnElev((short)-angleX);
            info3D.setPcHeight((short)scaleY);
            info3D.setPcDepth((short)scaleZ);
            info3D.setPcGap((short)scaleX);
        }
        chartTypeInfo.setInfo3D(info3D);

        LineFormatInfo grid;
        
        grid = createGridLine(ps, "X");
        paperInfo.setGridX(grid);
        grid = createGridLine(ps, "Y");
        paperInfo.setGridY(grid);
        grid = createGridLine(ps, "Z");
        paperInfo.setGridZ(grid);
        boolean isShowWall = ((Boolean)ps.getPropertyByName("ShowWall").getObject()).booleanValue();
        // ShowWall controls both the wall and the floor, each filled from its own properties.
        if(isShowWall){
            wall = new AreaFormatInfo();
            applyFillPattern(ps, wall, "WallFill");
            paperInfo.setWall(wall);
            
            wall = new AreaFormatInfo();
            applyFillPattern(ps, wall, "FloorFill");
            paperInfo.setFloor(wall);
        }
        AxisInfo axisInfo;
        if(((Boolean)ps.getPropertyByName("ShowAxisX").getObject()).booleanValue()){
            axisInfo = createAxisInfo(ps, "X", false);
            paperInfo.setXAxis(axisInfo);
        }else{
            // Without an X axis, the category names are removed as well.
            chartTypeInfo.setCatName(null);
        }
        if(((Boolean)ps.getPropertyByName("ShowAxisY").getObject()).booleanValue()){
            YAxisInfo yAxisInfo = (YAxisInfo) createAxisInfo(ps, "Y", true);
            paperInfo.setYAxis(yAxisInfo);
        }
        if(((Boolean)ps.getPropertyByName("ShowAxisZ").getObject()).booleanValue()){
            axisInfo = createAxisInfo(ps, "Z", false);
            paperInfo.setZAxis(axisInfo);
        }
        chartInfo.setPaperInfo(paperInfo);
    }
    
    /**
     * Places the legend from its own X, Y, Width and Height, and chooses a side from Placement.
     * For line-like charts it also merges the legend's icon codes into sRT, which it returns.
     */
    private int[] applyLegend(PropertySetable ps, jet.report.xls.ChartTypeInfo chartTypeInfo, ChartInfo chartInfo, int[] sRT) {
        double hAlignPt = Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "X")) * 72.0; //$NON-NLS-1$
        double vAlignPt = Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "Y")) * 72.0; //$NON-NLS-1$
        double widthPt = Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "Width")) * 72.0; //$NON-NLS-1$
        double heightPt = Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "Height")) * 72.0; //$NON-NLS-1$
        LegendInfo legend;
        int x = getIntProperty((JRObjectResult)ps, "X");
        int y = getIntProperty((JRObjectResult)ps, "Y");
        // Points become grid units. 72 pt over a colUnit of 4 gives 72 / 4 × 64 = 1152. The y
        // value and the height use rowUnit.
        double xVal = hAlignPt / this.colUnit * 256.0 / 4.0;
        double yVal = vAlignPt / this.rowUnit * 256.0 / 4.0;
        double w = widthPt / this.colUnit * 256.0 / 4.0;
        double h = heightPt / this.rowUnit * 256.0 / 4.0;    
        legend = new LegendInfo((int)xVal, (int)yVal, (int)w, (int)h, (byte) 3, (short) 31);
        
        int placement = ((Number)ps.getPropertyByName("Placement").getObject()).intValue();
        int legendType = 3;
        boolean isAutoPositioned = true, isAutoPositionX = true, isAutoPositionY = true, isVert = true;
        // An unknown Placement keeps type 3, vertical and auto positioned.
        switch(placement){
            case 0: // derive the placement from the legend position
                // Placement 0 compares the raw position with half the platform size and tests w >
                // h in grid units. A legend in the left half that is wider than tall gets type 2
                // in the top half and type 0 in the bottom half. Otherwise x picks type 4 for the
                // left half and 3 for the right.
                if(y <= height / 2 && x < width * 1 / 2 && w > h){
                    legendType = 2;
                    isVert = false;
                }else if(y >= height * 1 / 2 && x < width * 1 / 2 && w > h){
                    legendType = 0;
                    isVert = false;
                }else{
                    if(x <= width / 2){
                        legendType = 4;                        
                    }else if(x >= width * 1 / 2){
                        legendType = 3;                                                
                    }else {
                        legendType = 7;
                        isAutoPositioned = false;
                        isAutoPositionX = false;
                        isAutoPositionY = false;
                    }
                }
                break;
            case 1:
                legendType = 2;
                isVert = false;
                break;
            case 2:
                legendType = 3;
                break;
            case 3:
                legendType = 0;
                isVert = false;
                break;
            case 4:
                legendType = 4;
                break;
        }
        // Legend area
        legend.setType((byte)legendType);
        legend.setAutoPosition(isAutoPositioned);
        legend.setAutoPosX(isAutoPositionX);
        legend.setAutoPosY(isAutoPositionY);
        legend.setVert(isVert);
        int tmpVal;
        int chartType = chartTypeInfo.getChartType();
        if ((chartType == 4 && !chartTypeInfo.getIs3D()) || chartType == 16
                || chartType == 15 || chartType == 6
                || (chartType == 7 && chartTypeInfo.getStyle() != 1)){
            // Two digits per series give the marker style
            String iconList = (String)ps.getPropertyByName(
                    "IconStyleList").getObject();
            // The list "0006" gives codes 0 and 6.
            int iconLen = iconList.length()/2;
            // When a plot area already stored codes, only its first code is kept, placed after the
            // icon codes: with sRT {2} the result is {0, 6, 2}. Otherwise the icon codes alone
            // form sRT, which is empty for an empty list.
            if(sRT != null){
                 tmpVal = sRT[0];
                int as[] = new int[iconLen + 1];
                 for (int i = 0; i < iconLen; i++) {
                     as[i] = Integer.valueOf(iconList.substring(i * 2, i * 2 + 2)).intValue();
                 }
                 as[iconLen] = tmpVal;
                 sRT = as;
            }else{
                sRT = new int[iconLen];
                
                if(iconLen != 0){
                    for (int i = 0; i < iconLen; i++) {
                        sRT[i] = Integer.valueOf(iconList.substring(i * 2, i * 2 + 2)).intValue();
                    }
                }
            }
        }
        // The legend font reads the LabelText properties.
        legend.setLegendArea(createChartAreaInfo(ps, "Legend", false));
        FontInfo legendFontInfo = new FontInfo();
        applyFont(ps, legendFontInfo, "Label");
        legend.setFontInfo(legendFontInfo);
        
        chartInfo.setLegendInfo(legend);
        return sRT;
    }
    
    /**
     * Turns a text child into a title or axis name, chosen by where it sits on the platform; a
     * null text adds nothing. Each slot is taken only while still empty, so a second label in the
     * top quarter moves on to the next matching test. A label that fits no free slot is dropped.
     */
    private void applyChartTitle(PropertySetable ps, jet.report.xls.ChartTypeInfo chartTypeInfo, ChartInfo chartInfo) {
        int chartType = chartTypeInfo.getChartType();
        String label = (String)ps.getPropertyByName("Text").getObject();
        if (label == null) return;   
        ChartLabelInfo labelInfo = new ChartLabelInfo();
        int alignHPt = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "X")) * 72.0); //$NON-NLS-1$
        int alignVPt = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "Y")) * 72.0); //$NON-NLS-1$
        int widthPt = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "Width")) * 72.0); //$NON-NLS-1$
        int heightPt = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)ps, "Height")) * 72.0); 
        // The label's position decides which title it becomes; chart type 2 swaps the X and Y axis titles
        if(chartType != 2){
            if (alignVPt < (this.heightPt / 4.0) && chartInfo.getChartTitle() == null) {
                chartInfo.setChartTitle(labelInfo);
            }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt < (this.widthPt / 3.0) 
                    && chartInfo.getYAxisName() == null) {
                    chartInfo.setYAxisName(labelInfo);
                }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt >= (this.widthPt * 2.0 / 3.0) && chartType == 15 
                    && ((Bar_LineInfo)chartTypeInfo).getY1AxisName() == null) {
                    ((Bar_LineInfo)chartTypeInfo).setY1AxisName(labelInfo);
                }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt >= (this.widthPt * 2.0 / 3.0) && chartType == 16 
                        && ((Line_LineInfo)chartTypeInfo).getY1AxisName() == null) {
                        ((Line_LineInfo)chartTypeInfo).setY1AxisName(labelInfo);
                }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt >= (this.widthPt * 2.0 / 3.0) && chartType == 17
                        && ((Bar_AreaInfo)chartTypeInfo).getY1AxisName() == null) {
                        ((Bar_AreaInfo)chartTypeInfo).setY1AxisName(labelInfo);
                }else if (alignVPt >= (this.heightPt * 2.0 / 3.0) && alignHPt >= (this.widthPt * 2.0 / 3.0)
                    && chartInfo.getZAxisName() == null) {
                    chartInfo.setZAxisName(labelInfo);
                }else if (alignVPt >= (this.heightPt * 3.0 / 4.0) && alignHPt < (this.widthPt * 2.0 / 3.0)
                    && chartInfo.getXAxisName() == null) {
                    chartInfo.setXAxisName(labelInfo);
                }else {
                    return;
                }
        } else {
            if (alignVPt < (this.heightPt / 4.0) && chartInfo.getChartTitle() == null) {
                chartInfo.setChartTitle(labelInfo);
            }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt < (this.widthPt / 3.0) 
                    && chartInfo.getXAxisName() == null) {
                    chartInfo.setXAxisName(labelInfo);
                }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt >= (this.widthPt * 2.0 / 3.0) && chartType == 15 
                    && ((Bar_LineInfo)chartTypeInfo).getY1AxisName() == null) {
                    ((Bar_LineInfo)chartTypeInfo).setY1AxisName(labelInfo);
                }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt >= (this.widthPt * 2.0 / 3.0) && chartType == 16 
                        && ((Line_LineInfo)chartTypeInfo).getY1AxisName() == null) {
                        ((Line_LineInfo)chartTypeInfo).setY1AxisName(labelInfo);
                }else if (alignVPt < (this.heightPt * 3.0 / 4.0) && alignHPt >= (this.widthPt * 2.0 / 3.0) && chartType == 17
                        && ((Bar_AreaInfo)chartTypeInfo).getY1AxisName() == null) {
                        ((Bar_AreaInfo)chartTypeInfo).setY1AxisName(labelInfo);
                }else if (alignVPt >= (this.heightPt * 2.0 / 3.0) && alignHPt >= (this.widthPt * 2.0 / 3.0)
                    && chartInfo.getZAxisName() == null) {
                    chartInfo.setZAxisName(labelInfo);
                }else if (alignVPt >= (this.heightPt * 3.0 / 4.0) && alignHPt < (this.widthPt * 2.0 / 3.0)
                    && chartInfo.getYAxisName() == null) {
                    chartInfo.setYAxisName(labelInfo);
                }else {
                    return;
                }

        }
        // The position is rescaled by the truncated unitScale: with 31.104 it divides by 31, so x
        // 100 becomes 3. Width and height stay in points.
        alignHPt = alignHPt / (int)unitScale;
        alignVPt = alignVPt / (int)unitScale;

        // The label object is already stored in its slot, so setting its fields afterwards still
        // reaches the chart.
        labelInfo.setX(alignHPt);
        labelInfo.setY(alignVPt);
        labelInfo.setWidth(widthPt);
        labelInfo.setHeight(heightPt);
        labelInfo.setText(label);
        labelInfo.setLabelAreaInfo(createChartAreaInfo(ps, "Label", false));
        FontInfo fontInfo = new FontInfo();
        applyFont(ps, fontInfo, "Label");
        labelInfo.setFontInfo(fontInfo);
    }

    /**
     * Copies the prefix + "Text" font properties into fontInfo: name, bold and italic, height,
     * colour, underline, strike-out, outline and shadow, sub- or superscript effect, rotation and
     * alignment.
     */
    private void applyFont(PropertySetable ps, FontInfo fontInfo, String prefix) {
        prefix += "Text";
        String fontFamily = (String)ps.getPropertyByName(prefix + "FontName").getObject();
        int fontStyle = ((Number)ps.getPropertyByName(prefix + "FontStyle").getObject()).intValue();
        // The font size in report units becomes twips, so half an inch gives 720.
        short fontHeight = (short)(int)(Unit.convertUnitToInch(((Number)ps.getPropertyByName(prefix + "FontSize").getObject()).intValue()) * 1440.0); // Inches to twips
        Color color = (Color)ps.getPropertyByName(prefix + "Pattern" + "Color").getObject();
        int underline = ((Number)ps.getPropertyByName(prefix + "Underline").getObject()).intValue();
        int strikethrough = ((Number)ps.getPropertyByName(prefix + "Strikethrough").getObject()).intValue();
        int specialEffect1 = ((Number)ps.getPropertyByName(prefix + "SpecialEffect1").getObject()).intValue();
        int specialEffect2 = ((Number)ps.getPropertyByName(prefix + "SpecialEffect2").getObject()).intValue();
        int rotation = ((Number)ps.getPropertyByName(prefix + "Rotation").getObject()).intValue();
        int horizontalAlign = 0;
        
        // font name
        fontInfo.setFontName(Column.getFontName(fontFamily));
        // font bold, italic
        boolean isBold = false;
        boolean isItalic = false;
        // A style of -1 means neither bold nor italic; otherwise the AWT bit flags are tested.
        if (fontStyle != -1) {
            isBold = ((fontStyle & Font.BOLD) == Font.BOLD);
            isItalic = ((fontStyle & Font.ITALIC) == Font.ITALIC);
        }
        fontInfo.setBoldStyle(isBold);
        fontInfo.setItalic(isItalic);

        fontInfo.setFontHeight(fontHeight);
        
        // font color
        int rgbColor = 0x000000;
        if (color != null) {
            rgbColor = toRgb(color);
        }
        fontInfo.setColor(rgbColor, this.worksheet);
        
        // underline
        short underline1;
        // Underline 0 means none, 5 and 6 give 2, and every other value gives 1.
        switch(underline){
            case 0:
                underline1 = 0;
                break;
            case 5:
            case 6:
                underline1 = 2;
                break;
            default:
                underline1 = 1;
                break;
        }
        fontInfo.setUnderline((byte)underline1);

        // font strickout, outline, shadow
        boolean isStrickOut = false;
        boolean isOutline = false;
        boolean isShadow = false;
        // Strike-through values 1 to 3 all mean strike-out, and special effect 3 is shadow, 4
        // outline, and 5 both.
        switch(strikethrough){
            case 1:
            case 2:
            case 3:
                isStrickOut = true;
                break;
        }
        fontInfo.setStrickout(isStrickOut);
        switch(specialEffect1){
            case 3:
                isShadow = true;
                break;
            case 4:
                isOutline = true;
                break;
            case 5:
                isShadow = true;
                isOutline = true;
                break;
        }
        fontInfo.setOutline(isOutline);
        fontInfo.setShadow(isShadow);
                
        // font effect, subscript, superscript
        int fontEffect = 0;
        switch(specialEffect2){
            case 1:
                fontEffect = 1;
                break;
            case 2:
                fontEffect = 2;
                break;
        }
        fontInfo.setEffect((short) fontEffect);
        // Text direction
        int direction;
        // Rotation becomes Excel's text direction: 45 gives 135, -30 gives 30, 300 gives 60 and
        // -300 gives 150. Values outside these ranges, such as 180, give 0.
        rotation = (int)(rotation % 360);
        if( rotation >= -90 && rotation <= 90 ){
            if(rotation > 0){
                direction = 90 + rotation;
            }else{
                direction = -rotation;
            }
        } else if(rotation >= 270 && rotation <= 360){
            direction = 360 - rotation;
        } else if(rotation >= -360 && rotation <= -270){
            direction = 360 + rotation + 90;
        }else {
            direction = 0;
        }
        fontInfo.setRotation((short) direction);        
        // Alignment
        int jxlHorAlign = 1;
        int jxlVerAlign = 2; 
        switch(horizontalAlign){
            case 1:
                jxlHorAlign = 2;
                break;
            case 2:
                jxlHorAlign = 3;
                break;
            case 3:
                jxlVerAlign = 1;
                break;
            case 4:
                jxlVerAlign = 3;
                break;
        }
        fontInfo.setHAlignment((byte) jxlHorAlign);
        fontInfo.setVAlignment((byte) jxlVerAlign);
    }
    
    /**
     * Splits the list with JetVector.DELIM as a regular expression, as String.split requires.
     * Entries ending in "None" give 0 and all others 1, so three entries with only the second
     * ending in "None" yield {1, 0, 1}.
     */
    private short[] parseValueLabelFlags(String flags) {
        String splits[] = flags.split(JetVector.DELIM);
        int len = splits.length;
        short[] retFlags = new short[len];
        for (int i = 0; i < len; i++) {
            if (splits[i].endsWith("None")) { //$NON-NLS-1$
                retFlags[i] = 0;
            } else {
                retFlags[i] = 1;
            }
        }
        return retFlags;
    }
    private int getIntProperty(JRObjectResult object, String propkey) {
        return CCUtil.getIntPropertyByName(object, propkey);
    }
    
    /**
     * Drops the alpha byte, so opaque red 0xFFFF0000 becomes 0xFF0000.
     */
    private int toRgb(Color color){
        return color.getRGB() & 0xFFFFFF;
    }
    
    /**
     * Rewrites category names from one category label filter entry. "4{3}->Q" renames category 3,
     * and "4{1}:{3}->Q" renames categories 1 to 3. "4Text:A->B" renames every name equal to A,
     * with both sides trimmed. "4Prefix:" and "4Suffix:" add text to every name. An index past the
     * end throws, and applyFilterEntries drops the exception.
     */
    private void applyDataLabel(String entry, ChartInfo chartInfo) throws Exception {
        jet.report.xls.ChartTypeInfo chartTypeInfo = chartInfo.getChartTypeInfo();
        String[] catNames = chartTypeInfo.getCatName();
        if(entry.matches("4\\{\\d+\\}->.+")){//$NON-NLS-1$
            int targetIdx = entry.indexOf('}');
            // Adding 3 skips "}->", so "4{12}->Q" gives index 12 and label Q.
            int offset = targetIdx + 3;
            int idx = Integer.parseInt(entry.substring(2, targetIdx));
            String label = entry.substring(offset);
            if(idx >= catNames.length){ 
            }
            catNames[idx] = label;
        }else if(entry.matches("4\\{\\d+\\}:\\{\\d+\\}->.+")){//$NON-NLS-1$
            int targetIdx = entry.indexOf('}');
            int beginIdx = Integer.parseInt(entry.substring(2, targetIdx));
            // Adding 3 after the first "}" skips "}:{", so for "4{1}:{3}->Q" tempStr is "3}->Q",
            // which gives end 3 and label Q.
            String tempStr = entry.substring(targetIdx + 3);
            targetIdx = tempStr.indexOf('}');
            
            int endIdx = Integer.parseInt(tempStr.substring(0, targetIdx));
            String label = tempStr.substring(targetIdx + 3);
            for (int i = beginIdx; i <= endIdx; i++) {
                if(i >= catNames.length){ 
                }
                catNames[i] = label;
            }
        }else if(entry.matches("4Text:.+->.+")){//$NON-NLS-1$
            String tempStr = entry.substring(1 + "Text:".length());//$NON-NLS-1$
            String a = tempStr.substring(0, tempStr.indexOf("->")).trim();//$NON-NLS-1$
            String b = tempStr.substring(tempStr.indexOf("->") + 2).trim();//$NON-NLS-1$
            for (int i = 0; i < catNames.length; i++) {
                if(catNames[i].equals(a)){
                    catNames[i] = b;
                }
            }
            
        }else if(entry.matches("4Prefix:.+")){//$NON-NLS-1$
            // Prefix and suffix text are used untrimmed.
            String prefix = entry.substring(1 + "Prefix:".length());//$NON-NLS-1$
            for (int i = 0; i < catNames.length; i++) {
                catNames[i] = prefix + catNames[i];
            }
            
        }else if(entry.matches("4Suffix:.+")){//$NON-NLS-1$
            String suffix = entry.substring(1 + "Suffix:".length());//$NON-NLS-1$
            for (int i = 0; i < catNames.length; i++) {
                catNames[i] += suffix;
            }
        }
        chartTypeInfo.setCatName(catNames);
    }
    /**
     * Only the entry's length matters: the characters after the kind digit set the maximum name
     * length. So "3abcde" cuts "Category" to "Categ" and leaves shorter names unchanged.
     */
    private void truncateCategoryNames(String entry, ChartInfo chartInfo) {
        int endIdx = entry.length() - 1;
        
        jet.report.xls.ChartTypeInfo chartTypeInfo = chartInfo.getChartTypeInfo();
        String[] catNames = chartTypeInfo.getCatName();
        for (int i = 0; i < catNames.length; i++) {
            String origin = catNames[i];
            if(endIdx < origin.length()){
                 origin = origin.substring(0, endIdx);
                 catNames[i] = origin;
            }
        }
        chartTypeInfo.setCatName(catNames);    
    }
    
}
