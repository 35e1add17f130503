/*
 * Lays out a report body. createChildren orders the data-stream children and creates a view for
 * each kind: sections with their own children, shapes, tables with column views, subreports, and
 * everything else through the inherited createComponent. Each view gets its result's bounds and is
 * added to this container.
 */
package jet.thinviewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportBody extends JReportNewContainer {
  public void setProperty(PropertySetable obj) {
    super.setProperty(obj);
  }

  public void createChildren(DSContainer dsContainer) {
    int top = 0;
    // top collects the lowest edge of non-underlay headers and bottom the highest footer top.
    int bottom = getSize().height - 1;
    Vector footers = new Vector();
    Component summary = null;
    List children = ViewerTools.orderChildren(dsContainer.getChildren());
    int count = children.size();
    for (int i = 0; i < count; i++) {
      JRObjectResult dsObject = (JRObjectResult) children.get(i);
      int type = dsObject.getObjectType();
      // 0x200 marks section objects; 514 is a header, 517 a footer
      if ((type & 0x200) == 512) {
        DSSection section = (DSSection) dsObject;
        // Invisible sections get no view at all.
        if (getBooleanPropertyByName(section, "Invisible"))
          continue;
        Rectangle bounds = section.getBounds();
        if (!getBooleanPropertyByName(section, "Underlay")) {
          if (type == 514) top = Math.max(top, bounds.y+bounds.height);
        }
        if (type == 517) bottom = Math.min(bottom, bounds.y);
        try {
          JReportContainer sectionView = (JReportSection)JReportViewer.createView(section);
          sectionView.setProperty(section);
          sectionView.setBounds(bounds);
          sectionView.createChildren(section);
          footers.addElement(section);
          // Sections are inserted at index 0, so each later section precedes earlier ones in the
          // child order.
          add(sectionView, 0);
        } catch (Exception e) {
          // A section that fails to build is logged and skipped; the remaining children are still
          // processed.
          ViewerTools.logError(2401502, e);
        }
      } else if ((type == 18) || (type == 23) || (type == 22) ||
                 (type == 19) || (type == 20)){
        // Shape results are turned into views at this body's resolution; a null view is dropped.
        JRObjectRender dsShape = (JRObjectRender) ViewerTools.getShapeViewObject((DSShape)dsObject, resolution);
        if (dsShape != null) {
          add((Component) dsShape);
        }
      } else if (type == 16385) {
        // Invisible tables are skipped like invisible sections.
        if (getBooleanPropertyByName(dsObject, "Invisible"))
          continue;
        DSTable dsTable = (DSTable) dsObject;
        JReportContainer view = (JReportTable) JReportViewer.createView(dsTable);
        view.setProperty(dsTable);
        view.setBounds(dsTable.getBounds());

        // The table view is cleared and refilled with one view per DSColumn at the column's
        // bounds; columns get no createChildren call here.
        view.removeAll();
        Vector columns = dsTable.getChildren();
        for (int k = 0; k < columns.size(); k++) {
          DSColumn tableColumn = (DSColumn) columns.elementAt(k);
          JReportColumn item = (JReportColumn)JReportViewer.createView(tableColumn);
          if (item != null){
            item.setProperty(tableColumn);
            item.setBounds(tableColumn.getBounds());
            view.add(item);
          }
        }
        add(view);
      } else if (type == 33 ||
                 type == 37 ||
                 type == 45) {
        // Subreport views are built recursively from their container result, and a null view is
        // skipped.
        JReportSubReport view = (JReportSubReport)JReportViewer.createView(dsObject);
        if (view != null){
          view.setProperty(dsObject);
          view.setBounds(((DSContainer)dsObject).getBounds());
          view.createChildren((DSContainer)dsObject);
          add(view);
        }
      } else {
        JRObjectRender jrObject = createComponent(dsObject);
        if (jrObject != null) {
          add((Component)jrObject);
        }
      }
    }

  }

  public void paint(Graphics g) {
    super.paint(g);
  }

}
