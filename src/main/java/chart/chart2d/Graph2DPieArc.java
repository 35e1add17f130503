/*
 * Draws one pie slice as an elliptical sector and places and paints its label and leader line.
 * setAcrProperties supplies the data, styles and label options. locate copies the slice geometry
 * from the vertex rows into arcBounds, builds the top-face arc and computes the label anchor. draw
 * then paints the top face, a lower layer or the label, chosen by index. arcBounds, arcPoint,
 * outerPoint and textAnchor are state that locate writes and draw reads, so label painting depends
 * on locate having run first.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.chart3d.ChartBlock;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DPieArc extends ChartBlock {
    private ChartFillPattern fillPattern;
    private ChartColorPattern greyPattern;

    private ChartDataSetModel dataSetModel;
    /**
     * Slice geometry in this order: left x, centre y, ellipse width, vertical semi-axis, start
     * angle and angular extent in degrees, filled by locate from vertex rows 0, 8 and 9.
     */
    private double arcBounds[] = new double[6];

    /**
     * arc is rebuilt on every draw call for the layer being painted; arcShape keeps only the
     * top-face arc built for index 0, which findLabelSpot tests for containment and getItemShape
     * returns.
     */
    private Arc2D.Double arc;
    private Arc2D.Double arcShape;
    private boolean shadow;//would a shadow appear?
    private int labelPosition = 0;
    private int labelMode = 0;
    private Number value;
    private String text;
        
    private int arcSegments = 6;  // 每段圆弧的分段个数
 
    private double paperAngleY;  // 图片背景面投影角
    // 饼图实际半径
    private double arcRadius;
    // Graph 2D arc label
    private ChartLabelBase label;
    // 是否在图形上显示提示数据
    private boolean showHint;
    private ChartPenStyle outlineStyle;
    
    private Point2D.Double textAnchor = null;
    private Point2D.Double arcPoint = null;
    private Point2D.Double outerPoint = null;
    // 要显示的标签内容
    private String labelText;
    // 标签文本的颜色和风格
    private ChartTextStyle textStyle;
    // 数据值为0时是否不显示标签
    private boolean skipZero;
    
    
    /**
     * Allocates ten vertex rows, of which rows 0, 3, 8 and 9 are read by this class, and starts
     * with a red colour fill until setPattern replaces it.
     */
    public Graph2DPieArc(){
        vertex = new float [10][3];    
        tVertex =  new float [10][2];   
        fillPattern = new ChartColorPattern("Red");
        greyPattern = new ChartColorPattern("Grey");
    }  
    
    /**
     * Only index 0 rebuilds arcShape, so calling with another index keeps the previously built
     * shape. The top passed to Arc2D is centre y minus the semi-axis, because row 0's y is the
     * ellipse's vertical centre.
     */
    public void locate(int index){ 
        int j = 0;
        arcBounds[0] = vertex[j][0]; //x
        arcBounds[1] = vertex[j][1]; //y
        j = j + 8; //arc border
        arcBounds[2] = vertex[j][0]; //width
        // Row 8's second value is halved into the vertical semi-axis; a stored height of 80 gives
        // 40 here, and the arc is rebuilt 80 tall.
        arcBounds[3] = vertex[j][1] / 2.0; //height
        j++;
        arcBounds[4] = vertex[j][0];//start
        arcBounds[5] = vertex[j][1];//extend
        
        if (fillPattern != null && index == 0) {
            arc = new Arc2D.Double(arcBounds[0],
                arcBounds[1] - arcBounds[3], 
                arcBounds[2], //width
                arcBounds[3] * 2, //height
                arcBounds[4], //start
                arcBounds[5],//extend
                Arc2D.PIE);
            this.arcShape = arc;
        }  
        // Label placement must follow the copy into arcBounds, because arcPoint and outerPoint are
        // derived from it.
        updateLabel();
    }
    
    /**
     * Picks the text by labelMode: 0 uses labelText, 1 uses the item text passed through the data
     * set's hint filter when one exists, 2 formats value as a percentage. Any other mode, or a
     * null result, returns early and keeps label and the anchor points from the last call.
     */
    private void updateLabel() {
        String labelContent = null;
        switch (labelMode) {
            case 0:
                labelContent = labelText;
                break;
            case 1:
                ChartDataFilter filter = dataSetModel.getHintFilter();
                if (filter != null) {
                    labelContent = filter.filter(text);
                } else {
                    labelContent = text;
                }
                break;
            case 2:
                labelContent = ChartRenderTools.constructPercentFilter(dataSetModel.getHintFilter(), true)
                        .filter(value);
                break;
        }
        if(labelContent == null) return;
        
        label = setLabels(labelContent);
        
        // extend 0 puts arcPoint exactly on the ellipse edge.
        placeLabel(label, labelPosition, 0);
        //label last rotate with arc, so need locate again before paint.
        if (textAnchor != null) {
            label.locate();
        }
    }
    
    /**
     * index -1 paints only the label, 0 the top face with a brighter highlight and optional
     * outline, and 1 or more a lower layer with a darker highlight. A lower layer is centred at
     * vertex[3][1] minus index; with vertex[3][1] at 200, index 3 centres it at y 197.
     */
    public void draw(Graphics2D g2, int index){  
        if (fillPattern != null) {
            if (index == 0) {
                arc = new Arc2D.Double(arcBounds[0], 
                    arcBounds[1] - arcBounds[3], 
                    arcBounds[2], //width
                    arcBounds[3] * 2, //height
                    arcBounds[4], //start
                    arcBounds[5],//extend
                    Arc2D.PIE);
                arcShape = arc;
            } else {
                arc = new Arc2D.Double(arcBounds[0], 
                    vertex[3][1] - index - arcBounds[3],
                    arcBounds[2], //width
                    arcBounds[3] * 2, //height
                    arcBounds[4], //start
                    arcBounds[5],//extend
                    Arc2D.PIE);
            }
        }
        // The label is skipped when value is null, or when skipZero is set and the value is
        // exactly 0.
        if (index == -1) {
            if (value != null) {
                if (!skipZero) {
                    drawLabel(g2);
                } else {
                    if (value.doubleValue() != 0) {
                        drawLabel(g2);
                    }
                }
            }
        } else if (fillPattern != null) {
            if (index == 0) {
                if (fillPattern instanceof ChartColorPattern) {
                    ((ChartColorPattern)fillPattern).highLightFill(g2, arc, 10);
                } else {
                    fillPattern.fill(g2, arc);
                }
                // outlineStyle is only used when showHint is true.
                if (showHint) {
                    outlineStyle.draw(g2, arc);
                }
            } else if (index >= 1) {
                if (fillPattern instanceof ChartColorPattern) {
                    ((ChartColorPattern)fillPattern).highLightFill(g2, arc, -50);
                } else {
                    fillPattern.fill(g2, arc);
                }
            }
        }
    }
    
    /**
     * labelPosition 0 means no label; otherwise the leader is drawn before the text so the text
     * paints over it, and text is drawn only when placeLabel produced an anchor.
     */
    private void drawLabel(Graphics2D g2) {
        if (labelPosition == 0) {
            return;
        }
        if (labelPosition != 0) {
            drawLeader(g2, labelPosition);
        }
        if (textAnchor != null) {
            label.paint(g2, (float)textAnchor.x, (float)textAnchor.y);
        }
    }
    
    /**
     * Positions are KeyEvent digit codes used as constants. VK_1 draws an elbow: a segment from
     * the edge point to outerPoint, then a horizontal run to a column one seventh of the width
     * outside the ellipse on that side. VK_2 draws only the first segment; VK_3 and VK_0 draw
     * nothing. The line uses the label's text colour.
     */
    private void drawLeader(Graphics2D g2, int position) {
        g2.setColor(textStyle.getTextColor());
        // outerPoint.x minus arcPoint.x equals cos(mid) times width/20, so left is true when the
        // slice's middle angle lies between 90 and 270 degrees.
        boolean left = outerPoint.x < arcPoint.x;
        switch (position) {
            case KeyEvent.VK_1:
                Point2D.Double point = new Point2D.Double(
                        arcBounds[0] - arcBounds[2] / 7, outerPoint.y);
                if (left) {
                    g2.drawLine((int)arcPoint.x, (int)arcPoint.y, 
                            (int)outerPoint.x, (int)outerPoint.y);
                    g2.drawLine((int)outerPoint.x, (int)outerPoint.y, 
                            (int)point.x, (int)point.y);
                } else {
                    Point2D.Double endPoint = new Point2D.Double(
                            arcBounds[0] + arcBounds[2] * 8.0 / 7, outerPoint.y);
                    g2.drawLine((int)arcPoint.x, (int)arcPoint.y, 
                            (int)outerPoint.x, (int)outerPoint.y);
                    g2.drawLine((int)outerPoint.x, (int)outerPoint.y, 
                            (int)endPoint.x, (int)outerPoint.y);
                }
                break;
            case KeyEvent.VK_2:
                g2.drawLine((int)arcPoint.x, (int)arcPoint.y, 
                        (int)outerPoint.x, (int)outerPoint.y);
                break;
            case KeyEvent.VK_3:
            case KeyEvent.VK_0:
                break;
        }
    }
    
    /**
     *  location label 
     */
    private void placeLabel(ChartLabelBase label, int position, int extend) { 
        // arcPoint lies on the ellipse edge at the slice's middle angle, outerPoint a little
        // beyond it, and textAnchor becomes the label's top-left for painting. Since sin(a + 90°)
        // is cos(a) and cos(a + 90°) is −sin(a), a middle angle of 0 gives the rightmost point (x
        // + width, centre y) and 90 the top (centre x, centre y − semi-axis).
        float gap = ChartEnv.WORDWRAPPER_GAP;
        Rectangle2D.Float rect = (Rectangle2D.Float)
                label.getChartTextStyle().getDimension(label.getLabelText());
        Point2D.Double point = new Point2D.Double();
        arcPoint = new Point2D.Double(
                Math.sin((arcBounds[4] + arcBounds[5] / 2 + 90) * Math.PI / 180) * (arcBounds[2] / 2 + extend) + arcBounds[0] + arcBounds[2] / 2,
                Math.cos((arcBounds[4] + arcBounds[5] / 2 + 90) * Math.PI / 180) * (arcBounds[3]) + arcBounds[1]);
        
        double h = rect.height;
        // 11/20 of the width is 1.1 times the horizontal radius, and the text height is added to
        // the vertical semi-axis, so labels above and below the pie sit one text line clear of the
        // edge.
        outerPoint = new Point2D.Double(
                Math.sin((arcBounds[4] + arcBounds[5] / 2 + 90) * Math.PI / 180) * (arcBounds[2] * 11 / 20 + extend) + arcBounds[0] + arcBounds[2] * 0.5,
                Math.cos((arcBounds[4] + arcBounds[5] / 2 + 90) * Math.PI / 180) * (arcBounds[3] + h) + arcBounds[1]);
        boolean left = outerPoint.x < arcPoint.x;
        double centerX = arcBounds[0] + arcBounds[2] / 2 + arcRadius / 2 - arcRadius;
        switch (position) {
            case KeyEvent.VK_1:
                Point2D.Double point2 = new Point2D.Double(
                        arcBounds[0] - arcBounds[2] / 7, outerPoint.y);
                if (left) {
                    // On the left the text must end at the column, so its width is subtracted; on
                    // the right it starts at the column. Both are centred vertically on
                    // outerPoint.y.
                    point.x = point2.x - rect.width;
                } else {
                    Point2D.Double labelPoint = new Point2D.Double(
                            arcBounds[0] + arcBounds[2] * 8.0 / 7, outerPoint.y);
                    point.x = labelPoint.x;
                }
                point.y = outerPoint.y - (rect.height / 2.0f);
                break;
            case KeyEvent.VK_2:
                // labelrotation here.
                double angle = (arcBounds[4] + arcBounds[5] / 2) * (Math.PI / 180);
                double rotateAngle = reduceAngle(angle);
                ChartTextStyle tstyle = (ChartTextStyle) textStyle.clone();
                tstyle.setRotation(rotateAngle);
                label.setChartTextStyle(tstyle);
                Rectangle2D.Float rect2 = (Rectangle2D.Float)
                        label.getChartTextStyle().getDimension(label.getLabelText());
                
                point = computeLabelOffset(outerPoint, angle, rotateAngle, 
                        rect, rect2, gap, left);
                break;
            case KeyEvent.VK_3:
                double width = rect.width;
                double height = rect.height;
                // If the text does not fit inside the slice, point stays at (0, 0), which the
                // check below turns into no anchor.
                double[] location = findLabelSpot(outerPoint, width, height);
                if (location != null) {
                    point.x = location[0];
                    point.y = location[1];
                }
                break;
            default:
                // The text attaches at outerPoint and, on the left side, extends leftward away
                // from the pie.
                if (left) {
                    point.x = outerPoint.x - rect.width;
                } else {
                    point.x = outerPoint.x;
                }
                point.y = outerPoint.y;
        }
        if (point != null) {
            // (0, 0) is treated as no position, so drawLabel paints no text.
            if (point.x == 0 && point.y == 0) {
                point = null;
            }
        }
        textAnchor = point;
    }
    
    /**
     * 在扇形内部寻找能容纳标签的位置，找不到时返回null
     */
    private double[] findLabelSpot(Point2D.Double original, double width, double height) {
        // The label centre is placed halfway from the ellipse centre toward original, since
        // radiusFrame over radius is 1/2, and is accepted only if the whole integer rectangle lies
        // inside arcShape. A zero or negative radius fails the test and returns null. arcShape
        // must already be built. The result is the top-left; centre (150, 120) with a 40 by 10
        // label gives (130, 115).
        double[] d = null;
        Point2D.Double center = this.getArcCenter();
        double radius = this.getArcRadius();
        double radiusFrame = radius / 2;  
        if(radiusFrame < radius){ 
            Point2D.Double labelCenter = interpolate(center, original, radiusFrame, radius);
            Rectangle rect = labelRect(labelCenter, width, height);
            if (arcShape.contains(rect)) {
                d = new double[2];
                d[0] = labelCenter.x - width / 2;
                d[1] = labelCenter.y - height / 2;
            }
        }
        return d;
    }
    
    /**
     * 返回内放标签的矩形边界
     */
    private Rectangle labelRect(Point2D.Double center, double width, double height) {
        // The int casts truncate, so a label 40.7 wide yields a 40-wide rectangle.
        return new Rectangle((int)(center.x - width / 2), (int)(center.y - height / 2), 
                (int)width, (int)height); 
    }
    
    /**
     * 按比例内插求取点位
     */
    private Point2D.Double interpolate(Point2D.Double start, Point2D.Double end, double numerator, double denominator) {
        // Moves start numerator/denominator of the way to end; from (0, 0) to (100, 40) with 1
        // over 2 gives (50, 20).
        return new Point2D.Double(start.x + (end.x - start.x) * numerator / denominator, 
                start.y + (end.y - start.y) * numerator / denominator);
    }
    
    /**
     * 简化Label的旋转角度
     * @param angle double value (radian)
     */
    private double reduceAngle(double angle) {
        // Maps the middle angle to a tilt by quadrant: below π/2 it is negated, exactly π/2 is
        // kept, between π/2 and 3π/2 it becomes π minus the angle except that exactly π gives 0,
        // and beyond 3π/2 it becomes 2π minus the angle. So π/4 gives −π/4, 3π/4 gives π/4, 5π/4
        // gives −π/4 and 7π/4 gives π/4.
        double rotate = angle;
        if (angle % 2.0 * Math.PI == 0) {
            rotate = angle;
        } else if (angle == Math.PI / 2.0) {
            rotate = angle;
        } else if (angle < Math.PI / 2.0) {
            rotate = -rotate;
        } else if (angle < Math.PI) {
            rotate = Math.PI - rotate;
        } else if (angle == Math.PI) {
            rotate = 0;
        } else if (angle <= 1.5 * Math.PI) {
            rotate = Math.PI - rotate;
        } else {
            rotate = 2 * Math.PI - rotate;
        }  
        return rotate; 
    }
    
    /**
     * 计算出校正位移后的外放标签的坐标点
     */
    private Point2D.Double computeLabelOffset(Point2D.Double v, double rotate, double degree, 
            Rectangle2D.Float p, Rectangle2D.Float h, float gap, boolean left) {
        // v is outerPoint, degree the tilt from reduceAngle, p the unrotated and h the rotated
        // text bounds. On the left the rotated width is subtracted so the text ends near v; on the
        // right it starts beyond v. With tilt 0 on the right the label starts at v.x + gap,
        // centred vertically on v.y; on the left the else branch gives x = v.x − h.width − gap and
        // y = v.y − gap.
        Point2D.Double point = new Point2D.Double();
        if (left) {
            if (degree > 0) {
                point.x = v.x - h.width - gap * Math.cos(degree) + p.height / 2 * Math.sin(degree);
                point.y = v.y - h.height - gap * Math.sin(degree) + p.height / 2 * Math.cos(degree);
            } else {
                point.x = v.x - h.width - gap * Math.cos(degree) - p.height * Math.sin(degree) / 2;
                point.y = v.y - gap * Math.cos(degree);
            }
        } else {
            if (degree == 0) {
                point.x = v.x + gap;
                point.y = v.y - h.height / 2.0f;
            } else if (degree > 0) {
                point.x = v.x + gap * Math.cos(degree) - p.height / 2 * Math.sin(degree);
                point.y = v.y + gap * Math.sin(degree) - p.height / 2 * Math.cos(degree);
            } else {
                point.x = v.x + gap * Math.cos(degree) + p.height / 2 * Math.sin(degree);
                point.y = v.y - h.height + gap * Math.sin(degree) + p.height / 2 * Math.cos(degree);
            }
        }
        return point;
    }
    
    /**
     * 圆弧起点
     */
    public Point2D.Double getStartPoint() {
        // Reads vertex directly instead of arcBounds, so it works before locate. Start 0 gives the
        // rightmost point (x + width, centre y) and start 90 the top (centre x, centre y −
        // semi-axis), using row 8's second value halved as the vertical semi-axis, as locate does.
        double x = Math.sin((vertex[9][0] + 90) * Math.PI / 180) * (vertex[8][0] / 2) + vertex[0][0] + vertex[8][0] / 2;
        double y = Math.cos((vertex[9][0] + 90) * Math.PI / 180) * (vertex[8][1] / 2) + vertex[0][1];
        return new Point2D.Double(x,y);
    }
    
    /**
     * 圆弧终点
     */
    public Point2D.Double getEndPoint() {
        // Same formula at start plus extent; start 30 with extent 60 ends at 90, the top of the
        // ellipse.
        double x = Math.sin((vertex[9][0] + vertex[9][1] + 90) * Math.PI / 180) * (vertex[8][0] / 2) + vertex[0][0] + vertex[8][0] / 2;
        double y = Math.cos((vertex[9][0] + vertex[9][1] + 90) * Math.PI / 180) * (vertex[8][1] / 2) + vertex[0][1];
        return new Point2D.Double(x, y);
    }
    
    public Point2D.Double getArcCenter() {
        // Midpoint of row 8's width from the left x, at row 0's y, which locate also treats as the
        // vertical centre.
        return new Point2D.Double(vertex[0][0] + vertex[8][0] / 2, vertex[0][1]);
    }
    
    public double getArcRadius() {
        // Half the horizontal width; the vertical semi-axis can differ.
        return vertex[8][0] / 2;
    }
    
    public double getArcExtendAngle(){
        return vertex[9][1];
    }
    
    /**
     * offset is read once before the loop, so row 4 keeps its x and rows 5 to 7 become rows 1 to 3
     * shifted by the gap between rows 4 and 0. With rows 0 to 3 at x 10, 12, 14, 16 and row 4 at
     * 30, rows 5 to 7 become 32, 34, 36. Synchronized on this arc, so two calls on the same object
     * do not interleave.
     */
    public synchronized void updateXUnit(){
        if(tVertex.length > 4){
            float offset = tVertex[4][0] - tVertex[0][0];
            for(int i = 0; i < 4; i++){
               tVertex[i + 4][0] = tVertex[i][0] + offset;  
            }  
            return;
        }    
    }
    
    /**
     * With null, locate and draw build and fill no arcs, while a label can still be painted with
     * index -1.
     */
    public void setPattern(ChartFillPattern fillPattern){
        this.fillPattern = fillPattern;
    }
    
    /**
     * Returns null for null text; otherwise a new label carrying this arc's textStyle.
     */
    public ChartLabelBase setLabels(String labelText){
        ChartLabelBase label;
        if (labelText != null) {
            label = new ChartLabelBase(labelText);
            label.setChartTextStyle(textStyle);
        } else {
            label = null;
        }
        return label;
    }

    public boolean getIsShadow(){
        return shadow;
    }
    
    public double getPaperAngleY(){
        return paperAngleY;
    }
    
    /**
     * null until locate or draw has run with index 0 and a non-null fill pattern.
     */
    public Arc2D.Double getItemShape(){
        return arcShape;
    }
    
    /**
     * Must run before locate, since updateLabel reads labelMode, dataSetModel and textStyle;
     * textStyle must not be null. The arc keeps a clone of textStyle, and the caller's own style
     * then has its rotation reset to 0.
     */
    public void setAcrProperties(ChartDataSetModel dataSetModel, 
            ChartPenStyle outlineStyle, Number value, String text,
            int labelPosition, int labelMode, boolean shadow,
            float paperAngleY, float arcRadius,
            boolean showHint, String labelText, ChartTextStyle textStyle,boolean skipZero){
        this.dataSetModel = dataSetModel;
        this.outlineStyle = outlineStyle;
        this.value = value;
        this.text = text;
        this.labelPosition = labelPosition;
        this.labelMode = labelMode;
        this.shadow = shadow;
        this.paperAngleY = paperAngleY;
        this.arcRadius = arcRadius;
        this.showHint = showHint;
        this.labelText = labelText;
        this.textStyle = (ChartTextStyle)textStyle.clone();
        textStyle.setRotation(0);
        this.skipZero=skipZero;
        
    }
}
