/*
 * Paints a crosstab's cell backgrounds and borders before its child views. setProperty keeps the
 * border color, the border flag and the per-row lists of CTGridInfo. paintBackground converts each
 * cell rectangle to pixels, shifts it by startY, then fills and outlines it.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer {
  Color borderColor = null;
  boolean hasBorder;
  List gridInfos = null;

  public JReportCTCrossTab() {
    setLayout(null);
    setEraser(false);
  }

  public void setProperty(PropertySetable obj) {
    super.setProperty(obj);
    JRObjectResult vObj = (JRObjectResult) obj;

    borderColor = getColorPropertyByName(vObj, "BorderColor");
    // Borders need both a border color and the Hasborder flag.
    hasBorder = (borderColor != null) && getBooleanPropertyByName(vObj, "Hasborder");
    gridInfos = ((DSCrossTab)obj).getGridInfos();
  }

  private void paintBackground(Graphics g0) {
    Dimension size = getSize();
    if (hasEraser()) {
      g0.setColor(getBackground());
      g0.fillRect(0, 0, size.width - 1, size.height - 1);
    }
    if (gridInfos != null){
      for (int i = 0, count = gridInfos.size(); i < count; i++) {
        List list = (List)gridInfos.get(i);
        for (int j = 0, count2 = list.size(); j < count2; j++) {
          CTGridInfo gridInfo = (CTGridInfo)list.get(j);
          // The first cell of the first row is skipped when it has no children.
          if (i == 0 && j == 0 && gridInfo.getChildren().size() == 0) {
            continue;
          }
          Rectangle rect = new Rectangle();
          rect.x = (int) Unit.convertUnitToPixel(gridInfo.bgRect.x, resolution);
          rect.y = (int) Unit.convertUnitToPixel(gridInfo.bgRect.y, resolution);
          // Width and height come from converting the far edge and subtracting the converted
          // start, so neighbouring cells share exact pixel edges despite rounding.
          rect.width = (int) Unit.convertUnitToPixel(gridInfo.bgRect.x + gridInfo.bgRect.width, resolution) - rect.x;
          rect.height = (int) Unit.convertUnitToPixel(gridInfo.bgRect.y + gridInfo.bgRect.height, resolution) - rect.y;

          rect.y -= startY;

          if (gridInfo.fillColor != null){
            g0.setColor(gridInfo.fillColor);
            g0.fillRect(rect.x, rect.y, rect.width, rect.height);
          }
          if (hasBorder){
            g0.setColor(borderColor);
            // The outline is clamped to the component, so a cell reaching past the edge still has
            // its right and bottom lines drawn inside it.
            g0.drawRect(rect.x, rect.y, Math.min(rect.width, size.width - rect.x-1), Math.min(rect.height, size.height - rect.y-1));
          }
        }
      }

    }
  }

  public void paint(Graphics g0) {
    paintBackground(g0);
    // Children paint after the grid, so cell contents appear over the fills and borders.
    super.paint(g0);
  }

}
