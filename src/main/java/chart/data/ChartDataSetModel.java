/*
 * Holds the category names, series names and value table behind a chart, and splits that table
 * into one ChartDataSet per ChartDataSetInfo. Data comes either from the adapting constructor or
 * from createFakeData. init then may swap series with categories or with value names, cuts the
 * table to the TableRange window, reverses series or category order, and slices the result by
 * separatingIndex. Names, counts, the window, the reverse flags and the data list are shared
 * mutable state that the swap methods rewrite together. The name and hint getters apply the
 * window, the reversal and any ChartDataFilter when they are called.
 */
package chart.data;

import chart.ChartDefinition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartDataSetModel {
    public static final int DATASET_TYPE_STANDARD = 0;
    public static final int DATASET_TYPE_DYNAMIC = 1;
    
    /**
     * Written only by createFakeData, which leaves it at the chart type that ended its scan of the
     * dataset infos: the first one with prim type 10, or else the last one.
     */
    int currentChartType;

    // the following fields will be used when
    // reversing is taking place (if needed)

    private boolean reverseCategory;
    private boolean reverseSeries;

    // these two fields are in user supplied order, unaffected
    // by reversing for drawing purposes

    private List categoryNames;
    private List seriesNames;

    // may contain more than one series of data, but only
    // yCount lists of a given size (categories x series)
    private List data;
    /**
     * One entry per dataset that init builds; the constructor falls back to a single default
     * ChartDataSetInfo when none is given.
     */
    private ChartDataSetInfo[] dataSetInfos;
    /**
     * Dataset i takes y entries from separatingIndex[i] up to, but not including,
     * separatingIndex[i+1], so the array needs one more entry than dataSetInfos. For example {0,
     * 2, 3} gives dataset 0 the y entries 0 and 1, and dataset 1 entry 2.
     */
    private int[] separatingIndex;

    private int categoryCount;
    private int seriesCount;
    /**
     * Number of entries in the outer level of data; swapValuesNames collapses it to 1.
     */
    private int yCount;

    /**
     * Rebuilt from scratch on every init call, in dataSetInfos order.
     */
    List chartDataSets;

    /**
     * True when no series names were supplied. A single empty-string series is then stored, so the
     * series level of data still has one entry.
     */
    boolean oneGroup;
    boolean oneGroupForBar;

    /**
     * Records whether data is currently in its transposed layout, so updateFlags transposes only
     * when this state flips.
     */
    private boolean turnedXZ;

    /**
     * Starts with every bound at -1, which TableRange reads as the full range.
     */
    TableRange tableRange;

    ChartValueMap valueMap;

    ChartDataFilter categoryFilter;
    ChartDataFilter seriesFilter;
    ChartDataFilter primFilter;
    ChartDataFilter secFilter;
    ChartDataFilter hintFilter;

    /**
     * Placeholder names used by createFakeData, four of each.
     */
    private static String[] defaultSeriesNames = { "Series 1", "Series 2", "Series 3", "Series 4" };
    private static String[] defaultCategoryNames = { "Category 1", "Category 2", "Category 3", "Category 4" };

    /**
     * Twenty category labels that createFakeData uses instead of defaultCategoryNames when any
     * dataset has prim type 10.
     */
    private static String[] initDataSeries = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                                               "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };

    private static float[][] sampleData = {
             { 12.42f, 10.5f, 26.3f, 37.9f, 45.5f, 50.99f, 55.23f,
               48.32f, 63.87f, 50.56f, 42.42f, 45.5f, 36.3f, 55.7f,
               85.5f, 73.99f, 65.23f, 68.32f, 83.87f, 92.56f },            
             { 14.6f, 16.9f, 29.9f, 45.7f, 46f, 60.65f, 56.78f, 52.65f,
               68.99f, 55.68f, 44.6f, 46.9f, 39.9f, 55.7f, 86f, 75.65f,
               66.78f, 69.65f, 88.99f, 95.68f },            
             { 11.55f, 7.99f, 24.32f, 35.7f, 42.88f, 45.22f, 54.32f,
               39.88f, 59.66f, 48.32f, 41.55f, 42.99f, 34.32f, 45.7f,
               82.88f, 71.22f, 64.32f, 59.88f, 82.66f, 88.32f },            
             { 13.56f, 9.87f, 25.66f, 39.1f, 44.6f, 53.54f, 55.0f,
               40.55f, 65.33f, 50.56f, 43.56f, 43.87f, 34.32f, 49.1f,
               84.6f, 72.54f, 65.0f, 65.55f, 85.33f, 93.56f },            
    };

    /**
     * These refer to the same row arrays as sampleData, not copies, so writing through either
     * changes both.
     */
    static float[] sampleRow0 = sampleData[0];
    static float[] sampleRow1 = sampleData[1];
    static float[] sampleRow2 = sampleData[2];
    static float[] sampleRow3 = sampleData[3];
    
    /**
     * One name per y entry. createFakeData fills it from the chart definition, init hands ranges
     * of it to each Chart1DDataSet, and swapValuesNames turns it into the category names, so it
     * must be non-null whenever that swap can run.
     */
    private String[] valuesName;
    
    
    // 
    // When set, series and categories (or value names) are swapped on init
    // 
    private boolean swapGroup = false;
    
    /**
     * Leaves data, dataSetInfos and separatingIndex null. This form therefore needs
     * createFakeData, which sets all three, before init.
     */
    public ChartDataSetModel() {
        super();
        currentChartType = 0;
        categoryNames = new ArrayList();
        seriesNames = new ArrayList();
        categoryCount = 0;
        seriesCount = 0;
        oneGroup = false;
        chartDataSets = new ArrayList();
        tableRange = new TableRange();
    }    
    
    /**
     * Takes over the passed lists rather than copying them, so the null-to-empty-string
     * replacement below writes into the caller's category and series lists. An empty or null
     * category list is rejected with a RuntimeException. A missing or empty series list yields one
     * empty-named series with oneGroup set.
     */
    public ChartDataSetModel(List adaptedCategoryNames, List adaptedSeriesNames, List adaptedData,
                             ChartValueMap valueMap, ChartDataSetInfo[] dataSetInfos, int separatingIndex[]) {
        this();
        this.valueMap = valueMap;
        if (adaptedCategoryNames != null && adaptedCategoryNames.size() > 0) {
            categoryCount = adaptedCategoryNames.size();
            categoryNames = adaptedCategoryNames;
            for (int i = 0; i < adaptedCategoryNames.size(); i++) {
                if (adaptedCategoryNames.get(i) == null) {
                    categoryNames.set(i, "");
                }
            }
            if (adaptedSeriesNames != null && 
                adaptedSeriesNames.size() > 0) {
                seriesCount = adaptedSeriesNames.size();
                seriesNames = adaptedSeriesNames;
                for (int i = 0; i < adaptedSeriesNames.size(); i++) {
                    if (adaptedSeriesNames.get(i) == null) {
                        seriesNames.set(i, "");
                    }
                }
            } else {
                seriesNames.add("");                
                seriesCount = 1;
                oneGroup = true;
            }
            data = adaptedData;
            // yCount follows the outer size of adaptedData, which must already be nested as y,
            // then series, then category.
            yCount = adaptedData.size();
            if (dataSetInfos == null) {
                this.dataSetInfos = new ChartDataSetInfo[] {
                    new ChartDataSetInfo()
                };
            } else {
                this.dataSetInfos = dataSetInfos;                
            }
            this.separatingIndex = separatingIndex;
        } else {
            throw new RuntimeException("categoryNames < 1");
        }
        
    }

    /**
     * Replaces data with generated sample values shaped by the chart definition, but appends to
     * the existing name lists, so calling it on a model that already has names adds to them.
     * minMax holds three (min, max) pairs: x first, then the y range for datasets with axisInfo 0,
     * then the y range for the others. The array is adjusted in place.
     */
    public void createFakeData(ChartDefinition chartDefinition, double[] minMax) {
        int primType;
        int seriesType;
        boolean dynamic = false;
        data = new ArrayList();
        valueMap = new ChartDefaultValueMap();
        dataSetInfos = chartDefinition.getChartDataSetInfos();

        // Any dataset of prim type 10 switches the category labels to the twenty numbered ones.
        for (int i = 0; i < dataSetInfos.length; i++) {
            currentChartType = dataSetInfos[i].getChartType();
            primType = ChartTypeInfo.getPrimType(currentChartType);
            if (primType == 10) {
                dynamic = true;
                break;
            }                
        }

        String[] categories = null;

        if (dynamic) {
            categories = initDataSeries;
        } else {
            categories = defaultCategoryNames;
        }

        for (int i = 0; i < categories.length; i++) {
            categoryNames.add(categories[i]);
        }
        categoryCount = categories.length;

        // A non-null series list on the definition only selects the four default series names; its
        // contents are not read here.
        if (chartDefinition.getSeries() != null) {
            for (int i = 0; i < defaultSeriesNames.length; i++) {
                seriesNames.add(defaultSeriesNames[i]);
            }
            seriesCount = defaultSeriesNames.length;            
        } else {
            seriesNames.add("");                
            seriesCount = 1;
            oneGroup = true;
        }

        valuesName = chartDefinition.getIndexedValueNames();
        yCount = valuesName.length;
        separatingIndex = chartDefinition.getSeparatingIndex();

        // test minMax
        for (int i = 0; i < 3; i++) {
            // Each pair is fixed in two steps. A span below Double.MIN_VALUE (zero or negative)
            // first gets 100 added to its max, and only then is the pair swapped if max is still
            // below min. For example (5, 5) becomes (5, 105) and (10, 2) becomes (10, 102). (200,
            // 50) becomes (200, 150) and is then swapped to (150, 200).
            if (minMax[i*2+1]-minMax[i*2+0] < Double.MIN_VALUE) {
                minMax[i*2+1]+= 100.0;
            }
            if (minMax[i*2+1] < minMax[i*2+0]) {
                double temp = minMax[i*2+1];
                minMax[i*2+1] = minMax[i*2+0];
                minMax[i*2+0] = temp;
            }
        }
        
        double xMin = minMax[0];
        double xMax = minMax[1];
        double yMin, yMax;
        for (int i = 0; i < dataSetInfos.length; i++) {
            primType = dataSetInfos[i].getChartType();
            seriesType = ChartTypeInfo.getSeriesType(primType);
            primType = ChartTypeInfo.getPrimType(primType);
            // axisInfo equal to 0 marks the primary dataset, which takes the first y pair. Any other
            // value takes the second pair.
            if (dataSetInfos[i].axisInfo == 0) {
                yMin = minMax[2];
                yMax = minMax[3];
            } else {
                yMin = minMax[4];
                yMax = minMax[5];
            }
            // ycnt is this dataset's share of y entries. The generated parts are appended in
            // dataset order, which matches the separatingIndex slices that init takes later.
            int ycnt = separatingIndex[i + 1] - separatingIndex[i];
            // The series-type code picks the generator family: 0 uses Chart1DDataSet, 65536
            // Chart2DDataSet, 131072 Chart3DDataSet and 196608 Chart4DDataSet. In the 2D and 3D
            // branches only the listed prim types produce data; any other prim type appends
            // nothing for that dataset.
            switch (seriesType) {
                case 0:
                    data.addAll(Chart1DDataSet.createFakeData(categoryCount, 
                                seriesCount, ycnt, yMin, yMax,
                                ycnt > 1 || dataSetInfos.length > 1));
                    break;                        
                case 65536:
                    switch ( primType ) {
                        case 10:
                            data.addAll(Chart2DDataSet.createFakeStockData(categoryCount, ycnt, yMin, yMax));
                            break;
                        case 8:
                            data.addAll(Chart2DDataSet.createFakeScatterData(categoryCount, 
                                        seriesCount, ycnt, yMin, yMax, xMin, xMax));
                            break;
                    }
                    break;                        
                case 131072:
                    switch ( primType ) {
                        case 10:
                            data.addAll(Chart3DDataSet.createFakeStockData(categoryCount, ycnt, yMin, yMax));
                            break;
                        case 9:
                            data.addAll(Chart3DDataSet.createFakeBubbleData(categoryCount, 
                                        seriesCount, ycnt, yMin, yMax, xMin, xMax));
                            break;
                    }
                    
                    break;                        
                case 196608:
                    data.addAll(Chart4DDataSet.createFakeStockData(categoryCount, ycnt, yMin, yMax));
                    break;
            }

        }

    }

    // 
    // Overall data set initialization based on the list of
    // categories, series and data values
    // 
    public void init() {
        // Order matters here. The group swap and the XZ flag update may rebuild data and exchange
        // names, counts, window bounds and reverse flags, so both must run before the window and
        // the reversal read those values.
        chartDataSets = new ArrayList();
        testSwitchGroup();
        updateFlags();
        // sorted is first cut to the window and then reversed. Neither step changes the y level,
        // so the separatingIndex slices still line up.
        List sorted = applyDataWindow(data);
        sorted = reverseData(sorted);
        
        int start, fin;
        ChartDataSet ds = null;
        for (int i = 0; i < dataSetInfos.length; i++) {
            start = separatingIndex[i];
            // The end of each slice is clamped to yCount, so a separatingIndex entry larger than
            // the data does not overrun it. Null data is passed on as a null slice.
            fin = separatingIndex[i + 1] > yCount ? yCount : separatingIndex[i +1];
            switch ( ChartTypeInfo.getSeriesType(dataSetInfos[i].chartType) ) {
                case 0:
                    ds = new Chart1DDataSet(this, 
                                     sorted == null ? null : sorted.subList(start, fin), dataSetInfos[i]);
                    ((Chart1DDataSet)ds).setValuesName(valuesName, start, fin);
                    break;                        
                case 65536:
                    ds = new Chart2DDataSet(this,
                                     sorted == null ? null : sorted.subList(start, fin), dataSetInfos[i]);
                    break;                        
                case 131072:
                    ds = new Chart3DDataSet(this, 
                                     sorted == null ? null : sorted.subList(start, fin), dataSetInfos[i]);
                    break;                        
                case 196608:
                    ds = new Chart4DDataSet(this, 
                                     sorted == null ? null : sorted.subList(start, fin), dataSetInfos[i]);
                    break;
            }
            if (dataSetInfos[i].axisInfo == 0) { // apply only if it is primary dataset
                if (primFilter != null) {
                    ds.setDataFilter(primFilter);
                }
            }
            if (i == 1) { // apply to second dataset
                // When dataset 1 is also on axis 0 and both filters exist, secFilter is set last
                // and so replaces primFilter.
                if (secFilter != null) {
                    ds.setDataFilter(secFilter);                                
                }
            }
            // For each dataset the index, the series setup and the min/max calculation run in this
            // order before the dataset is stored.
            ds.setDataSetIndex(i);
            ds.initDataSeries();
            ds.calculateMinMax();
            chartDataSets.add(ds);
        }        
    }
    
    
    // 
    // Reverses the order of series and/or categories in the data
    // 
    private List reverseData(List source) {
        List target = null;
        // Series reversal flips the series list inside each y entry. Category reversal then flips
        // each category list, working on the series-reversed copy when both flags are set. For
        // example, with both flags the y entry [[a,b],[c,d]] becomes [[d,c],[b,a]]. The reversed
        // lists are new, so source is not modified.
        if (reverseCategory || reverseSeries) {
            if (reverseSeries) {
                target = new ArrayList();
                for (int i = 0; i < source.size(); i++) {
                    target.add(reverseList((List)source.get(i)));
                }
            }
            if (reverseCategory) {
                source = target == null ? source : target;
                target = new ArrayList();
                List temp;
                for (int i = 0; i < source.size(); i++) {
                    temp = (List)source.get(i);
                    List nTemp = new ArrayList();
                    for (int j = 0; j < temp.size(); j++) {
                        nTemp.add(reverseList((List)temp.get(j)));
                    }
                    target.add(nTemp);
                }
            }
        } else {
            // Without reversal the input list itself is returned, which may be the live data list.
            target = source;
        }
        return target;
    }
    
    // 
    // There are few specific cases that need specific layout for a proper
    // drawning
    // 
    private void updateFlags() {
        // oneGroupForBar needs one unnamed series, one dataset, prim type 0 or 1 and a single y
        // entry.
        oneGroupForBar = oneGroup
                         && dataSetInfos.length == 1
                         && (ChartTypeInfo.getPrimType(dataSetInfos[0].chartType) == 0 
                             || ChartTypeInfo.getPrimType(dataSetInfos[0].chartType) == 1) 
                         && yCount == 1;
        boolean prevTurnAxis = turnedXZ;

        // swaps the values only if turnedXZ changes state
        turnedXZ = oneGroupForBar && dataSetInfos[0].turnXZ != 0;
        // The XOR keeps repeated init calls from transposing twice: switching the flag on
        // transposes once, leaving it on does nothing, and switching it off transposes back.
        if (prevTurnAxis ^ turnedXZ) {
            swapSeriesCategory();            
        }
        
    }
    
    // 
    // We use one special case and the series / group switching
    // 
    public void testSwitchGroup() {
        if (shouldSwapGroups()) {
            // With one group, the value names can take the category role only when there is more
            // than one of them; with a single value nothing is swapped. Otherwise series and
            // categories are transposed.
            if (oneGroup) {
                if (yCount > 1) {
                    swapValuesNames();
                }
            } else {
                swapSeriesCategory();
            }            
        }
        
    }
    
    private boolean shouldSwapGroups() {
        // Only dataSetInfos[0] is inspected, which is enough because the swap also requires
        // exactly one dataset. Prim types 8, 9 and 10, which createFakeData routes to the scatter,
        // bubble and stock generators, are never swapped.
        int primType = ChartTypeInfo.getPrimType(dataSetInfos[0].chartType);
        return swapGroup 
               && dataSetInfos.length == 1
               && primType != 9
               && primType != 8
               && primType != 10;
    }
    
    // 
    // Moves the value names into the categories and the categories
    // into the series
    // 
    private void swapValuesNames() {
        // First copies data into a [y][series][category] array. It then rebuilds data with the old
        // series as the outer level, the old categories in the middle and the y values innermost.
        // Because oneGroup holds a single series, the result has one outer entry, which is why
        // yCount becomes 1. For example, 1 series, 3 categories and 2 values become one entry
        // holding 3 series of 2 categories each.
        Object[][][] target = new Object[data.size()][seriesNames.size()][categoryNames.size()];
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < seriesNames.size(); j++) {
                for (int k = 0; k < categoryNames.size(); k++) {
                   target[i][j][k] =  ((List)((List)data.get(i)).get(j)).get(k); 
                }
            }
        }
        List adData = new ArrayList();
        List xyData;
        for (int j = 0; j < seriesNames.size(); j++) {
            xyData = new ArrayList();
            for (int k = 0; k < categoryNames.size(); k++) {
                List dSet = new ArrayList();
                for (int i = 0; i < data.size(); i++) {
                    dSet.add(target[i][j][k]);
                }
                xyData.add(dSet);
            }
            adData.add(xyData);
        }
        data = adData;
        // The old categories become the series names and valuesName becomes the categories; the
        // empty placeholder series name is dropped. Window bounds, category and series filters and
        // reverse flags are exchanged along with them, so each still applies to the same names.
        List tmN = categoryNames;
        List names = new ArrayList();
        for (int i = 0, ln = valuesName.length; i < ln; i++) {
            names.add(valuesName[i]);
        }
        categoryNames = names;
        categoryCount = valuesName.length;
        seriesNames = tmN;
        seriesCount = seriesNames.size();
        yCount = 1;
        int tempIndex = tableRange.categoryStart;
        tableRange.categoryStart = tableRange.seriesStart;
        tableRange.seriesStart = tempIndex;
        tempIndex = tableRange.categoryEnd;
        tableRange.categoryEnd = tableRange.seriesEnd;
        tableRange.seriesEnd = tempIndex;
        ChartDataFilter filterTemp = categoryFilter;
        categoryFilter = seriesFilter;
        seriesFilter = filterTemp;
        boolean boolTemp = reverseCategory;
        reverseCategory = reverseSeries;
        reverseSeries = boolTemp;
        // With oneGroup now false, a later testSwitchGroup takes the transpose branch instead of
        // this one.
        swapGroup = true;
        oneGroup = false;        
    }

    // 
    // Swaps series and categories in case of transpose
    // 
    private void swapSeriesCategory() {
        // Transposes each y layer from [series][category] to [category][series] through a
        // temporary array; the y level keeps its order and size. For example, a layer
        // [[1,2,3],[4,5,6]] with 2 series and 3 categories becomes [[1,4],[2,5],[3,6]].
        Object[][][] target = new Object[data.size()][seriesNames.size()][categoryNames.size()];
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < seriesNames.size(); j++) {
                for (int k = 0; k < categoryNames.size(); k++) {
                   target[i][j][k] =  ((List)((List)data.get(i)).get(j)).get(k); 
                }
            }
        }
        List adData = new ArrayList();
        List xyData;
        for (int i = 0; i < data.size(); i++) {
            xyData = new ArrayList();
            for (int j = 0; j < categoryNames.size(); j++) {
                List dSet = new ArrayList();
                for (int k = 0; k < seriesNames.size(); k++) {
                    dSet.add(target[i][k][j]);
                }
                xyData.add(dSet);
            }
            adData.add(xyData);
        }
        data = adData;
        // Names, counts, window bounds and reverse flags are swapped along with the data. Unlike
        // swapValuesNames, this leaves categoryFilter and seriesFilter in place.
        List tmN = categoryNames;
        categoryNames = seriesNames;
        seriesNames = tmN;
        seriesCount = seriesNames.size();        
        categoryCount = categoryNames.size();        
        int tempIndex = tableRange.categoryStart;
        tableRange.categoryStart = tableRange.seriesStart;
        tableRange.seriesStart = tempIndex;
        tempIndex = tableRange.categoryEnd;
        tableRange.categoryEnd = tableRange.seriesEnd;
        tableRange.seriesEnd = tempIndex;
        boolean boolTemp = reverseCategory;
        reverseCategory = reverseSeries;
        reverseSeries = boolTemp;
    }
    

    // 
    // Returns the data restricted to the current data window
    // 
    private List applyDataWindow(List source) {
        List target = null;
        List cross;
        int categoryFrom = tableRange.categoryStart();
        int categoryTo = tableRange.categoryEnd();
        int seriesFrom = tableRange.seriesStart();
        int seriesTo = tableRange.seriesEnd();
        
        // When the window covers every series and every category, the source list is returned as
        // is.
        if (categoryFrom == 0 && categoryTo == categoryCount
            && seriesFrom == 0 && seriesTo == seriesCount) {
            return source;
        }
        
        // Otherwise the result is built from subList views over source, so it shares elements with
        // data rather than copying them. The loops read yCount entries of source.
        target = new ArrayList();
        // vertical window
        cross = new ArrayList();
        for (int i = 0; i < yCount; i++) {
            cross.add(((List)source.get(i)).subList(seriesFrom, seriesTo));
        }
        // horizontal filter
        List temp;
        for (int i = 0; i < yCount; i++) {
            temp = (List)cross.get(i);
            List filtered = new ArrayList();
            for (int j = 0; j < temp.size(); j++) {
                filtered.add(((List)temp.get(j)).subList(categoryFrom, categoryTo));
            }
            target.add(filtered);
        }
        return target;
    }
    
    /**
     * Returns a new list in reverse order; the input is not modified.
     */
    private List reverseList(List source) {
        List target = new ArrayList();
        for (int i = source.size() - 1; i >= 0; i--) {
            target.add(source.get(i));
        }
        return target;        
    }

    /**
     * Only the first non-null category name decides: the method returns true if that name is a
     * Number and false otherwise, without looking further. For example [null, 3, "a"] gives true
     * and ["a", 3] gives false.
     */
    boolean hasNumericCategories() {
        for (int i = 0; i < categoryNames.size(); i++) {
            if (categoryNames.get(i) != null) {
                if (categoryNames.get(i) instanceof Number) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }    

    public void setValueMap(ChartValueMap valueMap) {
        this.valueMap = valueMap;    
    }

    public ChartValueMap getValueMap() {
        return valueMap;    
    }


    public boolean isOneGroup() {
        return oneGroup;
    }

    public List getChartDataSets() {
        return chartDataSets;
    }
    
    public ChartDataSet getChartDataSet(int index) {
        return (ChartDataSet)((List)chartDataSets).get(index);
    }
    
    /**
     * Returns the live name list without the window or reversal applied, though it reflects any
     * swap that init has done.
     */
    public List getOriginalSeriesNames() {
        return seriesNames;
    }
    
    public List getOriginalCategoryNames() {
        return categoryNames;
    }

    /**
     * The count comes from the clamped window, not from seriesCount or categoryCount, so it
     * shrinks with the data window.
     */
    public int getSeriesCount() {
        return tableRange.seriesCount();
    }
    
    public int getCategoryCount() {
        return tableRange.categoryCount();
    }

    
    /**
     * Without reversal the result is a subList view of the stored names; with reversal it is a
     * reversed copy.
     */
    public List getSeriesNames() {
        int i0 = tableRange.seriesStart();
        int i1 = tableRange.seriesEnd();
        List series = seriesNames.subList(i0, i1);
        if (reverseSeries) {
            series = reverseList(series);
        }
        return series;
    }

    public List getCategoryNames() {
        int i0 = tableRange.categoryStart();
        int i1 = tableRange.categoryEnd();
        List categories = categoryNames.subList(i0, i1);
        if (reverseCategory) {
            categories = reverseList(categories);
        }
        return categories;
    }
    
    /**
     * index is relative to the window. Take a series window with stored start 2 and end 4, so
     * seriesEnd() returns 5. Index 0 then maps to name 2 normally and to name 4 when reversed.
     */
    public Object getSeriesName(int index) {
        if (reverseSeries) {
            return seriesNames.get(tableRange.seriesEnd() - 1 - index);
        }
        return seriesNames.get(index + tableRange.seriesStart());
    }

    public Object getCategoryName(int index) {
        if (reverseCategory) {
            return categoryNames.get(tableRange.categoryEnd() - 1 - index);
        }
        return categoryNames.get(index + tableRange.categoryStart());
    }
    
    /**
     * The filter is called with the value only, while getFilteredSeriesName also passes the index.
     * Without a filter, each name is turned into text with toString.
     */
    public String[] getFilteredSeriesNames() {
        ChartDataFilter filter = getSeriesFilter();
        List values = getSeriesNames();
        String[] result = new String[values.size()];
        if (filter != null) {
            for (int i = 0; i < values.size(); i++) {
                result[i] = filter.filter(values.get(i));
            }
            return result;
        }
        for (int i = 0; i < values.size(); i++) {
            result[i] = values.get(i).toString();
        }
        return result;
    }

    public String[] getFilteredCategoryNames() {
        ChartDataFilter filter = getCategoryFilter();
        List values = getCategoryNames();
        String[] result = new String[values.size()];
        if (filter != null) {
            for (int i = 0; i < values.size(); i++) {
                result[i] = filter.filter(values.get(i));
            }
            return result;
        }
        for (int i = 0; i < values.size(); i++) {
            result[i] = values.get(i).toString();
        }
        return result;
    }

    public String getFilteredSeriesName(int idx) {
        ChartDataFilter filter = getSeriesFilter();
        Object value = getSeriesName(idx);
        String filtered = null;
        if (filter != null) {
            // The index handed to the filter is the window-relative idx, not the position in the
            // stored names.
            filtered = filter.filter(value, idx);
        } else {
            filtered = value.toString();
        }
        return filtered;
    }

    public String getFilteredCategoryName(int idx) {
        ChartDataFilter filter = getCategoryFilter();
        Object value = getCategoryName(idx);
        String filtered = null;
        if (filter != null) {
            filtered = filter.filter(value, idx);
        } else {
            filtered = value.toString();
        }
        return filtered;
    }

    // 
    // category start, series start, category end, series end
    // 
    public int[] getDataWindow() {
        // The values are the clamped ones from TableRange, with exclusive ends, whereas
        // setDataWindow takes inclusive finish indices.
        int[] window = new int[4];
        window[0] = tableRange.categoryStart();
        window[1] = tableRange.seriesStart();
        window[2] = tableRange.categoryEnd();
        window[3] = tableRange.seriesEnd();
        return window;
    }

    /**
     * Stores the raw bounds, with inclusive finish values. Negative or out-of-range values fall
     * back to the full range when TableRange reads them; for example, -1 for every bound selects
     * everything.
     */
    public void setDataWindow(int categoryStart, int seriesStart, int categoryFinish, int seriesFinish) {
        tableRange.categoryStart = categoryStart;
        tableRange.seriesStart = seriesStart;
        tableRange.categoryEnd = categoryFinish;
        tableRange.seriesEnd = seriesFinish;
    }

    public ChartDataSetInfo[] getDatasetInfos() {
        return dataSetInfos;
    }

    public void setDatasetInfos(ChartDataSetInfo[] datasetInfos) {
        this.dataSetInfos = datasetInfos;
    }

    public int[] getSeparatingIndex() {
        return separatingIndex;
    }

    public void setSeparatingIndex(int[] separatingIndex) {
        this.separatingIndex = separatingIndex;
    }
    
    public ChartDataFilter getCategoryFilter() {
        return categoryFilter;
    }

    public ChartDataFilter getSeriesFilter() {
        return seriesFilter;
    }
    
    public void setSeriesFilter(ChartDataFilter filter) {
        seriesFilter = filter;
    }

    public void setCategoryFilter(ChartDataFilter filter) {
        categoryFilter = filter;
    }

    public ChartDataFilter getPrimFilter() {
        return primFilter;
    }

    public void setPrimFilter(ChartDataFilter filter) {
        primFilter = filter;
    }

    public ChartDataFilter getSecFilter() {
        return secFilter;
    }

    public void setSecFilter(ChartDataFilter filter) {
        secFilter = filter;
    }

    public ChartDataFilter getHintFilter() {
        return hintFilter;
    }

    public void setHintFilter(ChartDataFilter filter) {
        hintFilter = filter;
    }

    public boolean isOneGroupForBar() {
        return oneGroupForBar;
    }
    
    public boolean isTurnedXZ() {
        return turnedXZ;
    }

    /**
     * A null value gives null. Without a hint filter, the number is formatted with a default
     * DecimalFormat for the default locale.
     */
    public String getFormatedHintValue(Number value) {
        if (value != null) {
            if (hintFilter == null) {
                return new DecimalFormat().format(value);
            }        
            return hintFilter.filter(value);
        }
        return null;
    }
    
    public String getFormatedHintValue(double value) {
        // Boxes the primitive so both overloads share the same formatting path.
        return getFormatedHintValue(new Double(value));
    }

    /**
     * An inner, non-static class, so its clamping reads the model's current categoryNames and
     * seriesNames, which the swaps can exchange. Stored end values are inclusive. The accessor
     * methods return start indices and exclusive ends, with -1 meaning unset.
     */
    class TableRange {
        int categoryStart;
        int seriesStart;

        int categoryEnd;
        int seriesEnd;

        TableRange() {
            categoryStart = -1;
            seriesStart = -1;
            categoryEnd = -1;
            seriesEnd = -1;
        }
        
        int categoryCount() {
            // For 4 categories with stored start 1 and end 2, this gives 3 - 1 = 2.
            return categoryEnd() - categoryStart();
        }
        
        int seriesCount() {
            return seriesEnd() - seriesStart();
        }
        
        int categoryStart() {
            // A negative start, or a start past a positive end, falls back to 0, and a start
            // beyond the names is clamped to the last index. With 4 categories, start 3 and end 1
            // gives 0. Start 3 and end 0 keeps 3, because the end is not positive.
            if (categoryStart < 0 
                || (categoryStart > categoryEnd && categoryEnd > 0)) {
                return 0;
            }
            if (categoryStart >= categoryNames.size()) {
                return categoryNames.size() - 1;
            }
            return categoryStart;
        }

        int categoryEnd() {
            // An end that is out of range, negative or before the start selects up to the last
            // name. Otherwise the inclusive stored end becomes exclusive by adding 1.
            if (categoryEnd >= categoryNames.size() 
                || categoryEnd < 0
                || categoryStart > categoryEnd) {
                return categoryNames.size();
            }
            return categoryEnd + 1;
        }
        
        int seriesStart() {
            // Same clamping rules as categoryStart, applied to the series names.
            if (seriesStart < 0
                || (seriesStart > seriesEnd && seriesEnd > 0)) {
                return 0;
            }
            if (seriesStart >= seriesNames.size()) {
                return seriesNames.size() - 1;
            }
            return seriesStart;
        }

        int seriesEnd() {
            if (seriesEnd >= seriesNames.size() 
                || seriesEnd < 0
                || seriesStart > seriesEnd) {
                return seriesNames.size();
            }
            return seriesEnd + 1;
        }
    }

    public boolean isReverseCategory() {
        return reverseCategory;
    }

    public void setReverseCategory(boolean reverseCategory) {
        // The data is reversed only at the next init, but the name getters use the flag
        // immediately.
        this.reverseCategory = reverseCategory;
    }

    public boolean isReverseSeries() {
        return reverseSeries;
    }

    public void setReverseSeries(boolean reverseSeries) {
        this.reverseSeries = reverseSeries;
    }

    public void setValuesName(String[] valuesName) {
        this.valuesName = valuesName;
    }

    public String[] getValuesName() {
        return valuesName;
    }

    public void setOneGroup(boolean oneGroup) {
        // Only sets the flag; it neither adds nor removes the placeholder series that the
        // constructors add.
        this.oneGroup = oneGroup;
    }

    public int getYcnt() {
        // After swapValuesNames this is 1, whatever number of value entries was supplied.
        return yCount;
    }

    // 
    // Maps an empty row name to null
    // 
    public String mapRowName(String rname) {
        // rname must be non-null; only the exact empty string maps to null.
        if (rname.equals("")) {
            return null;
        }
        return rname;
    }
    
    public boolean isSwapGroup() {
        return swapGroup;
    }

    public void setSwapGroup(boolean swapGroup) {
        // Read by the next init; once swapValuesNames has run it stays true.
        this.swapGroup = swapGroup;
    }
    
    public List getData() {
        // Returns the live list, which init may have replaced with a swapped layout.
        return data;
    }
}
