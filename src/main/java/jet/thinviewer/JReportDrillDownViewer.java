/*
 * A viewer subclass that only passes its data stream on to the JReportViewer constructor.
 */
package jet.thinviewer;

import jet.datastream.DataStream;

/**
 * The viewer of a drill-down page; its pictures do not follow their hyperlinks.
 */
public class JReportDrillDownViewer extends JReportViewer {

	public JReportDrillDownViewer(DataStream dataStream) {
		super(dataStream);
	}
}
