/*
 * Base view for boxed report objects. setProperty reads background, border, line styles, shadow
 * and start position from a visible result and converts lengths to pixels at the result's
 * resolution. paint hands them to Painter.drawBorder. Subclasses reuse the stored resolution,
 * startY and the property helpers.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportBox extends TComponent implements JRObjectRender, PainterConstants{
  /**
   * Start Y position of the result in pixels, used by subclasses to shift content upward.
   */
  protected int startY = 0;

  private Color borderColor;
  protected int borderWidth;
  protected int topStyle;
  protected int bottomStyle;
  protected int leftStyle;
  protected int rightStyle;
  protected boolean drawShadow;
  protected Color shadowColor;
  protected int shadowWidth;
  /**
   * Resolution kept from the last setProperty; subclasses convert their own units with it.
   */
  protected int resolution;

  public void setProperty(PropertySetable obj) {
    JRVisiableResult objParent = (JRVisiableResult) obj;
    Color background = getColorPropertyByName(objParent, "Background");
    // A background turns the eraser on; without one, paint passes a null fill and the area stays
    // unpainted.
    if (background != null) {
      setBackground(background);
      setEraser(true);
    } else {
      setEraser(false);
    }
    resolution = objParent.getResolution();
    
    borderColor = getColorPropertyByName(objParent, "BorderColor");
    borderWidth = getIntPropertyByName(objParent, "BorderWidth");
    // convert border to pixels
    borderWidth = (int) Unit.convertUnitToPixel(borderWidth, resolution);

    topStyle = getIntPropertyByName(objParent, "TopLine");
    bottomStyle = getIntPropertyByName(objParent, "BottomLine");
    leftStyle = getIntPropertyByName(objParent, "LeftLine");
    rightStyle = getIntPropertyByName(objParent, "RightLine");
    drawShadow = getBooleanPropertyByName(objParent, "Shadow");
    shadowColor = getColorPropertyByName(objParent, "ShadowColor");

    startY = (int) Unit.convertUnitToPixel(objParent.getStartYPos(), resolution);
    
    // convert to pixels
    shadowWidth = (int) Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
  }

  public void paint(Graphics g) {

    Painter.drawBorder(
        g,
        getSize(),
        hasEraser() ? getBackground() : null,
        borderColor,
        borderWidth,
        topStyle,
        bottomStyle,
        leftStyle,
        rightStyle,
        drawShadow,
        shadowColor,
        shadowWidth);
  }

  /**
   * The record-based overload does nothing in this class.
   */
  public void setProperty(PropertySetable obj, Record data) {}

  /**
   * The property helpers delegate to CCUtil so every subclass reads properties the same way.
   */
  protected Color getColorPropertyByName(JRObjectResult dsObject, String name){
    return CCUtil.getColorPropertyByName(dsObject,name);
  }
  protected boolean getBooleanPropertyByName(JRObjectResult dsObject, String name){
    return CCUtil.getBooleanPropertyByName(dsObject,name);
  }
  protected int getIntPropertyByName(JRObjectResult dsObject, String name){
    return CCUtil.getIntPropertyByName(dsObject,name);
  }
  protected String getStringPropertyByName(JRObjectResult dsObject, String name){
    return CCUtil.getStringPropertyByName(dsObject,name);
  }
}
