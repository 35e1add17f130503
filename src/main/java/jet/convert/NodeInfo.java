/*
 * A converter moves up through getParentNode and down through getChildren, reading properties by
 * name at each node.
 */
package jet.convert;

import java.util.Vector;

/**
 * A node of an object tree as a converter walks it: properties by name, the parent and the children.
 */
public interface NodeInfo {

	public PropInfo getPropertyValue(String name);

	public NodeInfo getParentNode();

	public Vector getChildren();
}
