/*
 * Receives the pages a viewer opens for a host to show: drill-down pages, table of contents pages,
 * and a call to drop every drill-down page.
 */
package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * The host of a viewer that shows the pages a viewer opens: drill-down pages and the table of
 * contents.
 */
public interface JetRptDrillDown {

	public void addDrillDownCard(DSPage dsPage, String sTitle, String sName, DataStream dataStream);

	public void addTableContentsCard(DSPage dsPage, String sTitle, String sName, DataStream dataStream);

	public void removeAllDrillDownCard();
}
