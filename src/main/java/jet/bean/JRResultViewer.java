/*
 * Shows a report result in a Swing panel with scrollbars and optional page buttons, and passes
 * printing and exports (HTML, DHTML, PDF, text, PostScript, RTF, Excel, XML) to the export and
 * print engines. runReport picks a source, builds a communicator from it and hands that to
 * showCommunicator. showCommunicator puts a JReportViewer inside a JReportRunnerViewerHolder in
 * the centre and sizes the scrollbars from the first page's area. The communicator field is the
 * shared state: exports, printing, zoom and page orientation all read it, and they return false,
 * do nothing or set a status text when it is null. Outcomes are polled as status strings that
 * reset after they have been read.
 */
package jet.bean;

import com.jinfonet.util.JRLog;

import guitools.DefaultButton;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.export.ExpException;
import jet.export.ExportEngineForViewer;
import jet.export.print.JReportPrintListener;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrintViewer_JDK14;
import jet.export.print.NoSuchPrintAttributeException;
import jet.export.xml.ExportToXML;
import jet.ie.RSTLoadControler;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;
import jet.util.RandomInputable;

/**
 * Listens to its own scrollbars (adjustmentValueChanged) and page buttons (actionPerformed),
 * receives print start and end callbacks, and serializes its size, reportName and loadReport
 * through writeExternal and readExternal.
 */
public class JRResultViewer extends JPanel implements AdjustmentListener, JReportPrintListener, Externalizable, ActionListener {

	/**
	 * Stays null when the viewer has no page buttons; setShowButton creates or removes it.
	 */
	private JPanel buttonPanel = null;

	public static final int vOff = 0;
	public static final int vDebug = 1;
	public static final int vError = 4;

	/**
	 * Values that getPageOrientation returns once a page area has been measured.
	 */
	public static final int LANDSCAPE = 0;
	public static final int PORTRAIT = 1;

	/**
	 * Browser type values; the short exportToHtml and exportToDhtml overloads pass 0, which
	 * matches IE.
	 */
	public static final int IE = 0;
	public static final int NETSCAPE = 1;

	/**
	 * Path of a result file; runReport loads it, saveAs copies it, and it supplies the default
	 * export file base name and the DHTML title.
	 */
	private String reportName = "";

	/**
	 * Holds "no", or the value that last led setLoadReport to a load that ended with status "OK".
	 */
	private String loadReport = "no";

	private boolean showButton = false;

	/**
	 * When statusRead is true, the next getStatus call replaces status with "No report load", so
	 * each result text can be read only once.
	 */
	private boolean statusRead = false;
	private String status = "No report load";

	/**
	 * The same read-once scheme for print status, applied by getPrintStatus.
	 */
	private boolean printStatusRead = false;
	private String printStatus = "No print job";

	/**
	 * exit waits for this thread to finish, when it is set, before it releases the communicator.
	 */
	private Thread exitThread = null;

	/**
	 * Copied into every HtmlParameter built here, so it applies only to exports started after it
	 * is set.
	 */
	private int htmlImageType = 0;

	/**
	 * The maximum of each bar is the page size in pixels, and its value is the scroll offset that
	 * is passed, negated, to viewerHolder.
	 */
	private JScrollBar horizontalBar = new JScrollBar( JScrollBar.HORIZONTAL );
	private JScrollBar verticalBar = new JScrollBar( JScrollBar.VERTICAL );

	/**
	 * Created only by createButtonPanel; updatePageButtons tests firstButton to tell whether the
	 * buttons exist.
	 */
	private DefaultButton firstButton;
	private DefaultButton prevButton;
	private DefaultButton nextButton;
	private DefaultButton lastButton;

	/**
	 * Null until showCommunicator runs; each show replaces it, and exit clears it.
	 */
	private JReportRunnerViewerHolder viewerHolder = null;

	/**
	 * The communicator being displayed. Every export, print and zoom call works on this one.
	 */
	private Communicator communicator = null;
	/**
	 * Staged by setCommunicator and adopted by runReport only when it differs from communicator.
	 */
	private Communicator pendingCommunicator = null;

	/**
	 * Static, so every viewer shares one hidden owner frame for print dialogs; it is created on
	 * first use.
	 */
	private static JFrame printFrame = null;

	/**
	 * Each vector holds the file list from the last successful export of its kind and keeps the
	 * old list when an export fails.
	 */
	private Vector htmlFiles;
	private Vector xlsFiles;
	private Vector rtfFiles;
	private Vector xmlFiles;

	/**
	 * Copied onto each new JReportViewer in showCommunicator, so a listener added after a report
	 * is shown reaches only later views.
	 */
	private Vector clickActionListeners = null;

	/**
	 * Sources that runReport checks in turn after the pending communicator: the input stream
	 * first, then this random input, then reportName.
	 */
	private RandomInputable randomInput = null;

	/**
	 * Stays -1 until getPageOrientation has measured a page successfully; after a failure the last
	 * measured value is returned.
	 */
	private int pageOrientation = -1;

	/**
	 * streamIsHtml is passed with the stream to RSTLoadControler when runReport loads from it.
	 */
	private InputStream inputStream;
	private boolean streamIsHtml = false;

	private boolean scrollbarsVisible = true;

	/**
	 * Gives the button row a fixed preferred height of 30, which BorderLayout uses for the North
	 * area while stretching its width.
	 */
	class ButtonJPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		public Dimension getPreferredSize(){
			return new Dimension(0, 30);
		}
	}

	/**
	 * Both bars start with maximum 0 until a report is shown, and component events are enabled so
	 * processEvent receives resizes without a listener.
	 */
	public JRResultViewer() {
		this.setSize(100, 150);
		setLayout(new BorderLayout());
		this.add(horizontalBar, "South");
		this.add(verticalBar, "East");
		horizontalBar.setMaximum(0);
		verticalBar.setMaximum(0);
		this.enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}

	/**
	 * Adds the button row to the North area; it does not set the showButton field.
	 */
	public JRResultViewer(boolean showButton) {
		this();
		if (showButton) {
			buttonPanel = createButtonPanel();
			this.add(buttonPanel, "North");
		}
	}

	/**
	 * A communicator set here is shown by runReport's last branch when no pending communicator,
	 * stream, random input or report name takes precedence.
	 */
	JRResultViewer(boolean showButton, Communicator comm) {
		this(showButton);
		this.communicator = comm;
	}

	/**
	 * Uses a null layout with absolute bounds: 30x20 buttons at x 10, 45, 80 and 115. Every button
	 * starts disabled until updatePageButtons runs, and the action commands must match the strings
	 * tested in actionPerformed.
	 */
	private JPanel createButtonPanel(){
		buttonPanel = new ButtonJPanel();
		buttonPanel.setSize(200, 40);
		buttonPanel.setLayout(null);

		firstButton = new DefaultButton("|<");
		firstButton.setBounds(10, 5, 30, 20);
		firstButton.setActionCommand("first page");
		firstButton.setLabelAlignment(1);
		firstButton.addActionListener(this);
		firstButton.setEnabled(false);
		buttonPanel.add(firstButton);

		prevButton = new DefaultButton("<<");
		prevButton.setBounds(45, 5, 30, 20);
		prevButton.setActionCommand("prev page");
		prevButton.addActionListener(this);
		prevButton.setEnabled(false);
		prevButton.setLabelAlignment(SwingConstants.RIGHT);
		buttonPanel.add(prevButton);

		nextButton = new DefaultButton(">>");
		nextButton.setBounds(80, 5, 30, 20);
		nextButton.setActionCommand("next page");
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);
		nextButton.setLabelAlignment(SwingConstants.RIGHT);
		buttonPanel.add(nextButton);

		lastButton = new DefaultButton(">|");
		lastButton.setBounds(115, 5, 30, 20);
		lastButton.setActionCommand("last page");
		lastButton.addActionListener(this);
		lastButton.setEnabled(false);
		lastButton.setLabelAlignment(SwingConstants.RIGHT);
		buttonPanel.add(lastButton);

		return buttonPanel;
	}

	public void setRandomInput(RandomInputable input) {
		randomInput = input;
	}

	/**
	 * isHtml tells RSTLoadControler how to read the stream; the stream is read only on the next
	 * runReport.
	 */
	public void setInputStream(InputStream in, boolean isHtml) {
		inputStream = in;
		streamIsHtml = isHtml;
	}

	/**
	 * The vector is created on first use; the same listener can be added twice and then receives
	 * each click twice.
	 */
	public void addClickActionListener(ClickActionListener l) {
		if (clickActionListeners == null) {
			clickActionListeners = new Vector(3);
		}
		clickActionListeners.addElement(l);
	}

	/**
	 * Writes the process-wide ReportEnv path, so it affects every viewer. A trailing separator is
	 * added when missing, for example "/tmp" becomes "/tmp/". A null path throws at endsWith.
	 */
	public void setTempPath(String path) {
		ReportEnv.temporaryPath = path;
		if (!ReportEnv.temporaryPath.endsWith(File.separator)) {
			ReportEnv.temporaryPath += File.separator;
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5402901, ReportEnv.temporaryPath);
		}		
	}

	public String getTempPath() {
		return ReportEnv.temporaryPath;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * Measures page 1 of the current communicator each time it is called: width greater than
	 * height gives LANDSCAPE, and equal or taller gives PORTRAIT, so 842x595 is landscape. Any
	 * failure is logged and the previous value is returned, which starts at -1.
	 */
	public int getPageOrientation() {
		if (communicator != null) {
			try {
				Rectangle pageArea = getPageArea((DataStream) communicator.getDataStream(0));
				if (pageArea.width > pageArea.height) {
					pageOrientation = LANDSCAPE;
				} else {
					pageOrientation = PORTRAIT;
				}
			} catch (Exception ex) {
				if (JRLog.isError(2))  {
					JRLog.error(2, 2402901);
				}
			}
		}
		return pageOrientation;
	}

	/**
	 * Returns a new Rectangle rather than the stream's own, so callers such as showCommunicator
	 * and zoom can change it freely.
	 */
	private Rectangle getPageArea(DataStream stream) throws Exception {
		Rectangle area = null;
		area = stream.getPage(1).getPageArea();

		return new Rectangle(area.x, area.y, area.width, area.height);
	}

	/**
	 * Only stages the communicator; nothing is displayed until runReport runs.
	 */
	public void setCommunicator(Communicator comm) {
		this.pendingCommunicator = comm;
	}

	public boolean isShowButton() {
		return showButton;
	}

	/**
	 * Either builds and adds the button row when none exists, or removes it and drops the
	 * reference, then lays the panel out again.
	 */
	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
		if (showButton) {
			if (buttonPanel == null) {
				buttonPanel = createButtonPanel();
				this.add(buttonPanel, "North");
			}
		} else {
			if (buttonPanel != null) {
				this.remove(buttonPanel);
			}
			buttonPanel = null;
		}
		this.doLayout();
	}

	public String getLoadReport() {
		return loadReport;
	}

	/**
	 * Any case of "no" is stored without loading. Any other value runs runReport and is stored
	 * only when status ends as "OK". readExternal goes through here, so deserializing a non-"no"
	 * value loads the report. A null argument throws.
	 */
	public void setLoadReport(String loadReport) {
		if (loadReport.equalsIgnoreCase("no")) {
			this.loadReport = loadReport;
		} else {
			runReport();
			if (status != null && status.equals("OK")){
				this.loadReport = loadReport;
			}
		}
	}

	/**
	 * Print listener callback; the panel is disabled while printing, and getPrintStatus keeps
	 * returning "Busy" until printEnd.
	 */
	public void printStart() {
		setEnabled(false);
		printStatus = "Busy";
	}

	/**
	 * Re-enables the panel and sets a status that getPrintStatus returns once before it resets.
	 */
	public void printEnd() {
		setEnabled(true);
		printStatus = "Ok";
	}

	/**
	 * Defaults: no mode or copy count, print dialog shown, not silent, not printed as graphics.
	 */
	public void printReport() {
		printReport(null, null, true, false, false) ;
	}

	public void printReport(Object mode, Object copies, boolean showPrintDialog, boolean silen,
			boolean asGraphic) {
		printReport(mode, copies, showPrintDialog, silen, asGraphic, false);
	}

	public void printReport(Object mode, Object copies, boolean showPrintDialog, boolean silen,
			boolean asGraphic, boolean collate) {
		printReport(mode, copies, showPrintDialog, silen, asGraphic, collate, null);
	}

	public void printReport(Object mode, Object copies, boolean showPrintDialog, boolean silen,
			boolean asGraphic, boolean collate, String printerName){
		printReport(mode, copies, showPrintDialog, silen, asGraphic, collate, printerName, null);
	}
	/**
	 * Does nothing without a communicator. Any exception from the printer is swallowed, so
	 * failures show up only through the print listener and print status.
	 */
	public void printReport(Object mode, Object copies, boolean showPrintDialog, boolean silen,
				boolean asGraphic, boolean collate, String printerName, String paperSizetName){
		if (communicator != null) {
			if (printFrame == null) {
				printFrame = new JFrame();
			}
			printStatusRead = false;
			try {
				jet.export.print.JReportSwingPrinter.printInSameProcess(printFrame, communicator, mode, showPrintDialog,
						copies, silen, this, asGraphic, false, collate, printerName, paperSizetName);
			} catch( Exception e ) { };
			if (printFrame == null) {
				printFrame.dispose();
				printFrame = null;
			}
		}
	}

	/**
	 * When size is true the status becomes "printing" before the job starts. If the printer class
	 * cannot be loaded, printing falls back to the older print viewer with the margin only, and a
	 * stop exception from the engine ends the call without a message.
	 */
	public void printReport( Object pageRanges, boolean isOnePrintJob, Object copies,
										  boolean size, JReportPrintListener listener, int wh, String margin, Vector paperSource, String mode) throws NoSuchPrintAttributeException{
		if (communicator != null) {
			if (printFrame == null) {
				printFrame = new JFrame();
			}
			printStatusRead = false;

			if (size) {
				setPrintStatus();
			}

			try{
				jet.export.print.JReportSwingPrinter.printInSameProcess(printFrame, communicator, pageRanges,
						isOnePrintJob, copies, size, listener, wh, false, true, margin, paperSource, mode);
			} catch( NoClassDefFoundError ex ) {
				JReportSwingPrintViewer_JDK12.print(printFrame, communicator, null, true, null, size, null, 
						false, true, margin);
			}catch (JRStopEngineException e){}
		}
	}

	/**
	 * Follows the same pattern as the page-range print; the fallback passes pageRange where the
	 * other method passes margin.
	 */
	public void printReportJDK14(boolean usePrintDialog, boolean showProgress,
						   JReportPrintListener listener, String pageRange, Vector vOfPaperSizeId,
						   Vector vOfOrientation, String userDefineSize)throws NoSuchPrintAttributeException{
			if(communicator != null){
				if(printFrame == null){
					printFrame = new JFrame();
				}
				printStatusRead = false;

				if(showProgress){
					setPrintStatus();
				}

				try{
					jet.export.print.JReportSwingPrinter.printJDK14(printFrame, communicator, usePrintDialog, showProgress,
								listener, false, pageRange, vOfPaperSizeId, vOfOrientation, userDefineSize);
				}catch(NoClassDefFoundError ex){
					JReportSwingPrintViewer_JDK12.print(printFrame, communicator, null, true, null, showProgress, null,
							false, true, pageRange);
				}
			}
	}

	/**
	 * Returns an empty vector on runtimes before 1.4; otherwise each name from the print service
	 * lookup, in the order it gives.
	 */
	public static Vector getAllPrinters(){
		Vector allPrinters = new Vector();
		if(isJava14OrLater()){
			String[] printers = JReportSwingPrintViewer_JDK14.getAvailablePrinter();
			for(int i = 0 ; i < printers.length ; i ++){
				allPrinters.add(printers[i]);
			}
			return allPrinters;
		}else{
			return allPrinters;
		}
	}		

	/**
	 * Compares version strings as text, character by character, so "1.3.1" sorts below "1.4.0" at
	 * the third character. Any text from "version" onward is kept when that word appears in the
	 * property.
	 */
	private static boolean isJava14OrLater(){
		String version = System.getProperty("java.version");
		int index = version.indexOf("version");
		if(index != -1){
			version = version.substring(index);
		}
		return version.compareTo("1.4.0") >= 0;
	}

	/**
	 * A non-"Busy" status is returned once and marked read. For example, after printEnd the first
	 * call returns "Ok" and the second returns "No report load". "Busy" is never marked read, so
	 * it repeats until printing ends.
	 */
	public String getPrintStatus() {
		if (printStatusRead) {
			printStatus = "No report load";
			printStatusRead = false;
		}
		if (!printStatus.equals("Busy")) {
			printStatusRead = true;
		}
		return printStatus;
	}

	public void setPrintStatus() {
		printStatus = "printing";
	}

	/**
	 * Offsets are negated so that moving a bar right or down shifts the content left or up; a
	 * horizontal value of 200 becomes scrolls(-200, ...).
	 */
	public void adjustmentValueChanged(AdjustmentEvent e){
		viewerHolder.scrolls(-horizontalBar.getValue(), -verticalBar.getValue());
	}

	/**
	 * Only resizes after a report is shown are handled. The new visible amount becomes the panel
	 * size, and the unit increment becomes a tenth of it, so a 500-pixel width scrolls 50 per
	 * click.
	 */
	protected void processEvent(AWTEvent e) {
		super.processEvent(e);

		if (e.getID() == ComponentEvent.COMPONENT_RESIZED && viewerHolder != null) {
			Dimension size = getSize();
			// Each value is first clamped into the range left for the new visible amount, so the
			// visible amount is not cut short.
			horizontalBar.setValue(Math.min(horizontalBar.getValue(), horizontalBar.getMaximum() - size.width));
			horizontalBar.setVisibleAmount(size.width);
			verticalBar.setValue(Math.min(verticalBar.getValue(), verticalBar.getMaximum() - size.height));
			verticalBar.setVisibleAmount(size.height);
			horizontalBar.setUnitIncrement(size.width / 10);
			verticalBar.setUnitIncrement(size.height / 10);
			viewerHolder.scrolls(-horizontalBar.getValue(), -verticalBar.getValue());
		}
	}

	/**
	 * A zero minimum lets layouts shrink the panel without limit.
	 */
	public Dimension getMinimumSize(){
		return new Dimension(0, 0);
	}

	/**
	 * Reports the current size as preferred, so a layout keeps whatever size was last set.
	 */
	public Dimension getPreferredSize(){
		return getSize();
	}

	/**
	 * The field order (width, height, reportName, loadReport) must match readExternal exactly.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(getSize().width);
		out.writeInt(getSize().height);
		out.writeObject(reportName);
		out.writeObject(loadReport);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Java evaluates arguments left to right, so the first int read is the width and the
		// second the height, as written.
		setSize(in.readInt(), in.readInt());
		reportName = (String) in.readObject();
		// Runs the report during deserialization unless the stored value is "no".
		setLoadReport((String) in.readObject());
	}

	/**
	 * Tries the sources in a fixed order: a new pending communicator, the input stream, the random
	 * input, the reportName file, then the current communicator. status becomes "Busy", then "OK"
	 * or the exception message.
	 */
	public void runReport() {
		if (JRLog.isTrace(4)) {
			long millis = System.currentTimeMillis();
			JRLog.trace(4, 4402901, new Timestamp(millis));
		}

		statusRead = false;
		this.status = "Busy";

		// After adoption, pendingCommunicator equals communicator, so later calls skip this branch
		// and go on to the other sources.
		if (pendingCommunicator != null && pendingCommunicator != communicator) {
			// Releases the previous communicator and view before the new one replaces them.
			exit();
			communicator = pendingCommunicator;
			try {
				showCommunicator(communicator);
				this.status = "OK";
				repaint();
			} catch (Exception ex) {
				this.status = ex.getMessage();
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			}
		} else if (inputStream != null) {
			try {
				loadFromStream(inputStream);
				this.status = "OK";
			} catch (Exception ex) {
				if (JRLog.isError(2))
				{
					JRLog.error(2, ex);
				}
				this.status = ex.getMessage();
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, 5402902);
				}
			}
		} else if (randomInput != null) {
			try {
				loadFromRandomInput(randomInput);
				this.status = "OK";
			} catch (Exception ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
				this.status = ex.getMessage();
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, 5402903);
				}
			}
		} else if (reportName != null && reportName.length() != 0) {
			// A missing file sets an error status and leaves the current report on screen.
			if (new File(reportName).exists() == false) {
				this.status = "Cannot open the report result file \"" + reportName + "\"!";
			} else {
				try {
					exit();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, 5402904);
					}
					// createCommunicator returns null when the version does not match;
					// showCommunicator then throws, and the catch stores that exception's message
					// as status.
					communicator = createCommunicator(new jet.ie.RSTLoadControler(this.reportName));
					showCommunicator(communicator);
					this.status = "OK";
				} catch (Exception ex) {
					this.status = ex.getMessage();
					if (JRLog.isError(2)) {
						JRLog.error(2, ex);
					}
				}
				repaint();
			}
		} else if (communicator != null) {
			try {
				showCommunicator(communicator);
				this.status = "OK";
			} catch (Exception ex) {
				this.status = ex.getMessage();
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			}
			repaint();
		} else {
			this.status = "Communicator is null";
		}
	}

	/**
	 * Replaces communicator without calling exit first; the result is false in every path.
	 */
	private boolean loadFromRandomInput(RandomInputable randInst) throws Exception {
		status = "Busy";
		boolean archievingReport = false;
		statusRead = false;
		communicator = createCommunicator(new RSTLoadControler(randInst));
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5402905);
		}
		showCommunicator(communicator);
		return archievingReport;
	}

	/**
	 * Opens the result and uses the first key its report-info map yields as the report name. The
	 * name "noReportSet" gets a null version; otherwise the version is element 0 of the first
	 * String[] stored for that name, so {"R" -> [["v2", ...]]} gives ("R", "v2"). An empty map
	 * leaves both null. A VersionException is logged and null is returned.
	 */
	private Communicator createCommunicator(RSTLoadControler loadControler) {
		Map reportSummary;
		Communicator comm;
		Iterator iter;
		Vector vec;
		String reportName = null;
		String reportVersion = null;
		RSTLoadControler rstLControl = loadControler;

		try {
			rstLControl.openFile();
			reportSummary = rstLControl.getReportInfos();
			iter = reportSummary.keySet().iterator();
			if (iter.hasNext()) {
				reportName = (String)iter.next();
				if (reportName.equals("noReportSet")) {
					reportVersion = null;
				} else {
					vec = (Vector)reportSummary.get(reportName);
					if (vec != null && vec.size() > 0) {
						reportVersion = ((String[])vec.get(0))[0];
					}
				}
			}
			comm = rstLControl.getCommunicator(reportName, reportVersion);
		} catch (jet.ie.VersionException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2402902, ex);	//get communicator failure!
			}
			comm = null;
		}
		return comm;
	}

	/**
	 * The same steps as loadFromRandomInput, reading from a stream with the stored HTML flag.
	 */
	private boolean loadFromStream(InputStream rstIn) throws Exception {
		status = "Busy";
		boolean archivingReport = false;
		statusRead = false;
		communicator = createCommunicator(new RSTLoadControler(rstIn, streamIsHtml));
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5402905);
		}
		showCommunicator(communicator);
		return archivingReport;
	}

	/**
	 * Builds a new viewer for data stream 0 and attaches the click listeners. It replaces any
	 * previous holder in the Center area, sizes the scrollbars to the first page in pixels,
	 * renders the first view and refreshes the buttons. It throws when the communicator is null or
	 * the page area cannot be read.
	 */
	private void showCommunicator(Communicator cmnt) throws Exception {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5402906);
		}

		DataStream dataStream = (jet.datastream.DataStream) cmnt.getDataStream(0);

		if(JRLog.isTrace(5)){
			JRLog.trace(5, 5402907);
		}

		JReportViewer reportViewer = new JReportViewer(dataStream);
		if (clickActionListeners != null) {
			for (int i = 0; i < clickActionListeners.size(); i++) {
				reportViewer.addClickActionListener((ClickActionListener) clickActionListeners.elementAt(i));
			}
		}
		// The page area is in report units; it is converted to pixels, and its origin is moved to
		// 0,0 so the holder starts at the panel's top left.
		Rectangle pageArea = getPageArea(dataStream);
		Rectangle rect = new Rectangle(pageArea.x, pageArea.y, pageArea.width, pageArea.height);
		rect.width = Unit.convertUnitToPixel(rect.width);
		rect.height = Unit.convertUnitToPixel(rect.height);
		rect.x = 0;
		rect.y = 0;

		// The old holder is removed first, so the Center area holds only the new one.
		if (viewerHolder != null) {
			this.remove(viewerHolder);
		}
		viewerHolder = new JReportRunnerViewerHolder();
		viewerHolder.setBounds(rect);
		viewerHolder.addViewer(reportViewer);
		reportViewer.setUsingThread(false);
		this.add(viewerHolder, "Center");
		this.doLayout();

		Dimension ds = this.getSize();
		horizontalBar.setBlockIncrement(ds.width);
		verticalBar.setBlockIncrement(ds.height);
		// Sets value 0, visible amount equal to the panel, range 0 to the page size. A 1200-pixel
		// page in a 400-pixel panel lets the value run from 0 to 800, and the block increment
		// scrolls one panel at a time.
		horizontalBar.setValues(0, ds.width, 0, rect.width);
		verticalBar.setValues(0, ds.height, 0, rect.height);
		horizontalBar.setUnitIncrement(ds.width / 10);
		verticalBar.setUnitIncrement(ds.height / 10);
		// Adds this viewer as a listener again on every show.
		horizontalBar.addAdjustmentListener(this);
		verticalBar.addAdjustmentListener(this);

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5402908);
		}

		reportViewer.firstViewReport(rect.x, rect.y, rect.width, rect.height);

		// Runs after the first view, so the holder can report real page numbers.
		updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());

		status = "OK";
	}

	/**
	 * Returns the file name part of reportName without its extension. The dot index is found in
	 * the name before jet.Env.delXMLExt runs and is then applied to that call's result. For
	 * example, "sales.rst" gives substring(0, 5) of the result, which is "sales" when the call
	 * leaves the name unchanged. An empty reportName yields "".
	 */
	private String getDefaultFileBaseName() {
		String fileName = new File(this.reportName).getName();
		if (!fileName.equals("") && reportName.endsWith(fileName)) {
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex != -1) {
				fileName = jet.Env.delXMLExt(fileName).substring(0, dotIndex);
			}
		}
		return fileName;
	}

	/**
	 * Defaults: no applet chart, multiple files, no auto size, hyperlinks and page numbers on,
	 * absolute font size, browser type 0.
	 */
	public boolean exportToHtml(String htmlFileName) {
		return exportToHtml(htmlFileName, false, true, false, true, true, true, 0);
	}

	public boolean exportToHtml(String htmlFileName, boolean exportAppletChart, boolean exportToMultiFiles,
			boolean autoSize, boolean hasHyperlink, boolean hasPageNumber, boolean absoluteFontSize, int browserType) {
		return exportToHtml(htmlFileName, exportAppletChart, exportToMultiFiles, autoSize, hasHyperlink,
			hasPageNumber, absoluteFontSize, browserType, false);
	}

	public boolean exportToHtml(String htmlFileName, boolean exportAppletChart, boolean exportToMultiFiles,
			boolean autoSize, boolean hasHyperlink, boolean hasPageNumber, boolean absoluteFontSize,
			int browserType, boolean includeDrillDownFile) {
		if (communicator != null) {
			// An empty name becomes the default base name plus ".html" in the current directory.
			if (htmlFileName.equals("")) {
				htmlFileName = getDefaultFileBaseName() + ".html";
			}
			return doExportHtml(communicator, htmlFileName, exportAppletChart, exportToMultiFiles, autoSize,
				hasHyperlink, hasPageNumber, absoluteFontSize, browserType, includeDrillDownFile, false, -1);
		} else {
			status = "communicator is null";
			return false;
		}
	}

	public boolean exportToHtml(String rstFileName, String htmlFileName, boolean exportAppletChart,
			boolean exportToMultiFiles, boolean autoSize, boolean hasHyperlink, boolean hasPageNumber,
			boolean absoluteFontSize, int browserType, boolean includeDrillDownFile, boolean noMargin) {
		return exportToHtml(rstFileName, htmlFileName, exportAppletChart, exportToMultiFiles, autoSize,
			hasHyperlink, hasPageNumber, absoluteFontSize, browserType, includeDrillDownFile, noMargin, -1);
	}

	/**
	 * Works on a separate result file, so the displayed report and communicator are left
	 * unchanged.
	 */
	public boolean exportToHtml(String rstFileName, String htmlFileName, boolean exportAppletChart,
			boolean exportToMultiFiles, boolean autoSize, boolean hasHyperlink, boolean hasPageNumber,
			boolean absoluteFontSize, int browserType, boolean includeDrillDownFile, boolean noMargin,
			int resolution) {
		try {
			// This uses a temporary communicator for the given result file, clears it and closes the
			// file after the export. An IOException while opening the file returns false and sets
			// the status text.
			RSTLoadControler loader = new RSTLoadControler(rstFileName);
			Communicator tempComm = createCommunicator(loader);
			if (tempComm == null) {
				loader.close();
				status = "can not get communicator from rst file";
				return false;
			}
			boolean exported = doExportHtml(tempComm, htmlFileName, exportAppletChart, exportToMultiFiles,
				autoSize, hasHyperlink, hasPageNumber, absoluteFontSize, browserType, includeDrillDownFile,
				noMargin, resolution);
			// The temporary communicator's memory is released before its file is closed.
			tempComm.clearMem();
			loader.close();
			// Set whatever doExportHtml returned; the returned boolean carries the outcome.
			status = "Export OK";
			return exported;
		} catch (IOException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
			status = "can not get communicator from rst file";
			return false;
		}
	}

	/**
	 * Affects only exports started afterwards, because each HtmlParameter copies the value when it
	 * is built.
	 */
	public void setHtmlImageType(int imageType) {
		this.htmlImageType = imageType;
	}

	public boolean exportToHtml(String htmlFileName, HtmlParameter htmlParam) {
		if (communicator != null) {
			return exportHtmlFile(communicator, htmlFileName, htmlParam);
		} else {
			status = "communicator is null";
			return false;
		}
	}

	/**
	 * fileName and filePath are computed only for the trace message. A successful export copies
	 * the engine's file list into htmlFiles and sets "Export ok!"; any exception sets "error" and
	 * returns false.
	 */
	private boolean exportHtmlFile(Communicator exportComm, String htmlFileName, HtmlParameter htmlParam) {
		boolean exported = false;
		try {
			if (htmlFileName.equals("")) {
				htmlFileName = getDefaultFileBaseName() + ".html";
			}

			String fileName = new File(htmlFileName).getName();
			String filePath = getFullPath(htmlFileName);

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402910, new Object[]{filePath, fileName});
			}
			List tList = ExportEngineForViewer.exportToHtmlFile(exportComm, htmlFileName, htmlParam, null);
			htmlFiles = new Vector(tList); 
			status = "Export ok!";
			statusRead = false;
			exported = true;
		} catch (Exception ex) {
			status = "error";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return exported;
	}

	/**
	 * Builds an HtmlParameter from the flags plus the current htmlImageType.
	 */
	private boolean doExportHtml(Communicator exportComm, String htmlFileName, boolean exportAppletChart,
				boolean exportToMultiFiles, boolean autoSize, boolean hasHyperlink,
				boolean hasPageNumber, boolean absoluteFontSize, int browserType,
				boolean includeDrillDownFile, boolean noMargin, int resolution) {
		HtmlParameter htmlParam = new HtmlParameter();
		htmlParam.setIsExportAppletChart(exportAppletChart);
		htmlParam.setIsExportToMultiFiles(exportToMultiFiles);
		htmlParam.setIsIncludeDrillDownFile(includeDrillDownFile);
		htmlParam.setIsNoMargin(noMargin);
		htmlParam.setExportImageType(htmlImageType);
		htmlParam.setHasHyperlink(hasHyperlink);
		htmlParam.setHasPageNumber(hasPageNumber);
		htmlParam.setIsAbsoluteFontSize(absoluteFontSize);
		htmlParam.setBrowserType(browserType);
		htmlParam.setResolution(resolution);

		return exportHtmlFile(exportComm, htmlFileName, htmlParam);
	}

	/**
	 * Null until an HTML or DHTML export succeeds; both kinds write this same list.
	 */
	public Vector getAllHtmlFile() {
		return htmlFiles;
	}

	/**
	 * Uses a temporary communicator for the given result file, as the HTML export from a result
	 * file does. An IOException returns false without changing status.
	 */
	public boolean exportToDhtml(String rstFileName, String htmlFileName,
			boolean exportAppletChart, boolean exportToMultiFiles, boolean autoSize, boolean hasHyperlink,
			boolean hasPageNumber, boolean absoluteFontSize, int browserType,
			boolean includeDrillDownFile, boolean noMargin){
		try {
			RSTLoadControler loader = new RSTLoadControler(rstFileName);
			Communicator tempComm = createCommunicator(loader);
			if (tempComm == null) {
				loader.close();
				return false;
			}
			boolean exported = exportDhtmlFile(tempComm, htmlFileName, exportAppletChart,
				exportToMultiFiles, autoSize, hasHyperlink, hasPageNumber, absoluteFontSize, 
				browserType, includeDrillDownFile, noMargin, -1);
			tempComm.clearMem();
			loader.close();
			return exported;
		} catch (IOException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
			return false;
		}
	}

	/**
	 * Uses the same defaults as the one-argument exportToHtml.
	 */
	public boolean exportToDhtml(String htmlFileName) {
		return exportToDhtml(htmlFileName, false, true, false, true, true, true, 0);
	}

	public boolean exportToDhtml(String htmlFileName, boolean exportAppletChart, boolean exportToMultiFiles,
			boolean autoSize, boolean hasHyperlink, boolean hasPageNumber, boolean absoluteFontSize, int browserType){
		return exportToDhtml(htmlFileName, exportAppletChart, exportToMultiFiles, autoSize,
			hasHyperlink, hasPageNumber, absoluteFontSize, browserType, false);
	}

	public boolean exportToDhtml(String htmlFileName, boolean exportAppletChart, boolean exportToMultiFiles,
			boolean autoSize, boolean hasHyperlink, boolean hasPageNumber, boolean absoluteFontSize, 
			int browserType, boolean includeDrillDownFile){
		return exportToDhtml(htmlFileName, exportAppletChart, exportToMultiFiles, autoSize, 
			hasHyperlink, hasPageNumber, absoluteFontSize, browserType, includeDrillDownFile, false);
	}

	public boolean exportToDhtml(String htmlFileName, boolean exportAppletChart, boolean exportToMultiFiles,
			boolean autoSize, boolean hasHyperlink, boolean hasPageNumber, boolean absoluteFontSize, 
			int browserType, boolean includeDrillDownFile, boolean noMargin){
		return exportToDhtml(htmlFileName, exportAppletChart, exportToMultiFiles, autoSize, 
			hasHyperlink, hasPageNumber, absoluteFontSize, browserType, includeDrillDownFile, noMargin, -1);
	}

	public boolean exportToDhtml(String htmlFileName, boolean exportAppletChart, boolean exportToMultiFiles,
			boolean autoSize, boolean hasHyperlink, boolean hasPageNumber, boolean absoluteFontSize, 
			int browserType, boolean includeDrillDownFile, boolean noMargin, int resolution) {

		boolean isOk = false;
		if (communicator != null){
			isOk = exportDhtmlFile(communicator, htmlFileName, exportAppletChart, exportToMultiFiles, 
				autoSize, hasHyperlink, hasPageNumber, absoluteFontSize, browserType, includeDrillDownFile, noMargin, resolution);
		} else {
			status = "communicator is null";
		}
		return isOk;
	}


	/**
	 * Unlike the HTML path, an empty name becomes the base name with no extension. The title comes
	 * from reportName even when the communicator was opened from another file. Failures are only
	 * logged, so status keeps its previous value.
	 */
	private boolean exportDhtmlFile(Communicator exportComm, String htmlFileName,
			boolean exportAppletChart, boolean exportToMultiFiles, boolean autoSize, boolean hasHyperlink,
			boolean hasPageNumber, boolean absoluteFontSize, int browserType,
			boolean includeDrillDownFile, boolean noMargin, int resolution) {
		boolean isOk = false;
		try {
			if (htmlFileName.equals("")) {
				htmlFileName = getDefaultFileBaseName();
			}

			statusRead = false;
			String fileName = new File(htmlFileName).getName();
			String filePath = getFullPath(htmlFileName);

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402910, new Object[]{filePath, fileName});
			}

			HtmlParameter htmlParam = new HtmlParameter();
			htmlParam.setIsExportAppletChart(exportAppletChart);
			htmlParam.setIsExportToMultiFiles(exportToMultiFiles);
			htmlParam.setIsIncludeDrillDownFile(includeDrillDownFile);
			htmlParam.setIsNoMargin(noMargin);
			htmlParam.setExportImageType(htmlImageType);
			htmlParam.setHasHyperlink(hasHyperlink);
			htmlParam.setHasPageNumber(hasPageNumber);
			htmlParam.setIsAbsoluteFontSize(absoluteFontSize);
			htmlParam.setBrowserType(browserType);
			htmlParam.setResolution(resolution);
			htmlParam.setDhtml(true);
			// The title is cut at the last ".cls", or failing that the last ".rpt", so "a.cls.rst"
			// becomes "a".
			String title = new File(reportName).getName();
			if (title.lastIndexOf(".cls") != -1) {
				title = 
					title.substring(0, title.lastIndexOf(".cls"));	
			} else {
				if(title.lastIndexOf(".rpt") != -1){
					title = 
						title.substring(0, title.lastIndexOf(".rpt"));
				}
			}

			// Strips any remaining directory part that File.getName left behind.
			if(title.lastIndexOf(File.separatorChar) != -1){
				title =
					title.substring(title.lastIndexOf(File.separatorChar) + 1, title.length());
			}

			htmlParam.setTitle(title);

			List tList =ExportEngineForViewer.exportToHtmlFile(exportComm, htmlFileName, htmlParam, null);
			htmlFiles = new Vector(tList);
			status = "OK";
			isOk = true;
		} catch (Exception ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return isOk;
	}

	/**
	 * In the shown code the result feeds trace messages only. "out/r.html" gives "out", and a bare
	 * "r.html" has no parent, so it gives the user.dir property.
	 */
	private String getFullPath(String fileName) {
		File fl = new File(fileName);
		String path;

		if (fileName.endsWith(fl.getName())) {
			path = fl.getParent();
		} else {
			path =  fl.getParent() + File.separator + fl.getName();
		}
		if (path != null) {
			return path;
		} else {
			return System.getProperty("user.dir");
		}
	}

	public boolean exportToPdf(String pdfFileName){
		return exportToPdf(pdfFileName, false);
	}

	public boolean exportToPdf(String pdfFileName, boolean noMargin){
		return exportToPdf(pdfFileName, noMargin, false);
	}

	public boolean exportToPdf(String pdfFileName, boolean noMargin,
		boolean compressImages){
		return exportToPdf(pdfFileName, noMargin, compressImages, true);
	}

	/**
	 * Text compression maps to an image compress ratio of 20 when on and -1 when off.
	 */
	public boolean exportToPdf(String pdfFileName, boolean noMargin,
		boolean compressImages, boolean compressTexts){

		return exportToPdf(pdfFileName, noMargin, compressImages,
			compressTexts ? 20 : -1, false);
	}

	public boolean exportToPdf(String pdfFileName, boolean noMargin,
		boolean compressImages, int scale, boolean exportAsGraphic){
			
		return exportToPdf(pdfFileName, noMargin, compressImages, scale, exportAsGraphic, false, false);
	}
	

	public boolean exportToPdf(String pdfFileName, boolean noMargin,
		boolean compressImages, int scale, boolean exportAsGraphic, boolean isIncludeTOC, boolean isIncludeDrillDown){	
		return exportToPdf(pdfFileName, noMargin, compressImages, scale, exportAsGraphic, isIncludeTOC, isIncludeDrillDown, null);
	}
		
	/**
	 * compressImages goes to setIsSimPrintMode, and scale goes to the image compress ratio. A
	 * password is set only when one is given.
	 */
	public boolean exportToPdf(String pdfFileName, boolean noMargin,
		boolean compressImages, int scale, boolean exportAsGraphic, boolean isIncludeTOC, boolean isIncludeDrillDown, String password){	
		PDFParameter param = new PDFParameter();
		param.setNoMargin(noMargin);
		param.setIsSimPrintMode(compressImages);
		param.setImageCompressRatio(scale);
		param.setToc(isIncludeTOC);		
		param.setDrill(isIncludeDrillDown);
		if(password != null){
			param.setPassword(password);
		}
		return exportToPdf(pdfFileName, param);
	}

	/**
	 * With no report shown, it returns false and sets the status.
	 */
	public boolean exportToPdf(String pdfFileName, PDFParameter pdfParam) {
		if (communicator != null) {
			return exportPdfFile(communicator, pdfFileName, pdfParam);
		} else {
			status = "communicator is null";
			return false;
		}
	}

	/**
	 * An empty name becomes the base name plus ".pdf". ExpException and any other exception are
	 * handled the same way: "error" status and false.
	 */
	private boolean exportPdfFile(Communicator exportComm, String pdfFileName, PDFParameter pdfParam) {
		boolean exported = false;
		try {
			if (pdfFileName.equals("")) {
				pdfFileName = getDefaultFileBaseName() + ".pdf";
			}

			ExportEngineForViewer.exportToPDFFile(exportComm, pdfFileName, pdfParam, null);
			status = "Export ok!";
			statusRead = false;
			exported = true;
		} catch( ExpException ee ) {
			status = "error";
			if (JRLog.isError(2)) {
				JRLog.error(2, ee);
			}
		} catch (Exception ex) {
			status = "error";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return exported;
	}

	/**
	 * Each text overload fills only the fields it names, and the rest keep TextParameter's
	 * defaults.
	 */
	public boolean exportToText(String textFileName, boolean singleFile) {
		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		return exportToText(textFileName, param);
	}

	public boolean exportToText(String textFileName, boolean singleFile,
		int udchWidth, int udchHeight) {
		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setUDCHWidth(udchWidth);
		param.setUDCHHeight(udchHeight);
		return exportToText(textFileName, param);
	}

	public boolean exportToText(String textFileName, boolean singleFile,
		int udchWidth, int udchHeight, boolean compressMode, int resolution) {

		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setUDCHWidth(udchWidth);
		param.setUDCHHeight(udchHeight);
		param.setCompress(compressMode);
		param.setResolution(resolution);
		return exportToText(textFileName, param);
	}


	public boolean exportToText(String textFileName, boolean singleFile,
		boolean includePageNumber, char separator) {
		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setRepeat(includePageNumber);
		param.setDelimiter(separator);
		return exportToText(textFileName, param);
	}

	public boolean exportToText(String textFileName, boolean singleFile,
		boolean includePageNumber, char separator, boolean compressMode) {
		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setRepeat(includePageNumber);
		param.setDelimiter(separator);
		param.setCompress(compressMode);
		return exportToText(textFileName, param);
	}

	public boolean exportToText(String textFileName, boolean singleFile,
		boolean includePageNumber, char separator, boolean compressMode, boolean useQuoteMark) {
		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setRepeat(includePageNumber);
		param.setDelimiter(separator);
		param.setCompress(compressMode);
		param.setUseQuoteMark(useQuoteMark);
		return exportToText(textFileName, param);
	}
	
	public boolean exportToText(String textFileName, boolean singleFile,
		int udchWidth, int udchHeight, boolean compressMode, int resolution, boolean useQuoteMark) {
		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setUDCHWidth(udchWidth);
		param.setUDCHHeight(udchHeight);
		param.setCompress(compressMode);
		param.setResolution(resolution);
		param.setUseQuoteMark(useQuoteMark);
		return exportToText(textFileName, param);
	}

	public boolean exportToText(String textFileName, boolean singleFile,
		boolean includePageNumber, char separator, int udchWidth, int udchHeight,
		boolean compressMode, int resolution, boolean useQuoteMark, boolean hasHeadFoot) {

		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setRepeat(includePageNumber);
		param.setDelimiter(separator);
		param.setUDCHWidth(udchWidth);
		param.setUDCHHeight(udchHeight);
		param.setCompress(compressMode);
		param.setResolution(resolution);
		param.setUseQuoteMark(useQuoteMark);
		param.setHasHeadFoot(hasHeadFoot);
		return exportToText(textFileName, param);
	}

	public boolean exportToText(String textFileName, boolean singleFile,
		boolean includePageNumber, char separator, int udchWidth, int udchHeight,
		boolean compressMode, int resolution, boolean useQuoteMark, boolean hasHeadFoot, boolean isForWin) {

		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setRepeat(includePageNumber);
		param.setDelimiter(separator);
		param.setUDCHWidth(udchWidth);
		param.setUDCHHeight(udchHeight);
		param.setCompress(compressMode);
		param.setResolution(resolution);
		param.setUseQuoteMark(useQuoteMark);
		param.setHasHeadFoot(hasHeadFoot);
		param.setForWinExport(isForWin);
		return exportToText(textFileName, param);
	}


	/**
	 * When isAllDelimiter is true, no delimiter is set, so separator has no effect.
	 */
	public boolean exportToText(String textFileName, boolean singleFile,
		boolean includePageNumber, char separator, int udchWidth, int udchHeight,
		boolean compressMode, int resolution, boolean useQuoteMark, boolean hasHeadFoot, boolean isForWin, boolean isAllDelimiter) {

		TextParameter param = new TextParameter();
		param.setNormalTextFile(singleFile);
		param.setRepeat(includePageNumber);
		if(!isAllDelimiter)
			param.setDelimiter(separator);
		param.setUDCHWidth(udchWidth);
		param.setUDCHHeight(udchHeight);
		param.setCompress(compressMode);
		param.setResolution(resolution);
		param.setUseQuoteMark(useQuoteMark);
		param.setHasHeadFoot(hasHeadFoot);
		param.setForWinExport(isForWin);
		return exportToText(textFileName, param);
	}

	/**
	 * An empty name becomes the base name with no extension; a null name throws inside the try and
	 * is reported as "error".
	 */
	private boolean exportTextFile(Communicator exportComm, String textFileName, TextParameter textParam) {
		boolean exported = false;
		try {
		
			if (textFileName.length() == 0) {
				textFileName = getDefaultFileBaseName();
			}

			ExportEngineForViewer.exportToTextFile(exportComm, 
				textFileName, textParam,  null);
			status = "Export ok!";
			statusRead = false;
			exported = true;
		} catch( ExpException ex ){
			status = "error";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}catch (Exception ex) {
			status = "error";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return exported;
	}

	public boolean exportToText(String textFileName, TextParameter param) {
		if (communicator != null) {
			return exportTextFile(communicator, textFileName, param);
		} else {
			status = "communicator is null";
			return false;
		}
	}

	/**
	 * Defaults to keeping margins.
	 */
	public boolean exportToPS(String psFileName){
		return exportToPS(psFileName, false);
	}

	public boolean exportToPS(String psFileName, boolean noMargin) {
		PSParameter psParam = new PSParameter();
		psParam.setNoMargin(noMargin);
		return exportToPS(psFileName, psParam);
	}

	/**
	 * Returns false whenever no report is shown.
	 */
	public boolean exportToPS(String psFileName, PSParameter psParam){
		if (communicator != null) {
			return exportPsFile(communicator , psFileName, psParam);
		} else {
			status = "communicator is null";
		}
		return false;
	}

	/**
	 * Only a null name is replaced by the default base name; an empty string is passed to the
	 * engine unchanged.
	 */
	private boolean exportPsFile(Communicator exportComm, String psFileName, PSParameter psParam) {
		boolean exported = false;
		try {		
			if (psFileName == null) {
				psFileName = getDefaultFileBaseName();
			}
			statusRead = false;
			ExportEngineForViewer.exportToPsFile(exportComm, psFileName, psParam, null);
			exported = true;
			status = "OK";
		}catch( ExpException ex ) {
			status = "error";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}catch (Exception ex) {
			status = "error";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return exported;
	}

	public boolean exportToRtf(String rtfFileName){
		return exportToRtf(rtfFileName, false);
	}

	public boolean exportToRtf(String rtfFileName, boolean noMargin){
		RtfParameter param = new RtfParameter();
		param.setNoMargin(noMargin);
		return exportRtfFile(communicator, rtfFileName, param);
	}

	public boolean exportToRtf(String rtfFileName, RtfParameter param) {
		if (communicator != null) {
			return exportRtfFile(communicator, rtfFileName, param);
		} else {
			status = "communicator is null";
			return false;
		}
	}

	/**
	 * A null name becomes the base name with no extension; the path values feed only the trace. On
	 * success rtfFiles holds a copy of the engine's list.
	 */
	private boolean exportRtfFile(Communicator exportComm, String rtfFileName, RtfParameter param) {
		boolean exported = false;
		try {
			statusRead = false;
			if( rtfFileName == null ) {
				rtfFileName = this.getDefaultFileBaseName();
			}

			String fileName = new File(rtfFileName).getName();
			String filePath = getFullPath(rtfFileName);

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402909, new Object[]{filePath, fileName});
				}

			List tList = 
				ExportEngineForViewer.exportToRtfFile(exportComm, rtfFileName, param, null);
			rtfFiles = new Vector(tList); 
			status = "OK";
			exported = true;
		}catch( ExpException ex ) {
			status = "Error!";		
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}catch (Exception ex) {
			status = "Error!";				
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return exported;
	}

	/**
	 * Null until an RTF export succeeds.
	 */
	public Vector getAllRtfFile() {
		return rtfFiles;
	}

	public boolean exportToXls(String excelFileName){
		return exportToXls(excelFileName, 0);
	}

	public boolean exportToXls(String excelFileName, int wordWrapType){
		return exportToXls(excelFileName, wordWrapType, false);
	}

	public boolean exportToXls(String excelFileName, int wordWrapType, boolean exportToMultiFiles){
		return exportToXls(excelFileName, wordWrapType, exportToMultiFiles, 0);
	}


	/**
	 * exportToMultiFiles is passed to setBiff8, and param to setParam; the shorter overloads pass
	 * word wrap type 0, false and 0.
	 */
	public boolean exportToXls(String excelFileName, int wordWrapType, boolean exportToMultiFiles, int param){
		ExcelParameter excelParam = new ExcelParameter();
		excelParam.setBiff8(exportToMultiFiles);
		excelParam.setParam(param);
		excelParam.setWordWrapType(wordWrapType);
		return exportToXls(excelFileName, excelParam);
	}

	public boolean exportToXls(String excelFileName, ExcelParameter excelParam) {
		if (communicator != null) {
			return exportXlsFile(communicator, excelFileName, excelParam);
		} else {
			status = "communicator is null";
			return false;
		}
	}

	/**
	 * An empty name becomes the base name plus ".xls". On success xlsFiles holds a copy of the
	 * engine's list, and any failure sets "Error!".
	 */
	private boolean exportXlsFile(Communicator exportComm, String excelFileName, ExcelParameter excelParam) {
		boolean exported = false;
		try {
			if (excelFileName.length() == 0) {
				excelFileName = getDefaultFileBaseName() + ".xls";
			}
			statusRead = false;
			String fileName = new File(excelFileName).getName();
			String filePath = getFullPath(excelFileName);

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402911, new Object[]{filePath, fileName});
			}

			List tList = ExportEngineForViewer.exportToExcelFile(exportComm, excelFileName, excelParam, null);
			xlsFiles = new Vector( tList );
			status = "OK";
			exported = true;
		} catch (ExpException ex) {
			status = "Error!";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}catch (Exception ex) {
			status = "Error!";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return exported;
	}

	/**
	 * Null until an Excel export succeeds.
	 */
	public Vector getAllXlsFile() {
		return xlsFiles;
	}

		/**
		 * An empty name becomes the base name plus ".xml". With no report shown it returns false
		 * and leaves status unchanged.
		 */
		public boolean exportToXML(String xmlFileName, boolean dataContent, String schemaFile) {
		if (communicator != null) {
			if (xmlFileName.equals("")) {
				xmlFileName = getDefaultFileBaseName() + ".xml";
			}
			return exportXmlFile(communicator, xmlFileName, dataContent, schemaFile);
		}
		return false;
	}
	
	public boolean exportToXML(String xmlFileName, boolean dataContent){
		return exportToXML(xmlFileName, dataContent, null);
	}

	/**
	 * Forwards only onlyData, as dataContent.
	 */
	public boolean exportToXML(String xmlFileName, boolean exportPageSet, boolean onlyData) {
		return exportToXML(xmlFileName, onlyData);
	}

	/**
	 * Stores the vector returned by the XML exporter itself as xmlFiles.
	 */
	private boolean exportXmlFile(Communicator exportComm, String xmlFileName, boolean dataContent, String schemaFile) {
		boolean exported = false;
		try {
			statusRead = false;
			
			XmlParameter param = new XmlParameter();
			param.setOnlyData(dataContent);
			param.setSchemaFile(schemaFile);
			param.setXmlFileName(xmlFileName);
			
			xmlFiles = ExportToXML.export(exportComm, param);

			if (JRLog.isTrace(4)) {
				JRLog.trace(2, 5402912, xmlFiles);
			}
			exported = xmlFiles.size() > 0;
			status = "OK";		
			exported = true;
		} catch (Exception ex) {
			status = "Error!";
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return exported;
	}

	/**
	 * Null until an XML export has run.
	 */
	public Vector getAllXMLFile() {
		return xmlFiles;
	}

	/**
	 * Acts only when a communicator is held. It waits for exitThread, unloads the shared fonts,
	 * frees the communicator, empties and removes the holder, and drops both references.
	 * Afterwards the page methods report "No report load" and exports report a null communicator.
	 * Exceptions are logged, not thrown.
	 */
	public void exit() {
		try {
			if (communicator != null) {
				if (exitThread != null) {
					try {
						exitThread.join();
					} catch (InterruptedException ex) {
						if (JRLog.isError(2)) {
							JRLog.error(2, ex);
						}
					}
				}
				// FontSets is global, so this unloads fonts for every viewer, not just this one.
				FontSets.unloadAllFonts();
				communicator.clearMem();
				communicator  = null;
				AwtTreeIterater.clearAwtTree(viewerHolder);
				this.remove(viewerHolder);
				if (viewerHolder != null) {
					viewerHolder.clearMem();
				}
				viewerHolder = null;
			}			
		} catch (Exception ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
	}

	/**
	 * A read-once status: after runReport ends "OK", the first call returns "OK" and the next
	 * returns "No report load". Unlike print status, "Busy" is also marked read. A null status is
	 * returned once as "".
	 */
	public String getStatus() {
		if (statusRead) {
			status = "No report load";
			statusRead = false;
		}

		if (status == null) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402913);
			}
			status = "";
			statusRead = true;
		} else if( !(status.equals("No Report Load")) ){
			statusRead = true;
		}
		return status;
	}

	/**
	 * Returns -1 when no report is shown; the same holds for getTotalPageNumber.
	 */
	public int getCurrentPageNumber() {
		if (viewerHolder != null) {
			return viewerHolder.getCurrentPageNumber();
		} else {
			return -1;
		}
	}
	
	public int getTotalPageNumber() {
		if (viewerHolder != null) {
			return viewerHolder.getTotalPageNumber();
		} else {
			return -1;
		}
	}

	/**
	 * Returns the page number from toPage, or -1 when no report is shown or the engine is stopped;
	 * the buttons are refreshed only after a successful move.
	 */
	public int gotoPage(int pkn) {
		int currentPageNum = -1;
		if (viewerHolder != null) {
			try {
				currentPageNum = viewerHolder.toPage(pkn);
				updatePageButtons(getCurrentPageNumber(), this.getTotalPageNumber());
			} catch (JRStopEngineException ex){}
		}
		return currentPageNum;
	}

	/**
	 * Returns the holder's page status text, "Be stoped!" when the engine stops, or "No report
	 * load" without a report; prevPage, nextPage and lastPage behave the same way.
	 */
	public String firstPage() {
		String pageStatus;
		if (viewerHolder != null) {
			try {
				pageStatus = viewerHolder.firstPage();
				updatePageButtons(getCurrentPageNumber(), this.getTotalPageNumber());
			} catch (JRStopEngineException ex) {
				pageStatus = "Be stoped!";
			}
			return pageStatus;
		} else {
			return "No report load";
		}
	}

	public String prevPage() {
		String pageStatus;
		if (viewerHolder != null) {
			try {
				pageStatus = viewerHolder.prevPage();
				updatePageButtons(getCurrentPageNumber(), this.getTotalPageNumber());
			} catch (JRStopEngineException ex) {
				pageStatus = "Be stoped!";
			}
			return pageStatus;
		} else {
			return "No report load";
		}
	}
	
	public String nextPage() {
		String pageStatus;
		if (viewerHolder != null) {
			try {
				pageStatus = viewerHolder.nextPage();
				updatePageButtons(getCurrentPageNumber(), this.getTotalPageNumber());
			} catch (JRStopEngineException ex) {
				pageStatus = "Be stoped!";
			}
			return pageStatus;
		} else {
			return "No report load";
		}
	}
	
	public String lastPage() {
		String pageStatus;
		if (viewerHolder != null) {
			try {
				pageStatus = viewerHolder.lastPage();
				updatePageButtons(getCurrentPageNumber(), this.getTotalPageNumber());
			} catch (JRStopEngineException ex) {
				pageStatus = "Be stoped!";
			}
			return pageStatus;
		} else {
			return "No report load";
		}
	}
	
	/**
	 * Sets the global logger level, so every viewer is affected.
	 */
	public void setShowInfoLevel(int level) {
		JRLogger.setDebugLevel(level);
	}
	
	/**
	 * Returns whatever the logging configuration call reports.
	 */
	public boolean setLogFile(String fileName){
		return JRLoggingUtil.configLog(fileName);
	}

	/**
	 * The commands match those given to the buttons in createButtonPanel; other commands are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals("first page")) {
			firstPage();
		} else if (actionCommand.equals("last page")) {
			lastPage();
		} else if (actionCommand.equals("next page")) {
			nextPage();
		} else if (actionCommand.equals("prev page")) {
			prevPage();
		}
	}

	/**
	 * Walks up the parent chain to find a Frame to own the dialog. Without one, or when the dialog
	 * is cancelled, it returns "No report load". It copies the reportName file, so it works only
	 * for reports loaded from a file path.
	 */
	public String saveAs() {
		Container parent = this.getParent();
		while (parent != null && !(parent instanceof Frame)) {
			parent = parent.getParent();
		}
		String saveStatus = "No report load";
		if (parent != null) {
			FileDialog fld = new FileDialog((Frame) parent, "Save As...", FileDialog.SAVE);
			fld.setFile("*.rst");
			fld.setVisible(true);
			String fileName = fld.getFile();
			String dirName = fld.getDirectory();
			if (fileName == null) {
				return saveStatus;
			}

			try {
				// A missing source file and a failed write give different status texts.
				FileInputStream in = new FileInputStream(reportName);
				FileOutputStream out = new FileOutputStream(dirName + fileName);
				int ch;
				// Copies reportName byte by byte, so the binary result file stays as it is.
				while ((ch = in.read()) != -1) {
					out.write(ch);
				}
				in.close();
				out.close();
				saveStatus = "OK";
			} catch (FileNotFoundException ex) {
				saveStatus = "Error: can not open file " + reportName;
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			} catch (IOException ex) {
				saveStatus = "Error: can not save file " + dirName + fileName;
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
			}
		}
		return saveStatus;
	}

	/**
	 * A single page disables all four buttons. Page 1 disables first and previous, and the last
	 * page disables next and last. A middle page such as 3 of 5 enables all of them.
	 */
	private void updatePageButtons(int pkn, int total) {
		// the viewer may have been created without page buttons
		if (firstButton == null) {
			return;
		}

		if (total == 1) {
			firstButton.setEnabled(false);
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
			return;
		}

		if (pkn == 1) {
			firstButton.setEnabled(false);
			prevButton.setEnabled(false);
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
		} else if (pkn == total) {
			firstButton.setEnabled(true);
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
		} else {
			firstButton.setEnabled(true);
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
		}
	}
	
	/**
	 * scale is a percentage of the base resolution: with a base of 96, scale 150 gives 144. The
	 * viewer drops its data stream and reloads at the new resolution, so a report must already be
	 * shown for viewerHolder to exist.
	 */
	public void zoom(int scale) {		
		if (communicator != null) {
			int newReso = (int)(Unit.getResolution() * (scale / 100.0));
			int oldReso = communicator.getResolution();
			communicator.setResolution(newReso);
			JReportViewer mviewer = viewerHolder.getViewer();
			mviewer.setUsingThread(false);
			mviewer.setDataStream(null);
			mviewer.reload();

			try {
				DataStream dataStream = (jet.datastream.DataStream) communicator.getDataStream(0);
				Rectangle area = null;
				try {
					area = getPageArea(dataStream);
				} catch (Exception ex) {
					// Fallback area used when the page area cannot be read.
					area = new Rectangle(0, 0, 597, 842);		//get pageArea failure
				}
				Rectangle rect = area;
				rect.width = Unit.convertUnitToPixel(rect.width, newReso);
				rect.height = Unit.convertUnitToPixel(rect.height, newReso);
				mviewer.setSize(rect.width, rect.height);
				horizontalBar.setMaximum(rect.width);
				// Keeps the same relative position. A value of 200 going from 96 to 144 becomes
				// 200*144/96 = 300, and the multiplication comes first so integer division does
				// not truncate the ratio to 1.
				horizontalBar.setValue(horizontalBar.getValue() * newReso / oldReso);
				verticalBar.setMaximum(rect.height);
				verticalBar.setValue(verticalBar.getValue() * newReso / oldReso);
			} catch (JRStopEngineException ex){}
		}
	}
		
	/**
	 * Reads and consumes up to two bytes, so the stream must be reset or reopened before it is
	 * loaded. Null or an IOException gives false.
	 */
	public boolean isZipStream(InputStream inputStream){
		try{
			if(inputStream != null && inputStream.read() == 80 && inputStream.read() == 75){
				// 0x50, 0x4b means a Zip stream.
				return true;
			}
		}catch(IOException ex){}
		return false;
	}

    /**
     * Only the horizontal bar's parent is checked, so both bars are added or removed as a pair.
     */
    public void setScrollbars(boolean b) {
		scrollbarsVisible = b;
		if (b) {
			if (horizontalBar.getParent() == null) {
				this.add(horizontalBar, "South");
				this.add(verticalBar, "East");
			}
		} else {
			if (horizontalBar.getParent() != null) {
				this.remove(horizontalBar);
				this.remove(verticalBar);
			}
		}
	}

	/**
	 * Returns the same flag as getScrollbars.
	 */
	public boolean hasScrollbars() {
		return scrollbarsVisible;
	}

	public boolean getScrollbars() {
		return scrollbarsVisible;
	}
	
	public void closeLog() {
	}
	
	/**
	 * Sets the process-wide home path shared by all viewers.
	 */
	public void setHomePath(String homePath) {
		ReportEnv.homePath = homePath;
	}
}
