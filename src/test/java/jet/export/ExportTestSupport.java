/*
 * Produces a Communicator for export tests. A ReportEngine loads a CSV from the test resources
 * under a title and writes its result into memory; an RSTLoadControler opens those bytes and
 * returns the communicator of the first report it lists. orders is the shortcut for the orders
 * CSV.
 */
package jet.export;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import engine.ReportEngine;
import jet.datastream.Communicator;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;

/**
 * A result made by the engine stand-in from the test CSV export/orders.csv: the groups Red and
 * Blue on pages 1 and 2, a chart on page 3 and a table on page 4.
 */
public class ExportTestSupport
{
	public static Communicator orders() throws Exception
	{
		return result("/export/orders.csv", "Orders");
	}

	/** the result the engine stand-in makes from the test CSV */
	public static Communicator result(String csv, String title) throws Exception
	{
		ReportEngine engine = new ReportEngine();
		// Going from URL through toURI to File needs the resource to be a plain file on disk, not
		// an entry inside a jar.
		engine.load(new File(ExportTestSupport.class.getResource(csv).toURI()), title);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		engine.write(bos, false);
		RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(bos.toByteArray()));
		loader.openFile();
		Map infos = loader.getReportInfos();
		// The first key of the info map is taken; if there are several reports, which one is
		// chosen depends on the map's iteration order.
		String name = (String) infos.keySet().iterator().next();
		// Each entry is a Vector of String arrays, and the first element of the first array is the
		// type passed to getCommunicator.
		String type = ((String[]) ((Vector) infos.get(name)).get(0))[0];
		return loader.getCommunicator(name, type);
	}
}
