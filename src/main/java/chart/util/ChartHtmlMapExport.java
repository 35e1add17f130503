/*
 * Turns a chart platform's drawn shapes into lists of HashMaps that describe HTML image-map areas,
 * each holding a shape kind, a coordinate string, a hover title and either a hyperlink or the raw
 * x/z names. The constructor caches the platform's data set model and coordinate paper; exportHTML
 * or exportDHTML then walks each data set, picks a per-chart-type method to build item areas, and
 * adds axis label areas afterwards. Every area coordinate is shifted by the paper's location. The
 * per-type methods read the shared seriesSize, categorySize and itemShapes fields that
 * objectToHtml sets just before calling them. Results build up in three lists that getResultMap
 * joins, while getCompInfoForDHTML separately reports the platform and component bounds.
 */
package chart.util;

import chart.ChartComponent;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each export call appends to the same three lists, so results from repeated calls pile up until a
 * new instance is made.
 */
public class ChartHtmlMapExport {

	private ChartPlatform platform;
	private ChartDataSetModel dataSetModel;
	private ChartCoordinatePaper coordinatePaper;
	/**
	 * Shape grid of the data set being converted, indexed [series][category]; objectToHtml
	 * replaces it for every data set.
	 */
	private Shape[][] itemShapes;
	private Shape[] axisXShapes;
	private Shape[] axisZShapes;

	/**
	 * Set by objectToHtml for each data set and read as loop bounds by every per-type method, so
	 * calling those methods directly uses whatever sizes the last data set left (zero before any
	 * export).
	 */
	private int seriesSize;
	private int categorySize;

	/**
	 * Axis maps and item maps are kept apart so getResultMap can emit them in a fixed order: x
	 * axis, z axis, then items.
	 */
	private List axisXMaps = new ArrayList();
	private List axisZMaps = new ArrayList();
	private List objectMaps = new ArrayList();

	/**
	 * Keys used in every area map; SHAPE holds "rect", "poly" or "circle" and COORDS the matching
	 * comma-separated numbers.
	 */
	public final static String TITLE = "title";
	public final static String SHAPE = "shape";
	public final static String COORDS = "coords";
	public final static String XVALUE = "xValue";
	public final static String ZVALUE = "zValue";
	public final static String XLINK = "xHyperLink";
	public final static String ZLINK = "zHyperLink";
	public final static String LINK = "hyperLink";
	public final static String INSTANCENAME = "instanceName";
	public final static String OBJECTTYPE = "objectType";
	public final static String PAPER = "paper";
	public final static String LEGEND = "legend";
	public final static String LABEL = "label";
	public final static String PLATFORM = "platform";

	/**
	 * Constructor for ChartHtmlMapExport.
	 * 
	 * @param platform
	 */
	public ChartHtmlMapExport(ChartPlatform platform) {
		// The model and paper references are fetched once here, so objects the platform hands out
		// later are not seen by this exporter.
		this.platform = platform;
		this.dataSetModel = platform.getDataSetModel();
		this.coordinatePaper = platform.getChartCoordinatePaper();
	}

	/**
	 * Method exportDHTML.
	 * 
	 * @param objLink
	 * @param xLink
	 * @param zLink
	 */
	public void exportDHTML(String objLink, String xLink, String zLink) {
		// Produces exactly the same maps as exportHTML; component bounds for DHTML come from
		// getCompInfoForDHTML instead.
		this.writeMaps(objLink, xLink, zLink);
	}

	/**
	 * Method exportHTML.
	 * 
	 * @param objLink
	 * @param xLink
	 * @param zLink
	 */
	public void exportHTML(String objLink, String xLink, String zLink) {
		this.writeMaps(objLink, xLink, zLink);
	}

	/**
	 * Method writeMaps.
	 * 
	 * @param objLink
	 * @param xLink
	 * @param zLink
	 */
	private void writeMaps(String objLink, String xLink, String zLink) {
		// Shapes are stored without the paper offset, so this point is added to every x and y
		// written into an area.
		Point cp = coordinatePaper.getLocation();
		// Items are built before axes here, but getResultMap still lists axis maps first.
		objectToHtml(cp, objLink);
		axisToHtml(cp, xLink, zLink);
	}

	/**
	 * Method objectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 */
	public void objectToHtml(Point cp, String objLink) {
		int dataSetCount;
		int i;
		int subType;
		int primType;
		ChartDataSet dataSet;
		List dataSets;
		boolean reverse = false;

		dataSets = dataSetModel.getChartDataSets();
		dataSetCount = dataSets.size();
		// Only a Chart2DPaper can ask for reversed order; any other paper always takes the
		// descending branch.
		if (coordinatePaper instanceof Chart2DPaper) {
			reverse =
				((Chart2DPaper) coordinatePaper)
					.getProperties()
					.isReversePaintingOrder();
		}
		// Reversed painting walks the data sets from first to last, otherwise from last to first;
		// the index i also selects that data set's shape grid.
		if (reverse) {
			for (i = 0; i < dataSetCount; i++) {
				dataSet = (ChartDataSet) dataSets.get(i);
				seriesSize = dataSet.getSeriesSize();
				categorySize = dataSet.getCategorySize();
				primType =
					ChartTypeInfo.getPrimType(
						dataSet.getChartDataSetInfo().getChartType());
				subType =
					ChartTypeInfo.getEffect(
						dataSet.getChartDataSetInfo().getChartType());
				itemShapes = coordinatePaper.getItemShapes(i);
				// A data set with no shape grid gives no areas and does not stop the others.
				if (itemShapes == null) {
					continue;
				}
				// Effect 0 dispatches on the primary type, effect 4096 always goes to
				// effect3DObjectToHtml, and any other effect writes nothing; a data set of a class
				// other than the cast expects throws ClassCastException.
				switch (subType) {
					case 0 :
						switch (primType) {
							case 4 :
								pieObjectToHtml(
									cp,
									objLink,
									(Chart1DDataSet) dataSet,
									itemShapes);
								break;
							case 8 :
								scatterObjectToHtml(
									cp,
									objLink,
									(Chart2DDataSet) dataSet,
									itemShapes);
								break;
							case 9 :
								bubbleObjectToHtml(
									cp,
									objLink,
									(Chart3DDataSet) dataSet,
									itemShapes);
								break;
							case 10 :
								stockObjectToHtml(
									cp,
									objLink,
									dataSet,
									itemShapes);
								break;
							case 6 :
								guageObjectToHtml(
									cp,
									objLink,
									(Chart1DDataSet) dataSet,
									itemShapes);
								break;
							default :
								normalObjectToHtml(
									cp,
									objLink,
									(Chart1DDataSet) dataSet,
									itemShapes);
								break;
						}
						break;
					case 4096 :
						effect3DObjectToHtml(
							cp,
							objLink,
							(Chart1DDataSet) dataSet,
							itemShapes);
						break;
					default :
						break;
				}
			}
		} else {
			// Same dispatch as the loop above, only walking the data sets from last to first.
			for (i = dataSetCount - 1; i >= 0; i--) {
				dataSet = (ChartDataSet) dataSets.get(i);
				seriesSize = dataSet.getSeriesSize();
				categorySize = dataSet.getCategorySize();
				primType =
					ChartTypeInfo.getPrimType(
						dataSet.getChartDataSetInfo().getChartType());
				subType =
					ChartTypeInfo.getEffect(
						dataSet.getChartDataSetInfo().getChartType());
				itemShapes = coordinatePaper.getItemShapes(i);
				if (itemShapes == null) {
					continue;
				}
				switch (subType) {
					case 0 :
						switch (primType) {
							case 4 :
								pieObjectToHtml(
									cp,
									objLink,
									(Chart1DDataSet) dataSet,
									itemShapes);
								break;
							case 8 :
								scatterObjectToHtml(
									cp,
									objLink,
									(Chart2DDataSet) dataSet,
									itemShapes);
								break;
							case 9 :
								bubbleObjectToHtml(
									cp,
									objLink,
									(Chart3DDataSet) dataSet,
									itemShapes);
								break;
							case 10 :
								stockObjectToHtml(
									cp,
									objLink,
									dataSet,
									itemShapes);
								break;
							case 6 :
								guageObjectToHtml(
									cp,
									objLink,
									(Chart1DDataSet) dataSet,
									itemShapes);
								break;
							default :
								normalObjectToHtml(
									cp,
									objLink,
									(Chart1DDataSet) dataSet,
									itemShapes);
								break;
						}
						break;
					case 4096 :
						effect3DObjectToHtml(
							cp,
							objLink,
							(Chart1DDataSet) dataSet,
							itemShapes);
						break;
					default :
						break;
				}
			}
		}
	}
	/**
	 * Method normalObjectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void normalObjectToHtml(
		Point cp,
		String objLink,
		Chart1DDataSet dataSet,
		Shape[][] itemShapes) {
		int i, j;
		String rowName = null;
		String colName = null;
		String tmpRowName = null;
		// Cells with a null value get no area, and their shape is never read.
		for (i = 0; i < seriesSize; i++) {
			for (j = 0; j < categorySize; j++) {
				if (dataSet.getValue(i, j) == null)
					continue;
				// The series name is looked up modulo the model's series count, so with 3 model
				// series, data set row 4 takes the name of series 1; a series count of zero throws
				// ArithmeticException.
				rowName =
					dataSetModel.getSeriesName(
						i % dataSetModel.getSeriesCount())
						== null
						? null
						: dataSetModel.mapRowName(
							dataSetModel
								.getSeriesName(i % dataSetModel.getSeriesCount())
								.toString()
								.trim());
				colName =
					dataSetModel.getCategoryName(j) == null
						? null
						: dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();
				// When the model's X and Z are turned, row and column names swap before they are
				// stored or substituted into the link.
				if (dataSetModel.isTurnedXZ()) {
					tmpRowName = rowName;
					rowName = colName;
					colName = tmpRowName;
				}
				// A null or blank link template stores the plain names under XVALUE/ZVALUE;
				// otherwise only the filled-in link is kept and the names are not.
				if (objLink == null || objLink.trim().equals("")) {
					map.put(ChartHtmlMapExport.XVALUE, colName);
					map.put(ChartHtmlMapExport.ZVALUE, rowName);
				} else {
					map.put(
						ChartHtmlMapExport.LINK,
						parseHyperLink(objLink, rowName, colName));
				}
				map.put(
					ChartHtmlMapExport.TITLE,
					dataSet.getFormatedHintValue(i, j));
				// Items of this kind get a bounding rectangle, so slanted or curved shapes are
				// covered by their box.
				getRectAreaString(itemShapes[i][j], cp, map);
				objectMaps.add(map);
			}
		}
	}

	/**
	 * Method pieObjectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void pieObjectToHtml(
		Point cp,
		String objLink,
		Chart1DDataSet dataSet,
		Shape[][] itemShapes) {
		int i, j;
		String rowName = null;
		String colName = null;
		for (i = 0; i < seriesSize; i++) {
			for (j = 0; j < categorySize; j++) {
				if (dataSet.getValue(i, j) == null)
					continue;
				// Unlike normalObjectToHtml, pie areas never swap names for a turned X/Z model.
				int rowCount = dataSetModel.getSeriesCount();
				rowName =
					dataSetModel.getSeriesName(i % rowCount) == null
						? null
						: dataSetModel.mapRowName(
							dataSetModel
								.getSeriesName(i % rowCount)
								.toString()
								.trim());
				colName =
					dataSetModel.getCategoryName(j) == null
						? null
						: dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();
				if (objLink == null || objLink.trim().equals("")) {
					map.put(ChartHtmlMapExport.XVALUE, colName);
					map.put(ChartHtmlMapExport.ZVALUE, rowName);
				} else {
					map.put(
						ChartHtmlMapExport.LINK,
						parseHyperLink(objLink, rowName, colName));
				}
				map.put(
					ChartHtmlMapExport.TITLE,
					dataSet.getFormatedHintValue(i, j));
				// Goes through getArcAreaString, which writes a polygon built from the slice's
				// path.
				getArcAreaString(itemShapes[i][j], cp, map);
				objectMaps.add(map);
			}
		}
	}

	/**
	 * Method scatterObjectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void scatterObjectToHtml(
		Point cp,
		String objLink,
		Chart2DDataSet dataSet,
		Shape[][] itemShapes) {
		String title;
		for (int i = 0; i < seriesSize; i++) {
			for (int j = 0; j < categorySize; j++) {
				// A point needs both coordinates; the map gets only a title and a rectangle, with
				// no link or names.
				if (dataSet.getX(i, j) == null || dataSet.getY(i, j) == null)
					continue;
				HashMap map = new HashMap();
				// For x 2.5 and y 7 this gives "X: 2.5", a newline, then "Y:7", since the second
				// label has no space.
				title =
					new StringBuffer()
						.append("X: ")
						.append(dataSet.getX(i, j).toString())
						.append("\n")
						.append("Y:")
						.append(dataSet.getY(i, j).toString())
						.toString();
				getRectAreaString(itemShapes[i][j], cp, map);
				map.put(ChartHtmlMapExport.TITLE, title);
				objectMaps.add(map);
			}
		}
	}

	/**
	 * Method bubbleObjectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void bubbleObjectToHtml(
		Point cp,
		String objLink,
		Chart3DDataSet dataSet,
		Shape[][] itemShapes) {
		String title;
		for (int i = 0; i < seriesSize; i++) {
			for (int j = 0; j < categorySize; j++) {
				// All three values must be present, the third shown as R in the title.
				if (dataSet.getX(i, j) == null
					|| dataSet.getY(i, j) == null
					|| dataSet.getZ(i, j) == null)
					continue;
				title =
					new StringBuffer()
						.append("X: ")
						.append(dataSet.getX(i, j).toString())
						.append("\n")
						.append("Y:")
						.append(dataSet.getY(i, j).toString())
						.append("\n")
						.append("R:")
						.append(dataSet.getZ(i, j))
						.toString();
				HashMap map = new HashMap();
				map.put(ChartHtmlMapExport.TITLE, title);
				// The map is listed before its shape and coordinates are filled in, which still
				// works because the list holds the same map object.
				objectMaps.add(map);
				getCircleAreaString(itemShapes[i][j], cp, map);
			}
		}
	}

	/**
	 * Method stockObjectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void stockObjectToHtml(
		Point cp,
		String objLink,
		ChartDataSet dataSet,
		Shape[][] itemShapes) {
		String title;
		HashMap map;
		// The series type decides which data set class the values are read from and how many lines
		// the title gets.
		switch (ChartTypeInfo
			.getSeriesType(dataSet.getChartDataSetInfo().getChartType())) {
			// Two-value stock items: X is shown as H and Y as L.
			case 65536 :
				for (int i = 0; i < seriesSize; i++) {
					for (int j = 0; j < categorySize; j++) {
						if (((Chart2DDataSet) dataSet).getX(i, j)
							== null
							|| ((Chart2DDataSet) dataSet).getY(i, j)
								== null)
							continue;
						map = new HashMap();
						title =
							new StringBuffer()
								.append("H: ")
								.append(
									((Chart2DDataSet) dataSet)
										.getX(i, j)
										.toString())
								.append("\n")
								.append("L:")
								.append(
									((Chart2DDataSet) dataSet)
										.getY(i, j)
										.toString())
								.toString();
						getRectAreaString(itemShapes[i][j], cp, map);
						map.put(ChartHtmlMapExport.TITLE, title);
						objectMaps.add(map);
					}
				}
				break;
			// Three-value items add Z as C beneath H and L.
			case 131072 :
				for (int i = 0; i < seriesSize; i++) {
					for (int j = 0; j < categorySize; j++) {
						if (((Chart3DDataSet) dataSet).getX(i, j)
							== null
							|| ((Chart3DDataSet) dataSet).getY(i, j)
								== null
							|| ((Chart3DDataSet) dataSet).getZ(i, j)
								== null)
							continue;
						map = new HashMap();
						title =
							new StringBuffer()
								.append("H: ")
								.append(
									((Chart3DDataSet) dataSet)
										.getX(i, j)
										.toString())
								.append("\n")
								.append("L:")
								.append(
									((Chart3DDataSet) dataSet)
										.getY(i, j)
										.toString())
								.append("\n")
								.append("C:")
								.append(((Chart3DDataSet) dataSet).getZ(i, j))
								.toString();
						getRectAreaString(itemShapes[i][j], cp, map);
						map.put(ChartHtmlMapExport.TITLE, title);
						objectMaps.add(map);
					}
				}
				break;
			// Four-value items show V1 to V4 as O, H, L and C, and each value must be non-null.
			case 196608 :
				for (int i = 0; i < seriesSize; i++) {
					for (int j = 0; j < categorySize; j++) {
						if (((Chart4DDataSet) dataSet).getV1(i, j)
							== null
							|| ((Chart4DDataSet) dataSet).getV2(i, j)
								== null
							|| ((Chart4DDataSet) dataSet).getV3(i, j)
								== null
							|| ((Chart4DDataSet) dataSet).getV4(i, j)
								== null)
							continue;
						map = new HashMap();
						title =
							new StringBuffer()
								.append("O: ")
								.append(
									((Chart4DDataSet) dataSet)
										.getV1(i, j)
										.toString())
								.append("\n")
								.append("H: ")
								.append(
									((Chart4DDataSet) dataSet)
										.getV2(i, j)
										.toString())
								.append("\n")
								.append("L:")
								.append(
									((Chart4DDataSet) dataSet)
										.getV3(i, j)
										.toString())
								.append("\n")
								.append("C:")
								.append(((Chart4DDataSet) dataSet).getV4(i, j))
								.toString();
						map.put(ChartHtmlMapExport.TITLE, title);
						getRectAreaString(itemShapes[i][j], cp, map);
						objectMaps.add(map);
					}
				}
				break;
			// Any other series type produces no stock areas.
			default :
				break;
		}
	}

	/**
	 * Method guageObjectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void guageObjectToHtml(
		Point cp,
		String objLink,
		Chart1DDataSet dataSet,
		Shape[][] itemShapes) {
		int i, j;
		String rowName = null;
		String colName = null;
		String title;
		for (i = 0; i < seriesSize; i++) {
			for (j = 0; j < categorySize; j++) {
				if (dataSet.getValue(i, j) == null)
					continue;
				rowName =
					dataSetModel.getSeriesName(
						i % dataSetModel.getSeriesCount())
						== null
						? null
						: dataSetModel.mapRowName(
							dataSetModel
								.getSeriesName(i % dataSetModel.getSeriesCount())
								.toString()
								.trim());
				colName =
					dataSetModel.getCategoryName(j) == null
						? null
						: dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();
				if (objLink == null || objLink.trim().equals("")) {
					map.put(ChartHtmlMapExport.XVALUE, colName);
					map.put(ChartHtmlMapExport.ZVALUE, rowName);
				} else {
					map.put(
						ChartHtmlMapExport.LINK,
						parseHyperLink(objLink, rowName, colName));
				}
				// The hint text is read before the area is built, but both land in the same map,
				// so the order has no effect.
				title = dataSet.getFormatedHintValue(i, j);
				// round gauges get a circle area, the others a polygon
				if (ChartTypeInfo.getSubType(
					dataSet.getChartDataSetInfo().getChartType())
					== 512) {
					getCircleAreaString(itemShapes[i][j], cp, map);
				} else {
					getPolyAreaString(itemShapes[i][j], cp, map);
				}
				map.put(ChartHtmlMapExport.TITLE, title);
				objectMaps.add(map);
			}
		}
	}

	/**
	 * Method effect3DObjectToHtml.
	 * 
	 * @param cp
	 * @param objLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void effect3DObjectToHtml(
		Point cp,
		String objLink,
		Chart1DDataSet dataSet,
		Shape[][] itemShapes) {
		int i, j;
		String rowName = null;
		String colName = null;
		String tmpRowName = null;
		String title;
		for (i = 0; i < seriesSize; i++) {
			for (j = 0; j < categorySize; j++) {
				if (dataSet.getValue(i, j) == null)
					continue;
				// Only this method skips a cell whose shape is null; the other per-type methods
				// pass the shape straight to the area builders.
				if (itemShapes[i][j] == null)
					continue;
				rowName =
					dataSetModel.getSeriesName(
						i % dataSetModel.getSeriesCount())
						== null
						? null
						: dataSetModel.mapRowName(
							dataSetModel
								.getSeriesName(i % dataSetModel.getSeriesCount())
								.toString()
								.trim());
				colName =
					dataSetModel.getCategoryName(j) == null
						? null
						: dataSetModel.getCategoryName(j).toString().trim();
				HashMap map = new HashMap();
				// Same swap as in normalObjectToHtml for a turned X/Z model.
				if (dataSetModel.isTurnedXZ()) {
					tmpRowName = rowName;
					rowName = colName;
					colName = tmpRowName;
				}
				if (objLink == null || objLink.trim().equals("")) {
					map.put(ChartHtmlMapExport.XVALUE, colName);
					map.put(ChartHtmlMapExport.ZVALUE, rowName);
				} else {
					map.put(
						ChartHtmlMapExport.LINK,
						parseHyperLink(objLink, rowName, colName));
				}
				// Three-dimensional items are written as polygons that trace their drawn outline
				// rather than a bounding box.
				title = dataSet.getFormatedHintValue(i, j);
				getPolyAreaString(itemShapes[i][j], cp, map);
				map.put(ChartHtmlMapExport.TITLE, title);
				objectMaps.add(map);
			}
		}
	}

	/**
	 * Method axisToHtml.
	 * 
	 * @param cp
	 * @param xLink
	 * @param zLink
	 */
	public void axisToHtml(Point cp, String xLink, String zLink) {
		String[] xLabels;
		String[] zLabels;
		ChartDataSetInfo[] dataInfos;
		dataInfos = dataSetModel.getDatasetInfos();
		// no axis areas are written if any data set has one of these chart types
		for (int i = 0; i < dataInfos.length; i++) {
			int primType = ChartTypeInfo.getPrimType(dataInfos[i].getChartType());
			if (primType == 9
				|| primType == 6
				|| primType == 5
				|| primType == 8
				|| primType == 10
				|| primType == 4)
				return;
		}
		// Labels and axis shapes come from the paper as parallel arrays, label i paired with shape
		// i.
		xLabels = coordinatePaper.getXLabels();

		zLabels = coordinatePaper.getZLabels();

		axisXShapes = coordinatePaper.getAxisXShapes();
		axisZShapes = coordinatePaper.getAxisZShapes();
		// A null x label array returns early, so z-axis areas are skipped too.
		if (xLabels == null) {
			return;
		}
		if (xLink == null || xLink.trim().equals("")) {
			for (int i = 0; i < xLabels.length; i++) {
				HashMap map = new HashMap();
				map.put(ChartHtmlMapExport.XVALUE, xLabels[i]);
				axisXMaps.add(map);
				// With no axis shapes the map keeps only its value or link and no SHAPE/COORDS; a
				// shape array shorter than the label array throws ArrayIndexOutOfBoundsException.
				if (axisXShapes != null)
					getPolyAreaString(axisXShapes[i], cp, map);
			}
		} else {
			for (int i = 0; i < xLabels.length; i++) {
				HashMap map = new HashMap();
				map.put(
					ChartHtmlMapExport.XLINK,
					parseXHyperLink(xLink, xLabels[i]));
				axisXMaps.add(map);
				if (axisXShapes != null)
					getPolyAreaString(axisXShapes[i], cp, map);
			}
		}
		// The z axis follows the same rules as the x axis, using ZVALUE or ZLINK.
		if (zLabels == null) {
			return;
		}
		if (zLink == null || zLink.trim().equals("")) {
			for (int i = 0; i < zLabels.length; i++) {
				HashMap map = new HashMap();
				map.put(ChartHtmlMapExport.ZVALUE, zLabels[i]);
				axisZMaps.add(map);
				if (axisZShapes != null)
					getPolyAreaString(axisZShapes[i], cp, map);
			}
		} else {
			for (int i = 0; i < zLabels.length; i++) {
				HashMap map = new HashMap();
				map.put(
					ChartHtmlMapExport.ZLINK,
					parseZHyperLink(zLink, zLabels[i]));
				axisZMaps.add(map);
				if (axisZShapes != null)
					getPolyAreaString(axisZShapes[i], cp, map);
			}
		}
	}

	/**
	 * Replaces each of the characters \ / : * ? " < > | with '-', so "a/b:c" becomes "a-b-c";
	 * other characters and the length stay the same, and a null name throws NullPointerException.
	 */
	public static String escapeFileName(String fileName) {
		int len = fileName.length();
		String newFileName = fileName;
		char invalid = '-';
		for (int i = 0; i < len; i++) {
			char c = fileName.charAt(i);
			if (c == '\\'
				|| c == '/'
				|| c == ':'
				|| c == '*'
				|| c == '?'
				|| c == '"'
				|| c == '<'
				|| c == '>'
				|| c == '|') {
				// String.replace swaps every occurrence at once, so meeting the same character
				// again later in the loop changes nothing more.
				newFileName = newFileName.replace(c, invalid);
			}
		}
		return newFileName;
	}

	/**
	 * Method parseXHyperLink.
	 * 
	 * @param xlink
	 * @param x
	 * @return String
	 */
	public static String parseXHyperLink(String xlink, String x) {
		// Only the first "@XDIM" is replaced: "p?x=@XDIM" with "Q1" gives "p?x=Q1", and a template
		// without the token comes back unchanged.
		StringBuffer newURL = new StringBuffer(xlink);
		String chartXDim = "@XDIM";
		int xpos = -1;
		xpos = newURL.toString().indexOf(chartXDim);
		if (xpos != -1) {
			newURL.replace(xpos, xpos + chartXDim.length(), x);
		}
		return newURL.toString();
	}

	/**
	 * Method parseZHyperLink.
	 * 
	 * @param zlink
	 * @param z
	 * @return String
	 */
	public static String parseZHyperLink(String zlink, String z) {

		// Same as parseXHyperLink, using the "@ZDIM" token and replacing only its first
		// occurrence.
		StringBuffer newURL = new StringBuffer(zlink);
		String chartZDim = "@ZDIM";
		int zpos = -1;
		zpos = newURL.toString().indexOf(chartZDim);
		if (zpos != -1) {
			newURL.replace(zpos, zpos + chartZDim.length(), z);
		}
		return newURL.toString();
	}

	/**
	 * Method parseHyperLink.
	 * 
	 * @param hyperLink
	 * @param rowName
	 * @param colName
	 * @return String
	 */
	public static String parseHyperLink(
		String hyperLink,
		String rowName,
		String colName) {
		// Fills "@OUTER" with the row name, or the column name when the row name is null, then
		// fills "@INNER" with the column name; "r=@OUTER&c=@INNER" with row "East" and column "Q1"
		// gives "r=East&c=Q1".
		StringBuffer newURL = new StringBuffer(hyperLink);
		String strChartOuter = "@OUTER";
		int outerPos = 0;
		outerPos = newURL.toString().indexOf(strChartOuter);
		// Every "@OUTER" is replaced, not just the first.
		while (outerPos != -1) {
			if (rowName != null)
				newURL.replace(
					outerPos,
					outerPos + strChartOuter.length(),
					rowName);
			else
				newURL.replace(
					outerPos,
					outerPos + strChartOuter.length(),
					colName);
			// Searching resumes one character past the start of the text just inserted.
			outerPos =
				newURL.toString().indexOf(strChartOuter, outerPos + 1);
		}
		if (rowName == null && outerPos != -1)
			return newURL.toString();

		String strChartInner = "@INNER";
		int innerPos = 0;
		innerPos = newURL.toString().indexOf(strChartInner);
		// Every "@INNER" is replaced with the column name, even when that name has already filled
		// "@OUTER".
		while (innerPos != -1) {
			newURL.replace(
				innerPos,
				innerPos + strChartInner.length(),
				colName);
			innerPos =
				newURL.toString().indexOf(strChartInner, innerPos + 1);
		}
		return newURL.toString();
	}

	public void getRectAreaString(Shape shape, Point cp, HashMap map) {
		// Writes the bounds as left,top,right,bottom shifted by cp: bounds (10,20,30,40) with cp
		// (5,5) give "15.0,25.0,45.0,65.0", since floats print with a decimal part.
		Rectangle2D bounds = shape.getBounds2D();
		float coords[][] = new float[2][2];
		float tempX = (float) bounds.getX();
		float tempY = (float) bounds.getY();
		float tempWidth = (float) bounds.getWidth();
		float tempHeight = (float) bounds.getHeight();
		coords[0][0] = cp.x + tempX;
		coords[0][1] = cp.y + tempY;
		coords[1][0] = cp.x + tempX + tempWidth;
		coords[1][1] = cp.y + tempY + tempHeight;
		String s =
			new StringBuffer()
				.append(coords[0][0])
				.append(",")
				.append(coords[0][1])
				.append(",")
				.append(coords[1][0])
				.append(",")
				.append(coords[1][1])
				.toString();
		map.put(ChartHtmlMapExport.SHAPE, "rect");
		map.put(ChartHtmlMapExport.COORDS, s);
	}

	public void getPolyAreaString(Shape shape, Point cp, HashMap map) {
		boolean blnIsFirstFlag = true;
		float coords[] = new float[6];
		// The identity transform leaves the path in the shape's own coordinates; the paper offset
		// is added by hand below.
		PathIterator path = shape.getPathIterator(new AffineTransform());
		String areaString = "";
		while (!path.isDone()) {
			blnIsFirstFlag = false;
			// Only the first point pair of each segment is written, so curved segments give their
			// first control point, and a close segment leaves the array unchanged, repeating the
			// previous point.
			path.currentSegment(coords);
			float tempx = coords[0] + cp.x;
			float tempy = coords[1] + cp.y;
			areaString =
				new StringBuffer()
					.append(areaString)
					.append(tempx)
					.append(",")
					.append(tempy)
					.append(",")
					.toString();
			path.next();
		}
		int length = areaString.length();
		// drop the trailing comma
		if (!blnIsFirstFlag) {
			areaString = areaString.substring(0, length - 1);
		}
		map.put(ChartHtmlMapExport.SHAPE, "poly");
		map.put(ChartHtmlMapExport.COORDS, areaString);
	}

	public void getCircleAreaString(Shape shape, Point cp, HashMap map) {

		Rectangle2D bounds = shape.getBounds2D();
		// The centre comes from the bounding box, and the radius is half its width; the height is
		// ignored.
		float x = (float) bounds.getCenterX() + cp.x;
		float y = (float) bounds.getCenterY() + cp.y;
		float r = (float) bounds.getWidth() / 2;
		String coords =
			new StringBuffer()
				.append(x)
				.append(",")
				.append(y)
				.append(",")
				.append(r)
				.toString();
		map.put(ChartHtmlMapExport.SHAPE, "circle");
		map.put(ChartHtmlMapExport.COORDS, coords);
	}

	public void getArcAreaString(Shape shape, Point cp, HashMap map) {
		// Arcs are written as polygons, using the same segment rules as getPolyAreaString.
		getPolyAreaString(shape, cp, map);
	}

	public String[] getResult() {
		return null;
	}

	public List getResultMap() {
		// Returns a new list in x-axis, z-axis, item order; the maps inside are the same objects
		// the exporter holds.
		List resultMap = new ArrayList();

		int len = axisXMaps.size();
		for (int i = 0; i < len; i++)
			resultMap.add(axisXMaps.get(i));

		len = axisZMaps.size();
		for (int i = 0; i < len; i++)
			resultMap.add(axisZMaps.get(i));

		len = objectMaps.size();
		for (int i = 0; i < len; i++)
			resultMap.add(objectMaps.get(i));

		return resultMap;
	}

	public List getCompInfoForDHTML() {
		List result = new ArrayList();

		// set the platform bounds and instance name
		HashMap platFormMap = new HashMap();
		// The platform entry comes first, followed by one entry per component in component order.
		platFormMap.put(
			ChartHtmlMapExport.INSTANCENAME,
			platform.getProperties().getInstanceName());
		platFormMap.put(ChartHtmlMapExport.OBJECTTYPE, ChartHtmlMapExport.PLATFORM);
		putComponentBounds(platform, platFormMap);
		result.add(platFormMap);

		// set the other components of the platform bounds and instance name
		int len = platform.getComponentCount();
		// A component that is not a coordinate paper, label or legend still gets an entry, but
		// with bounds only and no name or type.
		for (int i = 0; i < len; i++) {
			ChartComponent component = platform.getComponent(i);
			HashMap childMap = new HashMap();
			putComponentBounds(component, childMap);
			result.add(childMap);
			if (component instanceof ChartCoordinatePaper) {
				childMap.put(
					ChartHtmlMapExport.INSTANCENAME,
					((ChartCoordinatePaper) component)
						.getProperties()
						.getInstanceName());
				childMap.put(ChartHtmlMapExport.OBJECTTYPE, ChartHtmlMapExport.PAPER);
			}
			if (component instanceof ChartLabel) {
				childMap.put(
					ChartHtmlMapExport.INSTANCENAME,
					((ChartLabel) component).getProperties().getInstanceName());
				childMap.put(ChartHtmlMapExport.OBJECTTYPE, ChartHtmlMapExport.LABEL);
			}
			if (component instanceof ChartLegend) {
				childMap.put(
					ChartHtmlMapExport.INSTANCENAME,
					((ChartLegend) component).getProperties().getInstanceName());
				childMap.put(ChartHtmlMapExport.OBJECTTYPE, ChartHtmlMapExport.LEGEND);
			}
		}
		return result;
	}

	private void putComponentBounds(ChartComponent component, HashMap map) {
		// Bounds are written as x,y,right,bottom without the paper offset, and the last value
		// follows ", " with a space: bounds (0,0,100,50) give "0,0,100, 50".
		Rectangle bounds = component.getBounds();
		String coords =
			new StringBuffer()
				.append(bounds.x)
				.append(",")
				.append(bounds.y)
				.append(",")
				.append(bounds.width + bounds.x)
				.append(", ")
				.append(bounds.y + bounds.height)
				.toString();
		map.put(ChartHtmlMapExport.SHAPE, "rect");
		map.put(ChartHtmlMapExport.COORDS, coords);
	}

}
