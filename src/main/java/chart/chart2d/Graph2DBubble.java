/*
 * Draws a bubble chart in which each item is a circle centred on its X and Y values, with a
 * diameter set by its Z value relative to the largest Z. init reads the data set into flat
 * per-item arrays and hover texts, and converts the values to screen units. locate turns these
 * into circle paths through the layer, paint fills them series by series, and search and
 * searchSeries hit-test the same paths. init must run before locate, and locate before paint or
 * any search. The data set must be a Chart3DDataSet and the X axis a ChartNumericAxis, or the
 * casts throw ClassCastException.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Graph2DBubble extends Chart2DObject {
	/**
	 * itemShapes is indexed [series][category]; seriesShapes[i] joins all circles of series i into
	 * one path, used for the contour and the series hit test.
	 */
	private Shape[]    seriesShapes, itemShapes[];
	private ChartPenStyle  contourPen;
	private float      maxX, minX;
	private int        seriesCount, categoryCount;
	private float      scaleX, scaleY;
	/**
	 * These per-item arrays are flat: the item of series i and category j sits at index i *
	 * categoryCount + j. screenPoints holds values scaled to screen units, and layoutPoints holds
	 * the same points after the layer transform.
	 */
	private float[][]  screenPoints, layoutPoints;
	private float[]    radii;
	private float[]    diameters;
	private float[][]  dataPoints;
	/**
	 * Largest Z value seen. It starts at 0, so if no Z is positive it stays 0 and is replaced by 1
	 * before any division.
	 */
	private float      maxRadius;
	private double     tickPace;
	/**
	 * For each item, the X, Y and R hover lines in that order; an entry stays null when its value
	 * is null.
	 */
	private String[][][] hintTexts;

	Graph2DBubble(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	public void init() {
		super.init();
		contourPen    = objectProperties.getContourPen();
		seriesCount   = dataset.getSeriesSize();
		categoryCount = dataset.getCategorySize();
		scaleX        = layer.getXUnit();
		scaleY        = layer.getYUnit();
		radii         = new float[seriesCount * categoryCount];
		diameters     = new float[seriesCount * categoryCount];
		screenPoints  = new float[seriesCount * categoryCount][2];
		layoutPoints  = new float[seriesCount * categoryCount][2];
		dataPoints    = new float[seriesCount * categoryCount][2];
		itemShapes    = new Shape[seriesCount][categoryCount];
		seriesShapes  = new Shape[seriesCount];
		hintTexts     = new String[seriesCount][categoryCount][3];

		for(int i = 0; i < seriesCount; i++) {
			for(int j = 0; j < categoryCount; j++)
			 itemShapes[i][j] = new GeneralPath();
			seriesShapes[i] = new GeneralPath();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // A null value leaves its array slot at 0 and its hint entry null; locate later
                // skips such items.
                Number value = ((Chart3DDataSet) dataset).getX(i, j);
                if (value != null) {
                	dataPoints[i * categoryCount + j][0] = value.floatValue();
                    sb.append("X: ");
                	sb.append(dataset.getFormatedHintValue(value));
                	hintTexts[i][j][0] = sb.toString();
                	sb.setLength(0);
                }
                value = ((Chart3DDataSet) dataset).getY(i, j);
                if (value != null) {
                	dataPoints[i * categoryCount + j][1] = value.floatValue();
                    sb.append("Y: ");
                	sb.append(dataset.getFormatedHintValue(value));
                	hintTexts[i][j][1] = sb.toString();
                	sb.setLength(0);
                }
                value = ((Chart3DDataSet) dataset).getZ(i, j);
                if (value != null) {
                    radii[i * categoryCount + j] = value.floatValue();
                    sb.append("R: ");
                	sb.append(dataset.getFormatedHintValue(value));
                	hintTexts[i][j][2] = sb.toString();
                	sb.setLength(0);
                }
                maxRadius = maxRadius < radii[i * categoryCount + j] ? radii[i * categoryCount + j] : maxRadius;
            }
        }
        maxX      = (float)(((ChartNumericAxis)layer.getAxisX()).getMax());
        minX      = (float)(((ChartNumericAxis)layer.getAxisX()).getMin());
        tickPace = ((ChartNumericAxis)layer.getAxisX()).getTickPace();
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                screenPoints[i * categoryCount + j][0] = scaleX * layer.availableValueX(dataPoints[i * categoryCount + j][0]);
                screenPoints[i * categoryCount + j][1] = scaleY * layer.availableValue(dataPoints[i * categoryCount + j][1]);
                // Guards the division below. For example, a Z of 5 with a largest Z of 10, a tick
                // pace of 2 and scaleX 40 gives 5 / 10 * 2 * 40 = 40 units.
                if(maxRadius == 0) maxRadius = 1;
                // bubble size is relative to the largest value, scaled to one x-axis tick
                diameters[i * categoryCount + j] = (float) (radii[i * categoryCount + j] / maxRadius * tickPace * scaleX);
            }
        }
	}
	
	public void locate() {
		for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
            	((GeneralPath) itemShapes[i][j]).reset();
            }
            ((GeneralPath) seriesShapes[i]).reset();
        }

        // The layer maps the scaled values to drawing coordinates, which are read below as circle
        // centres.
        layer.transformPoints(screenPoints, layoutPoints);
		for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // Only items with all three values become circles. The others keep the empty path
                // from the reset above, so they are neither drawn nor hit.
                if(((Chart3DDataSet) dataset).getX(i, j) != null && ((Chart3DDataSet) dataset).getY(i, j) != null
                   && ((Chart3DDataSet) dataset).getZ(i, j) != null) {
                     // A negative Z gives a negative diameter, and that item is skipped as well.
                     if(diameters[i * categoryCount + j] < 0) continue;
                        // The bounding square has the diameter as its side and the layout point
                        // near its centre; a 360-degree arc closes the circle.
                        itemShapes[i][j] = new GeneralPath( new Arc2D.Double(((layoutPoints[i * categoryCount + j][0]) - (int)(diameters[i * categoryCount + j]) / 2.0f), 
                        (layoutPoints[categoryCount * i + j][1]) - diameters[i *categoryCount + j] / 2.0f, 
                        diameters[i * categoryCount + j], 
                        diameters[i * categoryCount + j], 0, 360, Arc2D.OPEN));
                        ((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
                }
            }
        } 
	}
	
	public void paint(Graphics2D g) {
        for (int i = 0; i < seriesCount; i++) {
	      drawBubble(g, i);
        }
    }
	
	public void drawBubble(Graphics2D g, int series_) {
		boolean contour = true;
		// With no pattern for the series no bubble is filled, though the contour may still be
		// drawn.
		if(seriesPattern[series_] != null) {
	      for(int i = 0; i < categoryCount; i++) {
		    // Each bubble gets a gradient from white to a base colour. That colour is the plain
		    // colour, the gradient end colour or the texture background of the series pattern, and
		    // black otherwise.
		    if(objectProperties.isUse3DEffect()) {
			  Color c = Color.black;
			  if(seriesPattern[series_] instanceof ChartColorPattern) c = ((ChartColorPattern)(seriesPattern[series_])).getColor();
			  else if (seriesPattern[series_] instanceof ChartGradientPattern) c = ((ChartGradientPattern)seriesPattern[series_]).getEndColor().getColor();
			  else if(seriesPattern[series_] instanceof ChartTexturePattern) c = ((ChartTexturePattern)(seriesPattern[series_])).getBackground().getColor();
		      ChartColorPattern cp4 = new ChartColorPattern(Color.white);
			  ChartColorPattern cp5 = new ChartColorPattern(c);
			  Point2D.Float p1   = new Point2D.Float(0.28f, 0.19f);
			  Point2D.Float p2   = new Point2D.Float(0.98f, 0.75f);
			  ChartGradientPattern prg = new ChartGradientPattern(3, false, cp4, p1, cp5, p2);
			  prg.fill(g, itemShapes[series_][i]);
			  // Once any bubble of the series is drawn with this gradient, its contour is skipped.
			  contour = false;
		    } else seriesPattern[series_].fill(g, itemShapes[series_][i]);
	      }
		}
		if(objectProperties.isContour() && contour) contourPen.draw(g, seriesShapes[series_]);
	}

	float[][] getStaticHintLocation() {
		return null;
	}
	
	public Shape getShapeBySeries(int index) {
        return seriesShapes[index];
    }
    
    public Shape getShapeByItem(int series, int category) {
	  return itemShapes[series][category];
    }
    
    public Shape[][] getItemShapes() {
	  return itemShapes;
    }
    
    public String[] search(int x, int y) {
    	drilldown = null;
		// Scans in the reverse of painting order, so where bubbles overlap the one painted on top
		// is found first. drilldown is set to its [series, category], and its three hint lines are
		// returned, any of which may be null.
		for (int i = seriesCount - 1; i >= 0; i--) {
			for (int j = categoryCount - 1; j >= 0; j--) {
				if(itemShapes[i][j].contains(x, y)) {
					drilldown = new int[2];
					drilldown[0] = i; drilldown[1] = j;
					return hintTexts[i][j];
				}
			}
		}
	    return null;
    }

	public boolean contains(int x, int y) {
		return false;
	}
	
	/**
	 * Unlike search, returns the lowest series index whose combined path contains the point, or -1
	 * when none does.
	 */
	public int searchSeries(int x, int y) {
		for (int i = 0; i < seriesShapes.length; i++) {
			if(seriesShapes[i].contains(x, y)) return i;
		}
		return -1; 
	}
}
