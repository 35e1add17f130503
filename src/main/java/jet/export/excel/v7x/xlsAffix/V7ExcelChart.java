/*
 * Converts a report chart object into an Excel chart description (ChartInfo), or falls back to a
 * rendered bitmap when the chart cannot be mapped. createChartInfo drives the conversion: it reads
 * the data set model, builds an Excel chart-group record from the type codes, copies category
 * names and series values, then applies the chart-area fill, axis number formats, per-series fill
 * patterns and the settings of each child node (2D or 3D paper, legend, labels). The helpers share
 * state through fields: setChartArea leaves its result in chartArea for the caller to read at
 * once, iconStyles collects marker styles for setMarkers, and the dimension fields from
 * computeDimensions place labels and legends. Results are read afterwards through getChartInfo,
 * getErrorImage and isError, each of which first drops the reference to the platform.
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
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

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
import jet.util.PropertySetable;

/**
 * Helper class that converts a chart represented as a {@link DSChartPlatform}
 * to an excel-style chart represented as a {@link ChartInfo}.
 */
class V7ExcelChart implements ExcelChart {
	/**
	 * The sheet that owns the chart; every color, format index and format record built here is
	 * registered against it.
	 */
	private final GlobalWorksheet worksheet;
	/**
	 * Locale handed to the worksheet when a filter's format string is turned into a format index
	 * in applyFilter.
	 */
	private final String formatLocale;
	/**
	 * Chart under conversion, set at the start of createChartInfo and cleared by each of the three
	 * getters, so renderImage and the property reads only work while a conversion is running.
	 */
	private DSChartPlatform platform;
	/**
	 * Result of a successful conversion; it stays null when the chart had no model or was rendered
	 * as an image instead.
	 */
	private ChartInfo chartInfo;
	/**
	 * Bitmap of the chart, assigned only by renderImage.
	 */
	private Image errorImage;
	/**
	 * Chart size in the platform's own units, read by computeDimensions; addLegend compares raw
	 * legend coordinates against these values, not against the point sizes.
	 */
	private int width;
	private int height;
	/**
	 * Set to true when the model is missing and when renderImage produced a bitmap; nothing sets
	 * it back to false, so a second conversion on the same instance still reports true.
	 */
	private boolean error;
	/**
	 * Scratch result of setChartArea; each caller reads it right after the call, because the next
	 * setChartArea call replaces it.
	 */
	private ChartAreaInfo chartArea;
	/**
	 * Marker style codes collected from the paper's LineNodeStyle (setLineSeries) and the legend's
	 * IconStyleList (addLegend); setMarkers reads them by series index and repeats the last one
	 * for extra series.
	 */
	private int[] iconStyles =  null;
	/**
	 * Divided by a positive tick count in the paper methods to derive an axis increment; both
	 * start at 0 and no method here assigns them.
	 */
	private double axisLength = 0;
	private double xAxisLength = 0;
	/**
	 * Chart area in square points divided by 4000; e.g. a 400 x 300 pt chart gives 30.
	 * addChartLabel divides label positions by its truncated value.
	 */
	private double unitSize;
	/**
	 * Split unitSize into a cell shape with the chart's aspect ratio; addLegend scales legend
	 * positions and sizes by them.
	 */
	private double cellHeight;
	private double cellWidth;
	/**
	 * Chart size in points (1/72 inch); addChartLabel tests label positions against fractions of
	 * these to decide which title a label becomes.
	 */
	private double heightPt;
	private double widthPt;

	/**
	 * Creates a chart helper object.
	 * 
	 * @param worksheet
	 * @param formatLocale
	 */
	public V7ExcelChart(GlobalWorksheet worksheet, String formatLocale) {
		// Only stores the collaborators; no conversion happens until createChartInfo is called.
		this.worksheet = worksheet;
		this.formatLocale = formatLocale;
	}

	/**
	 * Gets the excel chart generated from a {@link DSChartPlatform} using
	 * {@link #createChartInfo(DSChartPlatform)}. If the platform could not be
	 * converted, an image will be generated instead, retrievable via
	 * {@link #getErrorImage()}.
	 * 
	 * @return the generated excel-style chart, or <code>null</code>
	 */
	public ChartInfo getChartInfo() {
		// Dropping the platform on read means renderImage and the property reads cannot run again
		// until createChartInfo receives a platform.
		resetPlatform();
		return chartInfo;
	}

	/**
	 * Gets an image representing the chart, since it could not be converted
	 * using the default algorithm.
	 * 
	 * @return an image representing the chart, or <code>null</code>
	 */
	public Image getErrorImage() {
		resetPlatform();
		// Non-null only when renderImage ran; a chart with no data model yields neither an image
		// nor a ChartInfo.
		return errorImage;
	}

	/**
	 * Determines whether the chart could not be converted using the default
	 * algorithm.
	 * 
	 * @see #getErrorImage()
	 * @return <code>true</code> if an error occured, <code>false</code>
	 *         otherwise
	 */
	public boolean isError() {
		resetPlatform();
		// True in both fallback cases, no model (nothing produced) and rendering to an image;
		// callers tell them apart through getErrorImage.
		return error;
	}

	/**
	 * Creates a {@link ChartInfo} representing the chart.
	 * 
	 * @param platform
	 * @see #isError()
	 * @see #getErrorImage()
	 * @see #getChartInfo()
	 */
	public void createChartInfo(DSChartPlatform platform) {
		this.platform = platform;
		// Dimensions come first because renderImage needs width and height, and label and legend
		// placement need the point and cell sizes computed here.
		computeDimensions();
		
		// Passed straight to the ChartInfo; it starts at 1 and is cleared to 0 for line, radar,
		// scatter and bubble groups and for the line-line and bar-line pairs, while the
		// area-with-column pair keeps 1.
		int chartFlag = 1;
		Info3D threeDInfo = null;
		boolean is3D = false;
		// Still 0 when the type records are built, so each record starts empty and series are
		// appended later with addSeries; it is later reassigned from the data sets and finally
		// from type.getSeriesSize().
		int seriesCount = 0;
		// Written out in full because chart.data.ChartTypeInfo is imported for decoding type
		// codes, while this variable holds the Excel-side chart-group record.
		jet.report.xls.ChartTypeInfo type = null;

		ChartDataSetModel model = platform.createChartDataSetModel();
		// A chart whose data has no category has no model: it is left out, with no image.
		if (model == null) {
			error = true;
			return;
		}
		ChartDataSetInfo[] datasets = model.getDatasetInfos();
		// The 3D flag is taken from the first data set's effect code only; effect code 4096 is
		// what turns is3D on.
		is3D = (ChartTypeInfo.getEffect(datasets[0].getChartType()) == 4096);

		// One data set gives a plain chart group, two give a combination group, and any other
		// count is rendered as an image.
		if (datasets.length == 1) {
			int chartType = datasets[0].getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			int subType = ChartTypeInfo.getSubType(chartType);

			// type 7 is replaced by a built-in type
			if (primType == 7) {
				datasets[0] = new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][6]);
				model.init();
				// The codes are read again so the switch below sees the built-in replacement
				// instead of primitive type 7.
				chartType = datasets[0].getChartType();
				primType = ChartTypeInfo.getPrimType(chartType);
				subType = ChartTypeInfo.getSubType(chartType);
			}

			// Primitive type 4 always gets 3D info, whatever its effect code says.
			if (primType == 4) {
				is3D = true;
			}
			if (is3D) {
				threeDInfo = new Info3D();
				// Sub-type 512 additionally marks the 3D info as clustered.
				if (subType == 512) {
					threeDInfo.setCluster(true);
				}
			}
			// Each branch maps the report sub-type codes 0, 256, 512 and 768 to the style number
			// of the matching Excel record; sub-types not listed pass through unchanged. Example:
			// primitive type 3 with sub-type 256 becomes an AreaInfo with style 3.
			switch (primType) {
			// Area mapping: 0 gives style 1, 256 gives 3, 512 and 768 give 0.
			case 3:
				switch (subType) {
				case 0:
					subType = 1;
					break;
				case 256:
					subType = 3;
					break;
				case 512:
				case 768:
					subType = 0;
					break;
				default:
					break;
				}
				type = new AreaInfo((short) seriesCount, is3D, threeDInfo, (short) subType);
				break;

			// Bar mapping: 0 gives style 3, 256 gives 7, 512 and 768 give 1; the 3D info built
			// above is passed along.
			case 1:
				switch (subType) {
				case 0:
					subType = 3;
					break;
				case 256:
					subType = 7;
					break;
				case 512:
				case 768:
					subType = 1;
					break;
				default:
					break;
				}
				type = new BarInfo((short) seriesCount, is3D, threeDInfo, (short) subType);
				break;

			// Line mapping matches the area one (0 to 1, 256 to 3, 512 and 768 to 0); the record
			// is created with chartFlag 0.
			case 2:
				switch (subType) {
				case 0:
					subType = 1;
					break;
				case 256:
					subType = 3;
					break;
				case 512:
				case 768:
					subType = 0;
					break;
				default:
					break;
				}
				type = new LineInfo((short) seriesCount, is3D, threeDInfo, (short) subType);
				chartFlag = 0;
				break;

			// Column mapping: 0 gives style 2, 256 gives 6, 512 and 768 give 0; the bar-area and
			// bar-line pairs below reuse it.
			case 0:
				switch (subType) {
				case 0:
					subType = 2;
					break;
				case 256:
					subType = 6;
					break;
				case 512:
				case 768:
					subType = 0;
					break;
				default:
					break;
				}
				type = new ColumnInfo((short) seriesCount, is3D, threeDInfo, (short) subType);
				break;

			// The sub-type is ignored here; both extra arguments are fixed at 0 and only the 3D
			// setting carries over.
			case 4:
				type = new PieInfo((short) seriesCount, is3D, threeDInfo, (short) 0, (short) 0);
				break;

			// Radar ignores both the sub-type and the 3D info.
			case 5:
				type = new RadarInfo((short) seriesCount, (short) 0, true);
				chartFlag = 0;
				break;

			case 8:
				// Scatter: sub-type 0 drops the connecting line, 512 smooths it, any other
				// sub-type keeps a straight line; style stays 0 and no 3D info is attached.
				short style1 = 0;
				boolean smoothLine = false;
				boolean hasLine = true;
				switch (subType) {
				case 0:
					hasLine = false;
					break;
				case 512:
					smoothLine = true;
					break;
				default:
					break;
				}

				type = new ScatterInfo((short) seriesCount, false, null, style1);
				((ScatterInfo) type).setSmoothLine(smoothLine);
				((ScatterInfo) type).setHasLine(hasLine);
				chartFlag = 0;
				break;

			// Bubble groups reuse ScatterInfo with style 1 and bubble size 2, whatever the
			// sub-type.
			case 9:
				type = new ScatterInfo((short) seriesCount, false, null, (short) 1);
				((ScatterInfo) type).setBubbleSize((short) 2);
				chartFlag = 0;
				break;

			// Unknown primitive types fall back to a flat column group with style 0.
			default:
				type = new ColumnInfo((short) 0, false, null, (short) 0);
				break;
			}

			// for compound charts
		} else if (datasets.length == 2) {
			// Only the two type codes are read; the 3D info and clustering of the single-set path
			// do not apply to combination groups.
			int chartType0 = datasets[0].getChartType();
			int chartType1 = datasets[1].getChartType();
			int primType0 = ChartTypeInfo.getPrimType(chartType0);
			int subType0 = ChartTypeInfo.getSubType(chartType0);
			int primType1 = ChartTypeInfo.getPrimType(chartType1);
			int subType1 = ChartTypeInfo.getSubType(chartType1);

			// Area first and column second yields Bar_AreaInfo, whose style comes from the first
			// set's sub-type through the column mapping, e.g. 256 gives 6.
			if ((primType0 == 3) && (primType1 == 0)) {
				switch (subType0) {
				case 0:
					subType0 = 2;
					break;
				case 256:
					subType0 = 6;
					break;
				case 512:
				case 768:
					subType0 = 0;
					break;
				default:
					break;
				}

				type = new Bar_AreaInfo((short) seriesCount, (short) subType0);

				// the second style is computed but not applied for this combination
				int lineStyle1 = 0;
				switch (subType1) {
				case 0:
					lineStyle1 = 1;
					break;
				case 256:
					lineStyle1 = 3;
					break;
				case 512:
				case 768:
					lineStyle1 = 0;
					break;
				default:
					break;
				}
			} else if (primType0 == 2 && primType1 == 2) {
				switch (subType0) {
				case 0:
					subType0 = 1;
					break;
				case 256:
					subType0 = 3;
					break;
				case 512:
				case 768:
					subType0 = 0;
					break;
				default:
					break;
				}
				type = new Line_LineInfo((short) seriesCount, (short) subType0);
				switch (subType1) {
				case 0:
					subType1 = 1;
					break;
				case 256:
					subType1 = 3;
					break;
				case 512:
				case 768:
					subType1 = 0;
					break;
				default:
					break;
				}
				((Line_LineInfo) type).setLineStyle((short) subType1);
				chartFlag = 0;
			} else {
				// Every other pair is treated as bar plus line: the first set's sub-type uses the
				// column mapping and the second the line mapping, whatever the actual primitive
				// types are.
				switch (subType0) {
				case 0:
					subType0 = 2;
					break;
				case 256:
					subType0 = 6;
					break;
				case 512:
				case 768:
					subType0 = 0;
					break;
				default:
					break;
				}

				type = new Bar_LineInfo((short) seriesCount, (short) subType0);

				switch (subType1) {
				case 0:
					subType1 = 1;
					break;
				case 256:
					subType1 = 3;
					break;
				case 512:
				case 768:
					subType1 = 0;
					break;
				default:
					break;
				}
				((Bar_LineInfo) type).setLineStyle((short) subType1);
				chartFlag = 0;
			}
		} else {
			// Convert the chart to an image
			errorImage = renderImage();
			return;
		}

		// Category labels are turned into strings with toString and become the group's category
		// names; configurePaper2D and configurePaper3D remove them again when the X axis is
		// hidden.
		List catNames = model.getCategoryNames();
		String names[] = new String[catNames.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = catNames.get(i).toString();
		}
		type.setCatName(names);
		// Index j pairs each type info with the data set at the same position in getChartDataSets,
		// so both lists must have the same order.
		List chartSets = model.getChartDataSets();
		for (int j = 0; j < datasets.length; j++) {
			int chartType = datasets[j].getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			// The series type code decides how the data set is cast: 0 one value per category,
			// 65536 X/Y pairs, 131072 X/Y/Z triples, 196608 renders the whole chart as an image.
			int seriesType = ChartTypeInfo.getSeriesType(chartType);

			// this type is rendered as an image
			if (primType == 10) {
				errorImage = renderImage();
				return;
			}

			switch (seriesType) {
			// series chart
			case 0: {
				Chart1DDataSet chartDataSet = (Chart1DDataSet) chartSets.get(j);
				seriesCount = chartDataSet.getSeriesSize();
				// Each series becomes an array of category-size doubles; a null value leaves its
				// slot at 0.
				int range = chartDataSet.getCategorySize();
				List seriesNames = chartDataSet.getFilterLegendSeriesLabels();

				if (primType == 4) { // all values are taken from the first series
					double value[] = new double[range];
					Chart1DDataSeries series = (Chart1DDataSeries) chartDataSet.getSeries(0);
					for (int i = 0; i < range; i++) {
						Number d = ((Chart1DDataSeries) chartDataSet.getSeries(0)).getValue(i);
						if (d != null) {
							value[i] = d.doubleValue();
						}
					}
					// The pie series is named from the model's series name rather than the
					// filtered legend labels, and further series are not copied.
					type.addSeries(new SeriesInfo((String) model.getSeriesName(0), value, null));

				} else {
					// One SeriesInfo per series, named by the filtered legend label at the same
					// index, so the label list must be at least as long as the series count.
					for (int column = 0; column < seriesCount; column++) {
						double value[] = new double[range];
						Chart1DDataSeries series = (Chart1DDataSeries) chartDataSet.getSeries(column);
						for (int i = 0; i < range; i++) {
							Number d = ((Chart1DDataSeries) chartDataSet.getSeries(column)).getValue(i);
							if (d != null) {
								value[i] = d.doubleValue();
							}
						}
						type.addSeries(new SeriesInfo((String) seriesNames.get(column), value, null));
					}
				}
			}
				break;

			// XY scatter chart
			case 65536: {
				// X/Y data is copied only for primitive type 8; for any other primitive type this
				// set adds no series.
				if (primType == 8) {
					Chart2DDataSet chartDataSet2D = (Chart2DDataSet) chartSets.get(j);
					int count = chartDataSet2D.getSeriesSize();
					int range = chartDataSet2D.getCategorySize();
					List names2D = chartDataSet2D.getFilterLegendSeriesLabels();
					for (int i = 0; i < count; i++) {
						// A null X or Y leaves that coordinate at 0 in the copied arrays.
						double x[] = new double[range];
						double y[] = new double[range];
						Chart2DDataSeries series = (Chart2DDataSeries) chartDataSet2D.getSeries(i);
						for (int j1 = 0; j1 < range; j1++) {
							Number xVal = series.getX(j1);
							Number yVal = series.getY(j1);
							if (xVal != null) {
								x[j1] = xVal.doubleValue();
							}
							if (yVal != null) {
								y[j1] = yVal.doubleValue();
							}
						}
						Series2VInfo seriesInfo = new Series2VInfo((String) names2D.get(i), x, y, null);
						((ScatterInfo) type).addSeries((Series2VInfo) seriesInfo);
					}
				}
			}
				break;

			// Bubble chart
			case 131072: {
				// Copied only for primitive type 9, which the single-set switch turned into a
				// ScatterInfo, so the cast holds there; null X, Y or Z values stay 0.
				if (primType == 9) {
					Chart3DDataSet chartDataSet3D = (Chart3DDataSet) chartSets.get(j);
					int count = chartDataSet3D.getSeriesSize();
					int range = chartDataSet3D.getCategorySize();
					List names3D = chartDataSet3D.getFilterLegendSeriesLabels();
					for (int i = 0; i < count; i++) {
						double x[] = new double[range];
						double y[] = new double[range];
						double z[] = new double[range];
						Chart3DDataSeries series = (Chart3DDataSeries) chartDataSet3D.getSeries(i);
						for (int j1 = 0; j1 < range; j1++) {
							Number xVal = series.getX(j1);
							Number yVal = series.getY(j1);
							Number zVal = series.getZ(j1);
							if (xVal != null) {
								x[j1] = xVal.doubleValue();
							}
							if (yVal != null) {
								y[j1] = yVal.doubleValue();
							}
							if (zVal != null) {
								z[j1] = zVal.doubleValue();
							}
						}
						Series3VInfo seriesInfo = new Series3VInfo((String) names3D.get(i), x, y, z, null);
						((ScatterInfo) type).addSeries((Series3VInfo) seriesInfo);
					}
				}
			}
				break;

			case 196608: {
				// convert the chart to an image
				errorImage = renderImage();
				return;
			}

			} // end of switch
		} // for (int j = 0; j < datasets.length; j++) {

		// chart area
		Color backgroundColor = (Color) platform.getPropertyByName("BackgroundColor").getObject();
		int fillPattern = ((Number) platform.getPropertyByName("FillPattern").getObject()).intValue();
		int borderStyle = ((Number) platform.getPropertyByName("BorderStyle").getObject()).intValue();
		int penStyle = ((Number) platform.getPropertyByName("PenStyle").getObject()).intValue();
		Color penColor = (Color) platform.getPropertyByName("PenColor").getObject();
		// The pen thickness goes from platform units to inches and then to twentieths of a point
		// (1440 per inch), e.g. half an inch gives 720; setLineFormat expects that unit.
		int penThickness = (int) (Unit.convertUnitToInch(((Number) platform.getPropertyByName("PenThickness").getObject()).intValue()) * 1440);
		// Surface flag 1 makes applyFill read the chart's own texture and gradient properties; the
		// resulting chartArea goes straight into the ChartInfo on the next line.
		setChartArea(platform, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);
		// Position and size are all 0 here; axis names, legend and paper are filled in afterwards
		// by the child nodes.
		chartInfo = new ChartInfo(0, 0, 0, 0, type, null, null, null, null, null, null, chartArea, (short) chartFlag,
				worksheet);

		// filters
		Vector primaryFilter = (Vector) platform.getPropertyByName("PrimaryDataFilter").getObject();
		// Filters run only after chartInfo exists because applyFilter writes into it; a missing
		// list leaves that axis with whatever the ChartInfo starts with.
		if (primaryFilter != null) {
			applyFilter(primaryFilter, formatLocale, 1);
		}
		Vector secondaryFilter = (Vector) platform.getPropertyByName("SecondaryDataFilter").getObject();
		if (secondaryFilter != null) {
			applyFilter(secondaryFilter, formatLocale, 2);
		}
		Vector categoryFilter = (Vector) platform.getPropertyByName("CategoryFilter").getObject();
		if (categoryFilter != null) {
			applyFilter(categoryFilter, formatLocale, 3);
		}
		Vector seriesFilter = (Vector) platform.getPropertyByName("SeriesFilter").getObject();
		if (seriesFilter != null) {
			applyFilter(seriesFilter, formatLocale, 4);
		}

		AreaFormatInfo[] afda = null;
		// foreColor and backColor carry over between patterns: a gradient or texture whose color
		// is null reuses the value the previous pattern left behind.
		int foreColor = 0xFFFFFF;
		int backColor = 0;

		seriesCount = type.getSeriesSize();
		short dataLabel = type.getDataLabel();
		AreaFormatInfo afi = null;
		int pattern = 0;
		ChartFillPattern[] fillPatternObj = null;
		int groupCount = 0;
		int patternLength = 0;
		// mapPatterns turns the stored list into fill objects, and afda gets one format slot per
		// mapped object; with no outer list, afda stays null and no per-series fills are set
		// unless the inner list applies.
		Vector patternList = (Vector) platform.getPropertyByName("OuterGroupPatternList").getObject();

		if (patternList != null)
			groupCount = patternList.size();
		if (groupCount != 0) {
			fillPatternObj = JetChartPropertyValues.mapPatterns(patternList);

			patternLength = fillPatternObj.length;
			afda = new AreaFormatInfo[patternLength];
		}

		int chartType = type.getChartType();
		// single-series types take the inner pattern list when it is set
		if (chartType == 1
				|| ((chartType == 2 || chartType == 3) && seriesCount == 1)) {
			// When the inner list is missing or empty the outer list's mapped patterns stay in
			// place; only a non-empty inner list replaces them.
			patternList = (Vector) platform.getPropertyByName("InnerGroupPatternList").getObject();
			groupCount = 0;
			if (patternList != null)
				groupCount = patternList.size();
			if (groupCount != 0) {
				fillPatternObj = JetChartPropertyValues.mapPatterns(patternList);

				patternLength = fillPatternObj.length;
				afda = new AreaFormatInfo[patternLength];
			}
		}
		// for pattern fill style
		for (int pa = 0; pa < patternLength; pa++) {
			// A null entry gets a default format with pattern 0, the same as a color pattern
			// without a color.
			if (fillPatternObj[pa] == null)
			{
				afda[pa] = new AreaFormatInfo(0, 0, (short) 0, (short) 0, worksheet);
				continue;
			}

			if (fillPatternObj[pa] instanceof ChartColorPattern) {
				Color c = ((ChartColorPattern) fillPatternObj[pa]).getColor();
				if (c != null) {
					// Masking with 0xFFFFFF drops the alpha byte so only the 24-bit RGB value is
					// stored; e.g. opaque red 0xFFFF0000 becomes 0xFF0000.
					foreColor = c.getRGB() & 0xFFFFFF;
					afi = new AreaFormatInfo(foreColor, 0, (short) 1, (short) 0, worksheet);
					afda[pa] = afi;
				} else {
					afda[pa] = new AreaFormatInfo(0, 0, (short) 0, (short) 0, worksheet);
					continue;
				}
			} else if (fillPatternObj[pa] instanceof ChartGradientPattern) {
				// gradient fill style
				ChartGradientPattern fillGradientPattern = (ChartGradientPattern) fillPatternObj[pa];
				pattern = fillGradientPattern.getPattern();
				Color color = fillGradientPattern.getStartColor().getColor();
				Color color2 = fillGradientPattern.getEndColor().getColor();
				if (color != null) {
					foreColor = color.getRGB() & 0xFFFFFF;
				}
				if (color2 != null) {
					backColor = color2.getRGB() & 0xFFFFFF;
				}
				Point2D.Float start = fillGradientPattern.getStartPoint();
				Point2D.Float end = fillGradientPattern.getEndPoint();

				// (startX, startY, endX, endY) between (0..1)
				int startX = (int) ((1 - start.getX()) * 100);
				int startY = (int) ((1 - start.getY()) * 100);
				int endX = (int) ((1 - end.getX()) * 100);
				int endY = (int) ((1 - end.getY()) * 100);
				afda[pa] = new AreaFormatInfo();
				setGradientFill(afda[pa], pattern, foreColor, backColor, startX, startY, endX, endY);
			} else if (fillPatternObj[pa] instanceof ChartTexturePattern) {
				// texture fill style
				ChartTexturePattern fillTexturePattern = (ChartTexturePattern) fillPatternObj[pa];
				// The texture's pattern code is a texture style that setPatternFill maps to an
				// Excel pattern number; a null color keeps the earlier value here too.
				pattern = fillTexturePattern.getPattern();
				Color fore = fillTexturePattern.getForeground().getColor();
				Color back = fillTexturePattern.getBackground().getColor();
				if (fore != null) {
					foreColor = fore.getRGB() & 0xFFFFFF;
				}
				if (back != null) {
					backColor = back.getRGB() & 0xFFFFFF;
				}
				afda[pa] = new AreaFormatInfo();
				setPatternFill(afda[pa], foreColor, backColor, pattern);
			}

		}

		// one series: each value gets its own pattern
		if (chartType == 1
				|| ((chartType == 2 || chartType == 3) && seriesCount == 1)) {
			// Patterns cycle with k % afda.length, so five values and two patterns give pattern
			// indexes 0, 1, 0, 1, 0, and each SeriesPattern carries its value index k.
			if (afda != null) {
				SeriesInfo seriesInfo = type.getSeries(0);
				int slotType = seriesInfo.getValues().length;
				SeriesPattern[] seriesPatternArray = new SeriesPattern[slotType];
				for (int k = 0; k < seriesPatternArray.length; k++) {
					seriesPatternArray[k] = new SeriesPattern((short) k, null, afda[k % afda.length], null, dataLabel,
							(short) 0);
				}
				seriesInfo.setSeriesPatterns(seriesPatternArray);
			}

		}
		else { // one pattern per series
			if (afda != null) {
				for (int i = 0; i < seriesCount; i++) {
					SeriesInfo seriesInfo = type.getSeries(i);

					// Series i takes pattern i % afda.length, so fills repeat when there are more
					// series than patterns; e.g. with three patterns, series 4 uses pattern 1.
					SeriesPattern seriesPattern = new SeriesPattern(null, afda[i % afda.length], null, dataLabel,
							(short) 0);
					SeriesPattern[] seriesPatternArray = new SeriesPattern[1];
					seriesPatternArray[0] = seriesPattern;
					seriesInfo.setSeriesPatterns(seriesPatternArray);
				}
			}
		}

		// for children
		Vector childrenArray = platform.getChildren();
		for (int i = 0; i < childrenArray.size(); i++) {
			JRObjectResult subNode = (JRObjectResult) childrenArray.elementAt(i);
			// Object type 74 is configured as 2D paper, 72 and 75 as 3D paper, 70 as a legend only
			// when ShowLegend is true, and 69 as a label; other types are ignored.
			switch (subNode.getObjectType()) {
			case 74:
				configurePaper2D(type, subNode);
				break;
			case 72:
			case 75:
				configurePaper3D(type, subNode, threeDInfo);
				break;
			case 70:
				boolean legendLabel = ((Boolean) subNode.getPropertyByName("ShowLegend").getObject()).booleanValue();
				if (legendLabel)
					addLegend(subNode, type);
				break;
			case 69:
				addChartLabel(subNode, type);
				break;
			} // switch (subNode.getObjectType()) {
		} // for(int i = 0; i < childrenArray.size(); i++) {
		// Markers come last because they read each series border color that setLineSeries set
		// while the paper was configured; these group types match the ones that get line borders
		// there, with type 4 only when not 3D.
		chartType = type.getChartType();
		if (((chartType == 4) && !is3D)
				|| (chartType == 16) 
				|| (chartType == 15) 
				|| (chartType == 6)
				|| ((chartType == 7) && type.getStyle() != 1)) {
			setMarkers(type, seriesCount);
		}
	}

	private void resetPlatform() {
		this.platform = null;
	}

	private void computeDimensions() {
		width = getIntProperty(this.platform, "Width");
		height = getIntProperty(this.platform, "Height");
		
		// Unit.convertUnitToInch turns platform units into inches, and multiplying by 72 gives
		// points.
		heightPt = Unit.convertUnitToInch(height) * 72.0;
		widthPt = Unit.convertUnitToInch(width) * 72.0;
		unitSize = heightPt * widthPt / 4000;
		// cellHeight is truncated to a whole number but cellWidth is not: for 400 x 300 pt,
		// unitSize is 30, cellHeight is (int) sqrt(30 / 1.333) = (int) 4.74 = 4, and cellWidth is
		// 4 * 400 / 300, about 5.33.
		cellHeight = (int) Math.sqrt(unitSize / (widthPt / heightPt));
		cellWidth = cellHeight * widthPt / heightPt;
	}

	private Image renderImage() {

        // The image size is the chart size converted to pixels at the platform's own resolution.
        int resolution = platform.getResolution();
        int imageCX = Unit.convertUnitToPixel(width, resolution);
		int imageCY = Unit.convertUnitToPixel(height, resolution);
		BufferedImage image = new BufferedImage(imageCX, imageCY, BufferedImage.TYPE_INT_RGB);
		Graphics g = null;

		try {
			g = image.getGraphics();
			Color oldC = g.getColor();
			// A TYPE_INT_RGB image starts black, so it is filled white first and any area the
			// platform leaves unpainted comes out white.
			g.setColor(Color.white);
			g.setClip(0, 0, imageCX, imageCY); // clip margin size
			g.fillRect(0, 0, imageCX, imageCY);
			// The original color is restored so the platform starts painting with the graphics'
			// default color, not white.
			g.setColor(oldC);
			this.platform.paint(g);
		} finally {
			if (g != null) {
				g.dispose();
				g = null;
			}
		}
		// Every rendered fallback marks the conversion as failed, which tells callers to use
		// getErrorImage instead of getChartInfo.
		error = true;
		return image;
	}

	// surfaceFlag: 1 chart, 2 wall, 3 floor
	private void applyFill(PropertySetable platform, AreaFormatInfo afi, int fillPattern, Color backColor,
			int surfaceFlag) {
		// Fill pattern codes: 0 and 4 clear the pattern, 1 is a solid color, 2 a texture, 3 a
		// gradient; any other code leaves afi as constructed.
		int gradientStyle = 0;
		int textureStyle = 0;
		Color startColor = null;
		Color endColor = null;
		int startX = 0;
		int startY = 0;
		int endX = 0;
		int endY = 0;
		// Defaults used when a color property is null: white for the foreground or start color,
		// black for the background or end color.
		int foreColor = 0xFFFFFF;
		int endDefaultColor = 0x000000;
		switch (fillPattern) {
		case 0:
			afi.setPattern((short) 0);
			break;

		case 1: // solid color
			// A solid fill with no color clears the pattern but still sets a white foreground.
			if (backColor != null) {
				foreColor = backColor.getRGB() & 0xFFFFFF;
			} else {
				afi.setPattern((short) 0);
			}
			afi.setForeColor(foreColor, worksheet);
			break;

		case 2: // texture
			// The surface flag picks the property family to read; with any other flag the style
			// stays 0 and both colors keep their defaults.
			switch (surfaceFlag) {
			case 1:
				textureStyle = ((Number) platform.getPropertyByName("TextureStyle").getObject()).intValue();
				startColor = (Color) platform.getPropertyByName("TextureForeColor").getObject();
				endColor = (Color) platform.getPropertyByName("TextureBackColor").getObject();
				break;
			case 2:
				textureStyle = ((Number) platform.getPropertyByName("XYWallTextureStyle").getObject()).intValue();
				startColor = (Color) platform.getPropertyByName("XYWallTextureForeColor").getObject();
				endColor = (Color) platform.getPropertyByName("XYWallTextureBackColor").getObject();
				break;
			case 3:
				textureStyle = ((Number) platform.getPropertyByName("FloorTextureStyle").getObject()).intValue();
				startColor = (Color) platform.getPropertyByName("FloorTextureForeColor").getObject();
				endColor = (Color) platform.getPropertyByName("FloorTextureBackColor").getObject();
				break;
			}
			if (startColor != null) {
				foreColor = startColor.getRGB() & 0xFFFFFF;
			}
			if (endColor != null) {
				endDefaultColor = endColor.getRGB() & 0xFFFFFF;
			}
			setPatternFill(afi, foreColor, endDefaultColor, textureStyle);
			break;

		case 3: // gradient
			switch (surfaceFlag) {
			case 1:
				gradientStyle = ((Number) platform.getPropertyByName("GradientStyle").getObject()).intValue();
				startColor = (Color) platform.getPropertyByName("GradientStartColor").getObject();
				endColor = (Color) platform.getPropertyByName("GradientEndColor").getObject();
				// Gradient coordinates are read as whole numbers; setGradientFill only compares
				// them to pick an orientation.
				startX = ((Number) platform.getPropertyByName("GradientStartX").getObject()).intValue();
				startY = ((Number) platform.getPropertyByName("GradientStartY").getObject()).intValue();
				endX = ((Number) platform.getPropertyByName("GradientEndX").getObject()).intValue();
				endY = ((Number) platform.getPropertyByName("GradientEndY").getObject()).intValue();
				break;
			case 2:
				gradientStyle = ((Number) platform.getPropertyByName("XYWallGradientStyle").getObject()).intValue();
				startColor = (Color) platform.getPropertyByName("XYWallGradientStartColor").getObject();
				endColor = (Color) platform.getPropertyByName("XYWallGradientEndColor").getObject();
				startX = ((Number) platform.getPropertyByName("XYWallGradientStartX").getObject()).intValue();
				startY = ((Number) platform.getPropertyByName("XYWallGradientStartY").getObject()).intValue();
				endX = ((Number) platform.getPropertyByName("XYWallGradientEndX").getObject()).intValue();
				endY = ((Number) platform.getPropertyByName("XYWallGradientEndY").getObject()).intValue();
				break;
			case 3:
				gradientStyle = ((Number) platform.getPropertyByName("FloorGradientStyle").getObject()).intValue();
				startColor = (Color) platform.getPropertyByName("FloorGradientStartColor").getObject();
				endColor = (Color) platform.getPropertyByName("FloorGradientEndColor").getObject();
				startX = ((Number) platform.getPropertyByName("FloorGradientStartX").getObject()).intValue();
				startY = ((Number) platform.getPropertyByName("FloorGradientStartY").getObject()).intValue();
				endX = ((Number) platform.getPropertyByName("FloorGradientEndX").getObject()).intValue();
				endY = ((Number) platform.getPropertyByName("FloorGradientEndY").getObject()).intValue();
				break;
			}

			if (startColor != null) {
				foreColor = startColor.getRGB() & 0xFFFFFF;
			}
			if (endColor != null) {
				endDefaultColor = endColor.getRGB() & 0xFFFFFF;
			}
			setGradientFill(afi, gradientStyle, foreColor, endDefaultColor, startX, startY, endX, endY);
			break;

		case 4:
			afi.setPattern((short) 0);
			break;
		}
	}

	private void applyFilter(Vector filters, String formatLocale, int filterType) {
		// Both start at -1, and only the first entry of each kind counts: format entries of kind 1
		// and kind 2 both fill ufmt, so whichever comes first in the list wins. Values still -1 at
		// the end are passed on as they are.
		short ufmt = -1;
		int unit = -1;
		for (int j = 0; j < filters.size(); j++) {
			String filter = filters.elementAt(j).toString();
			// Each entry is a one-digit kind followed by its payload, e.g. "0Thousands" sets the
			// scale unit to 2; a first character that is not a digit makes Integer.valueOf throw
			// NumberFormatException.
			int filter_index = Integer.valueOf(filter.substring(0, 1)).intValue();
			switch (filter_index) {
			case 1: // Value
				if (ufmt == -1) {
					String value = filter.substring(1);
					ufmt = worksheet.getFormatIndex(value, formatLocale);
				}

				break;

			case 2: // AXIS_LABEL_FORMAT
				if (ufmt == -1) {
					String value = filter.substring(1);
					// A trailing " a" becomes an escaped AM/PM token. Example: "hh:mm a" becomes
					// "hh:mm\ AM/PM". A payload shorter than two characters is used as it is.
					if (value.endsWith(" a")) {
						value = value.substring(0, value.length() - 2);
						value = value + "\\ AM/PM";
						ufmt = worksheet.getFormatIndex(value, formatLocale);
					} else {
						ufmt = worksheet.getFormatIndex(value, formatLocale);
					}
				}

				break;

			case 0: // NUMBER_SCALE
				if (unit == -1) {
					String value = filter.substring(1);
					// Scale names are matched exactly, including case; any other name leaves unit
					// at -1.
					if (value.equals("Hundreds")) {
						unit = 1;
					} else if (value.equals("Thousands")) {
						unit = 2;
					} else if (value.equals("Millions")) {
						unit = 3;
					} else if (value.equals("Billions")) {
						unit = 4;
					} else if (value.equals("Trillions")) {
						unit = 5;
					}
				}

				break;
			}
		}

		// filterType: 1 Y axis, 2 Y2 axis, 3 X axis, 4 Z axis
		switch (filterType) {
		// Only the two Y axes take a scale unit; the X and Z axes take just the format index.
		case 1:
			chartInfo.setYIfmt(ufmt);
			chartInfo.setYScaleUnit(unit);
			break;

		case 2:
			chartInfo.setY2Ifmt(ufmt);
			chartInfo.setY2ScaleUnit(unit);
			break;

		case 3:
			chartInfo.setXIfmt(ufmt);
			break;

		case 4:
			chartInfo.setZIfmt(ufmt);
			break;
		}
	}

	/**
	 * Tick mark codes 0, 2 and 3 map to 0, 1 and 3, and any other code, including 1, maps to 2.
	 * The axis line goes through setLineFormat and the label font through setFont with alignment
	 * code 0, so labels use the default alignment.
	 */
	private void configureAxis(AxisInfo axisInfo, int tickMarkType, boolean showTickMarkLabels, short labelEveryNTMS,
			int penStyle, Color penColor, int penThickness, String fontFace, int fontStyle, int fontSize,
			int fontUnderline, int fontStrikeThrough, Color fontColor, int fontSpecialEffect1, int fontSpecialEffect2,
			int fontRotation) {
		int markType = 2;
		switch (tickMarkType) {
		case 0:
			markType = 0;
			break;
		case 2:
			markType = 1;
			break;
		case 3:
			markType = 3;
			break;
		}
		axisInfo.setTickType((byte)markType);
		axisInfo.setShowLabel(showTickMarkLabels);
		axisInfo.setNTick(labelEveryNTMS);
		LineFormatInfo lfi = new LineFormatInfo();
		setLineFormat(lfi, penStyle, penColor, penThickness);
		axisInfo.setAxisLine(lfi);
		FontInfo fi = new FontInfo();
		setFont(fontFace, fontStyle, fontSize, fontColor, fontUnderline, fontStrikeThrough, fontSpecialEffect1,
				fontSpecialEffect2, fontRotation, 0, worksheet, fi);
		axisInfo.setLabelInfo(fi);
	}

	/**
	 * Builds a new ChartAreaInfo from a fill set by applyFill and an initially empty line format,
	 * and stores it in chartArea, replacing the previous one. Border styles 1 to 3 set border code
	 * 4; style 4 fills the line format from the pen and sets it as the border; other styles set
	 * neither.
	 */
	private void setChartArea(PropertySetable platform, int fillPattern, Color backColor, int borderStyle,
			int penStyle, Color penColor, int penThickness, int surfaceFlag) {
		AreaFormatInfo afi = new AreaFormatInfo();
		LineFormatInfo lfi = new LineFormatInfo();
		applyFill(platform, afi, fillPattern, backColor, surfaceFlag);

		chartArea = new ChartAreaInfo(lfi, afi);
		switch (borderStyle) {
		case 1:
		case 2:
		case 3:
			chartArea.setBorder((short) 4);
			break;
		case 4:
			setLineFormat(lfi, penStyle, penColor, penThickness);
			chartArea.setBorderFormat(lfi);
			break;
		}

	}

	/**
	 * Chooses an Excel gradient pattern and direction value from the relative positions of the
	 * start and end points; only their order matters, not their distance.
	 */
	private void setGradientFill(AreaFormatInfo afi, int gradientStyle, int startColor, int endColor, int startX,
			int startY, int endX, int endY) {
		int pattern = 0;
		int direction = 0;
		// Style 0: pattern 1 when Y is equal, 0 when X is equal, and 3 or 2 for diagonals,
		// depending on whether X and Y change in the same direction. Direction is 100 when X rises
		// or, with equal X, Y falls; otherwise 0. Example: start (75, 0) and end (25, 100) give
		// pattern 2 and direction 0.
		switch (gradientStyle) {
		case 0:
			if (startX < endX) {
				if (startY < endY) {
					pattern = 3;
					direction = 100;
				} else if (startY == endY) {
					pattern = 1;
					direction = 100;
				} else {
					pattern = 2;
					direction = 100;
				}
			} else if (startX > endX) {
				if (startY < endY) {
					pattern = 2;
					direction = 0;
				} else if (startY == endY) {
					pattern = 1;
					direction = 0;
				} else {
					pattern = 3;
					direction = 0;
				}
			} else {
				if (startY < endY) {
					pattern = 0;
					direction = 0;
				} else if (startY > endY) {
					pattern = 0;
					direction = 100;
				} else {
					pattern = -1;
					direction = 100;
				}
			}
			break;
		// Style 1 keeps the same pattern choice but uses direction -50 when the start lies before
		// the end (X rising, or equal X with Y rising) and 100 otherwise.
		case 1:
			if (startX < endX) {
				if (startY < endY) {
					pattern = 3;
					direction = -50;
				} else if (startY == endY) {
					pattern = 1;
					direction = -50;
				} else {
					pattern = 2;
					direction = -50;
				}
			} else if (startX > endX) {
				if (startY < endY) {
					pattern = 2;
					direction = 100;
				} else if (startY == endY) {
					pattern = 1;
					direction = 100;
				} else {
					pattern = 3;
					direction = 100;
				}
			} else {
				if (startY < endY) {
					pattern = 0;
					direction = -50;
				} else if (startY == endY) {
					pattern = -1;
				} else {
					pattern = 0;
					direction = 100;
				}
			}
			break;
		// Style 2 always gives pattern 5 with direction 0; any other style keeps pattern 0 and
		// direction 0.
		case 2:
			pattern = 5;
			direction = 0;
			break;
		}

		// Pattern -1 appears only when start and end coincide under style 0 or 1.
		if (pattern != -1)
		{
			afi.setGradientInfo(new GradientInfo(startColor, endColor, pattern, direction, worksheet));
		} else {
			// no direction: plain fill with the start color
			afi.setForeColor(startColor, worksheet);
		}

	}

	private void setLineFormat(LineFormatInfo lfi, int style, Color color, int weight) {
		int lineColor = 0xFFFFFF;
		short lineWeight;
		short thickness = 2;
		// The weight is in twentieths of a point: below 10 gives -1, 10 to 19 gives 0, 20 to 35
		// gives 1, above 35 gives 2; e.g. a pen of 1/72 inch arrives as 20 and maps to 1.
		if (weight < 20) {
			if (weight < 10) {
				thickness = -1;
			} else {
				thickness = 0;
			}
		} else {
			if (weight > 35) {
				thickness = 2;
			} else {
				thickness = 1;
			}
		}
		lineWeight = thickness;
		if (color != null) {
			lineColor = color.getRGB() & 0xFFFFFF;
		} else {
			lineColor = -1;
		}
		int pattern = 5;
		// Pen styles map to line patterns: 0 to 0, 1 and 6 to 2, 2 and 3 to 1, 4 to 3, 5, 7 and 8
		// to 4, and 9 and any unknown style to 5.
		switch (style) {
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

		lfi.setPattern((short) pattern);
		lfi.setWeight(lineWeight);
		// Without a color the line gets color 0 and pattern 5, which overrides the pattern chosen
		// from the style.
		if (lineColor != -1) {
			lfi.setLineColor(lineColor, worksheet);
		} else {
			lfi.setLineColor(0, worksheet);
			lfi.setPattern((short) 5);
		}
	}

	/**
	 * Gives line-like series their border color and weight, and records the paper's node style for
	 * setMarkers; it must run before setMarkers, which reads these borders.
	 */
	private void setLineSeries(jet.report.xls.ChartTypeInfo group, int lineThickness, int lineNodeStyle, int chartType) {
		int splitPoint = 0;
		short weight = 2;
		// Line thickness maps to a weight: below 2 gives -1, exactly 2 gives 0, exactly 3 gives 1,
		// above 3 gives 2.
		if (lineThickness < 3) {
			if (lineThickness < 2) {
				weight = -1;
			} else {
				weight = 0;
			}
		} else {
			if (lineThickness > 3) {
				weight = 2;
			} else {
				weight = 1;
			}
		}
		// Each call appends lineNodeStyle, growing the array by one, so a chart with one 2D paper
		// adds exactly one style.
		if (iconStyles == null) {
			iconStyles = new int[1];
			iconStyles[0] = lineNodeStyle;
		} else {
			int length = iconStyles.length;
			int temp[] = new int[length + 1];
			System.arraycopy(iconStyles, 0, temp, 0, length);
			temp[length] = lineNodeStyle;
			iconStyles = new int[length + 1];
			System.arraycopy(temp, 0, iconStyles, 0, length + 1);
		}
		int serLen = group.getSeriesSize();
		int defaultColorLen = ChartPropertyValues.COLORLENGTH;

		// type 15 only styles the second half of the series
		if (chartType == 15)
			splitPoint = serLen / 2 + serLen % 2;
		for (int i = splitPoint; i < serLen; i++)
		{
			SeriesInfo seriesInfo = group.getSeries(i);
			SeriesPattern sps[] = seriesInfo.getSeriesPatterns();
			if (sps != null) {
				for (int k = 0; k < sps.length; k++) {
					int color;
					// The border color comes from the series fill's foreground when a fill was
					// assigned, otherwise from the default palette by series index, cycling modulo
					// COLORLENGTH.
					AreaFormatInfo afi = sps[k].getSeriesArea();
					if (afi != null)
						color = afi.getForeColor();
					else
						color = ChartPropertyValues.DEFAULTCOLORS[i % defaultColorLen];
					LineFormatInfo lfi = new LineFormatInfo(color, (short) 0, weight, (short) 0, worksheet);
					// For type 7 groups the ScatterInfo cast relies on that type code; a scatter
					// without a line gets pattern 5 on its border, and a smoothed one gets series
					// format 1.
					if (chartType == 7 && !((ScatterInfo) group).hasLine()) {
						lfi.setPattern((short) 5);
					}
					sps[k].setSeriesBorder(lfi);
					if (chartType == 7 && ((ScatterInfo) group).isSmoothLine()) {
						sps[k].setSerFormat((short) 1);
					}
				}
			} else {
				// A series with no patterns gets a new one holding just the border and the
				// smoothing flag, so setMarkers always finds a border to read.
				SeriesPattern sp[] = new SeriesPattern[1];
				int color = ChartPropertyValues.DEFAULTCOLORS[i % defaultColorLen];
				LineFormatInfo lfi = new LineFormatInfo(color, (short) 0, weight, (short) 0, worksheet);
				if (chartType == 7 && !((ScatterInfo) group).hasLine()) {
					lfi.setPattern((short) 5);
				}
				short markerSmoothed = 0;
				if (chartType == 7 && ((ScatterInfo) group).isSmoothLine()) {
					markerSmoothed = 1;
				}
				sp[0] = new SeriesPattern(lfi, null, null, (short) 0, markerSmoothed);
				seriesInfo.setSeriesPatterns(sp);
			}
		}
	}

	/**
	 * Gives each series in range a marker whose colors follow its border color; iconStyles must
	 * already hold at least one style when this runs.
	 */
	private void setMarkers(jet.report.xls.ChartTypeInfo group, int seriesCount) {
		int y1DataStyle = 0;
		int splitPoint = 0;
		int markerChartType = group.getChartType();
		int markerMotif = 0;
		// Same rounded-up half split as setLineSeries, so markers and line borders cover the same
		// series of a type 15 pair.
		if (markerChartType == 15)
			splitPoint = seriesCount / 2 + seriesCount % 2;
		for (int i = splitPoint; i < seriesCount; i++) {
			// a single icon style 9 is treated as style 0
			if ((iconStyles.length == 1) && iconStyles[0] == 9) {
				y1DataStyle = 0;
			} else {
				// Series beyond the list reuse its last style, e.g. styles {0, 1} for four series
				// give 0, 1, 1, 1.
				if (i < iconStyles.length) {
					y1DataStyle = iconStyles[i];
				} else {
					y1DataStyle = iconStyles[iconStyles.length - 1];
				}
			}
			// Styles map to marker motifs: 0 to 1, 1 to 2, 2 to 5 to 3, 6 to 8, 7 to 9, 8 to 4, 9
			// to 0, 10 and 11 to 5; an unlisted style keeps the motif of the previous series.
			switch (y1DataStyle) {
			case 0:
				markerMotif = 1;
				break;
			case 1:
				markerMotif = 2;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				markerMotif = 3;
				break;
			case 6:
				markerMotif = 8;
				break;
			case 7:
				markerMotif = 9;
				break;
			case 8:
				markerMotif = 4;
				break;
			case 9:
				markerMotif = 0;
				break;
			case 10:
			case 11:
				markerMotif = 5;
				break;
			}
			SeriesInfo seriesInfo = group.getSeries(i);
			SeriesPattern sps[] = seriesInfo.getSeriesPatterns();
			if (sps != null) {
				for (int k = 0; k < sps.length; k++) {
					MarkerFormatInfo markerFormatInfo;
					// The marker's line color is the series border color, so every pattern in
					// range must already have a border from setLineSeries.
					int lineColor = sps[k].getSeriesBorder().getLineColor();
					// markers 4, 5 and 9 get a white background
					if (markerMotif != 5 && markerMotif != 4 && markerMotif != 9) {
						markerFormatInfo = new MarkerFormatInfo(lineColor, lineColor, (short) markerMotif, (short) 0, 7,
								worksheet);
					} else {
						markerFormatInfo = new MarkerFormatInfo(lineColor, 0xffffff, (short) markerMotif, (short) 16, 7,
								worksheet);
					}
					sps[k].setMarkerInfo(markerFormatInfo);
				}
			}
		}
	}

	/**
	 * Texture styles 0 to 10 map to Excel pattern numbers; style 11 clears the pattern, and an
	 * unknown style falls back to 3, the same as style 0.
	 */
	private void setPatternFill(AreaFormatInfo afi, int foreColor, int backColor, int patternStyle) {
		int pattern = 3;
		switch (patternStyle) {
		case 0:
			pattern = 3;
			break;
		case 1:
			pattern = 44;
			break;
		case 2:
			pattern = 19;
			break;
		case 3:
			pattern = 18;
			break;
		case 4:
			pattern = 42;
			break;
		case 5:
			pattern = 13;
			break;
		case 6:
			pattern = 12;
			break;
		case 7:
			pattern = 4;
			break;
		case 8:
			pattern = 34;
			break;
		case 9:
			pattern = 45;
			break;
		case 10:
			pattern = 47;
			break;
		case 11:
			pattern = -1;
			break;
		}

		if (pattern != -1) {
			afi.setPatternInfo(new PatternInfo(foreColor, backColor, pattern, worksheet));
		} else {
			afi.setPattern((short) 0);
		}
	}

	private void setDefaultSeriesBorder(jet.report.xls.ChartTypeInfo group) {
		int serLen = group.getSeriesSize();
		// One LineFormatInfo instance is shared by every series pattern, so a later change to one
		// of these borders changes them all.
		LineFormatInfo defLfi = new LineFormatInfo(0, (short) 5, (short) -1, (short) 0, worksheet);
		for (int i = 0; i < serLen; i++) {
			SeriesInfo seriesInfo = group.getSeries(i);
			SeriesPattern sps[] = seriesInfo.getSeriesPatterns();
			if (sps != null) {
				for (int k = 0; k < sps.length; k++) {
					sps[k].setSeriesBorder(defLfi);
				}
			} else {
				SeriesPattern sp[] = new SeriesPattern[1];
				// New patterns carry the group's data-label setting, which setDataLabel has just
				// set in both paper methods.
				sp[0] = new SeriesPattern(defLfi, null, null, group.getDataLabel(), (short) 0);
				seriesInfo.setSeriesPatterns(sp);
			}
		}
	}

	private void setFont(String fontFace, int fontStyle, int fontSize, Color fontColor, int fontUnderline,
			int fontStrikeThrough, int fontSpecialEffect1, int fontSpecialEffect2, int fontRotation, int alignType,
			GlobalWorksheet worksheet, FontInfo fi) {
		int color = 0;
		fi.setFontName(Column.getFontName(fontFace));
		// The style is a bit mask, bit 1 bold and bit 2 italic, e.g. 3 gives bold italic; -1
		// clears both flags.
		if (fontStyle != -1) {
			if ((fontStyle & 1) == 1) {
				fi.setBoldStyle(true);
			}
			if ((fontStyle & 2) == 2) {
				fi.setItalic(true);
			}
		} else {
			boolean bold = false;
			boolean italic = false;
			int fontStyle1 = 0;
			switch (fontStyle1) {
			case 1:
				bold = true;
				break;
			case 2:
				italic = true;
				break;
			case 3:
				bold = true;
				italic = true;
				break;
			}
			fi.setBoldStyle(bold);
			fi.setItalic(italic);
		}
		// Callers pass the size already in twentieths of a point, e.g. a 10 pt font arrives as
		// 200.
		fi.setFontHeight((short) fontSize);
		if (fontColor != null) {
			color = fontColor.getRGB() & 0xFFFFFF;
		}
		fi.setColor(color, worksheet);

		int underLine = 0;
		// Underline codes 1 to 4, 7 and 8 give underline 1, 5 and 6 give 2, and 0 or any other
		// code gives 0.
		switch (fontUnderline) {
		case 0:
			underLine = 0;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
			underLine = 1;
			break;
		case 5:
		case 6:
			underLine = 2;
			break;
		}
		fi.setUnderline((byte) underLine);

		boolean strickout = false;
		boolean shadow = false;
		boolean outline = false;
		// Strike-through codes 1 to 3 turn strike-out on; every other code leaves it off.
		switch (fontStrikeThrough) {
		case 1:
		case 2:
		case 3:
			strickout = true;
			break;
		}
		fi.setStrickout(strickout);

		// Special effect 3 gives a shadow, 4 an outline, 5 both; other codes give neither.
		switch (fontSpecialEffect1) {
		case 3:
			shadow = true;
			break;
		case 4:
			outline = true;
			break;
		case 5:
			outline = true;
			shadow = true;
			break;
		}
		fi.setOutline(outline);
		fi.setShadow(shadow);

		int script = 0;
		// Only codes 1 and 2 pass through as script effects; every other code gives 0.
		switch (fontSpecialEffect2) {
		case 1:
			script = 1;
			break;
		case 2:
			script = 2;
			break;
		}
		fi.setEffect((short) script);
		// The angle is reduced modulo 360 keeping its sign, then mapped: positive angles up to 90
		// become 90 plus the angle (30 gives 120); 0 down to -90 become their magnitude (-45 gives
		// 45); 270 to 359 become 360 minus the angle (300 gives 60); -270 to -359 become 450 plus
		// the angle (-300 gives 150); anything else gives 0.
		int nRotation = fontRotation % 360;
		if (nRotation >= -90 && nRotation <= 90) {
			fi.setRotation((short) (nRotation > 0 ? 90 + nRotation : -nRotation));
		} else if (nRotation >= 270 && nRotation <= 360) {
			fi.setRotation((short) (360 - nRotation));
		} else if (nRotation >= -360 && nRotation <= -270) {
			fi.setRotation((short) (360 + nRotation + 90));
		} else {
			fi.setRotation((short) 0);
		}
		int vAlignment = 2;
		int hAlignment = 1;
		// Alignment codes 1 and 2 set horizontal alignment 2 and 3, codes 3 and 4 set vertical
		// alignment 1 and 3; otherwise the defaults horizontal 1 and vertical 2 stay.
		switch (alignType) {
		case 1:
			hAlignment = 2;
			break;
		case 2:
			hAlignment = 3;
			break;
		case 3:
			vAlignment = 1;
			break;
		case 4:
			vAlignment = 3;
			break;
		}
		fi.setHAlignment((byte) hAlignment);
		fi.setVAlignment((byte) vAlignment);
	}

	private void setDataLabel(jet.report.xls.ChartTypeInfo chartDec, int labelValue) {
		int labelType = 0;
		// Only type 1 groups get a data label: LabelValue 0 gives 1 and 1 gives 2; any other group
		// type or value resets the label to 0.
		if (chartDec.getChartType() == 1) {
			switch (labelValue) {
			case 0:
				labelType = 1;
				break;
			case 1:
				labelType = 2;
				break;
			}
		}
		chartDec.setDataLabel((short) labelType);
	}

	/**
	 * Applies 2D plot-area settings to the group and stores a ChartPaper2DInfo in chartInfo, so it
	 * must run after chartInfo exists.
	 */
	private void configurePaper2D(jet.report.xls.ChartTypeInfo chartDec, PropertySetable paper) {
		ChartPaper2DInfo paperInfo = null;
		AreaFormatInfo afi = null;

		// The data label is set before any series border work because setDefaultSeriesBorder
		// copies it into new series patterns.
		int labelValue = ((Number) paper.getPropertyByName("LabelValue").getObject()).intValue();
		setDataLabel(chartDec, labelValue);
		boolean lineStyleContour = ((Boolean) paper.getPropertyByName("Contour").getObject()).booleanValue();

		// series lines
		int chartType = chartDec.getChartType();
		// For these group types the paper's line thickness and node style shape each series border
		// and add one entry to iconStyles; otherwise borders are kept when Contour is on (except
		// for type 1) or replaced by the shared default.
		if (chartType == 4 || chartType == 16 || chartType == 15
				|| chartType == 6
				|| (chartType == 7 && chartDec.getStyle() != 1)) {
			int lineThickness = ((Number) paper.getPropertyByName("LineThickness").getObject()).intValue();
			int lineNodeStyle = ((Number) paper.getPropertyByName("LineNodeStyle").getObject()).intValue();
			setLineSeries(chartDec, lineThickness, lineNodeStyle, chartType);
		} else if ((chartDec.getChartType() != 1) && lineStyleContour) {
			// keep the series borders
		} else {
			setDefaultSeriesBorder(chartDec);
		}

		paperInfo = new ChartPaper2DInfo();
		int fillPattern = ((Number) paper.getPropertyByName("XYWallFillPattern").getObject()).intValue();

		Color backgroundColor = null;

		backgroundColor = (Color) paper.getPropertyByName("XYWallBackgroundColor").getObject();

		int borderStyle = ((Number) paper.getPropertyByName("BorderStyle").getObject()).intValue();
		int penStyle = ((Number) paper.getPropertyByName("PenStyle").getObject()).intValue();
		Color penColor = (Color) paper.getPropertyByName("PenColor").getObject();
		int penThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("PenThickness").getObject())
				.intValue()) * 1440);

		// The wall fill is used for the paper area only when it is a real fill (not 0 or 4) with a
		// color and the group type is not 6; otherwise the paper's general FillPattern and
		// BackgroundColor apply as a chart surface.
		if ((fillPattern != 0) && (fillPattern != 4) && backgroundColor != null
				&& chartType != 6) {
			setChartArea(paper, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 2);
		} else {
			int chartBack = ((Number) paper.getPropertyByName("FillPattern").getObject()).intValue();
			backgroundColor = (Color) paper.getPropertyByName("BackgroundColor").getObject();
			setChartArea(paper, chartBack, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);
		}
		// chartArea is read right after setChartArea, before anything else can overwrite it.
		paperInfo.setPaperArea(chartArea);

		// radar fill
		if (chartDec instanceof RadarInfo) {
			// A radar gets style 1 when column names are shown, 0 otherwise, replacing the style
			// set at construction.
			boolean fillStyle = ((Boolean) paper.getPropertyByName("FillRadar").getObject()).booleanValue();
			((RadarInfo) chartDec).setFilled(fillStyle);
			boolean nameStyle = ((Boolean) paper.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue();
			((RadarInfo) chartDec).setStyle(nameStyle ? (short) 1 : (short) 0);
		}

		// grid lines
		LineFormatInfo xLineFmt = null;
		// Grid pens are converted to twentieths of a point like every other pen; a hidden grid
		// leaves null in the paper.
		boolean gridX = ((Boolean) paper.getPropertyByName("ShowXGrid").getObject()).booleanValue();
		if (gridX) {
			xLineFmt = new LineFormatInfo();
			int xGridStyle = ((Number) paper.getPropertyByName("GridXPenStyle").getObject()).intValue();
			Color xGridColor = (Color) paper.getPropertyByName("GridXPenColor").getObject();
			int xGridThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("GridXPenThickness")
					.getObject()).intValue()) * 1440);
			setLineFormat(xLineFmt, xGridStyle, xGridColor, xGridThickness);
		}
		paperInfo.setGridX(xLineFmt);

		LineFormatInfo y1LineFmt = null;
		boolean y1Grid = ((Boolean) paper.getPropertyByName("ShowY1Grid").getObject()).booleanValue();
		if (y1Grid) {
			y1LineFmt = new LineFormatInfo();
			int y1GridStyle = ((Number) paper.getPropertyByName("GridY1PenStyle").getObject()).intValue();
			Color y1GridColor = (Color) paper.getPropertyByName("GridY1PenColor").getObject();
			int y1GridThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("GridY1PenThickness")
					.getObject()).intValue()) * 1440);
			setLineFormat(y1LineFmt, y1GridStyle, y1GridColor, y1GridThickness);
		}
		paperInfo.setGridY(y1LineFmt);

		LineFormatInfo y2LineFmt = null;
		boolean y2Grid = ((Boolean) paper.getPropertyByName("ShowY2Grid").getObject()).booleanValue();
		if (y2Grid) {
			y2LineFmt = new LineFormatInfo();
			int y2GridStyle = ((Number) paper.getPropertyByName("GridY2PenStyle").getObject()).intValue();
			Color y2GridColor = (Color) paper.getPropertyByName("GridY2PenColor").getObject();
			int y2GridThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("GridY2PenThickness")
					.getObject()).intValue()) * 1440);
			setLineFormat(y2LineFmt, y2GridStyle, y2GridColor, y2GridThickness);
		}
		paperInfo.setGridY2(y2LineFmt);

		// for the wall background
		boolean wall = ((Boolean) paper.getPropertyByName("ShowWalls").getObject()).booleanValue();
		// The wall uses the surface 2 property family, so its texture and gradient come from the
		// XYWall properties.
		if (wall) {
			afi = new AreaFormatInfo();
			applyFill(paper, afi, ((Number) paper.getPropertyByName("XYWallFillPattern").getObject()).intValue(),
					(Color) paper.getPropertyByName("XYWallBackgroundColor").getObject(), 2);
			paperInfo.setWall(afi);
		}

		// Axis
		AxisInfo axisX = null;
		// X axis
		boolean showX = ((Boolean) paper.getPropertyByName("ShowAxisX").getObject()).booleanValue();
		if (showX) {
			int tickMarkType = ((Number) paper.getPropertyByName("TickMarkTypeX").getObject()).intValue();
			boolean showTickMarkLabels = ((Boolean) paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue();
			short labelEveryNTMS = ((Number) paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue();
			int penStyleX = ((Number) paper.getPropertyByName("AxisXPenStyle").getObject()).intValue();
			Color penColorX = (Color) paper.getPropertyByName("AxisXPenColor").getObject();
			int penThicknessX = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisXPenThickness")
					.getObject()).intValue()) * 1440);
			String fontFaceX = (String) paper.getPropertyByName("AxisXFontFace").getObject();
			int fontStyleX = ((Number) paper.getPropertyByName("AxisXFontStyle").getObject()).intValue();
			int fontSizeX = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisXFontSize")
					.getObject()).intValue()) * 1440);
			int fontUnderlineX = ((Number) paper.getPropertyByName("AxisXFontUnderline").getObject()).intValue();
			int fontStrikeThroughX = ((Number) paper.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue();
			Color fontColorX = (Color) paper.getPropertyByName("AxisXColor").getObject();
			int fontSpecialEffect1X = ((Number) paper.getPropertyByName("AxisXFontSpecialEffect1").getObject())
					.intValue();
			int fontSpecialEffect2X = ((Number) paper.getPropertyByName("AxisXFontSpecialEffect2").getObject())
					.intValue();
			int fontRotationX = ((Number) paper.getPropertyByName("AxisXFontRotation").getObject()).intValue();
			// Group type 7 gets a value-style X axis with minimum, maximum and increment; every
			// other type gets a plain axis with ticks, line and font only.
			if (chartType != 7) {
				axisX = new AxisInfo();
				configureAxis(axisX, tickMarkType, showTickMarkLabels, labelEveryNTMS, penStyleX, penColorX,
						penThicknessX, fontFaceX, fontStyleX, fontSizeX, fontUnderlineX, fontStrikeThroughX,
						fontColorX, fontSpecialEffect1X, fontSpecialEffect2X, fontRotationX);
			} else {
				axisX = new YAxisInfo();
				configureAxis(axisX, tickMarkType, showTickMarkLabels, labelEveryNTMS, penStyleX, penColorX,
						penThicknessX, fontFaceX, fontStyleX, fontSizeX, fontUnderlineX, fontStrikeThroughX,
						fontColorX, fontSpecialEffect1X, fontSpecialEffect2X, fontRotationX);
				double minValue = 0;
				double increment = 0;
				double maxValue = 0;
				int nTicks = ((Number) paper.getPropertyByName("NumOfTickMarksX").getObject()).intValue();
				maxValue = ((Number) paper.getPropertyByName("XMaxValue").getObject()).doubleValue();
				minValue = ((Number) paper.getPropertyByName("XMinValue").getObject()).doubleValue();
				// With a positive tick count the increment is xAxisLength / nTicks; otherwise the
				// AxisIncrementX property is used, and a result of 0 or less is stored as 0.
				if (nTicks > 0) {
					increment = xAxisLength / nTicks;
				} else {
					increment = ((Number) paper.getPropertyByName("AxisIncrementX").getObject()).doubleValue();
				}

				((YAxisInfo) axisX).setMaxValue(maxValue);
				((YAxisInfo) axisX).setMinValue(minValue);
				((YAxisInfo) axisX).setIncrement(increment <= 0 ? 0 : increment);
			}
			paperInfo.setXAxis(axisX);
		} else {
			// A hidden X axis also drops the category names from the group.
			chartDec.setCatName(null);
		} // END X axis

		// Y axes
		YAxisInfo axisY1 = null;
		boolean showY1 = ((Boolean) (paper.getPropertyByName("ShowAxisY1").getObject())).booleanValue();

		// Y1 axis
		if (showY1) {
			axisY1 = new YAxisInfo();
			int tickMarkTypeY1 = ((Number) (paper.getPropertyByName("TickMarkTypeY1").getObject())).intValue();
			boolean showTickMarkLabelsY1 = ((Boolean) (paper.getPropertyByName("ShowTickMarkLabelsY1").getObject()))
					.booleanValue();
			// The Y axes always label every tick mark; there is no property for it on these axes.
			short labelEveryY1 = 1;

			int penStyleY1 = ((Number) paper.getPropertyByName("AxisY1PenStyle").getObject()).intValue();
			Color penColorY1 = (Color) paper.getPropertyByName("AxisY1PenColor").getObject();
			int penThicknessY1 = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisY1PenThickness")
					.getObject()).intValue()) * 1440);
			String fontFaceY1 = (String) paper.getPropertyByName("AxisY1FontFace").getObject();
			int fontStyleY1 = ((Number) paper.getPropertyByName("AxisY1FontStyle").getObject()).intValue();
			int fontSizeY1 = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisY1FontSize")
					.getObject()).intValue()) * 1440);
			int fontUnderlineY1 = ((Number) paper.getPropertyByName("AxisY1FontUnderline").getObject()).intValue();
			int fontStrikeThroughY1 = ((Number) paper.getPropertyByName("AxisY1FontStrikeThrough").getObject())
					.intValue();
			Color fontColorY1 = (Color) paper.getPropertyByName("AxisY1Color").getObject();
			int fontSpecialEffect1Y1 = ((Number) paper.getPropertyByName("AxisY1FontSpecialEffect1").getObject())
					.intValue();
			int fontSpecialEffect2Y1 = ((Number) paper.getPropertyByName("AxisY1FontSpecialEffect2").getObject())
					.intValue();
			int fontRotationY1 = ((Number) paper.getPropertyByName("AxisY1FontRotation").getObject()).intValue();
			configureAxis(axisY1, tickMarkTypeY1, showTickMarkLabelsY1, labelEveryY1, penStyleY1, penColorY1,
					penThicknessY1, fontFaceY1, fontStyleY1, fontSizeY1, fontUnderlineY1, fontStrikeThroughY1,
					fontColorY1, fontSpecialEffect1Y1, fontSpecialEffect2Y1, fontRotationY1);

			double minValue = 0;
			double increment = 0;
			double maxValue = 0;
			int nTicks = ((Number) paper.getPropertyByName("NumOfTickMarksY1").getObject()).intValue();
			maxValue = ((Number) paper.getPropertyByName("Y1MaxValue").getObject()).doubleValue();
			minValue = ((Number) paper.getPropertyByName("Y1MinValue").getObject()).doubleValue();
			int axisPlacement = ((Number) (paper.getPropertyByName("AxisXPlacement").getObject())).intValue();
			// Except for type 5, the Y1 axis crosses at 0 when AxisXPlacement is 0 and at -2^32
			// otherwise.
			if (chartType != 5) {
				axisY1.setCrossValue(axisPlacement == 0 ? 0 : -Math.pow(2, 32));
			}

			if (chartType == 7) {
				// For type 7, the value-type X axis set above takes its crossing point from the Y1
				// placement. It is skipped when the X axis is hidden.
				axisPlacement = ((Number) (paper.getPropertyByName("AxisY1Placement").getObject())).intValue();
				if (paperInfo.getXAxis() != null) {
					((YAxisInfo) paperInfo.getXAxis()).setCrossValue(axisPlacement == 0 ? 0 : (-Math.pow(2, 32)));
				}
			}
			// Same increment rule as the X axis, but based on axisLength and the AxisIncrementY1
			// fallback.
			if (nTicks > 0) {
				increment = axisLength / nTicks;
			} else {
				increment = ((Number) (paper.getPropertyByName("AxisIncrementY1").getObject())).doubleValue();
			}

			axisY1.setMaxValue(maxValue);
			axisY1.setMinValue(minValue);
			axisY1.setIncrement(increment <= 0 ? 0 : increment);
			paperInfo.setYAxis(axisY1);
		} // END Y1 axis

		// Y2 axis
		YAxisInfo axisY2 = null;
		boolean showY2 = ((Boolean) paper.getPropertyByName("ShowAxisY2").getObject()).booleanValue();
		if (showY2) {
			axisY2 = new YAxisInfo();
			int tickMarkTypeY2 = ((Number) paper.getPropertyByName("TickMarkTypeY2").getObject()).intValue();
			boolean showTickMarkLabelsY2 = ((Boolean) paper.getPropertyByName("ShowTickMarkLabelsY2").getObject())
					.booleanValue();
			short labelEveryY2 = 1;

			int penStyleY2 = ((Number) paper.getPropertyByName("AxisY2PenStyle").getObject()).intValue();
			Color penColorY2 = (Color) paper.getPropertyByName("AxisY2PenColor").getObject();
			int penThicknessY2 = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisY2PenThickness")
					.getObject()).intValue()) * 1440);
			String fontFaceY2 = (String) paper.getPropertyByName("AxisY2FontFace").getObject();
			int fontStyleY2 = ((Number) paper.getPropertyByName("AxisY2FontStyle").getObject()).intValue();
			int fontSizeY2 = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisY2FontSize")
					.getObject()).intValue()) * 1440);
			int fontUnderlineY2 = ((Number) paper.getPropertyByName("AxisY2FontUnderline").getObject()).intValue();
			int fontStrikeThroughY2 = ((Number) paper.getPropertyByName("AxisY2FontStrikeThrough").getObject())
					.intValue();
			Color fontColorY2 = (Color) paper.getPropertyByName("AxisY2Color").getObject();
			int fontSpecialEffect1Y2 = ((Number) paper.getPropertyByName("AxisY2FontSpecialEffect1").getObject())
					.intValue();
			int fontSpecialEffect2Y2 = ((Number) paper.getPropertyByName("AxisY2FontSpecialEffect2").getObject())
					.intValue();
			int fontRotationY2 = ((Number) paper.getPropertyByName("AxisY2FontRotation").getObject()).intValue();
			configureAxis(axisY2, tickMarkTypeY2, showTickMarkLabelsY2, labelEveryY2, penStyleY2, penColorY2,
					penThicknessY2, fontFaceY2, fontStyleY2, fontSizeY2, fontUnderlineY2, fontStrikeThroughY2,
					fontColorY2, fontSpecialEffect1Y2, fontSpecialEffect2Y2, fontRotationY2);
			double minValue = 0;
			double increment = 0;
			double maxValue = 0;
			int nTicks = ((Number) paper.getPropertyByName("NumOfTickMarksY2").getObject()).intValue();
			maxValue = ((Number) paper.getPropertyByName("Y2MaxValue").getObject()).doubleValue();
			minValue = ((Number) paper.getPropertyByName("Y2MinValue").getObject()).doubleValue();
			if (nTicks > 0) {
				increment = axisLength / nTicks;
			} else {
				increment = ((Number) paper.getPropertyByName("AxisIncrementY2").getObject()).doubleValue();
			}
			axisY2.setMaxValue(maxValue);
			axisY2.setMinValue(minValue);
			axisY2.setIncrement(increment <= 0 ? 0 : increment);
			paperInfo.setY2Axis(axisY2);
		} // END Y2 axis

		// setPaperInfo replaces any paper stored by an earlier child, so with several paper nodes
		// the last one wins.
		chartInfo.setPaperInfo(paperInfo);
	}

	/**
	 * The 3D counterpart of configurePaper2D; it writes view angles and scales into the Info3D
	 * built in createChartInfo and stores a ChartPaper3DInfo in chartInfo.
	 */
	private void configurePaper3D(jet.report.xls.ChartTypeInfo chartDec, PropertySetable paper, Info3D info3D) {
		ChartPaper3DInfo paperInfo = null;
		AreaFormatInfo afi = null;

		int labelValue = ((Number) paper.getPropertyByName("LabelValue").getObject()).intValue();
		setDataLabel(chartDec, labelValue);
		boolean lineStyleContour = ((Boolean) paper.getPropertyByName("Contour").getObject()).booleanValue();
		// Series here never get line borders from setLineSeries, so a 3D paper adds nothing to
		// iconStyles.
		if ((chartDec.getChartType() != 1) && lineStyleContour) {
			// keep the series borders
		} else {
			setDefaultSeriesBorder(chartDec);
		}

		paperInfo = new ChartPaper3DInfo();
		Color backgroundColor = (Color) paper.getPropertyByName("BackgroundColor").getObject();

		// paper area
		int fillPattern = ((Number) paper.getPropertyByName("FillPattern").getObject()).intValue();
		int borderStyle = ((Number) paper.getPropertyByName("BorderStyle").getObject()).intValue();
		int penStyle = ((Number) paper.getPropertyByName("PenStyle").getObject()).intValue();
		Color penColor = (Color) paper.getPropertyByName("PenColor").getObject();
		int penThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("PenThickness").getObject())
				.intValue()) * 1440);
		setChartArea(paper, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);
		paperInfo.setPaperArea(chartArea);

		// 3D view
		short angleX = (short) (((Number) paper.getPropertyByName("AngleX").getObject()).intValue() % 360);
		short angleY = (short) (((Number) paper.getPropertyByName("AngleY").getObject()).intValue() % 360);
		int gapWidth = ((Number) paper.getPropertyByName("ScaleX").getObject()).shortValue();
		int height3D = ((Number) paper.getPropertyByName("ScaleY").getObject()).shortValue();
		int depth3D = ((Number) paper.getPropertyByName("ScaleZ").getObject()).shortValue();
		int chartType = chartDec.getChartType();
		// Type 1 groups take rotation from AngleX and elevation as 90 minus AngleY, e.g. AngleY 30
		// gives 60. Other types use AngleY as rotation and minus AngleX as elevation, and take
		// ScaleY, ScaleZ and ScaleX as height, depth and gap.
		if (chartType == 1) {
			info3D.setAnRot(angleX);
			info3D.setAnElev((short) (90 - angleY));
		} else {
			info3D.setAnRot(angleY);
			info3D.setAnElev((short) (-angleX));
			info3D.setPcHeight((short) height3D);
			info3D.setPcDepth((short) depth3D);
			info3D.setPcGap((short) gapWidth);
		}
		// The same Info3D object passed in is attached to the group, so the values above land on
		// the record built in createChartInfo.
		chartDec.setInfo3D(info3D);

		// grid lines
		LineFormatInfo xLineFmt = null;
		boolean xGrid = ((Boolean) paper.getPropertyByName("ShowXGrid").getObject()).booleanValue();
		if (xGrid) {
			xLineFmt = new LineFormatInfo();
			int xGridStyle = ((Number) paper.getPropertyByName("GridXPenStyle").getObject()).intValue();
			Color xGridColor = (Color) paper.getPropertyByName("GridXPenColor").getObject();
			int xGridThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("GridXPenThickness")
					.getObject()).intValue()) * 1440);
			setLineFormat(xLineFmt, xGridStyle, xGridColor, xGridThickness);
		}
		paperInfo.setGridX(xLineFmt);

		LineFormatInfo yLineFmt = null;
		boolean yGrid = ((Boolean) paper.getPropertyByName("ShowYGrid").getObject()).booleanValue();
		if (yGrid) {
			yLineFmt = new LineFormatInfo();
			int yGridStyle = ((Number) paper.getPropertyByName("GridYPenStyle").getObject()).intValue();
			Color yGridColor = (Color) paper.getPropertyByName("GridYPenColor").getObject();
			int yGridThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("GridYPenThickness")
					.getObject()).intValue()) * 1440);
			setLineFormat(yLineFmt, yGridStyle, yGridColor, yGridThickness);
		}
		paperInfo.setGridY(yLineFmt);

		LineFormatInfo zLineFmt = null;
		boolean zGrid = ((Boolean) paper.getPropertyByName("ShowZGrid").getObject()).booleanValue();

		if (zGrid) {
			zLineFmt = new LineFormatInfo();
			int zGridStyle = ((Number) paper.getPropertyByName("GridZPenStyle").getObject()).intValue();
			Color zGridColor = (Color) paper.getPropertyByName("GridZPenColor").getObject();
			int zGridThickness = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("GridZPenThickness")
					.getObject()).intValue()) * 1440);
			setLineFormat(zLineFmt, zGridStyle, zGridColor, zGridThickness);
		}
		paperInfo.setGridZ(zLineFmt);

		// for the wall background
		boolean wall = ((Boolean) paper.getPropertyByName("ShowWalls").getObject()).booleanValue();
		// Wall and floor are both set only when ShowWalls is true; the floor reads the surface 3
		// (Floor) property family.
		if (wall) {
			afi = new AreaFormatInfo();
			applyFill(paper, afi, ((Number) paper.getPropertyByName("XYWallFillPattern").getObject()).intValue(),
					(Color) paper.getPropertyByName("XYWallBackgroundColor").getObject(), 2);
			paperInfo.setWall(afi);

			// floor
			afi = new AreaFormatInfo();
			applyFill(paper, afi, ((Number) paper.getPropertyByName("FloorFillPattern").getObject()).intValue(),
					(Color) paper.getPropertyByName("FloorBackgroundColor").getObject(), 3);
			paperInfo.setFloor(afi);
		}

		// Axis
		AxisInfo axis = null;

		// X axis
		boolean showX = ((Boolean) paper.getPropertyByName("ShowAxisX").getObject()).booleanValue();
		if (showX) {
			axis = new AxisInfo();
			int tickMarkType = ((Number) paper.getPropertyByName("TickMarkTypeX").getObject()).intValue();
			boolean showTickMarkLabels = ((Boolean) paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue();
			int labelEveryNTMS = ((Number) paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue();
			int penStyleX = ((Number) paper.getPropertyByName("AxisXPenStyle").getObject()).intValue();
			Color penColorX = (Color) paper.getPropertyByName("AxisXPenColor").getObject();
			int penThicknessX = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisXPenThickness")
					.getObject()).intValue()) * 1440);
			String fontFaceX = (String) paper.getPropertyByName("AxisXFontFace").getObject();
			int fontStyleX = ((Number) paper.getPropertyByName("AxisXFontStyle").getObject()).intValue();
			int fontSizeX = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisXFontSize")
					.getObject()).intValue()) * 1440);
			int fontUnderlineX = ((Number) paper.getPropertyByName("AxisXFontUnderline").getObject()).intValue();
			int fontStrikeThroughX = ((Number) paper.getPropertyByName("AxisXFontStrikeThrough").getObject())
					.intValue();
			Color fontColorX = (Color) paper.getPropertyByName("AxisXColor").getObject();
			int fontSpecialEffect1X = ((Number) paper.getPropertyByName("AxisXFontSpecialEffect1").getObject())
					.intValue();
			int fontSpecialEffect2X = ((Number) paper.getPropertyByName("AxisXFontSpecialEffect2").getObject())
					.intValue();
			int fontRotationX = ((Number) paper.getPropertyByName("AxisXFontRotation").getObject()).intValue();
			configureAxis(axis, tickMarkType, showTickMarkLabels, (short) labelEveryNTMS, penStyleX, penColorX,
					penThicknessX, fontFaceX, fontStyleX, fontSizeX, fontUnderlineX, fontStrikeThroughX, fontColorX,
					fontSpecialEffect1X, fontSpecialEffect2X, fontRotationX);
			paperInfo.setXAxis(axis);
		} else {
			chartDec.setCatName(null);
		} // END X axis

		// Y axis
		boolean showY1 = ((Boolean) paper.getPropertyByName("ShowAxisY").getObject()).booleanValue();
		if (showY1) {
			YAxisInfo axisY = new YAxisInfo();
			int tickMarkTypeY1 = ((Number) paper.getPropertyByName("TickMarkTypeY").getObject()).intValue();
			boolean showTickMarkLabelsY1 = ((Boolean) paper.getPropertyByName("ShowTickMarkLabelsY").getObject())
					.booleanValue();
			short labelEveryNTMSY = 1;

			int penStyleY1 = ((Number) paper.getPropertyByName("AxisYPenStyle").getObject()).intValue();
			Color penColorY1 = (Color) paper.getPropertyByName("AxisYPenColor").getObject();
			int penThicknessY1 = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisYPenThickness")
					.getObject()).intValue()) * 1440);
			String fontFaceY1 = (String) paper.getPropertyByName("AxisYFontFace").getObject();
			int fontStyleY1 = ((Number) paper.getPropertyByName("AxisYFontStyle").getObject()).intValue();
			int fontSizeY1 = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisYFontSize")
					.getObject()).intValue()) * 1440);
			int fontUnderlineY1 = ((Number) paper.getPropertyByName("AxisYFontUnderline").getObject()).intValue();
			int fontStrikeThroughY1 = ((Number) paper.getPropertyByName("AxisYFontStrikeThrough").getObject())
					.intValue();
			Color fontColorY1 = (Color) paper.getPropertyByName("AxisYColor").getObject();
			int fontSpecialEffect1Y1 = ((Number) paper.getPropertyByName("AxisYFontSpecialEffect1").getObject())
					.intValue();
			int fontSpecialEffect2Y1 = ((Number) paper.getPropertyByName("AxisYFontSpecialEffect2").getObject())
					.intValue();
			int fontRotationY1 = ((Number) paper.getPropertyByName("AxisYFontRotation").getObject()).intValue();
			configureAxis(axisY, tickMarkTypeY1, showTickMarkLabelsY1, labelEveryNTMSY, penStyleY1, penColorY1,
					penThicknessY1, fontFaceY1, fontStyleY1, fontSizeY1, fontUnderlineY1, fontStrikeThroughY1,
					fontColorY1, fontSpecialEffect1Y1, fontSpecialEffect2Y1, fontRotationY1);

			double minValue = 0;
			double increment = 0;
			double maxValue = 0;
			// The 3D Y axis reads unsuffixed property names, but the increment rule is the same:
			// axisLength / nTicks for a positive count, else AxisIncrement, with results of 0 or
			// less stored as 0.
			int nTicks = ((Number) paper.getPropertyByName("NumberOfTickMarks").getObject()).intValue();
			maxValue = ((Number) paper.getPropertyByName("MaxValue").getObject()).doubleValue();
			minValue = ((Number) paper.getPropertyByName("MinValue").getObject()).doubleValue();
			if (nTicks > 0) {
				increment = axisLength / nTicks;
			} else {
				increment = ((Number) paper.getPropertyByName("AxisIncrement").getObject()).doubleValue();
			}

			// for Y axis parameters
			axisY.setMaxValue(maxValue);
			axisY.setMinValue(minValue);
			axisY.setIncrement(increment <= 0 ? 0 : increment);
			paperInfo.setYAxis(axisY);
		} // END Y axis

		// Z axis
		boolean showZ = ((Boolean) paper.getPropertyByName("ShowAxisZ").getObject()).booleanValue();
		if (showZ) {
			axis = new AxisInfo();
			int tickMarkTypeZ = ((Number) paper.getPropertyByName("TickMarkTypeZ").getObject()).intValue();
			boolean showTickMarkLabelsZ = ((Boolean) paper.getPropertyByName("ShowTickMarkLabelsZ").getObject())
					.booleanValue();
			short labelEveryTickMarksZ = ((Number) paper.getPropertyByName("LabelEveryNTickMarksZ").getObject())
					.shortValue();
			int penStyleZ = ((Number) paper.getPropertyByName("AxisZPenStyle").getObject()).intValue();
			Color penColorZ = (Color) paper.getPropertyByName("AxisZPenColor").getObject();
			int penThicknessZ = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisYPenThickness")
					.getObject()).intValue()) * 1440);
			String fontFaceZ = (String) paper.getPropertyByName("AxisZFontFace").getObject();
			int fontStyleZ = ((Number) paper.getPropertyByName("AxisZFontStyle").getObject()).intValue();
			int fontSizeZ = (int) (Unit.convertUnitToInch(((Number) paper.getPropertyByName("AxisZFontSize")
					.getObject()).intValue()) * 1440);
			int fontUnderlineZ = ((Number) paper.getPropertyByName("AxisZFontUnderline").getObject()).intValue();
			int fontStrikeThroughZ = ((Number) paper.getPropertyByName("AxisZFontStrikeThrough").getObject())
					.intValue();
			Color fontColorZ = (Color) paper.getPropertyByName("AxisZColor").getObject();
			int fontSpecialEffect1Z = ((Number) paper.getPropertyByName("AxisZFontSpecialEffect1").getObject())
					.intValue();
			int fontSpecialEffect2Z = ((Number) paper.getPropertyByName("AxisZFontSpecialEffect2").getObject())
					.intValue();
			int fontRotationZ = ((Number) paper.getPropertyByName("AxisZFontRotation").getObject()).intValue();
			configureAxis(axis, tickMarkTypeZ, showTickMarkLabelsZ, labelEveryTickMarksZ, penStyleZ, penColorZ,
					penThicknessZ, fontFaceZ, fontStyleZ, fontSizeZ, fontUnderlineZ, fontStrikeThroughZ, fontColorZ,
					fontSpecialEffect1Z, fontSpecialEffect2Z, fontRotationZ);
			paperInfo.setZAxis(axis);
		} // END Z axis

		// As in the 2D case, this replaces any paper stored by an earlier child.
		chartInfo.setPaperInfo(paperInfo);
	}

	/**
	 * Turns a text label into a chart title or axis name depending on where it sits; a label with
	 * no text is ignored entirely.
	 */
	private void addChartLabel(PropertySetable platform, jet.report.xls.ChartTypeInfo chartDec) {
		int chartType = chartDec.getChartType();
		String text = (String) platform.getPropertyByName("Text").getObject();

		if (text != null) {
			// for chart title & axis title
			ChartLabelInfo chartLabelInfo = new ChartLabelInfo();
			JRObjectResult node = (JRObjectResult) platform;
			// Position and size are converted from platform units to whole points, so they can be
			// compared with heightPt and widthPt.
			int imgX = (int) (Unit.convertUnitToInch(getIntProperty(node, "X")) * 72);
			int imgY = (int) (Unit.convertUnitToInch(getIntProperty(node, "Y")) * 72);
			int imgW = (int) (Unit.convertUnitToInch(getIntProperty(node, "Width")) * 72);
			int imgH = (int) (Unit.convertUnitToInch(getIntProperty(node, "Height")) * 72);

			// the label's position decides which title it becomes
			if (imgY < heightPt / 4 && chartInfo.getChartTitle() == null) {
				chartInfo.setChartTitle(chartLabelInfo);
			} else if (imgY < heightPt * 3 / 4 && imgX < widthPt / 3 && chartInfo.getYAxisName() == null) {
				chartInfo.setYAxisName(chartLabelInfo);
			} else if (imgY < heightPt * 3 / 4 && imgX >= widthPt * 2 / 3 && chartType == 15
					&& ((Bar_LineInfo) chartDec).getY1AxisName() == null) {
				((Bar_LineInfo) chartDec).setY1AxisName(chartLabelInfo);
			} else if (imgY < heightPt * 3 / 4 && imgX >= widthPt * 2 / 3 && chartType == 16
					&& ((Line_LineInfo) chartDec).getY1AxisName() == null) {
				((Line_LineInfo) chartDec).setY1AxisName(chartLabelInfo);
			} else if (imgY < heightPt * 3 / 4 && imgX >= widthPt * 2 / 3 && chartType == 17
					&& ((Bar_AreaInfo) chartDec).getY1AxisName() == null) {
				((Bar_AreaInfo) chartDec).setY1AxisName(chartLabelInfo);
			} else if (imgY >= heightPt * 2 / 3 && imgX >= widthPt * 2 / 3 && chartInfo.getZAxisName() == null) {
				chartInfo.setZAxisName(chartLabelInfo);
			} else if (imgY >= heightPt * 3 / 4 && imgX < widthPt * 2 / 3 && chartInfo.getXAxisName() == null) {
				chartInfo.setXAxisName(chartLabelInfo);
			} else {
				// A label that fits no free zone is dropped without any styling.
				return;
			}

			// The position is divided by the truncated unitSize, e.g. x = 150 pt with unitSize 30
			// gives 5, while width and height stay in points.
			int unit = (int) unitSize;
			int cellX = imgX / unit;
			int cellY = imgY / unit;
			chartLabelInfo.setX(cellX);
			chartLabelInfo.setY(cellY);
			chartLabelInfo.setWidth(imgW);
			chartLabelInfo.setHeight(imgH);
			chartLabelInfo.setText(text);

			// for the area of chartlabel
			Color backgroundColor = (Color) platform.getPropertyByName("BackgroundColor").getObject();
			int fillPattern = ((Number) platform.getPropertyByName("FillPattern").getObject()).intValue();
			int borderStyle = ((Number) platform.getPropertyByName("BorderStyle").getObject()).intValue();
			int penStyle = ((Number) platform.getPropertyByName("PenStyle").getObject()).intValue();
			Color penColor = (Color) platform.getPropertyByName("PenColor").getObject();
			int penThickness = (int) (Unit.convertUnitToInch(((Number) platform.getPropertyByName("PenThickness")
					.getObject()).intValue()) * 1440);
			// The label's own fill and border go through the same chart-area path, read at once
			// from chartArea.
			setChartArea(platform, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);
			chartLabelInfo.setLabelAreaInfo(chartArea);

			String labelFontFace = (String) platform.getPropertyByName("FontFace").getObject();
			int labelFontStyle = ((Number) platform.getPropertyByName("FontStyle").getObject()).intValue();
			int labelSize = (int) (Unit.convertUnitToInch(((Number) platform.getPropertyByName("FontSize").getObject())
					.intValue()) * 1440);
			int labelUnderLine = ((Number) platform.getPropertyByName("FontUnderline").getObject()).intValue();
			int labelStrikeOut = ((Number) platform.getPropertyByName("FontStrikeThrough").getObject()).intValue();
			Color labelColor = (Color) platform.getPropertyByName("FontColor").getObject();
			int labelFontSpecialEffect1 = ((Number) platform.getPropertyByName("FontSpecialEffect1").getObject())
					.intValue();
			int labelFontSpecialEffect2 = ((Number) platform.getPropertyByName("FontSpecialEffect2").getObject())
					.intValue();
			int secondaryLabelFontRotation = ((Number) platform.getPropertyByName("FontRotation").getObject()).intValue();
			int labelFontAlignment = ((Number) platform.getPropertyByName("TextAlignment").getObject()).intValue();

			FontInfo fi = new FontInfo();
			setFont(labelFontFace, labelFontStyle, labelSize, labelColor, labelUnderLine, labelStrikeOut,
					labelFontSpecialEffect1, labelFontSpecialEffect2, secondaryLabelFontRotation, labelFontAlignment,
					worksheet, fi);
			chartLabelInfo.setFontInfo(fi);

		} // if (text != null) {
	}

	private void addLegend(PropertySetable platform, jet.report.xls.ChartTypeInfo chartDec) {
		JRObjectResult node = (JRObjectResult) platform;
		int imgX = getIntProperty(node, "X");
		int imgY = getIntProperty(node, "Y");
		double dX = Unit.convertUnitToInch(imgX) * 72;
		double dY = Unit.convertUnitToInch(imgY) * 72;
		double imgWidth = Unit.convertUnitToInch(getIntProperty(node, "Width")) * 72;
		double imgHeight = Unit.convertUnitToInch(getIntProperty(node, "Height")) * 72;
		// Positions and sizes go from points to cell units times 256 and are then quartered; e.g.
		// x = 320 pt with cellWidth 5.33 gives 320 / 5.33 * 256 / 4, about 3840.
		double legendX1 = (double) dX / cellWidth * 256;
		double legendY1 = (double) dY / cellHeight * 256;
		double legendWidth = (double) imgWidth / cellWidth * 256;
		double legendHeight = (double) imgHeight / cellHeight * 256;
		legendX1 = legendX1 / 4;
		legendY1 = legendY1 / 4;
		legendWidth = legendWidth / 4;
		legendHeight = legendHeight / 4;
		LegendInfo legendInfo = new LegendInfo((int) legendX1, (int) legendY1, (int) legendWidth, (int) legendHeight,
				(byte) 3, (short) 31);

		int layout = ((Number) platform.getPropertyByName("Layout").getObject()).intValue();
		int legendType = 3;

		boolean autoPosition = true;
		boolean autoPosX = true;
		boolean autoPosY = true;
		boolean isVert = true;

		switch (layout) {
		case 0: // placed by its position in the chart
			// Layout 0 compares raw platform coordinates with the chart size: a wider-than-tall
			// legend in the top quarter gives type 2 and the bottom quarter type 0 (both
			// horizontal and left of the last quarter); then the left quarter gives 4, the right
			// quarter 3, and anything else type 7 with automatic placement turned off.
			if (imgY <= height / 4 && imgX < width * 3 / 4 && legendWidth > legendHeight) { // top
				legendType = 2;
				isVert = false;
			} else if (imgY >= height * 3 / 4 && imgX < width * 3 / 4 && legendWidth > legendHeight) { // bottom
				legendType = 0;
				isVert = false;
			} else if (imgX <= width / 4) { // left side
				legendType = 4;
			} else if (imgX >= width * 3 / 4) { // right side
				legendType = 3;
			} else {
				legendType = 7;
				autoPosition = false;
				autoPosX = false;
				autoPosY = false;
			}
			break;

		// Layouts 1 to 4 force types 2, 3, 0 and 4; any other layout code keeps type 3, vertical
		// and automatically placed.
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

		legendInfo.setType((byte) legendType);
		legendInfo.setAutoPosition(autoPosition);
		legendInfo.setAutoPosX(autoPosX);
		legendInfo.setAutoPosY(autoPosY);
		legendInfo.setVert(isVert);

		// icon styles of the series markers
		int chartType = chartDec.getChartType();
		// Same group types as setMarkers; IconStyleList is read as two-digit codes, e.g. "0102"
		// gives {1, 2}, and a trailing odd character is ignored.
		if (((chartType == 4) && !chartDec.getIs3D()) || (chartType == 16)
				|| (chartType == 15) || (chartType == 6)
				|| ((chartType == 7) && chartDec.getStyle() != 1)) {
			String iconStyleStr = (String) platform.getPropertyByName("IconStyleList").getObject();
			int length = iconStyleStr.length();
			int totalIcon = length / 2;
			int tempStyles[] = null;
			// When the paper has already recorded styles, only the first recorded one survives,
			// appended after the legend's codes; e.g. legend "0102" with recorded {5, 6} gives {1,
			// 2, 5}.
			if (iconStyles != null) {
				int temp = iconStyles[0];
				tempStyles = new int[totalIcon + 1];
				for (int i = 0; i < totalIcon; i++) {
					String icon = iconStyleStr.substring(i * 2, (i * 2 + 2));
					tempStyles[i] = Integer.valueOf(icon).intValue();
				}
				tempStyles[totalIcon] = temp;
			} else {
				tempStyles = new int[totalIcon];
				if (totalIcon != 0) {
					for (int i = 0; i < totalIcon; i++) {
						String icon = iconStyleStr.substring(i * 2, (i * 2 + 2));
						tempStyles[i] = Integer.valueOf(icon).intValue();
					}
				}
			}
			iconStyles = tempStyles;
		}

		// backgroud color, border Style
		Color backgroundColor = (Color) platform.getPropertyByName("BackgroundColor").getObject();
		int fillPattern = ((Number) platform.getPropertyByName("FillPattern").getObject()).intValue();
		int borderStyle = ((Number) platform.getPropertyByName("BorderStyle").getObject()).intValue();
		int penStyle = ((Number) platform.getPropertyByName("PenStyle").getObject()).intValue();
		Color penColor = (Color) platform.getPropertyByName("PenColor").getObject();
		int penThickness = (int) (Unit.convertUnitToInch(((Number) platform.getPropertyByName("PenThickness")
				.getObject()).intValue()) * 1440);
		setChartArea(platform, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);
		// The legend's fill and border come from chartArea, read right after setChartArea.
		legendInfo.setLegendArea(chartArea);

		// for the font
		String labelFontFace = (String) platform.getPropertyByName("FontFace").getObject();
		int labelFontStyle = ((Number) platform.getPropertyByName("FontStyle").getObject()).intValue();
		int labelSize = (int) (Unit.convertUnitToInch(((Number) platform.getPropertyByName("FontSize").getObject())
				.intValue()) * 1440);
		int labelUnderLine = ((Number) platform.getPropertyByName("FontUnderline").getObject()).intValue();
		int labelStrikeOut = ((Number) platform.getPropertyByName("FontStrikeThrough").getObject()).intValue();
		Color labelColor = (Color) platform.getPropertyByName("FontColor").getObject();
		int labelFontSpecialEffect1 = ((Number) platform.getPropertyByName("FontSpecialEffect1").getObject()).intValue();
		int labelFontSpecialEffect2 = ((Number) platform.getPropertyByName("FontSpecialEffect2").getObject()).intValue();
		int secondaryLabelFontRotation = ((Number) platform.getPropertyByName("FontRotation").getObject()).intValue();
		int labelFontAlignment = ((Number) platform.getPropertyByName("TextAlignment").getObject()).intValue();

		FontInfo fi = new FontInfo();
		setFont(labelFontFace, labelFontStyle, labelSize, labelColor, labelUnderLine, labelStrikeOut,
				labelFontSpecialEffect1, labelFontSpecialEffect2, secondaryLabelFontRotation, labelFontAlignment,
				worksheet, fi);
		legendInfo.setFontInfo(fi);
		// Replaces any legend set before, so with several legend nodes the last visible one wins.
		chartInfo.setLegendInfo(legendInfo);
	}

	/**
	 * Delegates to CCUtil.getIntPropertyByName, which is used for every position and size read
	 * from a node.
	 */
	private int getIntProperty(JRObjectResult node, String property) {
		return CCUtil.getIntPropertyByName(node, property);
	}

}
