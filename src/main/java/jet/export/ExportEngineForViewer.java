/*
 * Static entry points that choose the exporter class for a format, mostly from a flag on that
 * format's parameter bean. Each one runs through export, which attaches the listener and writes to
 * the named file. PostScript is the exception: it drives a PrinterJob over a stream print service
 * instead of an exporter, and builds its result list itself. Every call stands alone, and no state
 * is kept between calls.
 */
package jet.export;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import javax.print.StreamPrintServiceFactory;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.RtfParameter;
import jet.bean.PSParameter;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.html.HtmlExporter;
import jet.export.pdf.ExportToPDF;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.rtf.RTFExporter;
import jet.export.text.ExportToDelimitedText;
import jet.export.text.ExportToText;

/**
 * The exports the viewer bean offers: each creates the exporter of its format with the settings
 * and the listener, writes the file and returns the names of the files written.
 */
public class ExportEngineForViewer {

	private static List export(AbstractExporter exporter, String fileName, ExportListener listener)
		throws ExpException, JRStopEngineException {
		// A listener replaces the exporter's listener array with a one-element array, while null
		// leaves the exporter's listeners as they are. The list returned is whatever exportToFile
		// reports as written.
		if (listener != null)
			exporter.listeners = new ExportListener[] { listener };
		return exporter.exportToFile(fileName);
	}

	public static List exportToPDFFile(Communicator comm, String fileName, PDFParameter param,
		ExportListener listener) throws ExpException, JRStopEngineException {
		return export(new ExportToPDF(comm, param), fileName, listener);
	}

	/** Delimited text when TextParameter.isNormalTextFile is false, otherwise the laid out text. */
	public static List exportToTextFile(Communicator comm, String fileName, TextParameter param,
		ExportListener listener) throws ExpException, JRStopEngineException {
		// A null parameter goes to the laid-out text exporter, because only a non-null parameter
		// can ask for delimited text.
		if (param != null && !param.isNormalTextFile())
			return export(new ExportToDelimitedText(comm, param), fileName, listener);
		return export(new ExportToText(comm, param), fileName, listener);
	}

	/**
	 * Written through POI's BIFF8 workbook when the parameter asks for BIFF8, otherwise through the
	 * type1 writer (charts bound to cells, summary formulas, the palette).
	 */
	public static List exportToExcelFile(Communicator comm, String fileName, ExcelParameter param,
		ExportListener listener) throws ExpException, JRStopEngineException {
		// param is dereferenced here without a check, so unlike the text export it must not be
		// null.
		if (!param.isBiff8())
			return export(new ExportToXlsType1(comm, param), fileName, listener);
		return export(new ExportToXlsBiff8(comm, param), fileName, listener);
	}

	/** RtfParameter.isExportFlow chooses flowing text, otherwise objects at their places. */
	public static List exportToRtfFile(Communicator comm, String fileName, RtfParameter param,
		ExportListener listener) throws ExpException, JRStopEngineException {
		return export(new RTFExporter(comm, param), fileName, listener);
	}

	/**
	 * The pages of the result printed as printing draws them, by the print viewer on a PrinterJob
	 * whose printer is the JDK's PostScript stream print service writing the file: one PostScript
	 * page for each page, on the paper of the first page; with noMargin a page may use the whole
	 * paper.
	 */
	public static List exportToPsFile(Communicator comm, String fileName, PSParameter param,
		ExportListener listener) throws ExpException {
		// Looks up the PostScript stream services first; the first factory found is later bound to
		// the output file.
		StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
		PageFormat pf = comm.getPageFormat(0);
		// noMargin widens the imageable area to the whole paper, so a 612 by 792 paper gets the
		// area 0, 0, 612, 792.
		if (param != null && param.isNoMargin()) {
			Paper paper = pf.getPaper();
			paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			pf.setPaper(paper);
		}
		try {
			OutputStream out = new FileOutputStream(fileName);
			try {
				PrinterJob job = PrinterJob.getPrinterJob();
				// The job's printer is a stream service bound to the open file, so the printed
				// pages are written into that file.
				job.setPrintService(factories[0].getPrintService(out));
				JReportSwingPrintViewer_JDK12.print(null, comm, job, false, pf, true, null, true, false, null);
			} finally {
				// The file is closed even when printing throws. IO failures and printer failures
				// both become an ExpException with the same code.
				out.close();
			}
		} catch (IOException e) {
			throw new ExpException(400003, e);
		} catch (PrinterException e) {
			throw new ExpException(400003, e);
		}
		// Only the one file is reported, as a single-element Vector.
		Vector files = new Vector();
		files.add(fileName);
		return files;
	}

	/** HtmlParameter.isDhtml writes a frameset with a table of contents beside the pages. */
	public static List exportToHtmlFile(Communicator comm, String fileName, HtmlParameter param,
		ExportListener listener) throws ExpException, JRStopEngineException {
		return export(new HtmlExporter(comm, param), fileName, listener);
	}
}
