/*
 * Lays out and paints one data-stream field's content inside the field's box, with drawing of the
 * actual content left to subclasses. locate() works out the inner box by taking padding, border
 * thickness and shadow off the field size, then places the content by a layout code. When the
 * angle is nonzero, it also grows the field to the rotated bounds and records the pixel offsets.
 * paint() turns the unit geometry into pixels and keeps an ImageEngine alive only around the
 * subclass's paintConcreteRender call. The padding, style, layout and rotation setters only take
 * effect when locate() runs after them, and paint() relies on what locate() stored.
 */
package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.log.JRLogger;

public abstract class Render{
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean isCutOff = true;

    protected boolean isAutoFit;
    /**
     * A nonzero value makes locate() set isRotation and run rotation(); zero leaves the field size
     * untouched.
     */
    private double rotationAngle;//Rotation angle of filed

    private int beforeRotationX;//X coordinate before rotating
    private int beforeRotationY;
    private int beforeRotationWidth;
    private int beforeRotationHeight;

    /**
     * Pixel offsets set by rotation() as half the growth of the field. paint(), paintFieldBorder()
     * and paintFieldBackground() add them to their drawing origin.
     */
    private int rotationOffsetX;//after Rotation, the offset of coordinate
    private int rotationOffsetY;
    /**
     * when after rotation, the coordinate X of field
     */
    private int rotationX;
    /**
     * when after rotation, the coordinate Y of field
     */
    private int rotationY;
    protected DSField dsField;

    protected int dsFieldX;
    protected int dsFieldY;
    /**
     * Copies of the field size, refreshed by calculatePadding(), afterAutoFitResetFieldSize() and
     * rotation().
     */
    protected int dsFieldWidth;
    protected int dsFieldHeight;

    /**
     * Border thickness per side in field units, written by calculatePadding() and added back by
     * afterAutoFitResetFieldSize(). A side whose style is 0 is not written, so it keeps the value
     * from an earlier call.
     */
    private int leftOffset = 0;
    private int rightOffset = 0;
    private int topOffset = 0;
    private int bottomOffset = 0;

    private int topStyle;
    private int bottomStyle;
    private int leftStyle;
    private int rightStyle;

    private int borderWidth;
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;

    private boolean shadow;

    protected String text;
    protected Font font;
    /**
     * Every unit/pixel conversion in this class uses this value, except paintFieldBorder(), which
     * reads the field's own resolution.
     */
    protected int resolution = 96;
    protected int layout;
    protected boolean isRotation = false;

    /**
     * When true, paint() starts at the converted x/y; otherwise it draws at the origin. getImage()
     * sets it to false and leaves it that way.
     */
    private boolean paintCalledByField = false;
    protected boolean isWordwrap = false;
    protected ImageObserver imageObserver = null;
    protected ImageEngine imageEngine;
    protected int fromEncoding = -1;
    protected int toEncoding = -1;
    private int shadowWidth;

    public static final JRLogger logger = JRLogger.getLogger(Render.class);

    public void setImageObserver(ImageObserver observer) {
        this.imageObserver = observer;
    }

    /**
     * Must run before paint(), because it fills x, y, width, height and the rotation offsets that
     * paint() reads.
     */
    public void locate(){
        Box containBox = new Box();

        calculatePadding(containBox);

        x = containBox.x;//strange here ,why get box after modify the value of this fields?
        y = containBox.y;
        width = containBox.width;
        height = containBox.height;

        // width and height were just copied from the box, so the alignment formulas in
        // calculateCoordinate() add zero here and x/y end up equal to the box origin.
        calculateCoordinate(containBox);

        // Recomputed on every call, so a value passed to setRotation(boolean) is replaced here.
        isRotation = this.rotationAngle == 0 ? false : true;
        if (isRotation) {
            rotation();
        }
    }

    /**
     * Mutable scratch rectangle in field units, passed between calculatePadding(),
     * calculateCoordinate() and autoFit().
     */
    class Box{
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
    }

    /**
     * Example: field 100x50, padding 2/2/1/1 (left/right/top/bottom), border width 1, left style
     * 5, other styles 1, shadow width 3. Then x = 2+3 = 5, y = 1+1 = 2, width = 100-4-3-1-3 = 89,
     * height = 50-2-1-1-3 = 43. Nothing clamps the result, so a field smaller than its insets
     * gives a negative width or height.
     */
    protected void calculatePadding(Box b) {
        b.x = 0;
        b.y = 0;

        // Reads whatever size the field holds now, including a size enlarged by an earlier
        // rotation().
        dsFieldWidth = dsField.getWidth();
        dsFieldHeight = dsField.getHeight();

        b.width = dsFieldWidth;
        b.height = dsFieldHeight;

        b.x += leftPadding;
        b.width -= leftPadding + rightPadding;
        b.y += topPadding;
        b.height -= topPadding + bottomPadding;

        // style 0 means no border, style 5 takes three times the border width
        if (leftStyle != 0) { // border
            int width = borderWidth;
            leftOffset = width * (leftStyle == 5 ? 3 : 1); // width*style
            b.x += leftOffset;
            b.width -= leftOffset;
        }
        if (topStyle != 0) {// border
            int width = borderWidth;
            topOffset = width * (topStyle == 5 ? 3 : 1); // width*style
            b.y += topOffset;
            b.height -= topOffset;
        }

        if (rightStyle != 0) {// border
            int width = borderWidth;
            rightOffset = width * (rightStyle == 5 ? 3 : 1); // width*style
            b.width -= rightOffset;
        }

        if (bottomStyle != 0) {// border
            int width = borderWidth;
            bottomOffset = width * (bottomStyle == 5 ? 3 : 1); // width*style
            b.height -= bottomOffset;
        }

        // The shadow only shrinks the size and leaves the origin alone, so it takes space on the
        // right and bottom edges.
        b.width -=  shadow ? shadowWidth : 0;
        b.height -=  shadow ? shadowWidth : 0;
    }

    /**
     * Sizes the box to the measured text, then writes a matching outer size back to the field.
     */
    protected void autoFit(Box b) {
        calculateAutoSize();
        b.width = width;
        b.height = height;
        afterAutoFitResetFieldSize(b.width, b.height);
    }

    /**
     * Rebuilds the outer field size from a content size by adding the border offsets from the last
     * calculatePadding() and the shadow width. The sum covers only those two. Example: content
     * 40x20, left and right offsets 1, top and bottom offsets 1, shadow 3 gives a field of 45x25.
     */
    protected void afterAutoFitResetFieldSize(int width, int height) {
        if (leftStyle != 0) { // border
            width += leftOffset;
        }

        if (topStyle != 0) {// border
            height += topOffset;
        }

        if (rightStyle != 0) {// border
            width += rightOffset;
        }

        if (bottomStyle != 0) {// border
            height += bottomOffset;
        }

        int fieldWidth = width + (shadow ? shadowWidth : 0);
        int fieldHeight = height + (shadow ? shadowWidth : 0);

        dsFieldWidth = fieldWidth;
        dsFieldHeight = fieldHeight;
        dsField.setWidth(dsFieldWidth);
        dsField.setHeight(dsFieldHeight);
    }

    /**
     * Measures the text in pixels and adds 8 px on each side horizontally and 4 px on each side
     * vertically before converting to units. Example: text bounds of 100x12 px become 116x20 px
     * before conversion.
     */
    protected void calculateAutoSize() {
        float leftRightPadding = 8.0f;
        float topBottomPadding = 4.0f;

        Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text, font);
        this.width = (int)Unit.convertPixelToUnit(bounds.getWidth() + 2.0f * leftRightPadding, this.resolution);
        this.height = (int)Unit.convertPixelToUnit(bounds.getHeight() + 2 * topBottomPadding, this.resolution);
    }

    /**
     * Layouts 4, 5, 6 and 11 centre vertically, 7, 8, 9 and 12 align to the bottom, and every
     * other code stays at the top. Layouts 2, 5 and 8 centre horizontally, 3, 6 and 9 align right,
     * and the rest stay left. Example: box y 2, box height 43, content height 13, layout 5 gives y
     * = 2 + 30/2 = 17. Division truncates, and content larger than the box gives a shift up or
     * left.
     */
    protected void calculateCoordinate(Box b) {

        x = b.x;
        y = b.y;

        // vertical alignment
        switch (layout) {
            case 4:
            case 5:
            case 6:
            case 11:
                y = b.y + (b.height - height) / 2;
                break;

            case 7:
            case 8:
            case 9:
            case 12:
                y = b.y + (b.height - height);
                break;
            default:
                break;
        }

        // horizontal alignment
        switch (layout) {
            case 2:
            case 5:
            case 8:
                x = b.x + (b.width - width) / 2;
                break;

            case 3:
            case 6:
            case 9:
                x = b.x + (b.width - width);
                break;

            default:
                break;

        }
    }

    /**
     * Uses the field's centre and current size to get the rotated bounding rectangle, and makes
     * that the field's new size. Because the current size is both read and written back, another
     * call rotates the already enlarged size again. Example: 100x50 becoming 112x87 gives offsets
     * of 6 and 18 units before pixel conversion (integer halves).
     */
    protected void rotation() {

        int fieldX = this.dsField.getX();
        int fieldY = this.dsField.getY();
        int entryWidth = this.dsField.getWidth();
        int entryHeight = this.dsField.getHeight();

        int centerX = fieldX + entryWidth / 2;
        int centerY = fieldY + entryHeight / 2;

        Rectangle bound = RenderGraphicsToolkit.fieldRotation(this.rotationAngle, centerX, centerY, entryWidth, entryHeight);

        this.dsFieldWidth = bound.width;
        this.dsFieldHeight = bound.height;

        this.dsField.setWidth(dsFieldWidth);
        this.dsField.setHeight(dsFieldHeight);

        this.rotationOffsetX = Unit.convertUnitToPixel((dsFieldWidth - entryWidth) / 2, this.resolution);
        this.rotationOffsetY = Unit.convertUnitToPixel((dsFieldHeight - entryHeight) / 2, this.resolution);
    }

    /**
     * Everything passed to paintConcreteRender is in pixels. The origin is 0,0 unless
     * paintCalledByField is set, and the rotation offset is added on top.
     */
    public void paint(Graphics g) {
        int _x = 0;
        int _y = 0;

        int _width = Unit.convertUnitToPixel(this.width, this.resolution);
        int _height = Unit.convertUnitToPixel(this.height, this.resolution);

        if (this.paintCalledByField) {
                _x = Unit.convertUnitToPixel(this.x, this.resolution);
                _y = Unit.convertUnitToPixel(this.y, this.resolution);
        }

        if (isRotation) {//Consider resize
            _x = _x + rotationOffsetX;
            _y = _y + rotationOffsetY;
        }

        // The engine exists only for the duration of this call and is cleared right after, so
        // subclasses should use imageEngine only inside paintConcreteRender.
        imageEngine = new ImageEngine(g,dsField);
        paintConcreteRender(g,_x, _y,_width,_height);
        this.imageEngine.clear();
    }

    /**
     * paint the field's border
     * @param g
     */
    public void paintFieldBorder(Graphics g){

        Rectangle bound = null;
        // Uses the field's resolution rather than the render's resolution field, unlike paint()
        // and paintFieldBackground().
        int resolution = dsField.getResolution();

        // With rotation, the rectangle is moved by the rotation offsets and covers the whole
        // enlarged field size.
        if (isRotation) {//Custom the rectangle which will be paint
            bound = new Rectangle(rotationOffsetX, rotationOffsetY, Unit.convertUnitToPixel(dsField.getWidth(), resolution), Unit.convertUnitToPixel(
                    dsField.getHeight(), resolution));
        } else {
            bound = new Rectangle(0, 0, Unit.convertUnitToPixel(dsField.getWidth(), resolution), Unit.convertUnitToPixel(dsField.getHeight(),
                    resolution));
        }


        Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color borderColor = RenderUtil.getColorPropertyByName(dsField, "BorderColor");
        Color shadowColor = RenderUtil.getColorPropertyByName(dsField, "ShadowColor");

        int leftBorder = RenderUtil.getIntPropertyByName(dsField, "LeftLine");
        int rightBorder = RenderUtil.getIntPropertyByName(dsField, "RightLine");
        int topBorder = RenderUtil.getIntPropertyByName(dsField, "TopLine");
        int bottomBorder = RenderUtil.getIntPropertyByName(dsField, "BottomLine");

        // The border width comes from the field's property, not the borderWidth field set through
        // setBorderWidth(). The shadow width is the fixed RenderCreator default.
        int borderWidth = Unit.convertUnitToPixel(RenderUtil.getIntPropertyByName(dsField, "BorderWidth"),
                resolution);
        int shadowWidth = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);

        boolean isShadow = RenderUtil.getBooleanPropertyByName(dsField, "Shadow");

        RenderGraphicsToolkit.drawBorder(g, bound,
                                         background != null ? background : null,
                                         borderColor, borderWidth, topBorder, bottomBorder, leftBorder, rightBorder,
                                         isShadow, shadowColor, shadowWidth);

        dsField.clearCacheRecord();
    }

    /**
     * draw filed's background
     * @param g
     */
    public void paintFieldBackground(Graphics g){

        Rectangle bound = null;

        if (isRotation) {//Custom the rectangle which will be paint
            bound = new Rectangle(rotationOffsetX, rotationOffsetY, Unit.convertUnitToPixel(dsField.getWidth(), resolution), Unit.convertUnitToPixel(
                    dsField.getHeight(), resolution));
        } else {
            bound = new Rectangle(0, 0, Unit.convertUnitToPixel(dsField.getWidth(), resolution), Unit.convertUnitToPixel(dsField.getHeight(),
                    resolution));
        }

        Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");

        // The fill is narrowed by the shadowWidth field, converted to pixels, so the shadow strip
        // stays unpainted. The pattern below still covers the full rectangle.
        if (background != null) {
            g.setColor(background);
            g.fillRect(bound.x, bound.y, bound.width - Unit.convertUnitToPixel(this.shadowWidth, resolution), bound.height - Unit.convertUnitToPixel(this.shadowWidth, resolution));
        }

        RenderGraphicsToolkit.drawPattern(g, bound, patternColor, patternStyle);
    }

    /**
     * Subclasses draw the content here, using the pixel origin and size worked out by paint().
     */
    protected abstract void paintConcreteRender(Graphics g, int x,int y,int entryWidth,int entryHeight);

    /**
     * Get image of this render
     * @return Image
     */
    public Image getImage() {
        // Paints at the origin into an image of the content's pixel size, returning null when
        // either side is not positive.
        BufferedImage imagebuffer = null;

        paintCalledByField = false;
        // A zero or negative pixel size would make BufferedImage throw, so null is returned instead
        // and callers must handle it.
        if(Unit.convertUnitToPixel(this.width,this.resolution) <= 0 || Unit.convertUnitToPixel(this.height,this.resolution) <= 0){
            logger.error("BufferedImage can not be generated for its size is zero.");
            return null;
        }
        imagebuffer = new BufferedImage(Unit.convertUnitToPixel(this.width,this.resolution), Unit.convertUnitToPixel(this.height,this.resolution), BufferedImage.TYPE_INT_RGB);
        Graphics g = imagebuffer.createGraphics();
        //fill this buffer image with white background
        g.setColor(Color.white);
        g.fillRect(0, 0, Unit.convertUnitToPixel(this.width,this.resolution), Unit.convertUnitToPixel(this.height,this.resolution));

        this.paint(g);

        return imagebuffer;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Pixel rectangle of the content position and size that locate() set, not of the whole field.
     */
    public Rectangle getBounds(){
       Rectangle rec = new Rectangle(Unit.convertUnitToPixel(x, resolution),
           Unit.convertUnitToPixel(y, resolution),
           Unit.convertUnitToPixel(width, resolution),
           Unit.convertUnitToPixel(height, resolution));
        return rec;
    }

    public DSField getParent() {
        return this.dsField;
    }

    public int getBeforeRotaionHeight() {
        return this.beforeRotationHeight;
    }

    /**
     * Each beforeRotation getter and setter only stores a value; no method here reads one for
     * layout.
     */
    public void setBeforeRotaionHeight(int beforeRotationHeight) {
        this.beforeRotationHeight = beforeRotationHeight;
    }

    public int getBeforeRotationWidth() {
        return this.beforeRotationWidth;
    }

    public void setBeforeRotationWidth(int beforeRotationWidth) {
        this.beforeRotationWidth = beforeRotationWidth;
    }

    public int getBeforeRotationX() {
        return this.beforeRotationX;
    }

    public void setBeforeRotationX(int beforeRotationX) {
        this.beforeRotationX = beforeRotationX;
    }

    public int getBeforeRotationY() {
        return this.beforeRotationY;
    }

    public void setBeforeRotationY(int beforeRotationY) {
        this.beforeRotationY = beforeRotationY;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBottomStyle(int borderStyle) {
        this.bottomStyle = borderStyle;
    }

    public Font getFont() {
        return this.font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public boolean isAutoFit() {
        return this.isAutoFit;
    }

    public void setAutoFit(boolean isAutoFit) {
        this.isAutoFit = isAutoFit;
    }

    public boolean isPaintCalledByField() {
        return this.paintCalledByField;
    }

    public void setPaintCalledByField(boolean paintCalledByField) {
        this.paintCalledByField = paintCalledByField;
    }

    public boolean isShadow() {
        return this.shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isWordwrap() {
        return this.isWordwrap;
    }

    public void setWordwrap(boolean isWordwrap) {
        this.isWordwrap = isWordwrap;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setLeftStyle(int leftStyle) {
        this.leftStyle = leftStyle;
    }

    public void setRightStyle(int rightStyle) {
        this.rightStyle = rightStyle;
    }

    public double getRotation() {
        return this.rotationAngle;
    }

    public void setRotation(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public int getShadowWidth() {
        return this.shadowWidth;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String s) {
        this.text = s;
    }

    public void setTopStyle(int topStyle) {
        this.topStyle = topStyle;
    }

    public int getRotationOffsetX() {
        return this.rotationOffsetX;
    }

    public void setRotationOffsetX(int rotationOffsetX) {
        this.rotationOffsetX = rotationOffsetX;
    }

    public int getRotationOffsetY() {
        return this.rotationOffsetY;
    }

    public int getRotationX() {
        return this.rotationX;
    }

    public void setRotationX(int rotationX) {
        this.rotationX = rotationX;
    }

    public int getRotationY() {
        return this.rotationY;
    }

    public void setRotationY(int rotationY) {
        this.rotationY = rotationY;
    }

    public void setRotationOffsetY(int rotationOffsetY) {
        this.rotationOffsetY = rotationOffsetY;
    }

    public boolean isRotation() {
        return this.isRotation;
    }

    public void setRotation(boolean isRotation) {
        this.isRotation = isRotation;
    }

    public String getAlt() {
        return null;
    }

    public void setResolution(int resolution){
        this.resolution = resolution;
    }

    public int getBottomPadding() {
        return this.bottomPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public int getLeftPadding() {
        return this.leftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public int getRightPadding() {
        return this.rightPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public int getTopPadding() {
        return this.topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     *check if this render can be catch for directly load.
     * @return
     */
    public boolean canBeCatch(){
        return false;
    }

    /**
     * Update internal render structure with its dsField.
     * If your render need this function,you can overide this function
     * @param field
     */
    public void updateRender(DSField field){

    }

    /**
     * associated the render with its dsField,for getting field's property directly
     * @param field
     */
    public void setField(DSField field){
        dsField = field;
    }

    /**
     * clear render's internal resources,should call this funciton when it is unnecessary
     */
    public void clearCacheRender(){
        dsField = null;
        imageObserver = null;
        imageEngine = null;
    }

    /**
     * Adds up a fixed 34*4 = 136, a further 4, and the UTF length of the text when there is text.
     */
    public int memoryLength() {
        int length = 0;
        length += 34 * 4;

        length += 4;
        if (text != null) {
            length += JRObjectResult.UTFLength(text);
        }

        return length;
    }

    public boolean isCutOff() {
        return this.isCutOff;
    }
    /**
     *  Get field's real visible String
     * @param field
     * @return String
     */
    public String getFieldRealString(DSField field){
        // Returns the part of the field's text visible on this page when the field starts partway
        // down (nonzero start Y). Otherwise it returns the whole text.
        String fullText = field.toString();

        if (field.getStartYPos() == 0)
          return fullText;
        // Each row holds a line's start index at [0] and its length at [1], as the end-index sum
        // below uses them.
        int[][] linePos = field.getLineBreakPos();
        int startLine = field.getStartLine();
        int endLine = field.getEndLine();

        // Without line data, or with an empty or inverted line range, the whole text comes back
        // unadjusted. Only the sliced path runs Painter.adjustString.
        if (linePos == null || startLine == -1 || endLine < startLine)
            return fullText;
        fullText  = Painter.adjustString(fullText);
        int startIndex = linePos[startLine][0];
        String origText = null;

        int endIndex = 0;
        try{
            endIndex = linePos[endLine][0] + linePos[endLine][1];
            origText = fullText.substring(startIndex,endIndex);
        }catch(Exception ex){
            if(linePos.length > (endLine + 1))
                origText = fullText.substring(startIndex,linePos[endLine+1][0]);
            else
                origText = fullText.substring(startIndex);
        }

        return origText;
    }
}
