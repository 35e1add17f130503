package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Graph2DStaticHint {

    public static final int POSITION_NONE = 0;

    public static final int POSITION_AUTO = -1;

    /**
     * The bar constants 16 to 19 are the modes that placeAt understands; placeLabel uses them only
     * for primitive types 0 and 1 and falls back to placeAround otherwise.
     */
    public static final int POSITION_BAR_OUTSIDETOP = 16;

    public static final int POSITION_BAR_INSIDETOP = 17;

    public static final int POSITION_BAR_INSIDECENTER = 18;

    public static final int POSITION_BAR_INSIDEBOTTOM = 19;

    /**
     * The line constants 32 to 37 are the corners handled by offsetFromCorner; for primitive types
     * 0 and 1, placeLabel sends them to placeAround instead.
     */
    public static final int POSITION_LINE_TOPCENTER = 32;

    public static final int POSITION_LINE_TOPLEFT = 33;

    public static final int POSITION_LINE_TOPRIGHT = 34;

    public static final int POSITION_LINE_BOTTOMLEFT = 35;

    public static final int POSITION_LINE_BOTTOMCENTER = 36;

    public static final int POSITION_LINE_BOTTOMRIGHT = 37;

    /**
     * None of the pie constants has its own case in placeLabel, so they reach the default branch
     * and are placed exactly as POSITION_AUTO.
     */
    public static final int POSITION_PIE_STICKER = 48;

    public static final int POSITION_PIE_SLIMLEG = 49;

    public static final int POSITION_PIE_BESTFIT = 50;

    public static final int POSITION_PIE_ONSLICES = 51;

    private Graphics2D graphics;

    private ChartDataSet dataSet;

    private Chart2DLayer layer;

    private Chart2DPaper paper;

    /**
     * Flat table of anchor points: row series * categorySize + category holds the x and y of that
     * data point. Placement helpers copy from it into point and never write back.
     */
    private float[][] positions;

    /**
     * Bar extent per [series][category], used by the inside placements and the overlap fallback;
     * the bar-position constructor leaves it null.
     */
    private float[][] sizes;

    /**
     * Working anchor for the current label. The offset helpers change it in place and return the
     * same array, and loadPoint resets it from positions.
     */
    private float[] point = new float[2];

    private int gap = ChartEnv.STATIC_HINT_GAP; //string gap between hint region and the corresponding bar/mark region

    /**
     * Set at the start of paint; it is the row stride of positions and the second dimension of
     * hintBounds.
     */
    private int categorySize;

    /**
     * Set from the primitive chart type at the start of paint and read by every placement helper.
     */
    private boolean primTypeOne = false;

    private boolean primTypeZero = false;

    private boolean primTypeFive = false;

    /**
     * Sign of the current value; zero counts as positive, so a zero label goes on the positive
     * side.
     */
    private boolean positive = false;

    /**
     * True when the chart subtype equals 512; stacked bars skip inside-centre placement and
     * overlap adjustment.
     */
    private boolean stacked = false;

    /**
     * Measured width [0] and height [0 -> 1] of the current label text; all wall and overlap tests
     * use these numbers.
     */
    private float[] hintSize = new float[2];

    /**
     * Limits used by overlaps: left, right, top, bottom. They come from the wall coordinates, or
     * are 0 to Integer.MAX_VALUE on both axes for primitive type 5.
     */
    private float[] bounds = new float[4];

    private int seriesStart;

    private int seriesEnd;

    /**
     * Requested placement mode; paint overrides it with POSITION_LINE_TOPCENTER for primitive type
     * 5.
     */
    private int position;

    /**
     * Rectangle of the current label candidate, rebuilt by updateHintShape from point and hintSize
     * and tested against hintBounds.
     */
    private GeneralPath hintShape = new GeneralPath();

    /**
     * Rectangles of labels already painted during this paint call, indexed [series][category].
     * Slots stay null for skipped, dropped or rotated labels.
     */
    private Rectangle[][] hintBounds;

    /**
     * Label for the current data point; placement helpers set it to null to mean there is no room,
     * and placeLabel then paints nothing.
     */
    private ChartLabelBase label;

    private ChartTextStyle textStyle;

    /**
     * Creates a new <code>Graph2DStaticHint</code> object.
     *
     * @param graphics a <code>Graphics2D</code> value the graphics object
     * @param dataSet  a <code>ChartDataSet</code> value the data set
     * @param position a <code>int</code> value the position mode
     */
    public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer,
                             float[][] markPositions, float markSize, float[][] sizes,
                             int seriesStart, int seriesEnd, int position) {
        // Stores the mark positions and per-point sizes; markSize is not kept.
        this.graphics = graphics;
        this.dataSet = dataSet;
        this.paper = paper;
        this.layer = layer;
        this.positions = markPositions;
        this.sizes = sizes;
        this.seriesStart = seriesStart;
        this.seriesEnd = seriesEnd;
        this.position = position;
    }

    /**
     * Bar-position variant: sizes is not assigned, so any placement that reads sizes needs the
     * other constructor.
     */
    public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer,
                             float[][] barPositions, int seriesStart, int seriesEnd, int position) {
        this.graphics = graphics;
        this.dataSet = dataSet;
        this.paper = paper;
        this.layer = layer;
        this.positions = barPositions;
        this.seriesStart = seriesStart;
        this.seriesEnd = seriesEnd;
        this.position = position;
    }

    /**
     * Paints the hint labels.
     */
    public void paint() {
        // Must be set before anything else, because both the positions indexing and the hintBounds
        // allocation depend on it.
        categorySize = dataSet.getCategorySize();
        // Allocated fresh on each call, so overlap tests only see labels painted in this call. It
        // is sized for every series, though only seriesStart to seriesEnd - 1 get filled.
        hintBounds = new Rectangle[dataSet.getSeriesSize()][categorySize];
        int primType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
        // For primitive type 5 the box is made effectively unbounded and the mode is forced to
        // top-centre. Wall tests then only reject negative coordinates, and stacked stays false.
        if (primType == 5) {
            bounds[0] = 0;
            bounds[1] = Integer.MAX_VALUE;
            bounds[2] = 0;
            bounds[3] = Integer.MAX_VALUE;
            position = POSITION_LINE_TOPCENTER;
            primTypeFive = true;
        } else {
            if (primType == 1) {
                primTypeOne = true;
            }
            if (primType == 0) {
                primTypeZero = true;
            }
            // The subtype is read only for types other than 5.
            stacked = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType()) == 512;
            float[][] wallCoordinate = layer.getWallCoordinate();
            // For primitive type 1 the right edge and the top are read from wall rows 2 and 1,
            // swapped relative to the other types.
            if (primTypeOne) {
                bounds[0] = wallCoordinate[0][0];  //left for value axis
                bounds[1] = wallCoordinate[2][0];  //right for value axis
                bounds[2] = wallCoordinate[1][1];  //top for value axis
                bounds[3] = wallCoordinate[0][1];  //bottom for value axis
            } else {
                bounds[0] = wallCoordinate[0][0];  //left for value axis
                bounds[1] = wallCoordinate[1][0];  //right for value axis
                bounds[2] = wallCoordinate[2][1];  //top for value axis
                bounds[3] = wallCoordinate[0][1];  //bottom for value axis
            }
        }
        textStyle = paper.properties.getHintTextStyle();
        // Wrapping is turned off so the measured dimension is a single line, which is what the
        // rectangle tests assume.
        textStyle.setWordWrapper(false);
        // Only the remainder modulo 2π decides the path. For example, a rotation of exactly 2π
        // gives 0 and uses placeLabel, while any other nonzero remainder, including a negative
        // one, goes to locateLabel.
        double rotation = textStyle.getRotation() % (Math.PI * 2);
        boolean suppressZeroLabel = paper.properties.getGraphProperties().isSuppressZeroLabel();
        String hintText;
        Number originValue;
        Rectangle2D.Float labelTextBounds;
        for (int i = seriesStart; i < seriesEnd; i++) {
            for (int j = 0; j < categorySize; j++) {
                // Example: with categorySize 5, series 2 and category 3 read row 2 * 5 + 3 = 13.
                point[0] = positions[i * categorySize + j][0];
                point[1] = positions[i * categorySize + j][1];
                // The data set must be a Chart1DDataSet. A null value skips the point entirely and
                // leaves its hintBounds slot null.
                originValue = ((Chart1DDataSet) dataSet).getOriginValue(i, j);
                if (originValue == null)
                    continue;
                positive = originValue.doubleValue() >= 0;
                hintText = ((Chart1DDataSet) dataSet).getFormatedHintValue(originValue);
                // A suppressed zero still gets a label object with empty text, and it is measured
                // and placed like any other.
                if (suppressZeroLabel && originValue.doubleValue() == 0)
                    hintText = "";
                label = new ChartLabelBase(hintText);
                label.setChartTextStyle(textStyle);
                // This measurement uses the graphics context and the style's own rotation, unlike
                // measureLabel, which measures unrotated.
                labelTextBounds = (Rectangle2D.Float) textStyle.getDimension(graphics, hintText);
                hintSize[0] = labelTextBounds.width;
                hintSize[1] = labelTextBounds.height;
                if (rotation == 0) {
                    placeLabel(i, j);
                } else {
                    locateLabel(i, j);
                }
            }
        }
    }

    /**
     * Rotated labels pick an anchor type for computeCorners (0 centred, 1 above, 2 below, 3 left,
     * 4 right) and are painted at the point it computes. They bypass the wall tests, the overlap
     * test and hintBounds.
     */
    private void locateLabel(int seriesIndex, int categoryIndex) {
        if (primTypeZero) {
            if (stacked) {
                if (positive)
                    computeCorners(point[0], point[1] - gap, label, 1);
                else
                    computeCorners(point[0], point[1] + gap, label, 2);
            } else {
                // Moves the anchor half the bar size along y before centring. Example: y 100 with
                // size 40 becomes 120, the middle of a bar spanning 100 to 140.
                point[1] += sizes[seriesIndex][categoryIndex] / 2;
                computeCorners(point[0], point[1], label, 0);
            }
        } else if (primTypeOne) {
            if (stacked) {
                if (positive)
                    computeCorners(point[0] + gap, point[1], label, 4);
                else
                    computeCorners(point[0] - gap, point[1], label, 3);
            } else {
                // For primitive type 1 the bar body lies at smaller x, so the centre is half the
                // size to the left.
                point[0] -= sizes[seriesIndex][categoryIndex] / 2;
                computeCorners(point[0], point[1], label, 0);
            }
        } else if (primTypeFive) {
            computeCorners(point[0], point[1], label, 0);
        } else {
            if (positive)
                computeCorners(point[0], point[1] - gap, label, 1);
            else
                computeCorners(point[0], point[1] + gap, label, 2);
        }
        label.paint(graphics, point[0], point[1]);
    }

    private void placeLabel(int seriesIndex, int categoryIndex) {
        // Each mode is mapped to a placement helper by primitive type. Bar modes only apply to
        // types 0 and 1, line modes send types 0 and 1 to placeAround and shift other types
        // directly without a wall test, and AUTO or any unknown value picks placeVertical,
        // placeFallback or placeAround.
        switch (this.position) {
            case POSITION_AUTO:
                if (primTypeZero || primTypeOne)
                    if (primTypeZero)
                        placeVertical(sizes[seriesIndex][categoryIndex]);
                    else
                        placeFallback(sizes[seriesIndex][categoryIndex]);
                else
                    placeAround(seriesIndex);
                break;
            case POSITION_NONE:
                break;
            case POSITION_BAR_OUTSIDETOP:
                if (primTypeZero || primTypeOne)
                    placeAt(POSITION_BAR_OUTSIDETOP, sizes[seriesIndex][categoryIndex]);
                else
                    placeAround(seriesIndex);
                break;
            case POSITION_BAR_INSIDETOP:
                if (primTypeZero || primTypeOne)
                    placeAt(POSITION_BAR_INSIDETOP, sizes[seriesIndex][categoryIndex]);
                else
                    placeAround(seriesIndex);
                break;
            case POSITION_BAR_INSIDECENTER:
                if (primTypeZero || primTypeOne)
                    placeAt(POSITION_BAR_INSIDECENTER, sizes[seriesIndex][categoryIndex]);
                else
                    placeAround(seriesIndex);
                break;
            case POSITION_BAR_INSIDEBOTTOM:
                if (primTypeZero || primTypeOne)
                    placeAt(POSITION_BAR_INSIDEBOTTOM, sizes[seriesIndex][categoryIndex]);
                else
                    placeAround(seriesIndex);
                break;
            case POSITION_LINE_TOPCENTER:
                if (primTypeZero || primTypeOne)
                    placeAround(seriesIndex);
                else
                    offsetFromCorner(POSITION_LINE_TOPCENTER);
                break;
            case POSITION_LINE_TOPLEFT:
                if (primTypeZero || primTypeOne)
                    placeAround(seriesIndex);
                else
                    offsetFromCorner(POSITION_LINE_TOPLEFT);
                break;
            case POSITION_LINE_TOPRIGHT:
                if (primTypeZero || primTypeOne)
                    placeAround(seriesIndex);
                else
                    offsetFromCorner(POSITION_LINE_TOPRIGHT);
                break;
            case POSITION_LINE_BOTTOMLEFT:
                if (primTypeZero || primTypeOne)
                    placeAround(seriesIndex);
                else
                    offsetFromCorner(POSITION_LINE_BOTTOMLEFT);
                break;
            case POSITION_LINE_BOTTOMCENTER:
                if (primTypeZero || primTypeOne)
                    placeAround(seriesIndex);
                else
                    offsetFromCorner(POSITION_LINE_BOTTOMCENTER);
                break;
            case POSITION_LINE_BOTTOMRIGHT:
                if (primTypeZero || primTypeOne)
                    placeAround(seriesIndex);
                else
                    offsetFromCorner(POSITION_LINE_BOTTOMRIGHT);
                break;
            default:
                if (primTypeZero || primTypeOne)
                    if (primTypeZero)
                        placeVertical(sizes[seriesIndex][categoryIndex]);
                    else
                        placeFallback(sizes[seriesIndex][categoryIndex]);
                else
                    placeAround(seriesIndex);
        }
        // A null label means a helper found no room; nothing is painted and the slot stays null.
        if (label == null)
            return;
        // The shape must reflect the final point before the overlap adjustment and the free test.
        updateHintShape();
        // Only unstacked type 0 and type 1 labels get a second try at a different spot.
        if ((primTypeZero || primTypeOne) && !stacked)
            adjustForOverlap(seriesIndex, categoryIndex);
        // A label that still collides after adjustment is dropped silently rather than drawn over
        // another.
        if (isFree(seriesIndex, categoryIndex)) {
            label.locate();
            label.paint(graphics, point[0], point[1]);
            // The point is the label's bottom-left, so the stored top-left is (x, y - height),
            // truncated to int. Example: point (10.7, 50.2) with a 30x12 label gives Rectangle(10,
            // 38, 30, 12).
            hintBounds[seriesIndex][categoryIndex] = new Rectangle((int) point[0], (int) (point[1] - hintSize[1]), (int) hintSize[0],
                    (int) hintSize[1]);
        }
    }

    /**
     * Tries above the point, then below. In each case the label is centred unless its left or
     * right half would cross a wall; then it is pushed to the opposite side if its full width plus
     * gap fits. Example: top 20, y 50, height 12, gap 4 gives 50 - 16 = 34 ≥ 20, so the label goes
     * above.
     */
    private float[] placeAround(int seriesIndex) {
        if (!overlaps(point[1], hintSize[1] + gap, bounds[2], 2)) { //room above the point
            if (overlaps(point[0], hintSize[0] / 2, bounds[0], 0)) {
                // The left half crosses the left wall, so the label is put to the right, starting
                // gap past the point, if x + width + gap stays inside the right wall.
                if (!overlaps(point[0], hintSize[0] + gap, bounds[1], 1))
                    point = offsetFromCorner(POSITION_LINE_TOPRIGHT);
                else
                    label = null;
            } else if (overlaps(point[0], hintSize[0] / 2, bounds[1], 1)) {
                if (!overlaps(point[0], hintSize[0] + gap, bounds[0], 0))
                    point = offsetFromCorner(POSITION_LINE_TOPLEFT);
                else
                    label = null;
            } else {
                point = offsetFromCorner(POSITION_LINE_TOPCENTER);
            }
        } else if (!overlaps(point[1], hintSize[1] + gap, bounds[3], 3)) { //room below the point
            if (overlaps(point[0], hintSize[0] / 2, bounds[0], 0)) {
                if (!overlaps(point[0], hintSize[0] + gap, bounds[1], 1))
                    point = offsetFromCorner(POSITION_LINE_BOTTOMRIGHT);
                else
                    label = null;
            } else if (overlaps(point[0], hintSize[0] / 2, bounds[1], 1)) {
                if (!overlaps(point[0], hintSize[0] + gap, bounds[0], 0))
                    point = offsetFromCorner(POSITION_LINE_BOTTOMLEFT);
                else
                    label = null;
            } else {
                point = offsetFromCorner(POSITION_LINE_BOTTOMCENTER);
            }
        } else {
            label = null;
        }
        return point;
    }

    /**
     * Primitive type 0 placement. A label taller than its bar, or any stacked label, goes outside
     * the top. Otherwise it is centred inside the bar unless that would pass the bottom wall.
     * Either way it is dropped when its centred width crosses the left or right wall.
     */
    private float[] placeVertical(float size) {
        if (hintSize[1] > size || stacked) {
            if (!overlaps(point[0], hintSize[0] / 2, bounds[0], 0)
                    && !overlaps(point[0], hintSize[0] / 2, bounds[1], 1))
                point = placeAt(POSITION_BAR_OUTSIDETOP, size);
            else
                label = null;
        } else {
            if (!overlaps(point[0], hintSize[0] / 2, bounds[0], 0)
                    && !overlaps(point[0], hintSize[0] / 2, bounds[1], 1)) {
                // Example: y 100, size 40, height 10 tests 100 + 25 = 125 against the bottom wall.
                if (!overlaps(point[1], (size + hintSize[1]) / 2, bounds[3], 3)) {
                    point = placeAt(POSITION_BAR_INSIDECENTER, size);
                } else {
                    point = placeAt(POSITION_BAR_OUTSIDETOP, size);
                }
            } else
                label = null;
        }
        return point;
    }

    /**
     * Primitive type 1 placement: stacked labels go outside the bar end, and unstacked labels are
     * centred inside the bar.
     */
    private float[] placeFallback(float size) {
        if (stacked)
            point = placeAt(POSITION_BAR_OUTSIDETOP, size);
        else {
            if (!overlaps(point[0], (hintSize[0] + size) / 2, bounds[0], 0))
                point = placeAt(POSITION_BAR_INSIDECENTER, size);
            else
                point = placeAt(POSITION_BAR_INSIDECENTER, size);
        }
        return point;
    }

    /**
     * Moves the point so the label, anchored at its bottom-left, sits at the named corner of the
     * data point, gap away. Example TOPCENTER: (100, 50) with a 30x12 label and gap 4 gives (85,
     * 34), so the label spans x 85 to 115 and y 22 to 34. Any other value leaves point unchanged.
     */
    private float[] offsetFromCorner(int position) {
        switch (position) {
            case POSITION_LINE_TOPLEFT:
                point[0] -= hintSize[0] + gap;
                point[1] -= hintSize[1] + gap;
                break;
            case POSITION_LINE_TOPCENTER:
                point[0] -= hintSize[0] / 2;
                point[1] -= hintSize[1] + gap;
                break;
            case POSITION_LINE_TOPRIGHT:
                point[0] += gap;
                point[1] -= hintSize[1] + gap;
                break;
            case POSITION_LINE_BOTTOMLEFT:
                point[0] -= hintSize[0] + gap;
                point[1] += gap;
                break;
            case POSITION_LINE_BOTTOMCENTER:
                point[0] -= hintSize[0] / 2;
                point[1] += gap;
                break;
            case POSITION_LINE_BOTTOMRIGHT:
                point[0] += gap;
                point[1] += gap;
                break;
        }
        return point;
    }

    /**
     * The point is treated as the bar's outer end. For type 0 with a positive value the bar body
     * lies at greater y; for other types it lies at smaller x; negative values mirror this. Type 0
     * labels are centred horizontally, and other types are shifted up by half the label height.
     */
    private float[] placeAt(int position, float size) {
        switch (position) {
            case POSITION_BAR_OUTSIDETOP:
                if (primTypeZero) {
                    point[0] -= hintSize[0] / 2;
                    if (positive)
                        point[1] -= gap + hintSize[1];
                    else
                        point[1] += gap;
                } else {
                    point[1] -= hintSize[1] / 2;
                    if (positive)
                        point[0] += gap;
                    else
                        point[0] -= gap + hintSize[0];
                }
                break;
            case POSITION_BAR_INSIDETOP:
                if (primTypeZero) {
                    point[0] -= hintSize[0] / 2;
                    if (positive)
                        point[1] += gap;
                    else
                        point[1] -= gap + hintSize[1];
                } else {
                    point[1] -= hintSize[1] / 2;
                    if (positive)
                        point[0] -= hintSize[0] + gap;
                    else
                        point[0] += gap;
                }
                break;
            case POSITION_BAR_INSIDECENTER:
                if (primTypeZero) {
                    point[0] -= hintSize[0] / 2;
                    if (positive)
                        point[1] += (size - hintSize[1]) / 2;
                    else
                        point[1] -= (size + hintSize[1]) / 2;
                } else {
                    point[1] -= hintSize[1] / 2;
                    if (positive)
                        point[0] -= (hintSize[0] + size) / 2;
                    else
                        point[0] += (size - hintSize[0]) / 2;
                }
                break;
            // Example, type 0 positive: y 100, size 40, height 10, gap 4 gives 100 + 40 - 10 - 4 =
            // 126.
            case POSITION_BAR_INSIDEBOTTOM:
                if (primTypeZero) {
                    point[0] -= hintSize[0] / 2;
                    if (positive)
                        point[1] += size - hintSize[1] - gap;
                    else
                        point[1] -= size - gap;
                } else {
                    point[1] -= hintSize[1] / 2;
                    if (positive)
                        point[0] -= size - gap;
                    else
                        point[0] += size - gap - hintSize[0];
                }
                break;
        }
        return point;
    }

    /**
     * Directions 0 and 2 test whether the span reaches below the wall value, and 1 and 3 whether
     * it reaches above it. The comparisons are strict, so touching a wall is not an overlap, and
     * an unknown direction returns false.
     */
    private boolean overlaps(float pointPos, float offset, float wallPos, int direction) {
        boolean overlaps = false;
        switch (direction) {
            case 0: //left
                overlaps = pointPos - offset < wallPos;
                break;
            case 1: //right
                overlaps = pointPos + offset > wallPos;
                break;
            case 2: //top
                overlaps = pointPos - offset < wallPos;
                break;
            case 3: //bottom
                overlaps = pointPos + offset > wallPos;
                break;
        }
        return overlaps;
    }

    /**
     * Scans the recorded rectangles for series 0 to checkI and categories 0 to checkJ, returning
     * false at the first one hintShape intersects. The point's own slot is still null at this
     * time, so it never blocks itself.
     */
    private boolean isFree(int checkI, int checkJ) {
        int i = 0;
        int j;
        while (i <= checkI) {
            j = 0;
            while (j <= checkJ) {
                if (hintBounds[i][j] != null && hintShape.intersects(hintBounds[i][j]))
                    return false;
                j++;
            }
            i++;
        }
        return true;
    }

    /**
     * Runs only when the current shape collides. It restarts from the raw point and tries a spot
     * inside the bar when the label is shorter or narrower than the bar, and otherwise just
     * outside it. It rebuilds hintShape each time so placeLabel's final free test sees the last
     * spot tried.
     */
    private void adjustForOverlap(int seriesIndex, int categoryIndex) {
        if (primTypeOne) {
            if (!isFree(seriesIndex, categoryIndex)) {
                loadPoint(seriesIndex, categoryIndex);
                if (hintSize[0] < sizes[seriesIndex][categoryIndex]) {
                    // Type 1 inside try: shifts left by the label width, and by one more gap when
                    // the width is below size + gap.
                    point[0] = point[0] - hintSize[0];
                    point[0] -= hintSize[0] < sizes[seriesIndex][categoryIndex] + gap ? gap : 0;
                    updateHintShape();
                    if (!isFree(seriesIndex, categoryIndex)) {
                        loadPoint(seriesIndex, categoryIndex);
                        point[0] += gap;
                    }
                } else {
                    point[0] += gap;
                }
                updateHintShape();
            }
        } else {
            if (!isFree(seriesIndex, categoryIndex)) {
                loadPoint(seriesIndex, categoryIndex);
                if (hintSize[1] < sizes[seriesIndex][categoryIndex]) {
                    // For type 0 this first tries directly below the point with the label centred,
                    // which for a positive value lies inside the bar; on a second collision it
                    // falls back to above the point.
                    point = offsetFromCorner(POSITION_LINE_BOTTOMCENTER);
                    updateHintShape();
                    if (!isFree(seriesIndex, categoryIndex)) {
                        loadPoint(seriesIndex, categoryIndex);
                        point = offsetFromCorner(POSITION_LINE_TOPCENTER);
                    }
                } else {
                    point = offsetFromCorner(POSITION_LINE_TOPCENTER);
                }
                updateHintShape();
            }
        }
    }

    /**
     * Computes the first corner of the rotated label and moves the hint point from it.
     *
     * @param x     label x coordinate
     * @param y     label y coordinate
     * @param label label
     * @param type  anchor type: 0 centered, 1 above, 2 below, 3 left, 4 right
     * @return the corner array, of which only the first corner is set
     */
    private float[][] computeCorners(float x, float y, ChartLabelBase label, int type) {
        // Uses the absolute rotation, so -π/3 is handled like π/3. Angles that are exact multiples
        // of π, or of π/2, take the axis-aligned branches; the rest use sine and cosine. Only
        // corner 0 is filled, and the method finishes by moving this.point from that corner to
        // where label.paint expects it.
        double angle = Math.abs(label.getChartTextStyle().getRotation()) % (Math.PI * 2);
        double sina = Math.sin(angle);
        double cosa = Math.cos(angle);
        boolean rightAngle = angle % Math.PI == 0;
        boolean semiRightAngle = !rightAngle && angle % (Math.PI / 2) == 0;
        // Width and height are the unrotated text box, so the trigonometry can rotate them.
        Rectangle2D.Float dim = measureLabel(label.getLabelText());
        float w = dim.width;
        float h = dim.height;
        float[][] corners = new float[4][2];
        if (rightAngle) {
            if (cosa < 0)
                switch (type) {
                    case 0:
                        corners[0][0] = x + w / 2;
                        corners[0][1] = y - h / 2;
                        break;
                    case 1:
                        corners[0][0] = x + w / 2;
                        corners[0][1] = y - h;
                        break;
                    case 2:
                        corners[0][0] = x + w / 2;
                        corners[0][1] = y;
                        break;
                    case 3:
                        corners[0][0] = x;
                        corners[0][1] = y - h;
                        break;
                    case 4:
                        corners[0][0] = x + w;
                        corners[0][1] = y - h / 2;
                        break;
                }
            else {
                switch (type) {
                    case 0:
                        corners[0][0] = x - w / 2;
                        corners[0][1] = y + h / 2;
                        break;
                    case 1:
                        corners[0][0] = x - w / 2;
                        corners[0][1] = y;
                        break;
                    case 2:
                        corners[0][0] = x - w / 2;
                        corners[0][1] = y + h;
                        break;
                    case 3:
                        corners[0][0] = x - w;
                        corners[0][1] = y + h / 2;
                        break;
                    case 4:
                        corners[0][0] = x;
                        corners[0][1] = y + h / 2;
                        break;
                }
            }
        } else if (semiRightAngle) {
            if (sina > 0) {
                switch (type) {
                    case 0:
                        corners[0][0] = x - h / 2;
                        corners[0][1] = y - w / 2;
                        break;
                    case 1:
                        corners[0][0] = x - h / 2;
                        corners[0][1] = y - w;
                        break;
                    case 2:
                        corners[0][0] = x - h / 2;
                        corners[0][1] = y;
                        break;
                    case 3:
                        corners[0][0] = x - h;
                        corners[0][1] = y - w / 2;
                        break;
                    case 4:
                        corners[0][0] = x;
                        corners[0][1] = y - w / 2;
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        corners[0][0] = x + h / 2;
                        corners[0][1] = y + w / 2;
                        break;
                    case 1:
                        corners[0][0] = x + h / 2;
                        corners[0][1] = y;
                        break;
                    case 2:
                        corners[0][0] = x + h / 2;
                        corners[0][1] = y + w;
                        break;
                    case 3:
                        corners[0][0] = x;
                        corners[0][1] = y + w / 2;
                        break;
                    case 4:
                        corners[0][0] = x + h;
                        corners[0][1] = y + w / 2;
                        break;
                }
            }
        } else if (type == 0) {
            // Centred case: steps back half the rotated width vector and half the rotated height
            // vector. Example: angle π/3, w 40, h 10, centre (100, 100) gives corner (85.67,
            // 85.18).
            corners[0][0] = (float) (x - w * cosa / 2 - h * sina / 2);
            corners[0][1] = (float) (y - w * sina / 2 + h * cosa / 2);
        } else {
            if (sina > 0 && cosa > 0) { // 0<x<90
                switch (type) {
                    case 1:
                    case 3:
                        corners[0][0] = (float) (x - w * cosa - h * sina / 2);
                        corners[0][1] = (float) (y - w * sina + h * cosa / 2);
                        break; // corner3 position
                    case 2:
                    case 4:
                        corners[0][0] = (float) (x - h * sina / 2);
                        corners[0][1] = (float) (y + h * cosa / 2);
                        break; // corner2 position
                }
            } else if (sina > 0 && cosa < 0) { // 90<x<180
                switch (type) {
                    case 1:
                    case 4:
                        corners[0][0] = (float) (x - w * cosa - h * sina / 2);
                        corners[0][1] = (float) (y - w * sina + h * cosa / 2);
                        break; // corner3 position
                    case 2:
                    case 3:
                        corners[0][0] = (float) (x - h * sina / 2);
                        corners[0][1] = (float) (y + h * cosa / 2);
                        break; // corner2 position
                }
            } else if (sina < 0 && cosa < 0) { // 180<x<270
                switch (type) {
                    case 1:
                    case 3:
                        corners[0][0] = (float) (x - h * sina / 2);
                        corners[0][1] = (float) (y + h * cosa / 2);
                        break; // corner2 position
                    case 2:
                    case 4:
                        corners[0][0] = (float) (x - w * cosa - h * sina / 2);
                        corners[0][1] = (float) (y - w * sina + h * cosa / 2);
                        break; // corner3 position
                }
            } else if (sina < 0 && cosa > 0) { // 270<x<360
                switch (type) {
                    case 1:
                    case 4:
                        corners[0][0] = (float) (x - h * sina / 2);
                        corners[0][1] = (float) (y + h * cosa / 2);
                        break; // corner2 position
                    case 2:
                    case 3:
                        corners[0][0] = (float) (x - w * cosa - h * sina / 2);
                        corners[0][1] = (float) (y - w * sina + h * cosa / 2);
                        break; // corner3 position
                }
            }
        }
        this.point[0] = corners[0][0];
        this.point[1] = corners[0][1];
        // Below π/2 only y shifts by h·cos; continuing the example above gives y 85.18 - 5 =
        // 80.18.
        if (angle < Math.PI / 2) {
            this.point[1] = (float) (this.point[1] - h * cosa);
        } else if (angle != Math.PI / 2) {
            if (angle < Math.PI) {
                this.point[0] = (float) (this.point[0] + (w * cosa - h * sina / 2));
                this.point[1] = (float) (this.point[1] + h * cosa);
            } else if (rightAngle) {
                this.point[0] = this.point[0] - w;
                this.point[1] = this.point[1] - h;
            } else if (angle < 1.5 * Math.PI) {
                this.point[0] = this.point[0] - hintSize[0];
                this.point[1] = (float) (this.point[1] + w * sina);
            } else if (angle == 1.5 * Math.PI) {
                this.point[0] = this.point[0] - h;
                this.point[1] = this.point[1] - w;
            } else {
                this.point[0] = (float) (this.point[0] + h * sina);
                this.point[1] = this.point[1] - hintSize[1];
            }
        }
        return corners;
    }

    /**
     * Discards any offsets applied so far, so a new placement starts from the raw data point.
     */
    private void loadPoint(int seriesIndex, int categoryIndex) {
        point[0] = positions[seriesIndex * categorySize + categoryIndex][0];
        point[1] = positions[seriesIndex * categorySize + categoryIndex][1];
    }

    /**
     * Closed rectangle drawn up and to the right from point, matching the Rectangle that
     * placeLabel records in hintBounds.
     */
    private void updateHintShape() {
        hintShape.reset();
        hintShape.moveTo(point[0], point[1]);
        hintShape.lineTo(point[0], point[1] - hintSize[1]);
        hintShape.lineTo(point[0] + hintSize[0], point[1] - hintSize[1]);
        hintShape.lineTo(point[0] + hintSize[0], point[1]);
        hintShape.lineTo(point[0], point[1]);
    }

    private Rectangle2D.Float measureLabel(String showText) {
        // Works on a clone so that zeroing the rotation does not change the shared style that
        // later labels and locateLabel read.
        ChartTextStyle style = (ChartTextStyle) textStyle.clone();
        style.setRotation(0);
        return (Rectangle2D.Float) style.getDimension(showText);
    }

}
