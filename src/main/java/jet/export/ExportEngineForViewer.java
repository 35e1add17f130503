package jet.export;

import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.text.ExportToText;

/**
 * The exports the viewer bean offers: each creates the exporter of its format with the settings
 * and the listener, writes the file and returns the names of the files written.
 */
public class ExportEngineForViewer {

	private static List export(AbstractExporter exporter, String fileName, ExportListener listener)
		throws ExpException, JRStopEngineException {
		if (listener != null)
			exporter.listeners = new ExportListener[] { listener };
		return exporter.exportToFile(fileName);
	}

	public static List exportToTextFile(Communicator comm, String fileName, TextParameter param,
		ExportListener listener) throws ExpException, JRStopEngineException {
		return export(new ExportToText(comm, param), fileName, listener);
	}

	/**
	 * Written through POI's BIFF8 workbook.
	 */
	public static List exportToExcelFile(Communicator comm, String fileName, ExcelParameter param,
		ExportListener listener) throws ExpException, JRStopEngineException {
		return export(new ExportToXlsBiff8(comm, param), fileName, listener);
	}
}
