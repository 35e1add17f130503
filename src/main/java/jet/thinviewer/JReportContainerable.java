/*
 * Lets a container view build its child views from a result container.
 */
package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A view that builds the views of a result container's children.
 */
public interface JReportContainerable {

	public void createChildren(DSContainer parent);
}
