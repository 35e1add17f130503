/*
 * Adds one shape to the first page of the sheet the base engine builds, drawn from a template of
 * its own type with a green background.
 */
package engine;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSShape;

/**
 * The report-engine stand-in writing a green box on the first page of its results, for the
 * exports of shapes.
 */
public class BoxReportEngine extends ReportEngine
{
	static final short T_BOX = 1000;

	Object[] sheet(boolean withGroups, boolean withTable)
	{
		Object s[] = super.sheet(withGroups, withTable);
		// The template for T_BOX is set up before make creates the shape of that type, so the
		// shape picks up its background.
		template(T_BOX, 23, "Box1").setProperty("Background", new Color(0x20A050));
		((DSPage) ((Vector) s[0]).elementAt(0)).add(make(new DSShape(), T_BOX, 600, 1800, 1200, 600));
		return s;
	}
}
