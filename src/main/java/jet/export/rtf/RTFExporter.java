package jet.export.rtf;

import com.jinfonet.util.JRLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.RtfParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;

/**
 * This class is RTF format converter.<br>
 * 
 */
public class RTFExporter extends AbstractExporter {

	private RtfParameter	rtfParam;
	private boolean			exportFlow;
	private boolean			indent;

	private List	exportResult	= new ArrayList();

	/**
	 * Default constructor.
	 */
	public RTFExporter() {
		super();
	}

	/**
	 * Construct Exporter by Communicator object provided from caller module.<br>
	 * 
	 * @param aCommu a Communicator object provided from caller module.
	 * @param aRtf a RTF parameter object created by caller module.
	 */
	public RTFExporter(Communicator aCommu, RtfParameter aRtf) {
		super();
		_commu = aCommu;
		rtfParam = aRtf;
		// Both flags are copied once here, so later changes to rtfParam do not reach this
		// exporter.
		indent = rtfParam.isNoMargin();
		exportFlow = rtfParam.isExportFlow();
	}

	/**
	 * This method is export main function.
	 * 
	 * @param aServerPath the RTF server absolute path to be created.
	 * @exception ExpException if an I/O error occurs, this exception is thrown.
	 * @exception JRStopEngineException if it's necessary to stop report engine, this exception is thrown.
	 */
	public List exportToFile(String aServerPath) throws ExpException, JRStopEngineException {
		// exportFlow chooses the flow writer over the positioned one. If treatIOException returns
		// without throwing, the list from an earlier export, or the initial empty list, is
		// returned.
		checkFilePathExist(aServerPath);
		JRLog.indent("RTF Exporter");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4403001);
		}

		if (exportFlow) {
			ExportToRtfFlow expFlow = new ExportToRtfFlow(_commu, aServerPath, indent);
			waitCommunicator();
			try {
				exportResult = expFlow.publish();
			} catch (IOException e) {
				treatIOException(e, aServerPath, true);
			}
			return exportResult;
		} else {
			ExportToRtf expRtf = new ExportToRtf(_commu, aServerPath, indent);
			waitCommunicator();
			try {
				exportResult = expRtf.publish();
			} catch (IOException e) {
				treatIOException(e, aServerPath, true);
			}
			return exportResult;
		}
	}

	/**
	 * This method is export main function.
	 * 
	 * @param stream a OutputStream provided from caller module.
	 * @exception ExpException if an I/O error occurs, this exception is thrown.
	 * @exception JRStopEngineException if it's necessary to stop report engine, this exception is thrown.
	 */
	public void exportToStream(OutputStream stream) throws ExpException, JRStopEngineException {
		// Same steps as exportToFile, but the output goes to the caller's stream. The result of
		// publish is discarded, and IO errors are reported with an empty path and false.
		checkOutputStream(stream);
		JRLog.indent("RTF Exporter");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4403001);
		}
		if (exportFlow) {
			ExportToRtfFlow expFlow = new ExportToRtfFlow(_commu, indent, stream);
			waitCommunicator();
			try {
				expFlow.publish();
			} catch (IOException e) {
				treatIOException(e, "", false);
			}
		} else {
			ExportToRtf expRtf = new ExportToRtf(_commu, indent, stream);
			waitCommunicator();
			try {
				expRtf.publish();
			} catch (IOException e) {
				treatIOException(e, "", false);
			}
		}
	}
}
