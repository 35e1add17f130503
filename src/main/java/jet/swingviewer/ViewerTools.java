package jet.swingviewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JScrollBar;

import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;

/**
 * Common tools for the viewer panels.
 */
public class ViewerTools {

  /**
   * Add a drill down into the viewers.
   * @param dsPage the drill down page
   * @param sTitle the title of the drill down report
   * @param sName the name of the drill down report
   * @param dataStream the drill down data stream
   * @param drillDownObjects all drill down objects
   * @param drillDownWindows all drill down windows
   */
  static void addDrillDown(DSPage dsPage, String sTitle, String sName,
                    DataStream dataStream, Vector drillDownObjects,
                    Vector drillDownWindows) {
    // The page must contain a DSSection, because the scan has no other stop.
    int               i       = 0;
    DSSection         dsSection;
    JReportSwingRunner reportView;
    JRObjectResult      objResult;
    do {
      objResult = dsPage.getObject(i++);
    } while (!(objResult instanceof DSSection));
    dsSection = (DSSection) objResult;
    // The two vectors are parallel, so the window at index i belongs to the section at index i.
    // That section serves as the key for reusing a window.
    i = drillDownObjects.indexOf(dsSection);
    if (i == -1) {
      // The window title is "title:name".
      reportView  = new JReportSwingRunner(sTitle + ":" + sName, false);
      reportView.viewDrillDown(dsPage, sTitle, dataStream);
      drillDownObjects.addElement(dsSection);
      drillDownWindows.addElement(reportView);
    }
    else {
      ((Frame)drillDownWindows.elementAt(i)).show();
    }
  }

  /**
   * Remove all drill down cards.
   * @param drillDownObjects drill down objects
   * @param drillDownWindows drill down windows
   */
  static void removeAllDrillDowns(Vector drillDownObjects, Vector drillDownWindows) {
    // The window count is taken from drillDownObjects, which relies on both vectors having the
    // same size.
    int count = drillDownObjects.size();
    for (int i=0; i<count; i++) {
      ((Frame)drillDownWindows.elementAt(i)).dispose();
    }
    drillDownObjects.removeAllElements();
    drillDownWindows.removeAllElements();
  }

  /**
   * Update the scroll bars
   * @param parent The parent component
   * @param horizontalBar The horizontal scroll bar
   * @param verticalBar The vertical scroll bar
   */
  static void updateScrollBars(Component parent, JScrollBar horizontalBar,
                        JScrollBar verticalBar) {
    // The visible amount follows the parent size. Each bar's value is first clamped so the new
    // visible amount fits: with a maximum of 800 and 500 visible, a value of 400 becomes 300.
    Dimension panelSize = parent.getSize();
    horizontalBar.setValue(Math.min(horizontalBar.getValue(), horizontalBar.getMaximum() - panelSize.width));
    horizontalBar.setVisibleAmount(panelSize.width);
    verticalBar.setValue(Math.min(verticalBar.getValue(), verticalBar.getMaximum() - panelSize.height));
    verticalBar.setVisibleAmount(panelSize.height);
    horizontalBar.setUnitIncrement(panelSize.width / 10);
    verticalBar.setUnitIncrement(panelSize.height / 10);
  }

}
