/*
 * Builds AWT child views for a report container. createChildren walks a DSContainer's data-stream
 * children, turns each into a render component through createComponent, and adds it to the wrapped
 * target. Nested containers recurse, so one call builds a whole subtree.
 */
package jet.thinviewer;

import com.jinfonet.util.JRLog;

import guitools.SpecialAWT;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

public class JRContainerImpl implements JReportContainerable {
  Container target;
  int offsetY = 0;

  public JRContainerImpl(Container container) {
    target = container;
  }

  public void createChildren(DSContainer parent) {
    Vector children = parent.getChildren();
    int count = children.size();
    for (int i = 0; i < count; i++) {
      JRObjectResult dsObject = (JRObjectResult) children.elementAt(i);
      JRObjectRender jrObject = createComponent(dsObject);
      if (jrObject != null) {
        // Targets implementing SpecialAWT take children through addSpecial instead of the plain
        // AWT add.
        if (target instanceof SpecialAWT) {
          ((SpecialAWT) target).addSpecial((Component) jrObject);
        } else {
          target.add((Component) jrObject);
        }
      }
    }
  }

  protected JRObjectRender createComponent(JRObjectResult dsObject) {
    boolean hasRef = true;
    // A reference is replaced by the data it points to, and hasRef is cleared so the height below
    // is not clipped for it.
    if (dsObject instanceof DSReference) {
      dsObject = ((DSReference) dsObject).getRefData();
      hasRef = false;
    }
    JRObjectRender jrObject = JReportViewer.createView(dsObject);
    if (jrObject != null) {
      jrObject.setProperty(dsObject);

      Rectangle bounds = ((JRVisiableResult) dsObject).getBounds();
      // Results with a nonzero start Y position are placed at the top; others move up by offsetY.
      if (((JRVisiableResult) dsObject).getStartYPos() != 0) {
        bounds.y = 0;
      } else
        bounds.y -= offsetY;
      
      // Clips the height to the room left in the target: target height 100, y 80 and height 40
      // give height 20.
      if (hasRef)
        bounds.height = Math.min(target.getBounds().height - bounds.y, bounds.height);
      
      ((Component) jrObject).setBounds(bounds);
      if (dsObject instanceof DSContainer)
        ((JReportContainerable)jrObject).createChildren((DSContainer) dsObject);
        
    } else if (!(dsObject instanceof DSGroup) && JRLog.isError(2))
      JRLog.error(2, 2401518, dsObject);

    return jrObject;
  }

}
