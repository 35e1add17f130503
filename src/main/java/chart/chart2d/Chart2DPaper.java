/*
 * Lays out and paints a two-dimensional chart inside a coordinate paper. init splits the
 * platform's data sets by axis info into a primary and a secondary group and derives their value
 * ranges. It then builds axes and one or two Chart2DLayer objects, and creates one Chart2DObject
 * per data set plus optional mean lines. locate computes the plotting rectangle from margins, axis
 * label sizes and depth, fits the layers into it and positions every object; paint then draws
 * wall, shadow, grids, axes, data objects, mean and threshold lines and the selection highlight.
 * Hit-testing methods map a point to an axis, grid, wall, series object or the paper itself, and
 * store drill-down and selection state that later paint and getter calls read; init, locate and
 * paint must run in that order, since each reads fields the previous one fills.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartEnv;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.ChartRenderInfo;
import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Relies on the inherited properties, background and selectedSeriesIndex fields; every other piece
 * of state is filled by init and locate.
 */
public class Chart2DPaper extends ChartCoordinatePaper {
	
	/**
	 * Compared with properties.getGraphPosition() in calculateGraphArea; KEEPCENTER makes opposite
	 * margins equal so the plot stays centred, while any other value, AUTO included, lets each
	 * side grow on its own.
	 */
	public static final int GRAPH_POSITION_AUTO = 0;
	public static final int GRAPH_POSITION_KEEPCENTER = 1;
	
	ChartPlatform platform;
	ChartDataSetModel dataSetModel;
	/**
	 * Every data set from the model in model order; index i here matches draw[i], meanLines[i] and
	 * the fill pattern index passed to the platform.
	 */
	List dataSets;
	
	ChartAxis xAxis, secXAxis, yAxis, secYAxis;
	
	private ChartWall wall = null;
	private GridLine primXGrid = null, secXGrid = null, primYGrid = null, secYGrid = null;
	private GridLine ballHorizontalGrid = null;
	
	/**
	 * Primary and secondary coordinate layers; wallLayer points at whichever of them reports a
	 * wall, the primary one first, and stays null otherwise.
	 */
	Chart2DLayer primLayer, secLayer, wallLayer;
	/**
	 * draw holds one graph object per data set; meanLines is allocated only when mean lines are
	 * enabled and keeps null entries for chart types that get none.
	 */
	Chart2DObject draw[], meanLines[];
	
	/**
	 * Plotting rectangle inside the paper bounds, rebuilt by calculateGraphArea and passed to each
	 * layer's setBounds; its width and height are clamped at zero.
	 */
	private Rectangle graphArea;
	
	/**
	 * Axes placed around the wall, picked in createAxesAndLayers from the primary and secondary
	 * axes; calculateGraphArea reserves room for each non-null one on its side.
	 */
	private ChartAxis topAxis = null, bottomAxis = null, leftAxis = null, rightAxis = null;
	private float meanLineStartX;
	/**
	 * Drill-down indices taken from the graph object last searched by getHintValue;
	 * getDrilldownGroup reads element 0 as a series index and element 1 as a category index.
	 */
	private int[] drilldown;
	/**
	 * X axis label under the point of the last getHintValue call that found no data item.
	 */
	private String xDim = null;
	
	/**
	 * Data sets split by axis info: 0 goes to pathDataSets for the primary layer, 1 goes to
	 * shapeDataSets for the secondary layer, and any other value joins neither.
	 */
	private List pathDataSets, shapeDataSets;
	private ChartRenderInfo renderInfo;
	/**
	 * Index into draw of the object holding the last selected series; -1 until a series is hit.
	 */
	private int selectedObjectIndex = -1;
	/**
	 * Paper-sized ARGB buffer created in locate only when content shadows are on; paint refills it
	 * on every repaint.
	 */
	private BufferedImage shadowImage = null;
	/**
	 * Running counter handed to each bar, line and area object at creation; it advances once per
	 * data set whose axis info is 0 or 1.
	 */
	private int layerIndex = 0;
	
	/**
	 * Stores only the platform and properties; init must run next, because locate and paint read
	 * draw and the layers that init builds.
	 */
	public Chart2DPaper(ChartPlatform platform, ChartCoordinatePaperProperties cpProperties){
		this.platform = platform;
		this.properties = cpProperties;
	}
	
	/**
	 * Paints back to front: base paper, wall, shadow, grids of both layers, then axes and data
	 * objects, then mean and threshold lines, the selection highlight and the border. Without the
	 * reverse flag, data objects go before the axes, from the last data set down to draw[0], so
	 * draw[0] ends up on top. With the flag, axes go first and the last data set ends up on top.
	 */
	public void paint(Graphics2D g){
		// The background is refreshed from properties before super.paint fills it, so property
		// edits show on the next repaint.
		this.background = properties.getBackground();
		super.paint(g);
		if (wallLayer != null){
			wallLayer.paintWall(g, wall);
		}
	
		// The shadow buffer is refilled from the current shapes and composited before grids and
		// data, so each object covers its own shadow.
		if(shadowImage != null){
			paintShadow(g);
			ChartShadow.drawShadow(g, shadowImage,3,2);
		}
		if(primLayer != null)
			primLayer.paintGrid(g);
		if(secLayer != null)
			secLayer.paintGrid(g);
		
		if(properties.isReversePaintingOrder()){
			if(primLayer != null)
				primLayer.paintAxis(g);
			if(secLayer != null)
				secLayer.paintAxis(g);
			for (int i=0; i<draw.length; i++){    // shapes are painted after the grid
				draw[i].paint(g);
			}
		}else{
			for (int i=draw.length-1; i>=0; i--){    // shapes are painted after the grid
				draw[i].paint(g);
			}
			if(primLayer != null)
				primLayer.paintAxis(g);
			if(secLayer != null)
				secLayer.paintAxis(g);
		}
		// Mean lines also need the show-mean-line property at paint time, not only at init time;
		// threshold lines depend on the wall layer alone.
		if (showsMeanAndThresholdLines()) {
			if (meanLines != null && (this.properties.getGraphProperties().isShowMeanLine())){    //meanline
				for (int i=0; i<meanLines.length; i++){
					if(meanLines[i] != null)
						meanLines[i].paint(g);
				}
			}
			
			if(wallLayer != null){
				wallLayer.paintThresholdLine(g);
			}
		}
		
	
		// The selection highlight is drawn after all content so it stays visible; the border is
		// drawn last of all.
		this.paintSelected(g);
		super.paintBorder(g);
	}

	/**
	 * Collects every series shape of every graph object into one even-odd path, clears the buffer
	 * to fully transparent, then fills and strokes the path in black at 55 percent alpha. Under
	 * the even-odd rule, areas covered by an even number of overlapping shapes are left unfilled
	 * by fill, though draw still outlines them. The series loop uses the model-wide series count
	 * for every object, so getShapeBySeries receives the same indices on each draw entry.
	 */
	private void paintShadow(Graphics2D g) {
		GeneralPath accShapePath = new GeneralPath();
		accShapePath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		if(properties.isReversePaintingOrder()){
		for (int i = draw.length - 1; i >= 0; i--) {
			for (int j = 0; j < dataSetModel.getSeriesCount(); j++) {
				accShapePath.append(draw[i].getShapeBySeries(j),false);
			}
		}
		}else{
			for (int i = 0; i < draw.length; i++) {
				for (int j = 0; j < dataSetModel.getSeriesCount(); j++) {
					accShapePath.append(draw[i].getShapeBySeries(j),false);
				}
			}
		}
		Graphics2D shadowG = shadowImage.createGraphics();
		// Clear wipes the previous shadow; switching back to SrcOver is needed, or the fill below
		// would also clear pixels instead of painting them.
		shadowG.setComposite(AlphaComposite.Clear);
		shadowG.fillRect(0, 0, shadowImage.getWidth(), shadowImage.getHeight());
		shadowG.setComposite(AlphaComposite.SrcOver);
		shadowG.setColor(new Color(0.f,0.f,0.f,0.55f));
		shadowG.fill(accShapePath);
		shadowG.draw(accShapePath);
	}

	/**
	 * Builds everything later steps need, in a fixed order: split the data sets by axis, collect
	 * ranges into renderInfo, build axes and layers from that info, then create graph objects
	 * bound to the matching layer and, if enabled, mean lines. Each data set's chart type must be
	 * one that createDataObject maps to an object, because the result is used at once.
	 */
	public void init(){
		dataSetModel = platform.getDataSetModel();
		dataSets = dataSetModel.getChartDataSets();
		
		pathDataSets = new ArrayList();
		shapeDataSets = new ArrayList();
		for(int i = 0; i < dataSets.size(); i++){
			ChartDataSet dataset = (ChartDataSet)dataSets.get(i);
			int info = dataset.getChartDataSetInfo().getAxisInfo();
			switch(info){
			case 0: pathDataSets.add(dataset); break;
			case 1: shapeDataSets.add(dataset); break;
			}
		}
		
		// collectRenderInfo must follow the split because it reads pathDataSets and shapeDataSets,
		// and createAxesAndLayers in turn reads the ranges it stores.
		collectRenderInfo();    //Collect rendering info.
		createAxesAndLayers();    //Create coordinate objects based on info.
		// Chart objects.
		
		draw = new Chart2DObject[dataSets.size()];
		Chart2DLayer chart2DLayer = null;
		// Both branches fill draw[i] for the same i and differ only in visiting order, which
		// decides the layerIndex each object gets. Without reverse order on a fresh paper, three
		// data sets with axis info 0 or 1 give indices 0, 1 and 2 the values 3, 2 and 1.
		if(!properties.isReversePaintingOrder()){
		for (int i=draw.length-1; i>=0; i--){
			ChartDataSet cds = (ChartDataSet)dataSets.get(i);
			int info = cds.getChartDataSetInfo().getAxisInfo();
			
			// An axis info other than 0 or 1 leaves chart2DLayer at the previous iteration's layer
			// and does not advance layerIndex.
			switch(info){
			case 0:
				chart2DLayer = primLayer;
				layerIndex++;
				break;
			case 1:
				chart2DLayer = secLayer;
				layerIndex++;
				break;
			}
			
			draw[i] = this.createDataObject(cds, chart2DLayer,layerIndex);
			// Fill patterns are looked up by data set index i, not by layerIndex.
			draw[i].setChartFillPatters(platform.getFillPatternByArarry(i));
		}}
		else
		{
				for (int i=0; i<draw.length; i++){
					ChartDataSet cds = (ChartDataSet)dataSets.get(i);
					int info = cds.getChartDataSetInfo().getAxisInfo();
					switch(info){
					case 0:
						chart2DLayer = primLayer;
						layerIndex++;
						break;
					case 1:
						chart2DLayer = secLayer;
						layerIndex++;
						break;
					}
					draw[i] = this.createDataObject(cds, chart2DLayer,layerIndex);
					draw[i].setChartFillPatters(platform.getFillPatternByArarry(i));
				}
		}
		
		// Mean lines are made only for base types 0 to 3, which createDataObject maps to
		// Graph2DBar, Graph2DLine and Graph2DArea variants.
		if (this.properties.getGraphProperties().isShowMeanLine()){
			meanLines = new Chart2DObject[draw.length];
			for (int i=0; i<draw.length; i++){
				ChartDataSet cds = (ChartDataSet)dataSets.get(i);
				int chartType = ChartTypeInfo.getPrimType(cds.getChartDataSetInfo().getChartType());
				boolean isSecondary = (cds.getChartDataSetInfo().getAxisInfo() == 1); 
				if(chartType == 3 
					|| chartType == 0 
					|| chartType == 1 
					|| chartType == 2){
					// vShift is 0.5 when there are several data sets or the base type is 0 or 1,
					// and 0 only for a lone type 2 or 3 data set; for example, one type-2 set
					// gives 0 and two type-2 sets give 0.5.
					float vShift = 0;
					if (draw.length > 1 || chartType == 0 || chartType == 1)
						vShift = 0.5f;
					// Only base type 1 passes show as true; the fifth argument is true for the
					// primary layer and false for the secondary one.
					boolean show = false;
					if(chartType == 1)
						show = true; 
					if (isSecondary)
						meanLines[i] = new Graph2DMeanLine(cds, this, secLayer, show, false, vShift);
					else
						meanLines[i] = new Graph2DMeanLine(cds, this, primLayer, show, true, vShift);
				}
			}
		}
	}
	
	/**
	 * Lets the chart definition fill the coordinate info, then widens it with data ranges from
	 * each layer's data sets. The primary layer info is updated from pathDataSets and the
	 * secondary one from shapeDataSets; a null layer info skips the per-layer fields but still
	 * folds in the shared X range.
	 */
	private void collectRenderInfo(){
		// Determine chart coordinate info.
		renderInfo = new ChartRenderInfo();
		platform.getChartDefinition().getCoordinateInfo(renderInfo);
		// Update render info by layer.
		collectLayerInfo
			(renderInfo, renderInfo.primLayer, pathDataSets);
		collectLayerInfo
			(renderInfo, renderInfo.secLayer, shapeDataSets);
		// True only when exactly one layer exists and every data set on it has base type 2 or 3;
		// transformLayers then puts the category axis into line-unit mode.
		renderInfo.xAxisLineUnit =
			(renderInfo.primLayer != null && renderInfo.secLayer == null
				&& renderInfo.primLayer.allLineArea) ||
			(renderInfo.secLayer != null && renderInfo.primLayer == null
				&& renderInfo.secLayer.allLineArea);
	}
	
	/**
	 * Scans one layer's data sets and records their combined Y range, whether all data is integer,
	 * depth eligibility, the all-line-or-area flag, and the bubble and percent flags. Y min and
	 * max start at 0, so the range always includes zero: sets spanning 5 to 20 give 0 to 20, and a
	 * set spanning -8 to -2 gives -8 to 0.
	 */
	private void collectLayerInfo
		(ChartRenderInfo renderInfo, ChartRenderInfo.ChartLayerRenderInfo info, List dsets)
	{
		double minX = renderInfo.xMin, maxX = renderInfo.xMax;
		if(info != null){
			double min = 0, max = 0;
			boolean allIsIntegerData = true;
			boolean depthEnable = true, horizonDepthEnable = true, maybeAllLineArea = true;
			boolean bubble = false;
			boolean hasPercent = false;
			for (int i=0; i<dsets.size(); i++){
				ChartDataSet dataSet = (ChartDataSet)dsets.get(i);
				if(allIsIntegerData && !dataSet.isIntegerData())
					allIsIntegerData = false;
				int type = dataSet.getChartDataSetInfo().getChartType();
				int baseType = ChartTypeInfo.getPrimType(type);
				int grouptype = ChartTypeInfo.getSubType(type);
				int seriesType = ChartTypeInfo.getSeriesType(type);
				// depthEnable is cleared by every base type except 0, 2 and 3, and
				// horizonDepthEnable by every one except 1, 2 and 3. The layer allows depth if
				// either survives, so mixing types 0 and 1 turns depth off.
				switch(baseType){
				case 0:
					horizonDepthEnable = false;
					maybeAllLineArea = false;
					break;
				case 1:
					depthEnable = false;
					maybeAllLineArea = false;
					break;
				case 2:
				case 3:
					break;
				case 9:
					depthEnable = false; horizonDepthEnable = false;
					maybeAllLineArea = false;
					bubble = true;
					break;
				default:
					depthEnable = false; horizonDepthEnable = false;
					maybeAllLineArea = false;
				}
				
				// Only sub type 256 marks the layer as percent; createAxesAndLayers then leaves
				// that Y axis without auto expansion or integer increments.
				switch(grouptype){
				case 256:
					hasPercent = true;
					break;
				}
				
				// The series type picks where ranges come from. 0 and 196608 use the set's own min
				// and max for Y only, while 65536 and 131072 read the set as Chart2DDataSet or
				// Chart3DDataSet to widen X as well. Other series types add to neither range.
				switch(seriesType){
				case 0:
				case 196608:
					min = min < dataSet.getMin() ? min : dataSet.getMin();
					max = max > dataSet.getMax() ? max : dataSet.getMax();
					break;
				case 65536:
					minX = minX < ((Chart2DDataSet)dataSet).getXMin() 
						? minX : ((Chart2DDataSet)dataSet).getXMin();
					maxX = maxX > ((Chart2DDataSet)dataSet).getXMax() 
						? maxX : ((Chart2DDataSet)dataSet).getXMax();
					min = min < ((Chart2DDataSet)dataSet).getYMin() 
						? min : ((Chart2DDataSet)dataSet).getYMin();
					max = max > ((Chart2DDataSet)dataSet).getYMax() 
						? max : ((Chart2DDataSet)dataSet).getYMax();
					// For base type 10 the Y range is replaced by this set's getMin and getMax
					// instead of merged, so earlier sets on the layer stop counting and zero is no
					// longer forced in.
					if(baseType == 10){
						min = dataSet.getMin();
						max = dataSet.getMax();
					}
					break;
				case 131072:
					minX = minX < ((Chart3DDataSet)dataSet).getXMin() 
						? minX : ((Chart3DDataSet)dataSet).getXMin();
					maxX = maxX > ((Chart3DDataSet)dataSet).getXMax() 
						? maxX : ((Chart3DDataSet)dataSet).getXMax();
					min = min < ((Chart3DDataSet)dataSet).getYMin() 
						? min : ((Chart3DDataSet)dataSet).getYMin();
					max = max > ((Chart3DDataSet)dataSet).getYMax() 
						? max : ((Chart3DDataSet)dataSet).getYMax();
					if(baseType == 10){
						min = dataSet.getMin();
						max = dataSet.getMax();
					}
					break;
				}
			}
			
			info.yMin = min;
			info.yMax = max;
			info.allIsIntegerData = allIsIntegerData;
			info.depthEnable = depthEnable || horizonDepthEnable;
			info.allLineArea = maybeAllLineArea;
			info.hasBubble = bubble;
			info.hasPercent = hasPercent;
		}
		// Merged after the loop so the shared X range only grows; with a null layer info, minX and
		// maxX still hold the renderInfo values and nothing changes.
		renderInfo.xMin = renderInfo.xMin < minX ? renderInfo.xMin : minX;
		renderInfo.xMax = renderInfo.xMax > maxX ? renderInfo.xMax : maxX;
	}
	
	/**
	 * Builds axes for each present layer according to its coordinate type, sets their filters and
	 * visibility before init, and wraps them in a layer of the matching class. It then picks the
	 * wall layer and maps axes to the four sides of the wall. Grid objects are recreated on each
	 * call; they are the objects that hit testing and selection return for grid clicks.
	 */
	private void createAxesAndLayers(){
		primLayer = secLayer = null;
		primXGrid = new GridLine();
		secXGrid = new GridLine();
		primYGrid = new GridLine();
		secYGrid = new GridLine();
		ballHorizontalGrid = new GridLine();
		if(renderInfo.primLayer != null){
			// The coordinate type decides the axes: 0 has none, 1 and 2 a category X with a
			// numeric Y, 3 numeric X and Y over the shared X range, 4 a radar Y axis built with
			// the category names, and 5 a numeric Y only.
			switch(renderInfo.primLayer.getCoordinateType()){
			case 0:
				xAxis = yAxis = null;
				break;
			case 1:
			case 2:
				xAxis = new ChartCategoryAxis(properties.getAxisXProperties(), dataSetModel.getCategoryNames());
				yAxis = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
				// Percent layers keep the axis range as given; other layers let the axis expand
				// its range and use integer increments when every data value is an integer.
				if(!renderInfo.primLayer.hasPercent)
				{
					((ChartNumericAxis)yAxis).setAutoExpand(true);
					((ChartNumericAxis)yAxis).setIntegerIncrement(renderInfo.primLayer.allIsIntegerData);
				}
				break;
			case 3:
				xAxis = new ChartNumericAxis(properties.getAxisXProperties(), renderInfo.xMin, renderInfo.xMax);
				yAxis = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
				((ChartNumericAxis)xAxis).setAutoExpand(true);
				((ChartNumericAxis)yAxis).setAutoExpand(true);
				if(renderInfo.primLayer.hasBubble)
					{
					((ChartNumericAxis)xAxis).setIsBubble(true);
					((ChartNumericAxis)yAxis).setIsBubble(true);
					}
				break;
			case 4:
				yAxis = new ChartNumericRadarAxis(
					properties.getAxisYProperties(),
					renderInfo.primLayer.yMin,
					renderInfo.primLayer.yMax,
					dataSetModel.getCategoryNames(),
					properties.getAxisXProperties().getLabelTextStyle());
				((ChartNumericRadarAxis)yAxis).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
				break;
			case 5:
				xAxis = null;
				yAxis = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
				break;
			}
			
			if(xAxis != null){
				xAxis.setFilter(dataSetModel.getCategoryFilter());
				xAxis.setShow(properties.isShowAxisX());
				xAxis.init();
			}
			if(yAxis != null){
				// The radar axis gets the category filter as well as the primary value filter,
				// because it also lays out category names.
				yAxis.setFilter(dataSetModel.getPrimFilter());
				yAxis.setShow(properties.isShowAxisY());
				if(yAxis instanceof ChartNumericRadarAxis){
					((ChartNumericRadarAxis)yAxis).setCategoryFilter(dataSetModel.getCategoryFilter());
				}
				yAxis.init();
			}
			
			// Coordinate types 0 and 5 get a Chart2DPieLayer, 4 gets a Chart2DRadarLayer, and 1 to
			// 3 get a plain Chart2DLayer.
			switch(renderInfo.primLayer.getCoordinateType()){
			case 0:
			case 5:
				primLayer = new Chart2DPieLayer(this);
				break;
			case 1:
			case 3:
			case 2:
				primLayer = new Chart2DLayer(this);
				break;
			case 4:
				primLayer = new Chart2DRadarLayer(this);
				break;
			}
			// With reverse painting and two layers, the primary Y grid is hidden here and the
			// secondary one switched on below, so only the secondary Y axis draws grid lines.
			if(this.properties.isReversePaintingOrder()){
				if(renderInfo.secLayer != null)
					yAxis.getProperties().setShowGrid(false);
			}
			primLayer.setAxisX(xAxis);
			primLayer.setAxisY(yAxis);
			primLayer.init();
			primLayer.setChartCount(dataSets.size());
		}
		if(renderInfo.secLayer != null){
			switch(renderInfo.secLayer.getCoordinateType()){
			case 0:
				secXAxis = secYAxis = null;
				break;
			case 1:
			case 2:
				secXAxis = new ChartCategoryAxis(properties.getAxisXProperties(), dataSetModel.getCategoryNames());
				secYAxis = new ChartNumericAxis(properties.getAxisY2Properties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
				if(!renderInfo.secLayer.hasPercent)
				{
					((ChartNumericAxis)secYAxis).setAutoExpand(true);
					((ChartNumericAxis)secYAxis).setIntegerIncrement(renderInfo.secLayer.allIsIntegerData);
				}
				break;
			case 3:
				secXAxis = new ChartNumericAxis(properties.getAxisXProperties(), renderInfo.xMin, renderInfo.xMax);
				secYAxis = new ChartNumericAxis(properties.getAxisY2Properties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
				((ChartNumericAxis)secXAxis).setAutoExpand(true);
				((ChartNumericAxis)secYAxis).setAutoExpand(true);
				if(renderInfo.secLayer.hasBubble)
				{
					((ChartNumericAxis)secXAxis).setIsBubble(true);
					((ChartNumericAxis)secYAxis).setIsBubble(true);
				}
				break;
			// Coordinate type 4 on the secondary layer gets an ordinary numeric Y axis built from
			// the primary Y axis properties, and the secondary layer is always a plain
			// Chart2DLayer.
			case 4:
				secXAxis = null;
				secYAxis = new ChartNumericAxis(properties.getAxisYProperties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
				break;
			}
			
			if(secXAxis != null){
				secXAxis.setFilter(dataSetModel.getCategoryFilter());
				secXAxis.setShow(properties.isShowAxisX());
				secXAxis.init();
			}
			if(secYAxis != null){
				secYAxis.setFilter(dataSetModel.getSecFilter());
				secYAxis.setShow(properties.isShowAxisY2());
				secYAxis.init();
			}
			
			secLayer = new Chart2DLayer(this);
			if(this.properties.isReversePaintingOrder()){
				if(renderInfo.primLayer != null)
					secYAxis.getProperties().setShowGrid(true);
			}
			secLayer.setAxisX(secXAxis);
			secLayer.setAxisY(secYAxis);
			secLayer.init();
			secLayer.setChartCount(dataSets.size());
		}
		
		// The primary layer takes the wall when both layers report one.
		if (renderInfo.primLayer != null && renderInfo.primLayer.isHasWall())
			wallLayer = primLayer;
		else if (renderInfo.secLayer != null && renderInfo.secLayer.isHasWall())
			wallLayer = secLayer;
		// assign the axes surrounding the wall
		if (wallLayer != null) {
			wall = new ChartWall();
			wall.setProperties(properties.getWallProperties());
			// The side mapping depends on which layers exist and whether each has coordinate type
			// 2, where the category axis sits on the left and the value axis runs along the top or
			// bottom. For example, two layers where only the primary one is type 2 put the primary
			// Y on top, the primary X on the left, the secondary X at the bottom and the secondary
			// Y on the right.
			if (primLayer != null && secLayer != null) {
				if (renderInfo.primLayer.getCoordinateType() == 2) {
					if (renderInfo.secLayer.getCoordinateType() == 2) {
						topAxis = secYAxis;
						leftAxis = xAxis;
						bottomAxis = yAxis;
						rightAxis = null;
						if (properties.isReversePaintingOrder()) {
							topAxis = yAxis;
							bottomAxis = secYAxis;
						}
					} else {
						topAxis = yAxis;
						leftAxis = xAxis;
						bottomAxis = secXAxis;
						rightAxis = secYAxis;
					}
				} else {
					if (renderInfo.secLayer.getCoordinateType() == 2) {
						topAxis = secYAxis;
						leftAxis = yAxis;
						bottomAxis = xAxis;
						rightAxis = secXAxis;
					} else {
						topAxis = null;
						leftAxis = yAxis;
						bottomAxis = xAxis;
						rightAxis = secYAxis;
						if (properties.isReversePaintingOrder()) {
							leftAxis = secYAxis;
							rightAxis = yAxis;
						}
					}
				}
			} else if (primLayer != null) {
				// With only a primary layer, types 1 and 3 put Y on the left and X at the bottom,
				// type 2 swaps them, and any other type leaves the side axes unassigned, so no
				// axis room is reserved.
				if (renderInfo.primLayer.getCoordinateType() == 2) {
					topAxis = null;
					leftAxis = xAxis;
					bottomAxis = yAxis;
					rightAxis = null;
				} else if (renderInfo.primLayer.getCoordinateType() == 1 || renderInfo.primLayer.getCoordinateType() == 3) {
					topAxis = null;
					leftAxis = yAxis;
					bottomAxis = xAxis;
					rightAxis = null;
				}
			} else {
				if (renderInfo.secLayer.getCoordinateType() == 2) {
					topAxis = null;
					leftAxis = null;
					bottomAxis = secYAxis;
					rightAxis = secXAxis;
				} else {
					topAxis = null;
					leftAxis = null;
					bottomAxis = secXAxis;
					rightAxis = secYAxis;
				}
			}
		}
	}
	/**
	 * Calculate graph area.
	 */
	public void calculateGraphArea(){
		// Starts from the space outside the core area on each side. For example, bounds of 400 by
		// 300 with the core at (10, 20) sized 380 by 260 give top 20, left 10, right 10 and bottom
		// 20, before the configured margins are added.
		Rectangle bounds = super.getBounds();
		Rectangle core = super.getCoreArea();
		int top = core.y,
			left = core.x, 
			right = bounds.width - core.x - core.width,
			bottom = bounds.height - core.y - core.height;
			
		top += properties.getTopMargin();
		left += properties.getLeftMargin();
		right += properties.getRightMargin();
		bottom += properties.getBottomMargin();
		
		// When any graph object is a Graph2DLine or Graph2DArea and the bottom axis shows labels,
		// half of the first and last label widths is reserved on the left and right, for the part
		// of each end label that extends past the end tick; a first label 30 wide reserves 15.
		double firstLabelBeyondTickWidht = 0.0,
			lastLabelBeyondTickWidht = 0.0;
		
		if(wallLayer != null) {
			boolean lineChart = false;
			for(int i = 0; i < draw.length; i++) {
				if(draw[i] instanceof Graph2DLine || draw[i] instanceof Graph2DArea) {
					lineChart = true;
				}
			}
			if(lineChart && bottomAxis!=null && bottomAxis.getProperties().isShowTickMarkLabels()) {
				firstLabelBeyondTickWidht = bottomAxis.getAxisFristLabelWidht() / 2.0;
				lastLabelBeyondTickWidht = bottomAxis.getAxisLastLabelWidht() / 2.0;
			}
			// Adds the axis sizes plus ChartEnv.OLD_PAPER_MARGINE for each shown side, then raises
			// each pair of opposite sides to the larger of the two. For example, top 40 and bottom
			// 60 both become 60, which keeps the plot centred in the bounds.
			if(properties.getGraphPosition()==GRAPH_POSITION_KEEPCENTER) {
				if(topAxis!=null && topAxis.isShow()) {
					topAxis.setAxisPosition(1);
					if (topAxis.getProperties().isShowTickMarkLabels()) {
							top += topAxis.getAxisWithTickLength()
								   + topAxis.getMaxDimensionOfLabels().height
								   + ChartEnv.OLD_PAPER_MARGINE;
							 }
					
				}
				if(bottomAxis!=null && bottomAxis.isShow()) {
					bottomAxis.setAxisPosition(3);
					if (bottomAxis.getProperties().isShowTickMarkLabels()) {
						bottom += bottomAxis.getAxisWithTickLength()
							      + bottomAxis.getMaxDimensionOfLabels().height
							      + ChartEnv.OLD_PAPER_MARGINE;
						}
				}
				// On the left and right the reserve is the larger of tick length plus label width
				// and the half end-label width; a side with no axis adds only the half label
				// width.
				if(leftAxis!=null) {
					leftAxis.setAxisPosition(2);
					if(leftAxis.isShow() && leftAxis.getProperties().isShowTickMarkLabels()) {
						double dryHeight = leftAxis.getAxisWithTickLength()
						                 + leftAxis.getMaxDimensionOfLabels().width;
						if(dryHeight < firstLabelBeyondTickWidht) {
							dryHeight = firstLabelBeyondTickWidht;
						}
						left += dryHeight + ChartEnv.OLD_PAPER_MARGINE;
					}
				} else {
					left += firstLabelBeyondTickWidht;
				}
				if(rightAxis!=null) {
					rightAxis.setAxisPosition(4);
					if(rightAxis.isShow() && rightAxis.getProperties().isShowTickMarkLabels()) {
						double dryHeight = rightAxis.getAxisWithTickLength()
								         + rightAxis.getMaxDimensionOfLabels().width;
						if(dryHeight < lastLabelBeyondTickWidht) {
							dryHeight = lastLabelBeyondTickWidht;
						}
						right += dryHeight + ChartEnv.OLD_PAPER_MARGINE;
					}
				} else {
					right += lastLabelBeyondTickWidht;
				}
				
				if(top > bottom) {
					bottom = top;
				} else {
					top = bottom;
				}
				if (left > right) {
					right = left;
				} else {
					left = right;
				}
				
			}else {
			// In automatic mode each shown axis adds its tick length and label extent without the
			// extra paper margin. The depth value is added in full on the sides where depth is
			// drawn, provided that side has an axis, the layer allows depth and depth is in use.
			// Those sides are top and right when only the secondary layer exists, and left and
			// bottom when only the primary layer exists.
			if(topAxis != null)
				{
				if(topAxis.isShow()){
						topAxis.setAxisPosition(1);
						if (topAxis.getProperties().isShowTickMarkLabels()) {
							top += topAxis.getAxisWithTickLength()
								 + topAxis.getMaxDimensionOfLabels().height;
						}
					}
				if(properties.getGraphProperties().getDepth()>0 && primLayer == null )
				{
					if(renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth())
					top += properties.getGraphProperties().getDepth();
				}
				}
			if(leftAxis!=null){
					if(leftAxis.isShow()){
						leftAxis.setAxisPosition(2);
						double dryHeight = 0.0;
						if (leftAxis.getProperties().isShowTickMarkLabels()) {
							dryHeight =leftAxis.getAxisWithTickLength()
									  + leftAxis.getMaxDimensionOfLabels().width;
						}
						if(dryHeight<firstLabelBeyondTickWidht){
							dryHeight = firstLabelBeyondTickWidht;
						}
						left += dryHeight;
					}
					if(properties.getGraphProperties().getDepth()>0 && secLayer == null )
					{
						if(renderInfo.primLayer.depthEnable &&properties.getGraphProperties().isUseDepth())
						left += properties.getGraphProperties().getDepth();
					}
				}
				else{
					left += firstLabelBeyondTickWidht;
				}
			if(bottomAxis!=null){
					if(bottomAxis.isShow()){
						bottomAxis.setAxisPosition(3);
						if (bottomAxis.getProperties().isShowTickMarkLabels()) {
							bottom += bottomAxis.getAxisWithTickLength()
						       		+ bottomAxis.getMaxDimensionOfLabels().height;
						}
					}
					if(properties.getGraphProperties().getDepth()>0 && secLayer == null )
					{
						if(renderInfo.primLayer.depthEnable && properties.getGraphProperties().isUseDepth())
						bottom += properties.getGraphProperties().getDepth();
					}
				}
			if(rightAxis!=null){
					if(rightAxis.isShow()){
						rightAxis.setAxisPosition(4);
						double dryHeight = 0.0;
						if (rightAxis.getProperties().isShowTickMarkLabels()) {
							dryHeight = rightAxis.getAxisWithTickLength()
								      + rightAxis.getMaxDimensionOfLabels().width;
						}
						if(dryHeight<lastLabelBeyondTickWidht){
							dryHeight = lastLabelBeyondTickWidht;
						}
						right += dryHeight;
					}if(properties.getGraphProperties().getDepth()>0 && primLayer == null )
					{
						if(renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth())
						right += properties.getGraphProperties().getDepth();
					}
				}
				else{
					right += lastLabelBeyondTickWidht;
				}
		}
		}else if(draw[0] instanceof Graph2DRadar){
			top = core.y;
			left = core.x;
			right = bounds.width - core.x - core.width;
			bottom = bounds.height - core.y - core.height;
			((ChartNumericRadarAxis)yAxis).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
		}
		
		// Width and height subtract both side reserves from the full bounds and are clamped at
		// zero along with the origin; bounds 400 wide with left 250 and right 200 give width 0
		// instead of -50.
		int x = left, y = top, w = bounds.width - left - right, h = bounds.height - top - bottom;
		x = x > 0 ? x : 0;
		y = y > 0 ? y : 0;
		w = w > 0 ? w : 0;
		h = h > 0 ? h : 0;
		graphArea = new Rectangle(x,y,w,h);
	}
	/**
	 * locate coordinate layers and graph layers.
	 */
	public void locate(){
		// A first pass computes the area and fits the layers so the axes have positions. When the
		// relevant X axis wraps its labels, both steps run once more so the margins use label
		// sizes measured with that layout. The primary layer's X axis is checked first; the
		// secondary one is consulted only when there is no primary layer.
		this.calculateGraphArea();
		transformLayers();
		// The shadow buffer is reallocated at the current paper size on every locate, so it always
		// matches the paper.
		if(properties.isShadowContents())
			this.shadowImage=new BufferedImage(this.getWidth(),this.getHeight(),BufferedImage.TYPE_INT_ARGB);
		if((primLayer!=null) || (secLayer!=null)){
			if(primLayer!=null){
				if(primLayer.axisX!=null){
					if(primLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()){
				this.calculateGraphArea();
				transformLayers();    
					}}
			}
			else if(secLayer.axisX!=null){
				if(secLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()){
					this.calculateGraphArea();
					transformLayers();    	
				}}
		}
		// Mean lines are positioned after the layers have their final bounds; each one learns
		// whether model data set i has the percent sub type 256.
		if (meanLines != null){
			for (int i=0; i<meanLines.length; i++){
				if(meanLines[i] != null){
					((Graph2DMeanLine)meanLines[i]).setPercent( ChartTypeInfo.getSubType(dataSetModel.getChartDataSet(i).getChartDataSetInfo().getChartType())==256);
					meanLines[i].init();
					meanLines[i].locate();
				}
			}
		}
		
		// Value label positions apply by index; data sets beyond the array's length keep their own
		// setting.
		int[] drawValueLabelPosition = properties.getValueLabelPositionList();
		int barCount = 0;
		for (int i=0; i<draw.length; i++){
			if (	drawValueLabelPosition != null 
				&&	drawValueLabelPosition.length > 0 
				&&	i < drawValueLabelPosition.length )
				draw[i].setValueLabelPosition(drawValueLabelPosition[i]);
			// each further single-series bar chart gets a narrower bar
			if(draw[i] instanceof Graph2DBar){
				// Each single-series bar object shrinks by a factor of 0.8 for every earlier one:
				// with width 20, the first, second and third get 20, 16 and 12.8. Multi-series bar
				// objects keep 20 and do not advance the count.
				float biasFactor=0.8f;
				float barWidth = properties.getGraphProperties().getBarWidth();
				if(isSingleSeries((Graph2DBar)draw[i])){
					for(int j=0; j<barCount; j++) {barWidth *= biasFactor;}    
					barCount++;    
				}
				((Graph2DBar)draw[i]).setBarWidth(barWidth);
			}
			// Each object is initialised and then located, only after its bar width and label
			// position are set.
			draw[i].init();
			draw[i].locate();
		}
	}
	// Transform the layers.
	private void transformLayers(){
		// With two layers, both share the same bounds. The transform variant and the label modes
		// depend on which layers have coordinate type 2, and under reverse painting the Y label
		// modes of the two layers are swapped.
		if (primLayer != null && secLayer != null){
			primLayer.setBounds(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
			secLayer.setBounds(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
			if (renderInfo.primLayer.getCoordinateType() == 2){
				primLayer.setCombo(true);
				primLayer.setYLabelMode(2);
				primLayer.transformBench1();
				if (renderInfo.secLayer.getCoordinateType() == 2){
					secLayer.setCombo(true);
					secLayer.setYLabelMode(1);
					secLayer.transformBench1();
					if (properties.isReversePaintingOrder()) {
						primLayer.setYLabelMode(1);
						secLayer.setYLabelMode(2);
					}
				}else{
					secLayer.setYLabelMode(2);
					secLayer.transformNormal();
				}
			}else{
				primLayer.transformNormal();
				if (renderInfo.secLayer.getCoordinateType() == 2){
					secLayer.setYLabelMode(2);
					secLayer.transformBench2();
				}else{
					primLayer.setXLabelMode(properties.getAxisXProperties().getPlacement());
					primLayer.setYLabelMode(properties.getAxisYProperties().getPlacement());
					secLayer.setYLabelMode(2);
					if (properties.isReversePaintingOrder()) {
						primLayer.setYLabelMode(2);
						secLayer.setYLabelMode(1);
					}
					secLayer.transformNormal();
				}
			}
			// Depth settings are applied before locate. After both layers are located, one of them
			// has its depth position reset to zero: without reverse painting that is the secondary
			// layer when either layer uses depth and the primary one otherwise; with reverse
			// painting it is the primary one.
			if(renderInfo.primLayer.depthEnable){
				primLayer.setDepth((int)properties.getGraphProperties().getDepth());
				primLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
				primLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
			}
			if(renderInfo.secLayer.depthEnable){
				secLayer.setDepth((int)properties.getGraphProperties().getDepth());
				secLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
				secLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
			}
			primLayer.locate();
			secLayer.locate();
			if (!properties.isReversePaintingOrder()) {
				if (primLayer.isDepth() || secLayer.isDepth()) {
					secLayer.resetDepthPos(0.0f,0.0f);
				} else {
					primLayer.resetDepthPos(0.0f,0.0f);
				}
			} else {
				if (primLayer.isDepth() || secLayer.isDepth()) {
					primLayer.resetDepthPos(0.0f,0.0f);
				} else {
					primLayer.resetDepthPos(0.0f,0.0f);
				}
			}
		}
		else if(primLayer != null){
			primLayer.setBounds(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
			// A lone primary layer uses transformBench0 for coordinate type 2, transformRadar for
			// 4 and transformNormal otherwise; label modes from the axis placement properties are
			// set last.
			if (renderInfo.primLayer.getCoordinateType() == 2){
				primLayer.setYLabelMode(0);
				primLayer.transformBench0();
			}else if(renderInfo.primLayer.getCoordinateType() == 4){
				primLayer.transformRadar();
			}else primLayer.transformNormal();
			// The cast requires xAxis to be a ChartCategoryAxis whenever xAxisLineUnit is set.
			if(renderInfo.xAxisLineUnit){
				((ChartCategoryAxis)xAxis).setIsLineUnit(true);
			}
			if(renderInfo.primLayer.depthEnable){
				primLayer.setDepth((int)properties.getGraphProperties().getDepth());
				primLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
				primLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
			}
			primLayer.setYLabelMode(properties.getAxisYProperties().getPlacement());
			primLayer.setXLabelMode(properties.getAxisXProperties().getPlacement());
			primLayer.locate();
		}
		else{
			secLayer.setBounds(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
			if (renderInfo.secLayer.getCoordinateType() == 2){
				secLayer.transformBench2();
			}else {
				secLayer.setYLabelMode(2);
				secLayer.transformNormal();
			}
			if(renderInfo.xAxisLineUnit){
				((ChartCategoryAxis)secXAxis).setIsLineUnit(true);
			}

			if(renderInfo.secLayer.depthEnable){
				secLayer.setDepth((int)properties.getGraphProperties().getDepth());
				secLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
				secLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
			}
			secLayer.locate();
		}
	}
	
	/**
	 * Maps base type and sub type to a graph class. Base types 0 and 1 share the same bar classes,
	 * and only the bar, line and area kinds receive layerIndex. Any combination not listed, such
	 * as base type 2 with sub type 512, returns null.
	 */
	private Chart2DObject createDataObject(ChartDataSet dataSet, Chart2DLayer layer, int layerIndex){
		Chart2DObject object = null;
		int ct = dataSet.getChartDataSetInfo().getChartType();
		int baseType = ChartTypeInfo.getPrimType(ct);
		int groupType = ChartTypeInfo.getSubType(ct);
		switch(baseType){
		case 0:
			switch(groupType){
			case 0:object = new Graph2DBarSt(dataSet, this, layer,layerIndex);break;
			case 256:object = new Graph2DBarP(dataSet, this, layer,layerIndex); break;
			case 512:object = new Graph2DBarSi(dataSet, this, layer,layerIndex);    break;  
			}
			break;
		case 1:
			switch(groupType){
			case 0:object = new Graph2DBarSt(dataSet, this, layer,layerIndex);    break;
			case 256:object = new Graph2DBarP(dataSet, this, layer,layerIndex);    break;
			case 512:object = new Graph2DBarSi(dataSet, this, layer,layerIndex);    break;
			}
			break;
		case 2:
			switch(groupType){
			case 0:object = new Graph2DLineSt(dataSet,this,layer,layerIndex);break;
			case 256:object = new Graph2DLineP(dataSet, this, layer,layerIndex);break;
			case 768:object = new Graph2DLineA(dataSet,this,layer,layerIndex);break;
			}
			break;
		case 3:
			switch(groupType){
			case 0:object = new Graph2DAreaSt(dataSet, this, layer,layerIndex); break;
			case 256:object = new Graph2DAreaP(dataSet, this, layer,layerIndex);break;
			case 768:object = new Graph2DAreaA(dataSet, this, layer,layerIndex);break;    
			}
			break;
		case 4:
			object = new Graph2DPie(dataSet, this, layer);
			break;
		case 5:
			object = new Graph2DRadar(dataSet, this, layer);
			break;
		case 6:
			switch(groupType){
			case 0: object = new Graph2DGuageDials(dataSet, this, layer);    break;
			case 256: object = new Graph2DGuageBars(dataSet, this, layer);    break;
			case 512: object = new Graph2DGuageBalls(dataSet, this, layer);    break;
			}
			break;
		case 9:
			object = new Graph2DBubble(dataSet, this, layer);
			break;
		case 10:    
			switch(groupType){
			case 0: object = new Graph2DStockOHLC(dataSet, this, layer);break;
			case 256: object = new Graph2DStockHLC(dataSet, this, layer);break;
			case 512: object = new Graph2DStockOC(dataSet, this, layer);break;
			}
			break;
		case 8:
			switch(groupType){
			case 0: object = new Graph2DScatterN(dataSet, this, layer); break;
			case 256: object = new Graph2DScatterL(dataSet, this, layer); break;
			case 512:object = new Graph2DScatterS(dataSet, this, layer); break;
			}
			break;
		}
		return object;
	}
	/**
	 * Tries the primary layer first, then the secondary one; returns null when neither has an X
	 * axis label under the point.
	 */
	private String searchXLabel(int x, int y){
		if (primLayer != null && xAxis != null){
			String s = primLayer.searchAxisXLabel(x, y);
			if (s!=null)
				return s;
		}
		if (secLayer != null && secXAxis != null){
			String s = secLayer.searchAxisXLabel(x, y);
			if (s!=null)
				return s;
		}
		return null;
	}
	
	/**
	 * Searches graph objects from top to bottom in painting order and returns the first non-null
	 * hint. drilldown is reassigned for each object searched, so it ends as the hit object's
	 * value, or the last searched object's value on a miss. xDim is updated only on a miss, and
	 * null is returned then.
	 */
	public String[] getHintValue(int x, int y){
		drilldown = null;
		String[] s = null;
		int len = draw.length;
		if(!properties.isReversePaintingOrder()){
			for(int i = 0; i < len; i++){
				s = draw[i].search(x, y);
				drilldown = draw[i].drilldown;
				if(s != null)
					return s;
			}
		}else{
			for(int i = len-1; i >=0; i--){
				s = draw[i].search(x, y);
				drilldown = draw[i].drilldown;
				if(s != null)
					return s;
			}
		}
		xDim = this.searchXLabel(x, y);
		return s;
	}
	/**
	 * Uses the same top-to-bottom order as getHintValue and stores the first series index found
	 * with its object's index; selectedObjectIndex keeps its old value when nothing is hit.
	 */
	public void searchSelectedSeriesIndex(int x, int y)
	{
		this.selectedSeriesIndex = -1;
		if(this.draw == null)
			return;
		
		if(!this.properties.isReversePaintingOrder())
		{
			for(int ii = 0; ii < this.draw.length; ii++)
			{						// from surface to deep
					int sidx = this.draw[ii].searchSeries(x,y);
					if(sidx != -1)
					{
						selectedSeriesIndex = sidx;
						this.selectedObjectIndex = ii;//记录选中的 IChartGraph 对象索引
						return;
					}
			}
		}
		else
		{
			for(int ii = this.draw.length - 1; ii >= 0; ii--)
			{						// from surface to deep
					int sidx = this.draw[ii].searchSeries(x,y);
					if(sidx != -1)
					{
						selectedSeriesIndex = sidx;
						this.selectedObjectIndex = ii;//记录选中的 IChartGraph 对象索引
						return;
					}
			}
		}
	}
	public ChartPlatform getChartPlatform() {
		return this.platform;
	}
	public ChartDataSetInfo[] getDataSetInfos() {
		return this.dataSetModel.getDatasetInfos();
	}
	/**
	 * Returns null when there is no primary Y axis.
	 */
	public ChartNumericAxis getAxisY1(){
		return (ChartNumericAxis)yAxis;
	}
	
	public Shape[][] getItemShapes(int objectIndex) {
		return this.draw[objectIndex].getItemShapes();
	}
	/**
	 * Requires xAxis to be a ChartCategoryAxis, as built for coordinate types 1 and 2.
	 */
	public void setXDimValue(Vector values) {
		((ChartCategoryAxis)xAxis).setDimValue(values);
	}
	public void setZDimValue(Vector values) {
	}
	
	public String[] getXLabels()
	{
		if(xAxis==null)
			return null;
		return ((ChartCategoryAxis)xAxis).getLabelsForHtml();
	}
	
	public String[] getZLabels()
	{
		return null;
	}
	
	public Shape[] getAxisXShapes()
	{
		if(xAxis==null)
			return null;
		return xAxis.getAxisShapes();
	}
	
	public Shape[] getAxisZShapes()
	{
		return null;
	}
	///get drill dim
	public String getXDim(){
		return xDim;
	}
	public int[] getDrilldown(){
		return this.drilldown;
	}
	public float getMeanLineStartX(){
		return this.meanLineStartX;
	}
	/**
	 * Returns the series row name and the category name for the last drill-down hit, or two nulls
	 * if there is none. drilldown[0] is reduced modulo the model's series count, so 7 with 3
	 * series selects series 1. When the model has X and Z turned, only the second slot is filled,
	 * with the series name.
	 */
	public String[] getDrilldownGroup() {
		String[] ds = new String[2];
		
		if(drilldown != null){
			if(this.dataSetModel.isTurnedXZ()){
				ds[0] = null;
				ds[1] = this.dataSetModel.getSeriesName(drilldown[0]%dataSetModel.getSeriesCount())==null
				? null : this.dataSetModel.mapRowName(this.dataSetModel.getSeriesName(drilldown[0]%dataSetModel.getSeriesCount()).toString());
			}else{
				ds[0] = this.dataSetModel.getSeriesName(drilldown[0]%dataSetModel.getSeriesCount())==null
				? null : this.dataSetModel.mapRowName(this.dataSetModel.getSeriesName(drilldown[0]%dataSetModel.getSeriesCount()).toString());
				ds[1] = this.dataSetModel.getCategoryName(drilldown[1])==null
				? null : this.dataSetModel.getCategoryName(drilldown[1]).toString();
			}
		}
		return ds;
	}
	/**
	 * Returns lineNode unless it is 0, in which case currentValue is kept: (5, 0) gives 5 and (5,
	 * 3) gives 3.
	 */
	public int formatLineNode(int currentValue, int lineNode) {
		int defNode = 9;
		
		return (lineNode == 0)?currentValue : lineNode;
	}
	//new for highlight	
	public boolean contains(int x, int y){
		// Tests in the outer coordinate space, before getChartObject shifts the point to
		// paper-relative coordinates.
		return super.getBounds().contains(x, y);
	}
	
	//when select chart，we should not select shape in the same time
		private void paintSelected(Graphics2D g){
			//if xAxis is selected,we should not select other item
			if(xAxis != null && this.xAxis.getStatus() == 1){
				ChartGraphicsUtil.drawSelectedShape(g,this.xAxis.getAxisAreaPath());
				return;
			} else if(this.secXAxis != null && this.secXAxis.getStatus() == 1){
				ChartGraphicsUtil.drawSelectedShape(g,this.secXAxis.getAxisAreaPath());
				return;
			} //if yAxis is selected,we should not select other item
			else if(this.yAxis != null && this.yAxis.getStatus() == 1){
				// For a selected primary Y axis, the highlight shape depends on the first primary
				// data set's chart type. Base type 5 highlights every line from the radar axis,
				// base type 6 with sub type 256 or 0 uses the gauge object's own axis shapes, and
				// all other types use the axis area path.
				int ce =((ChartDataSet)this.pathDataSets.get(0)).getChartDataSetInfo().getChartType();
				int ctyp = ChartTypeInfo.getPrimType(ce);
				int cato = ChartTypeInfo.getSubType(ce);
				if(ctyp == 5){//when the graph is radar,draw the radarAxis
					Line2D axisArray[] = ((ChartNumericRadarAxis)yAxis).getRadarAxisAreaPath();
					for(int i = 0; i < axisArray.length; i++)
					{
						ChartGraphicsUtil.drawSelectedShape(g,axisArray[i]);
					}
				}else if(ctyp==6){
					if(cato ==256){
						Line2D axisArray[] = ((Graph2DGuageBars )this.draw[0]).getAxisYShape();
						for(int i = 0; i < axisArray.length; i++)
							ChartGraphicsUtil.drawSelectedShape(g,axisArray[i]);
					}else if(cato ==0){
						Shape axisArray[][] = ((Graph2DGuageDials )this.draw[0]).getAxisPaths();
						for(int i = 0; i < axisArray.length; i++)
							for(int j=0;j<axisArray[0].length;j++)
								ChartGraphicsUtil.drawSelectedShape(g,axisArray[i][j]);
					}
				}else{
					ChartGraphicsUtil.drawSelectedShape(g,this.yAxis.getAxisAreaPath());
				}
				return;
			}else if(this.secYAxis != null && this.secYAxis.getStatus() == 1){
				ChartGraphicsUtil.drawSelectedShape(g,this.secYAxis.getAxisAreaPath());
				return;
			}
			else if(primXGrid != null && primXGrid.getStatus() == 1 && selectedSeriesIndex == -1){
				Shape axisArray[];
				if (draw[0] instanceof Graph2DGuageBalls)
					axisArray = ((Graph2DGuageBalls)draw[0]).getVerticalGrid();
				else
					axisArray = primLayer.getGridXPath();
				for(int i = 0; i < axisArray.length; i++)
					ChartGraphicsUtil.drawSelectedShape(g,axisArray[i]);
				return;
			}else if(ballHorizontalGrid != null && ballHorizontalGrid.getStatus() == 1 && selectedSeriesIndex == -1){
				Shape[] axisArray = null;
				if(draw[0] instanceof Graph2DGuageBalls)
					axisArray = ((Graph2DGuageBalls)draw[0]).getHorizonalGrid();
				for (int i = 0;i<axisArray.length; i++) {
					ChartGraphicsUtil.drawSelectedShape(g, axisArray[i]);
				}
				return;
			}else if(primYGrid != null && primYGrid.getStatus() == 1 && selectedSeriesIndex == -1){
				int ce =((ChartDataSet)this.pathDataSets.get(0)).getChartDataSetInfo().getChartType();
				int ctyp = ChartTypeInfo.getPrimType(ce);
				int cato = ChartTypeInfo.getSubType(ce);
				if(ctyp != 6){//when the graph is not a gauge, draw the grid lines
						Line2D axisArray[] = primLayer.getGridYPath();
						for(int i = 0; i < axisArray.length; i++)
							ChartGraphicsUtil.drawSelectedShape(g,axisArray[i]);
					}else if(cato ==256){
						// bar gauges have no grid to highlight
					}else if(cato ==0){
						Shape axisArray[][] = ((Graph2DGuageDials )this.draw[0]).getGridPath();
						for(int i = 0; i < axisArray.length; i++)
							for(int j=0;j<axisArray[0].length;j++)
								ChartGraphicsUtil.drawSelectedShape(g,axisArray[i][j]);
					}
					return;
			}
			else if(secXGrid != null && secXGrid.getStatus() == 1 && selectedSeriesIndex == -1){
				secXGrid.getAxis().getProperties().getGridPen();
				Line2D axisArray[] = secLayer.getGridXPath();
				for(int i = 0; i < axisArray.length; i++)
					ChartGraphicsUtil.drawSelectedShape(g,axisArray[i]);
				return;
			}else if(secYGrid != null && secYGrid.getStatus() == 1 && selectedSeriesIndex == -1){
				secYGrid.getAxis().getProperties().getGridPen();
				Line2D axisArray[] = secLayer.getGridYPath();
				for(int i = 0; i < axisArray.length; i++)
					ChartGraphicsUtil.drawSelectedShape(g,axisArray[i]);
				return;
			}else if(wall != null && wall.getStatus() == 1 && selectedSeriesIndex == -1){
				new ChartPenStyle(0, new ChartColorPattern(Color.black));
				ChartGraphicsUtil.drawSelectedShape(g,this.wallLayer.getWallPath());
				return;
			}else if(this.selectedSeriesIndex != -1 && draw[this.selectedObjectIndex].getStatus() == 1){
				if(draw[this.selectedObjectIndex] instanceof Graph2DPie){
					Shape[][] shapeMatrix = draw[selectedObjectIndex].getItemShapes();
					for(int i = 0; i < shapeMatrix.length; i++)
							ChartGraphicsUtil.drawSelectedShape(g,shapeMatrix[i][selectedSeriesIndex]);
				}else{
					ChartGraphicsUtil.drawSelectedShape(g,draw[selectedObjectIndex].getShapeBySeries((selectedSeriesIndex)));
				}
			}
			
		}
		/**
		 * Returns the object under a point in priority order: primary axes, a primary series hit,
		 * pie and gauge cases tied to draw[0], primary grids, then the same checks for the
		 * secondary layer, the wall, and finally the paper itself. A point outside the bounds
		 * returns null before any search.
		 */
		public ChartObject getChartObject(int x, int y){
			this.selectedSeriesIndex = -1;	//这句要先于下面的判断
			
			if(!(this.contains(x, y)))	//解决点在绘制区域外激活所有绘制图形
				return null;
			
			// Layers and graph objects test points relative to the paper's origin, so the bounds
			// offset is removed after the outer containment check.
			x = x - super.getBounds().x;
			y = y - super.getBounds().y;
			
			this.searchSelectedSeriesIndex(x, y);//得到选中的 IChartGraph 对象索引和其中的serisindex
			
			if (this.primLayer != null){
				if (this.xAxis != null && this.primLayer.searchAxisX(x, y)){
					xAxis.setType("x1");
					return xAxis;
				}
				if (this.yAxis != null && this.primLayer.searchAxisY(x, y)){
					this.yAxis.setType("y1");
					return this.yAxis;
				}
				if (this.selectedObjectIndex != -1 && this.selectedSeriesIndex != -1)
				{
					// On a pie hit, draw[0] is given the selected object and series indices; a
					// miss on a pie clears its selected object to -1 below.
					if(draw[this.selectedObjectIndex] instanceof Graph2DPie)
					{
						((Graph2DPie)draw[0]).setSelectedObjectIndex(this.selectedObjectIndex);
						((Graph2DPie)draw[0]).setSelectedSeriesIndex(this.selectedSeriesIndex);
					}
					return this.draw[this.selectedObjectIndex];
				}
				else if(draw[0] instanceof Graph2DPie)
				{
					((Graph2DPie)draw[0]).setSelectedObjectIndex(-1);
				}
				else if(draw[0] instanceof Graph2DGuageBars)
				{
					if(((Graph2DGuageBars)draw[0]).searchAxisY(x, y))
					{
						this.yAxis.setType("y1");
						return this.yAxis;
					}
				}
				else if(draw[0] instanceof Graph2DGuageDials){
					if(((Graph2DGuageDials)draw[0]).searchGrid(x, y))
					{
						this.primYGrid.setType("y1");
						return this.primYGrid;
					}
					if(((Graph2DGuageDials)draw[0]).searchAxis(x, y))
					{
						this.yAxis.setType("y1");
						return this.yAxis;
					}
				}
				else if(draw[0] instanceof Graph2DGuageBalls){
					// For gauge balls, a horizontal grid hit returns ballHorizontalGrid and a
					// vertical grid hit returns primXGrid tagged x1.
					if(((Graph2DGuageBalls)draw[0]).searchHorizonalGrid(x, y))
					{
						this.primXGrid.setType("z");
						return this.ballHorizontalGrid;
					}
					if(((Graph2DGuageBalls)draw[0]).searchVerticalGrid(x, y))
					{
						this.primXGrid.setType("x1");
						return this.primXGrid;
					}
				}
				
				// Each returned grid is tagged and bound to its axis here, so code that receives
				// the grid can reach the axis through it.
				if(this.primXGrid != null && this.primLayer.searchGridX(x, y))
				{
					this.primXGrid.setType("x1");
					this.primXGrid.setAxis(xAxis);
					return this.primXGrid;
				}
				if(this.primYGrid != null && this.primLayer.searchGridY(x, y))
				{
					this.primYGrid.setType("y1");
					this.primYGrid.setAxis(yAxis);
					return this.primYGrid;
				}
			}
			if (this.secLayer != null){
				if (this.secXAxis != null && this.secLayer.searchAxisX(x, y)){
					secXAxis.setType("x2");
					return this.secXAxis;
				}
				if (this.secYAxis != null && this.secLayer.searchAxisY(x, y)){
					this.secYAxis.setType("y2");
					return this.secYAxis;
				}
				if (this.selectedObjectIndex != -1 && this.selectedSeriesIndex != -1)
					return this.draw[this.selectedObjectIndex];  
				
				if(this.secXGrid != null && this.secLayer.searchGridX(x, y))
				{
					this.secXGrid.setType("x2");
					this.secXGrid.setAxis(secXAxis);
					return this.secXGrid;
				}
				if(this.secYGrid != null && this.secLayer.searchGridY(x, y))
				{
					this.secYGrid.setType("y2");
					this.secYGrid.setAxis(secYAxis);
					return this.secYGrid;
				}
			}
			if(this.wallLayer != null){ 
				if(this.wallLayer.searchWall(x, y)){
					return this.wall;
				}
			}
			// When no axis, series, grid or wall lies under the point, the paper itself is the
			// selection.
			return this;
		}

		/**
		 * Lists the paper and every selectable part with type tags: axes first, then grids whose
		 * axis exists, then gauge ball grids, then the wall. Gauge ball objects leave out the
		 * primary Y axis and Y grid, and gauge bar objects leave out the Y grid. The tags match
		 * those that getChartObject sets, such as x1 for the primary X and y2 for the secondary Y.
		 */
		public Vector getChartObjects(){
			Vector objs = new Vector<Object>();
			objs.add(this);
			if(xAxis!=null){
				xAxis.setType("x1");
				objs.add(xAxis);
			}
			if(secXAxis!=null){
				secXAxis.setType("x2");
				objs.add(secXAxis);
			}
			if(yAxis!=null){
				if(draw[0] instanceof Graph2DGuageBalls)
					;//do nothing
				else
				{
					yAxis.setType("y1");
					objs.add(yAxis);
				}
			}
			if(secYAxis!=null){
				secYAxis.setType("y2");
				objs.add(secYAxis);
			}
			if(xAxis != null && primXGrid != null)
			{
				primXGrid.setType("x1");
				objs.add(primXGrid);
			}
			if(secXAxis != null && secXGrid != null)
			{
				secXGrid.setType("x2");
				objs.add(secXGrid);
			}
			if(yAxis != null && primYGrid != null)
			{
				if(draw[0] instanceof Graph2DGuageBalls)
					;//do nothing
				else if(draw[0] instanceof Graph2DGuageBars){
					;//do nothing
				}else{
					primYGrid.setType("y1");
					objs.add(primYGrid);				
				}
			}
			if(secYAxis != null && secYGrid != null)
			{
				secYGrid.setType("y2");
				objs.add(secYGrid);
			}
			
			if(draw[0] instanceof Graph2DGuageBalls){
				if(primXGrid != null)
				{
					primXGrid.setType("x1");
					objs.add(primXGrid);
				}
				if(ballHorizontalGrid != null)
				{
					ballHorizontalGrid.setType("z");
					objs.add(ballHorizontalGrid);
				}
			}
			if(wall != null){
				wall.setType("xy");
				objs.add(wall);
			}
			return objs;
		}
		
		public Rectangle getGraphArea(){
			return this.graphArea;
		}
		
		public int getLineLegendIconDescent(ChartDataSet curDataSet){//遍历所有前面的seriesIndex 返回总数
			// For example, data set index 2 following sets with 3 and 2 legend labels gives 5, and
			// index 0 gives 0.
			int contaId = curDataSet.getDataSetIndex();
			int descent = 0;
			for (int i = 0; i < contaId; i++)
				descent += ((ChartDataSet)dataSets.get(i)).getLegendSeriesLabels().size();
			return descent;
		}

		private boolean isSingleSeries(Graph2DBar graph) {
			// True only when the bar's data set has exactly one series; locate uses this to decide
			// which bars shrink.
			if(graph.getChartDataSet().getSeriesSize() == 1){
				return true;
			}
			return false;
		}
		// mean and threshold lines are not shown when a bubble, scatter or stock chart is present
		private boolean showsMeanAndThresholdLines(){
			// An empty data set list yields true, so the lines are then allowed.
			for(int i = 0; i < dataSets.size(); i++){
				ChartDataSet dataset = (ChartDataSet)dataSets.get(i);
				int chartType = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType());
				if(chartType == 9 || chartType == 8 || chartType == 10)
					return false;
			}
			return true;
		}
}
