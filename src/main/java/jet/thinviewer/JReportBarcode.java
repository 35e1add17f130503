/*
 * Paints a barcode inside a report field. setProperty builds a new BarcodeConstraints and copies
 * the DSBarcode's symbology, sizing, message and color properties into it. paint resizes the
 * component from the Width and Height properties and lets the constraints compute the bar layout.
 * It then paints the inherited background and draws the bars at an offset chosen by the alignment.
 */
package jet.thinviewer;

import barcode.linearBarcode.BarcodeConstraints;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSBarcode;
import jet.util.PropertySetable;

public class JReportBarcode extends JReportField {
  DSBarcode dsBarcode = null;
  BarcodeConstraints constraints = null;
  /**
   * Passed to the constraints' export-to-PDF flag on every paint; true unless setIsExportToPDF
   * changes it.
   */
  boolean black = true;
  public void setProperty(PropertySetable obj) {
    super.setProperty(obj);
    dsBarcode=(DSBarcode)obj;
    // A fresh constraints object per call keeps no settings from an earlier result.
    constraints = new BarcodeConstraints();
    applyConstraints();
  }
  private void applyConstraints(){
    constraints.setBarOrientation(((Number)dsBarcode.getPropertyByName("Orientation").getObject()).intValue());
    constraints.setBarHRFont(getFont());
    constraints.setBar128Type(((Number)dsBarcode.getPropertyByName("Bar128Type").getObject()).intValue());
    constraints.setBarCheckEnable(((Boolean)dsBarcode.getPropertyByName("CheckEnable").getObject()).booleanValue());
    constraints.setBarNarrowWidth(((Number)dsBarcode.getPropertyByName("NarrowWidth").getObject()).shortValue());
    // With UseDefaultMessage the fixed Message property is encoded; otherwise the field's value,
    // through toString.
    if (((Boolean)dsBarcode.getPropertyByName("UseDefaultMessage").getObject()).booleanValue())
      constraints.setBarMessage((String)dsBarcode.getPropertyByName("Message").getObject());
    else
      constraints.setBarMessage(dsBarcode.getValue().toString());
    constraints.setBarQuietZone(((Number)dsBarcode.getPropertyByName("QuietZone").getObject()).shortValue());
    constraints.setBarRatio(((Number)dsBarcode.getPropertyByName("Ratio").getObject()).floatValue());
    constraints.setBarScaleMode(((Number)dsBarcode.getPropertyByName("ScaleMode").getObject()).intValue());
    constraints.setBarSupplement((String)dsBarcode.getPropertyByName("Supplement").getObject());
    constraints.setBarSymbology(((Number)dsBarcode.getPropertyByName("Symbology").getObject()).intValue());
    constraints.setBarHeight(((Number)dsBarcode.getPropertyByName("BarHeight").getObject()).shortValue());
    constraints.setBarHRDisplay(((Boolean)dsBarcode.getPropertyByName("HRDisplay").getObject()).booleanValue());
    // A missing background makes the bars transparent; a missing foreground falls back to black
    // below.
    Color color = getColorPropertyByName(dsBarcode, "Background");
    if (color == null) {
      constraints.setBarTransparent(true);
    } else {
      constraints.setBackground(color);
      constraints.setBarTransparent(false);
    }
    color = getColorPropertyByName(dsBarcode, "Foreground");
    if (color != null) {
      constraints.setForeground(color);
    } else
      constraints.setForeground(Color.black);
    
    // Empties the inherited text, leaving the encoded message to the constraints.
    text = "";
  }

  public void paint(Graphics g) {
    // Adjust size
    Dimension size = new Dimension();
    // Width and Height come from the result properties, not the current bounds, and replace the
    // component's size below while keeping its position.
    size.width = (int) Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Width"));
    size.height = (int) Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Height"));
    constraints.setUnit(resolution +4f);
    try {
      // If the layout computation throws, paint returns without drawing anything, not even the
      // background.
      constraints.calculateWidth(g);
    }
    catch(Exception e) { return;}
    Dimension dim = constraints.getPreferredSize();

    super.setBounds(super.getBounds().x, super.getBounds().y, size.width, size.height);

    // Paint the background
    super.paint(g);
    // alignment 1..9: top/center/bottom rows of left/center/right; 10..12: left column
    switch (align) {
      case 1:
        dim.width = dim.width / 2;
        dim.height = dim.height / 2;
        break;
      case 2:
        dim.width = size.width / 2;
        dim.height = dim.height / 2;
        break;
      case 3:
        dim.width = size.width - dim.width / 2;
        dim.height = dim.height / 2;
        break;
      case 4:
        dim.width = dim.width / 2;
        dim.height = size.height / 2;
        break;
      case 5:
        dim.width = size.width / 2;
        dim.height = size.height / 2;
        break;
      case 6:
        dim.width = size.width - dim.width / 2;
        dim.height = size.height / 2;
        break;
      case 7:
        dim.width = dim.width / 2;
        dim.height = size.height - dim.height / 2;
        break;
      case 8:
        dim.width = size.width / 2;
        dim.height = size.height - dim.height / 2;
        break;
      case 9:
        dim.width = size.width - dim.width / 2;
        dim.height = size.height - dim.height / 2;
        break;
      case 10:
        dim.width = dim.width / 2;
        dim.height = dim.height / 2;
        break;
      case 11:
        dim.width = dim.width / 2;
        dim.height = size.height / 2;
        break;
      case 12:
        dim.width = dim.width / 2;
        dim.height = size.height - dim.height / 2;
        break;
      default:
        dim.width = 0;
        dim.height = 0;
        break;
    }
    constraints.setIsExportToPDF(black);
    // The origin is shifted for the bar drawing and restored right after, so later painting on g
    // uses the original coordinates.
    g.translate(dim.width, dim.height);
    constraints.paint(g);
    g.translate(-dim.width, -dim.height);
    
  }
  public void setIsExportToPDF(boolean b){
    black = b;
  }
}
