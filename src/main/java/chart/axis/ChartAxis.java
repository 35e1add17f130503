package chart.axis;

import chart.ChartLabelBase;
import chart.ChartObject;
import chart.data.ChartDataFilter;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * <code>ChartAxis</code>는 그래프의 축을 정의하는 기본 클래스이다.<br>
 * 해당 클래스의 목적은 axis Position과 axisStyle이 정의되었을 경우 축을 그리는 것이다.<br>
 * 따라서 데이터를 취합하고 라벨 값을 전달해주는 메소드가 오버라이딩되어 완성된다.<br>
 */
public class ChartAxis extends ChartObject {
	/** TickMark 타입 정의: 없음 */
    public static final int TICK_TYPE_NONE = 0;
    /** TickMark 타입 정의: 바깥쪽 */
    public static final int TICK_TYPE_OUTSIDE = 1;
    /** TickMark 타입 정의: 안쪽 */
    public static final int TICK_TYPE_INSIDE = 2;
    /** TickMark 타입 정의: 전체 */
    public static final int TICK_TYPE_CROSS = 3;
    /** Position이 정의되지 않음 */
    public static final int POSITION_NONE = 0;
    /** Position이 위쪽 */
    public static final int POSITION_TOP = 1;
    /** Position이 좌측 */
    public static final int POSITION_LEFT = 2;
    /** Position이 하단 */
    public static final int POSITION_BOTTOM = 3;
    /** Position이 우측 */
    public static final int POSITION_RIGHT = 4;
    /** Position이 3D 차트를 위해 자동으로 정의되도록 함 */
    public static final int POSITION_3D_AUTO = 5;

    /**
     * 축의 시작지점과 끝 지점 좌표 2 by 2<br>
     * {{start x, start y}, {end x, end y}}
     */
    protected float[][] axisPoint;
    /** 메이저 TickMark의 위치 */
    protected float[][] majorTickMarkPoint;
    /** 마이너 TickMark의 위치 */
    private float[][] minorTickMarkPoint;
    /** 축에 포함된 라벨 그룹의 위치 좌표 */
    protected float[][] labelPoint;
    /** 라벨의 위치 좌표 */
    private int[][] labelCoords;
    /** 축에 위치하는 라벨과 축의 중첩을 처리하기 위한 각 라벨의 액션 영역 */
    private GeneralPath[] labelPaths;
    /** 그려질 라벨의 Bounding Box */
    private Rectangle2D[] labelBounds;
    /** 축의 위치와 방향에 따른 기본 라벨 각도(Radian) */
    private double axisAngle;
    /** 차트 축의 라벨이 그려질 축의 방향 */
    private int axisPosition = POSITION_NONE;
    /** 라벨의 드로잉 스타일 */
    private ChartTextStyle labelStyle;
    /** 그려질 TickMark의 수 */
    protected int numOfTicks;
    /** 축 라벨 그리기 여부 */
    private boolean show;
    /** 축에 포함되어 있는 라벨 수 */
    private int labelCount;
    /** 축 스타일 */
    protected ChartAxisProperties properties;
    /** 축의 데이터 필터 */
    protected ChartDataFilter filter;
    /** 축에 그려질 라벨 */
    protected ChartLabelBase[] paintingLabels;
    /** 라벨을 그릴 TickMark 간격 */
    private int labelEvery;
    /** Best Fit을 위한 각 라벨의 4방향 좌표(왼아래, 오아래, 오위, 왼위)*/
    private Point2D.Double[][] labelCorners;
    /** 라벨의 수가 너무 많을경우 보일 라벨의 수 */
    private int visibleLabelCount;
    /** Best Effort적용으로 고려되는 라벨의 각도에 따른 Shearing으로 인한 drawstring의 x보정값 */
    private float shearWidthDiff;

    /**
     * 축 스타일을 지정하여 축을 생성한다.
     *
     * @param properties 축 스타일
     */
    ChartAxis(ChartAxisProperties properties) {
    	this.properties = properties;
    }
    public void init() {
    	// paintingLabels must be set before init. labelCount and every per-label array are sized
    	// from it only here.
    	labelCount = paintingLabels.length;
    	radarArrowStyle = 0;
    	// labelStyle holds a clone, and the rotation normalisation below writes to that clone.
    	// Word wrap, however, is switched off on both the clone and the properties style.
    	labelStyle = (ChartTextStyle) properties.getLabelTextStyle().clone();
    	axisLine = new Line2D.Float();
    	axisPoint = new float[2][2];
		// 라벨을 보여주는 경우 각 라벨의 영역을 계산하기 위한 정의
		if (properties.isShowTickMarkLabels()) {
			labelCoords = new int[labelCount][2];
	        labelPaths = new GeneralPath[labelCount];
            labelBounds = new Rectangle2D[labelCount];
            labelCorners = new Point2D.Double[labelCount][4];
			labelEvery = properties.getLabelEveryNTickMarks();
			// Values below 1 become 1, because a step of 0 would never advance the label loops in
			// computeLabelPositions and drawLabels.
			labelEvery = labelEvery > 1 ? labelEvery : 1;
            for (int i = 0; i < labelCount; i++) {
                labelPaths[i] = new GeneralPath();
                labelBounds[i] = new Rectangle();
            }
			// 라벨의 각도 보정(0~360)
	        double rotation = labelStyle.getRotation();
	        rotation = formatAngle(rotation);
	        labelStyle.setRotation(rotation);
	        // 회전된 각도를 가진 라벨일 경우 wordWrapper를 FALSE로 지정
	        if ( rotation != 0.0d && labelStyle.getWordWrapper() == true) {
	        	labelStyle.setWordWrapper(false);
	        	properties.getLabelTextStyle().setWordWrapper(false);
	        }
		}
	}
	public void locate() {
    	// The per-label arrays exist only when tick mark labels are shown, so layout is skipped
    	// otherwise, and also while no position is set.
    	if (properties.isShowTickMarkLabels() && axisPosition != POSITION_NONE) computeLabelPositions();
	}
	public Dimension getMaxDimensionOfLabels() {
		// labelStyle now refers to whatever the properties return, replacing the clone made in
		// init, and every label is given that style.
		useLabelStyle();	// 축 속성의 라벨 스타일을 사용하도록 설정
		applyTextStyle(labelStyle);
        Dimension size = new Dimension();
        if (paintingLabels != null) {
        	// WordWrap옵션 사용 시 단위 폭으로 줄바꿈 폭을 정의해준다.
        	if(labelStyle.getWordWrapper() && unitWidth > 0) labelStyle.setWordWrap(unitWidth);
            
            // Every label up to labelCount must be non-null here. Sizes are truncated, so 12.7
            // becomes 12.
            float[] result = measureLabels();
            size.width  = (int) result[0];
            size.height = (int) result[1];
        }
        return size;
	}

    public double getAxisFristLabelWidht() {
    	return labelStyle.getDimension(paintingLabels[0].getLabelText()).getWidth();
    }

    public double getAxisLastLabelWidht() {
		// Returns 0 when there is no label array or only a single label.
		if (paintingLabels == null || paintingLabels.length == 1)
			return 0;

		return labelStyle.getDimension(paintingLabels[paintingLabels.length - 1].getLabelText()).getWidth();
    }

    /**
     * 실제 차트를 그리는 paint 메서드
     *
     * @param g2 그래픽 객체
     */
    public void paint(Graphics2D g2) {
    	// 축의 위치가 지정되었을때만 그린다.
        if (axisPosition == POSITION_NONE) return;
        // Layout runs on every paint, and it must run before the tick marks are drawn because it
        // can change numOfTicks.
        locate();	// Axis와 Label의 좌표계산

        // 축을 그린다.
        drawAxis(g2, axisPoint);
        // 라벨을 보여주는 경우 라벨 그리기
        if (properties.isShowTickMarkLabels())
        	drawLabels(g2);
        // 축의 TickMark가 설정되었을 경우 TickMark를 그린다.
        if (properties.getTickMarkType() != TICK_TYPE_NONE)
            drawTickMark(g2, properties.getTickMarkPen(), majorTickMarkPoint, properties.getTickMarkLength(), properties.getTickMarkType(), numOfTicks);
        // 축의 Minor TickMark가 설정되었을 경우 TickMark를 그린다.
        if (properties.getMinorTickMarkType() != TICK_TYPE_NONE)
            drawTickMark(g2, properties.getTickMarkPen(), minorTickMarkPoint, properties.getMinorTickMarkLength(), properties.getMinorTickMarkType(), numOfTicks - 1);
    }

    /**
     * 축을 그린다.
     *
     * @param g2 그래픽 객체
     * @param axisPoint 축 그리는 점의 좌표
     */
    protected void drawAxis(Graphics2D g2, float[][] axisPoint) {
    	GeneralPath line = new GeneralPath();
        line.reset();
        line.moveTo(axisPoint[0][0], axisPoint[0][1]);
        line.lineTo(axisPoint[1][0], axisPoint[1][1]);
        properties.getAxisPen().draw(g2, line);
        // axisLine keeps the last drawn segment for getAxisAreaPath and searchSelectedAxis.
        axisLine.setLine(axisPoint[0][0], axisPoint[0][1], axisPoint[1][0], axisPoint[1][1]);
        
        // 레이더 차트용 (차트 스타일에 따라 화살표를 그린다)
        if (!(this instanceof ChartCategoryAxis) && radarArrowStyle != 0) {
        	double angle = angleOf(axisPoint[1][1]- axisPoint[0][1], axisPoint[1][0]- axisPoint[0][0]);
			// The arrow angle is the axis direction from angleOf minus π/2.
			angle -= Math.PI / 2; 
			ChartAxisArrowStyle arrowStyle = new ChartAxisArrowStyle(radarArrowStyle);
			arrowStyle.draw(g2, (int) axisPoint[1][0], (int) axisPoint[1][1], angle);
		}
    }
    /**
     * 설정한 정보로 축의 정해진 지점에 TickMark를 그려준다.
     *
     * @param g2 그래픽 객체
     * @param tickMarkPen TickMark Style
     * @param tickMarkPoint TickMark가 그려지는 지점
     * @param tickLength TickMark의 길이
     * @param type  TickMark의 종류
     * @param pointCount TickMark가 그려지는 지점 수
     */
    protected void drawTickMark(Graphics2D g2, ChartPenStyle tickMarkPen, float[][] tickMarkPoint, float tickLength, int type, int pointCount) {
		// pointCount must not exceed tickMarkPoint.length.
		if (tickMarkPoint == null || tickMarkPoint.length == 0)
			return;

        GeneralPath tickMark = new GeneralPath();
        float sx = 0f, sy = 0f;
        float ex = 0f, ey = 0f;
        float[] point = new float[2];
        // 축 방향에 수직인 TickMark의 방향을 구한다.
		// baseAngle(): 축의 위치와 방향을 고려한 기본 라벨의 방향 각도
		// 각도가 2π를 넘는 경우 보정하여 TickMark를 그린다.
		float angle = (float) (baseAngle() + Math.PI / 2);
		// Only values strictly above 2π are wrapped. The right axis gives exactly 2π, which cos
		// and sin treat the same as 0.
		angle -= (angle > 2 * Math.PI ? 2 * Math.PI : 0);
		float dx = (float) Math.cos(angle);
		float dy = (float) Math.sin(angle);

        for (int i = 0; i < pointCount; i++) {
        	point[0] = tickMarkPoint[i][0];
        	point[1] = tickMarkPoint[i][1];
        	tickMark.reset();
            // Any other type leaves the path empty.
            switch (type) {
                // TickMark의 위치가 바깥쪽
                case TICK_TYPE_OUTSIDE:
                    // The y offset is subtracted while x is added because the angle is
                    // counterclockwise with y pointing up, the opposite of screen y. Offsets are
                    // rounded to whole pixels.
                    ex = point[0] + Math.round(dx * tickLength);
                    ey = point[1] - Math.round(dy * tickLength);
                    sx = point[0];
                    sy = point[1];
                    tickMark.moveTo(ex, ey);
                    tickMark.lineTo(sx, sy);
                    break;
                // TickMark의 위치가 안쪽
                case TICK_TYPE_INSIDE:
                    ex = point[0] - Math.round(dx * tickLength);
                    ey = point[1] + Math.round(dy * tickLength);
                    sx = point[0];
                    sy = point[1];
                    tickMark.moveTo(ex, ey);
                    tickMark.lineTo(sx, sy);
                    break;
                // TickMark의 위치가 전체
                case TICK_TYPE_CROSS:
                    // Cross ticks reach (length + 1) / 2 to each side. With length 5 and dx 1 that
                    // is 3 pixels each way, 6 in total.
                    sx = point[0] - Math.round(dx * (tickLength + 1) / 2);
                    sy = point[1] + Math.round(dy * (tickLength + 1) / 2);
                    ex = point[0] + Math.round(dx * (tickLength + 1) / 2);
                    ey = point[1] - Math.round(dy * (tickLength + 1) / 2);
                    tickMark.moveTo(sx, sy);
                    tickMark.lineTo(ex, ey);
                    break;
            }
            tickMarkPen.draw(g2, tickMark);
        }
    }
    /**
     * 축 라벨을 Settings에 따른 스타일로 그려준다.
     *
     * @param g2 그래픽 객체
     */
    protected void drawLabels(Graphics2D g2) {
        int labelEvery = this.labelEvery;
        int index = 0;
        boolean overlap = false;

        for (int i = 0; i < visibleLabelCount; i += labelEvery) {
            if (paintingLabels[i] == null) continue;
            // Best Fit Option이 설정된 경우 라벨의 각도에 따라 라벨의 중첩 판단
            if (properties.isBestEffort()) {
            	overlap = false;
                if (properties.getLabelTextStyle().getRotation() != 0d) {
                	// Each label is tested only against the last label actually drawn (index), not
                	// against all earlier ones. Rotated labels test their four corners against
                	// that label's path, and unrotated ones test rectangle intersection. The first
                	// label is never skipped.
                	overlap = i > 0 &&
                			(labelPaths[index].contains(labelCorners[i][0])
                			|| labelPaths[index].contains(labelCorners[i][1])
                			|| labelPaths[index].contains(labelCorners[i][2])
                			|| labelPaths[index].contains(labelCorners[i][3])) ? true : false;
                }
                else {
                	overlap = i > 0 && (labelBounds[index].intersects(labelBounds[i])) ? true : false;
                }
                // 라벨이 중첩됬을경우 Skip
                if (overlap) continue;
                else index = i;
            }
            paintLabel(g2, i);
        }
    }	
	/**
     * 각각의 라벨을 그린다.<br>
     * 회전 각도의 여부, ChartTextStyle에따라 그려주는 메소드가 다름.
     *
	 * @param g2 그래픽 객체
	 * @param index 실제 라벨 인덱스
	 */
	private void paintLabel(Graphics2D g2, int index) {
		paintingLabels[index].locate();
		if(properties.getLabelTextStyle().getRotation() % (Math.PI * 2) == 0d && 
				properties.getLabelTextStyle().getWordWrapper() == false)
			paintingLabels[index].paintTextNoRotation(g2, labelCoords[index][0], labelCoords[index][1]);
		else
			paintingLabels[index].paint(g2, labelCoords[index][0], labelCoords[index][1]);
	}
    /**
     * 여러가지 축의 속성 및 축의 위치에 따라 그려지는 축 라벨의 좌표 및 스타일 정보를 계산하는 메서드
     */
    private void computeLabelPositions() {
    	// 축의 레이아웃을 고려하여 라벨이 추가될 radian 각도를 정의
    	float theta = baseAngle();
    	// Kept for computeLabelOrigin, which also passes it to shearAdjust.
    	axisAngle = theta;
    	float cosT = (float) Math.cos(theta);
    	float sinT = (float) Math.sin(theta);
		// 축에 그려야하는 라벨의 수가 라벨의 수와 차이가 있으면 라벨의 수를 우선적으로 적용
		int axisNumOfLabels = properties.getNumOfLabels();
		visibleLabelCount = labelCount;
		// numOfLabels is capped at labelCount, and a negative value means all labels. With 10
		// labels, 4 gives 4, 15 gives 10 and -1 gives 10, while 0 hides every label.
		axisNumOfLabels = (axisNumOfLabels > visibleLabelCount) ? visibleLabelCount : axisNumOfLabels;
		visibleLabelCount = axisNumOfLabels > -1 ? axisNumOfLabels : visibleLabelCount;
		// Numeric축인 경우 TickMark의 수가 라벨을 지정하는 최대 수가 되어야 한다.
		if(this instanceof ChartNumericAxis) {
			ChartNumericAxisProperties pro = (ChartNumericAxisProperties) properties;
			if(pro.getNumOfTickMarks() > 0) {
				// N tick marks bound N + 1 positions. A numeric axis with 5 tick marks and 10
				// labels therefore draws 6 ticks and at most 6 labels. This replaces the count set
				// by setMajorTickMarkPoint, which paint then uses for both the major and minor
				// tick loops.
				numOfTicks = pro.getNumOfTickMarks() + 1;
				numOfTicks = numOfTicks > labelCount ? labelCount : numOfTicks;
				visibleLabelCount = visibleLabelCount > numOfTicks ? numOfTicks : visibleLabelCount; 
			}
		}
        float height = 0f;
        float h = 0f;
        // The tallest label must be known before any label is placed, so that non-wrapped labels
        // share one baseline. This pass uses the same stride and null skips as the layout pass.
        for (int i = 0; i < visibleLabelCount; i += labelEvery) {
            if (paintingLabels[i] == null) continue;
            h = (float) labelStyle.getDimension(paintingLabels[i].getLabelText()).getHeight();
            height = h > height ? h : height;
        }
        for (int i = 0; i < visibleLabelCount; i += labelEvery) {
        	if (paintingLabels[i] == null) continue;
        	layoutLabel(paintingLabels[i], labelPoint[i], cosT, sinT, i, height);
        }
    }

	/**
	 * 축의 각 라벨에 대해 그려질 좌표를 정의한다.<br>
	 * @param actualLabel 각각의 라벨 내용
	 * @param aLabelPoint 각각의 라벨의 좌표
	 * @param cosT 축 방향에 대한 라벨의 각도 cosine 값
	 * @param sinT 축 방향에 대한 라벨의 각도 sine 값
	 * @param index 라벨의 인덱스 값
	 * @param height 라벨의 높이
	 */
    private void layoutLabel(ChartLabelBase actualLabel, float[] aLabelPoint, float cosT, float sinT, int index, float height) {
		float labelWidth = 0f;
		float labelHeight = 0f;
		float offsetX = 0f;
		float[] point = new float[2];
		
    	// 축과 라벨 사이의 gap 및 라벨과 TickMark 사이의 gap
		float labelAxisGap = properties.getLabelAxisGap();
		float labelTickGap = 0f;
		
        // Outside ticks push labels out by their full length and cross ticks by half, so length 6
        // gives 3. Inside ticks and no ticks leave no gap.
        switch (properties.getTickMarkType()) {
	        case TICK_TYPE_NONE :
	        case TICK_TYPE_INSIDE : labelTickGap = 0f; break;
	        case TICK_TYPE_OUTSIDE : labelTickGap = properties.getTickMarkLength(); break;
	        case TICK_TYPE_CROSS : labelTickGap = properties.getTickMarkLength() / 2f; break;
        }
        
        double rotation = labelStyle.getRotation();
        rotation = formatAngle(rotation);
        // Before Calculate, Label Setting
        Rectangle2D.Float dimension = (Rectangle2D.Float) labelStyle.getDimension(actualLabel.getLabelText());

        // Shear가 있다면 Shear로 인해 늘어난 라벨 폭의 차이를 구한다.
		float XShear = labelStyle.getShearing();
        if (XShear != 0f) {
			labelStyle.setRotation(0d);
        	float nonShearWidth = dimension.width;
			labelStyle.setShearing(0);
			actualLabel.setChartTextStyle(labelStyle);
			// Rotation and shear are cleared only to measure the unsheared width. shearWidthDiff
			// keeps the difference for shearAdjust and is overwritten by each sheared label.
			shearWidthDiff = nonShearWidth - (float) labelStyle.getDimension(actualLabel.getLabelText()).getWidth();
			// Revert Original text style
			labelStyle.setShearing(XShear);
        	// Exact nonzero multiples of π/2 are moved just off that value, so the exact on-axis
        	// and on-diagonal checks in computeLabelOrigin do not match a sheared label. The moved
        	// angle is also written back to labelStyle.
        	if (rotation != 0 && rotation % (Math.PI / 2) == 0) rotation -= 0.008726646259971648;
        	labelStyle.setRotation(rotation);
        	actualLabel.setChartTextStyle(labelStyle);
        }
        
        // 회전된 라벨은 회전 각도를 고려하여 그리기 좌표를 계산한다.
        if (rotation != 0) {
        	point = computeLabelOrigin(aLabelPoint, labelWidth, labelHeight, labelAxisGap, rotation, sinT, cosT, labelTickGap, actualLabel.getLabelText());
        } 
        else {
        	// 좌측을 기본 offset으로 한다. (왼쪽정렬) | 외곽선으로 부터 축의 방향벡터값을 더하고 오른쪽으로 벡터의 절반 값 만큼 이동한다.
			float offsetXRatio = (sinT + 1f) / 2f;
            // offsetXRatio maps sinT from [-1, 1] to [0, 1]. On a left axis (sinT 1) the label's
            // right edge sits the gaps left of the point. On a top or bottom axis (sinT about 0)
            // the label is centred. On a right axis (sinT -1) the label starts the gaps right of
            // the point.
            offsetX = offsetXRatio * dimension.width
						// Tick Label Gap
						+ sinT * labelTickGap;
			// 실제 X 그리기 좌표 (Text Align Left)
			point[0] = aLabelPoint[0]		// X Base Position
						// 축의 길이와 방향에 따른 X축 회전에 따른 x 좌표값
						- Math.round(sinT * labelAxisGap) - offsetX;
			// wordWrapping이 아닌 경우에는 higest letter를 기준으로 위치를 잡아준다.
			if ( properties.getLabelTextStyle().getWordWrapper() == false ) {
				// 실제 Y 그리기 좌표 (Text Align Baseline)
				point[1] = aLabelPoint[1]		// Y Base Position
						// AxisGap
						 - cosT * labelAxisGap		// Axis Gap ( Start, Center, End )
						// 축의 길이와 방향에 따른 Y축 회전에 따른 y 좌표값
						- cosT * labelTickGap
						// 라벨의 각 글자의 Highest를 기준으로 baseline을 기준으로 내려줄 상대적인 y계산(currentFont)
						- ((cosT - 1f) / 2f) * height;
			}
			// WordWrapping인경우 자연스러운 라벨 그리기 boundary를 위해 실제 라벨의 Height 값으로 보정
			else {
				// With word wrap, y moves up by the full block height on a top axis (cosT 1), by
				// nothing on a bottom axis (cosT -1) and by half on left and right axes. Without
				// word wrap the shared tallest height is used instead: nothing is added on a top
				// axis, the full height below a bottom axis, and half on the sides.
				point[1] = aLabelPoint[1]		// Y Base Position
						// AxisGap
						 - cosT * labelAxisGap		// Axis Gap ( Start, Center, End )
						// 축의 길이와 방향에 따른 Y축 회전에 따른 y 좌표값
						- cosT * labelTickGap
						// 실제 라벨의 높이를 기준으로 y 보정
						- ((cosT + 1f ) / 2f ) * dimension.height;
			}
        }
        // Quadrant
        if(rotation > 0) {
        	point = adjustForQuadrant(rotation, point[0], point[1], dimension.width, dimension.height);
        }
		// 라벨 사각형을 기록해놓는다
		recordLabelBounds(index, point[0], point[1], actualLabel);
		// 실제 위치 정보는 차트에 기록을 해놓는다.
		labelCoords[index][0] = (int) (point[0]);
		labelCoords[index][1] = (int) (point[1]);
    }


    private float[] computeLabelOrigin(float[] aLabelPoint, float labelWidth, float labelHeight,
    							float labelAxisGap, double rotation, float sinT, float cosT,
    							float labelTickGap, String label) {
		float originX = 0f;
		float originY = 0f;
		float offsetX = 0f;
		float offsetY = 0f;
        float[] point = new float[2];
		float scaleX = 0f;
		float scaleY = 0f;
        boolean angleOnAxis = false;
        boolean angleOnDiagonal = false;
        Rectangle2D.Float dimension = (Rectangle2D.Float) labelStyle.getDimension(label);
        
        // scaleX and scaleY are the signs of cos and sin, so for 3π/4 they are -1 and 1. They are
        // 0 only when the value is exactly 0, which double angles such as Math.PI / 2 do not
        // produce.
        scaleX = (Math.cos(rotation) == 0) ? 0f : (float) (Math.cos(rotation) / Math.abs(Math.cos(rotation)) );
        scaleY = (Math.sin(rotation) == 0) ? 0f : (float) (Math.sin(rotation) / Math.abs(Math.sin(rotation)) );
        // Both tests use exact remainders, so only exact multiples of π (on axis) or of π/2
        // (diagonal) take the special branches.
        angleOnAxis = (rotation % Math.PI) == 0 ? true : false;
        angleOnDiagonal = angleOnAxis ? false : ( (rotation % (Math.PI / 2) ) == 0 ) ? true : false;
        // 1. AXIS OFFSET 보정
        if(angleOnAxis) {	// 180도 회전된 텍스트
        	offsetX = (sinT - 1f) * (dimension.width/2f) + sinT * labelTickGap;	// AXIS OFFSET
        	offsetY = aLabelPoint[1] - Math.round(cosT * (labelAxisGap + labelTickGap)) + dimension.height * ((cosT - 1f)/2f) ; // AXIS OFFSET
        }
        else if(angleOnDiagonal) {	// 90도 또는 270도 회전된 텍스트 
        	offsetX = sinT * labelTickGap + scaleY * ((sinT * scaleY + (float) 1)/4f) * dimension.width;
        	offsetY = aLabelPoint[1] - Math.round(cosT * (labelAxisGap + labelTickGap)) + scaleY * dimension.height * ( (cosT - 1f)/2f) 
        			- dimension.height * ( cosT * (scaleY + 1f)/2f );
        }
        else {
        	offsetX = sinT * labelTickGap;
        	offsetY = aLabelPoint[1] - Math.round(cosT * (labelAxisGap + labelTickGap));
        }

        // Draw Origin X, Y 좌표 계산
        rotation = formatAngle(rotation + axisAngle);
    	originX = aLabelPoint[0]		// X Base Position
        		// Axis Gap ( Start, Center, End )
        		- Math.round(sinT * labelAxisGap)
        		// Tick Label Gap
        		- offsetX;
        originY = offsetY;
        
       if(rotation < Math.PI) {
        if (!angleOnAxis && !angleOnDiagonal) {
        	originX = originX - scaleX * dimension.width;
        	originY = originY - (scaleY * dimension.height);
        }
		if(labelStyle.getShearing() != 0f) {
			float[] shearXY = shearAdjust(originX, originY, dimension.width, dimension.height, rotation, axisAngle);
			originX = shearXY[0];
			originY = shearXY[1];
		}
       }
        point[0] = originX;
        point[1] = originY;
        return point;
    }

	private float[] shearAdjust(float x, float y, float width, float height, double rotation, double axisRot) {
		float[] point = new float[2];
		float XShear = 0f;
		float XShearWidth = 0f;
        double minRotation = 0f;
        double maxRotation = Math.PI;
		minRotation = maxRotation / 2d;
		float sinT = (float) Math.sin(axisRot);
		float cosT = (float) Math.cos(axisRot);
		
		XShear = labelStyle.getShearing();
		// minRotation holds π/2, so the branch splits the combined angle at π/2.
		if (rotation <= minRotation) {
			if (XShear > 0) {
				// On an axis at angle π (cosT -1, sinT about 0) the width term drops out and x
				// moves left by shearWidthDiff / 2. For example, a difference of 8 moves it 4
				// pixels.
				XShearWidth = width * (cosT + 1 - 2 * sinT) - cosT * (shearWidthDiff / 2) ;
				x = x - XShearWidth;
			} else {
				XShearWidth = width * (cosT - 1 + sinT) - cosT * (shearWidthDiff / 2);
				x = x + XShearWidth;
			}
		} else {
				if (XShear > 0) {
					XShearWidth = width * (cosT - 1 + sinT) - cosT * (shearWidthDiff / 2);
					x = x - XShearWidth;
					y = y + sinT * height;	// path 좌측 하단 점을 기준하여 내림
				} else {
					XShearWidth = width * (cosT + 1 - 2 * sinT) - cosT * (shearWidthDiff / 2);
					x = x - XShearWidth;
					y = y + sinT * height;
				}
			}
		point[0] = x;
		point[1] = y;
		return point;
	}

    /** 각도를 0 ~ 2π 범위로 보정한다. */
    public double formatAngle(double theta) {
		// For example, -π/2 gives 3π/2 and 5π/2 gives π/2.
		return (theta < 0.0d ? 2 * Math.PI + (theta % (2 * Math.PI)) : theta % (2 * Math.PI));
    }

	/**
	 * 각각의 좌표 사이의 회전 각도를 구한다.<br>
	 * 이외의 Radial Line의 회전 각도에도 사용된다.
	 * @param  deltaY 델타 Y값
	 * @param  deltaX 델타 X값
	 * @return 회전각도
	 */
	private float angleOf(double deltaY, double deltaX) {
		float theta = 0f;
		float eighth = (float) Math.PI;
		
        // This returns a counterclockwise angle with screen y flipped. dx 10, dy -10 (up and right
        // on screen) gives π/4, dx 10, dy 10 gives 7π/4, and dx -10, dy 0 gives π. A vertical or
        // zero-length segment gives π/2 when it points up and 3π/2 otherwise.
        boolean tmp = (deltaX == 0) ? true : false;
        if (tmp) {	// Y축과 같은 축의 레이아웃에 대한 처리를 하기위해 예외처리
            tmp = deltaY*-1.0d > 0 ? true : false;
            theta = tmp ? eighth/2 : 3*eighth/2;
        }
        else {
            theta = (float)Math.atan((deltaY*-1.0d) / deltaX);
        	
            tmp = deltaX > 0 ? true : false;
            if (tmp) {
            	theta =  deltaY * -1.0d >= 0 ? theta : 2 * eighth + theta;
            }
            else {
            	theta = theta + eighth;
            }
        }
        return theta;
	}
    /**
     * Size 설정된 각 라벨의 height, width를 구한다.
     *
     * @return 라벨의 최대 폭, 최대 높이, 최대 폭을 가진 라벨의 인덱스
     */
    private float[] measureLabels() {
    	float[] dimension = new float[3];
    	Rectangle2D.Float d = null;
        for (int i = 0; i < labelCount; i++) {
        	d = (Rectangle2D.Float) labelStyle.getDimension(paintingLabels[i].getLabelText());
            // On a tie the index of the first widest label is kept.
            if (dimension[0] < d.width) {
            	dimension[0] = d.width;
            	// max width idx value
            	dimension[2] = i;
            }
            dimension[1] = dimension[1] > d.height ? dimension[1] : d.height;
        }
        return dimension;
    }

	/**
	 * 축의 각 라벨에 정의된 스타일 및 형식을 적용한다.
	 *  
	 * @param textStyle 라벨 스타일
	 */
	private void applyTextStyle(ChartTextStyle textStyle) {
		for (int i = 0; i < labelCount; i++) {
			paintingLabels[i].setChartTextStyle(textStyle);
		}
	}
    /**
     * 축의 시작점과 끝점 사이의 Radian 각도를 구하되, 축의 위치가 지정된 경우 위치별 각도를 사용한다.
     *
     * @return 축의 위치와 방향을 고려한 기본 라벨 각도(Radian)
     */
	private float baseAngle() {
		// A set position overrides the direction computed from the points, while POSITION_NONE and
		// POSITION_3D_AUTO keep the computed angle. axisPoint must be set before this runs.
		float baseAngle = angleOf(axisPoint[1][1] - axisPoint[0][1], axisPoint[1][0] - axisPoint[0][0]);
		if (axisPosition != POSITION_NONE) {
			switch (axisPosition) {
			case POSITION_TOP: baseAngle = 0f; break;
			case POSITION_LEFT: baseAngle = (float) (Math.PI / 2); break;
			case POSITION_BOTTOM: baseAngle = (float) (Math.PI); break;
			case POSITION_RIGHT: baseAngle = (float) (Math.PI * 3/2); break;
			}
		}
		return baseAngle;
	}
    /**
     * 각도에 따라 축 라벨에 대해 4/4분면 위치에 따라 x,y를 보정한다.
     *
     * @param theta 라벨 각도
     * @param x X 좌표의 기본값
     * @param y Y 좌표의 기본값
     * @param width 라벨의 폭
     * @param height 라벨의 높이
     * @return 보정된 x, y 좌표값
     */
    private float[] adjustForQuadrant(double theta, float x, float y, float width, float height) {
    	// Shifts by label angle: (π/2, π] moves left by the width, (π, 3π/2] moves left and up,
    	// and (3π/2, 2π) moves up. (0, π/2] is left unchanged.
    	if (theta > Math.PI / 2 && theta <= Math.PI) {
    		x -= width;
    	}
    	else if (theta > Math.PI && theta <= (Math.PI * 1.5d) ) {
    		x -= width;
    		y -= height;
    	}
    	else if (theta > (Math.PI * 1.5d) && theta < (Math.PI * 2) ) {
    		y -= height;
    	}
		float[] point = new float[2];
		point[0] = x;
		point[1] = y;
    	return point;
	}
	/**
	 * This must run for every laid-out index before drawLabels, which reads the paths, corners and
	 * bounds for overlap checks. The closed path is also what searchAxisLabel and getAxisShapes
	 * expose. theta comes from labelStyle, so a rotation nudged off π/2 in layoutLabel takes the
	 * general branch.
	 */
	private void recordLabelBounds(int index, float x, float y, ChartLabelBase label) {
		double theta = labelStyle.getRotation();
		ChartTextStyle currentLabelStyle = label.getChartTextStyle();
		Rectangle2D.Float dimension = (Rectangle2D.Float) currentLabelStyle.getDimension(label.getLabelText());
		if (currentLabelStyle.getWordWrapper() == true) {
			double wrapFristLineHeight = currentLabelStyle.getWordWrapFristLineHeight();
			// wordWrapper 적용된 라벨의 영역계산
			labelCorners[index][0] = new Point2D.Double(x, y+ dimension.height - wrapFristLineHeight);
			labelCorners[index][1] = new Point2D.Double(x + dimension.width, y+ dimension.height - wrapFristLineHeight);
			labelCorners[index][2] = new Point2D.Double(x + dimension.width, y- wrapFristLineHeight);
			labelCorners[index][3] = new Point2D.Double(x, y- wrapFristLineHeight);
		} else if (theta == 0) {
			labelCorners[index][0] = new Point2D.Double(x, y);
			labelCorners[index][1] = new Point2D.Double(x + dimension.width, y);
			labelCorners[index][2] = new Point2D.Double(x + dimension.width, y + dimension.height);
			labelCorners[index][3] = new Point2D.Double(x, y + dimension.height);
		} else if (theta == Math.PI/2) {
			// The Anchor X,Y is Start Position
			labelCorners[index][0] = new Point2D.Double(x, y);
			// Start TextBox
			labelCorners[index][1] = new Point2D.Double(x + dimension.width, y);
			labelCorners[index][2] = new Point2D.Double(x + dimension.width, y + dimension.height);
			labelCorners[index][3] = new Point2D.Double(x, y + dimension.height);
		} else if (theta == Math.PI) {
            // The Anchor X,Y is Up Position : Same textBox
			labelCorners[index][0] = new Point2D.Double(x, y);
			labelCorners[index][1] = new Point2D.Double(x + dimension.width, y);
			labelCorners[index][2] = new Point2D.Double(x + dimension.width, y + dimension.height);
			labelCorners[index][3] = new Point2D.Double(x, y + dimension.height);
		} else {
			ChartTextStyle tempStyle = (ChartTextStyle) currentLabelStyle.clone();
			tempStyle.setRotation(0d);
			// This is the height of one line at rotation 0, measured on a clone.
			double lineHeight = ((Rectangle2D.Float) tempStyle.getDimension(label.getLabelText())).height;
			double cosT = Math.cos(theta);
			double sinT = Math.sin(theta);
			double tanT = Math.abs(Math.tan(theta));
			if (theta > (Math.PI/2)) {
				// TextBox Coordinates
				labelCorners[index][0] = new Point2D.Double(x, y);
				labelCorners[index][1] = new Point2D.Double(x + (lineHeight * sinT), y - (lineHeight * cosT));
				labelCorners[index][2] = new Point2D.Double(x + (lineHeight * sinT) + dimension.width, y - (lineHeight * cosT) + dimension.height);
				labelCorners[index][3] = new Point2D.Double(x + dimension.width, y + dimension.height);
			}
			// 0 ~ PI / 2 사이각 일경우 Bounding box의 좌하단 시작점 사이의 길이를 구해준다.
			else {
				// TextBox Coordinates
				labelCorners[index][0] = new Point2D.Double(x, y);
				// Start TextBox
				labelCorners[index][1] = new Point2D.Double(x + dimension.width, y + dimension.height);
				labelCorners[index][2] = new Point2D.Double(x + dimension.width - (lineHeight * sinT), y + (lineHeight * cosT) + dimension.height);
				labelCorners[index][3] = new Point2D.Double(x - (lineHeight * sinT), y + (lineHeight * cosT));
			}
		}

		this.labelPaths[index].reset();
		this.labelPaths[index].moveTo((float) labelCorners[index][0].x, (float) labelCorners[index][0].y);
		this.labelPaths[index].lineTo((float) labelCorners[index][1].x, (float) labelCorners[index][1].y);
		this.labelPaths[index].lineTo((float) labelCorners[index][2].x, (float) labelCorners[index][2].y);
		this.labelPaths[index].lineTo((float) labelCorners[index][3].x, (float) labelCorners[index][3].y);
		this.labelPaths[index].closePath();
		
		// Rect Label Bounds
		labelBounds[index] = new Rectangle2D.Double(x, Math.min(labelCorners[index][0].y, labelCorners[index][3].y), labelCorners[index][1].x - labelCorners[index][0].x, Math.abs(labelCorners[index][3].y - labelCorners[index][0].y));
	}
	/**
	 * 그려지는 라벨의 문자 내용만 배열에 담아 반환한다.
	 *
	 * @return String[] 그려지는 라벨의 문자 내용 배열
	 */
	public String[] getLabels() {
		// Returns null when no labels are set; otherwise every entry must be non-null.
		if(paintingLabels == null) return null;
		String[] labels = new String[labelCount];
		for(int i = 0; i < labelCount; i++) {
			labels[i] = paintingLabels[i].getLabelText();
		}
		return labels;
	}
    private void useLabelStyle() {
    	this.labelStyle = properties.getLabelTextStyle();
    }
	/** @see ChartAxis#properties */
	public ChartAxisProperties getProperties() {
		return  properties;
	}

	/** @see ChartAxis#properties */
	public void setProperties(ChartAxisProperties properties) {
		this.properties = properties;
	}

	/** @see ChartAxis#filter */
	public ChartDataFilter getFilter() {
		return  filter;
	}

	/** @see ChartAxis#filter */
	public void setFilter(ChartDataFilter filter) {
    	this.filter = filter;
	}

	/** @see ChartAxis#axisPoint */
	public void setAxisPoint(float[][] axisPoint) {
		this.axisPoint= axisPoint;
	}

	/** @see ChartAxis#majorTickMarkPoint */
	public void setMajorTickMarkPoint(float[][] majorTickMarkPoint) {
		this.majorTickMarkPoint= majorTickMarkPoint;
		// Sets numOfTicks to the array length, which a numeric axis with a tick mark count may
		// lower during layout.
		numOfTicks = this.majorTickMarkPoint.length;
	}

	public void setMinorTickMarkPoint(float[][] minorTickMarkPoint) {
		this.minorTickMarkPoint = minorTickMarkPoint;
    }

	/** @see ChartAxis#labelPoint */
	public void setLabelPoint(float[][] labelPoint) {
		this.labelPoint = labelPoint;
	}

	/** @see ChartAxis#axisPosition */
	public void setAxisPosition(int axisPosition) {
		this.axisPosition  = axisPosition;
	}
	/**
	 * 축에 위치하는 라벨과 중첩을 처리하기 위한 각라벨의 Shape[] 제공<br>
     *	: X, Y축 라벨의 Area
	 *
	 * @return Shape[] 축 라벨 위치 정보
	 */
	public Shape[] getAxisShapes() {
		return labelPaths;
	}
	public Shape getShapeBySeries(int seriesIdx) {
		return null;
	}
	public Shape getShapeByItem(int seriesIdx, int itemIdx) {
		return null;
	}
	public String searchAxisLabel(int x, int y) {
		if(labelPaths != null) {
			for(int i = 0; i < labelPaths.length; i++) {
				// Returns the first label whose path contains the point. Paths start empty, so
				// labels never laid out do not match, but laid-out labels that were skipped for
				// overlap still do.
				if(labelPaths[i].contains(x, y) && paintingLabels[i] != null)
					return paintingLabels[i].getLabelText();
			}
			return null;
		}
		return null;
	}
	/** 레이더 차트 축의 화살표 스타일을 지정한다. */
	public void setRadarArrowStyle(int style) {
		this.radarArrowStyle = style;
	}
	private int radarArrowStyle;
	/** @see ChartAxis#unitWidth */
	public void setUnitWidth(int width) {
		// For example, 50 becomes 48, while 2 or less is kept as given.
		unitWidth = width > 2 ? width - 2 : width;
	}
	private int unitWidth = -1;
	
	/**
	 * 최대 TickMark의 길이를 구한후 라벨의 간격과 더해준다.<br>
	 * 축 Bounding 닫기의 위치를 고려하기 위해서 사용되며<br>
     * 차트의 차트 Item이 최종적으로 그려질 수 있는 Box를 계산할 때 사용<br>
	 * （axisLength 제외）
	 *
	 * @return int 최대 TickMark의 길이 + 설정된 축의 Gap
	 */
	public int getAxisWithTickLength() {
		float major = properties.getTickMarkLength();
		float minor = properties.getMinorTickMarkLength();
		float tickLength = (major > minor) ? major : minor;
		tickLength = tickLength > 0 ? tickLength : 0;
		// For example, major 5, minor 3 and gap 4.5 give 9. Negative lengths count as 0.
		return (int) (properties.getLabelAxisGap() + tickLength);
	}
	public int[] search(int x, int y) {
		return null;
	}
	public float[][] getLabelsPosition() {
		return null;
	}
	public float getZeroPosition(float size) {
		return 0f;
	}
	public float getUnit(float unit) {
		return 0f;
	}
	public Line2D getAxisAreaPath() {
		return axisLine;
	}
	private Line2D.Float axisLine;
	public boolean contains(int x, int y) {
		return false;
	}
	public boolean searchSelectedAxis(int x, int y) {
		// A hit means the axis segment passes through a 10 by 10 box centred on the point. Before
		// init creates axisLine this is false.
		return axisLine != null ? axisLine.intersects(x -5, y -5, 10, 10) : false;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}

	public ChartTextStyle getLabelsTextStyle() {
		return labelStyle;
	}
}
