/*
 * Shows a report page by page in a scrollable area, with optional navigation, export and print
 * buttons. runReport must run first: it takes the first data stream from a Communicator, builds a
 * JReportViewer, wraps it in a viewer holder and sizes the scroll bars to the page area. Button
 * commands go through actionPerformed to the page methods, and each of these moves the holder and
 * then refreshes the button states and the page label. Scroll bar changes and resizes shift the
 * holder's content by the negated bar values, while the inner ViewerLayout decides which bars show
 * and where each part sits. Export runs on a worker thread (run) that reads the exportDialog and
 * progressDialog fields set on the calling thread.
 */
package jet.swingviewer;

import guitools.UIResource;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.JRStopEngineException;
import jet.client.api.misc.ExportingDlg;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.ui.JRButton;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.print.JReportPrintListener;
import jet.export.print.JReportSwingPrinter;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.JetRptDrillDown;

/**
 * Panel for viewing a report supplied by a Communicator.
 */
public class ViewerAppletPanel extends JPanel implements AdjustmentListener, ActionListener, JetRptDrillDown, Runnable, JReportPrintListener {


	/**
	 * Its value, negated, is the x offset passed to scrolls. The maximum stays 0 until runReport
	 * sets the page width.
	 */
	private  JScrollBar     horizontalBar;             
    private  JScrollBar     verticalBar;               
    /**
     * This and the other buttons stay null unless the panel is built by createButtons.
     * updatePageControls returns early on a null firstButton, and runReport checks exportButton.
     */
    private 		   JRButton         firstButton;               
    private 		   JRButton         prevButton;                
    private 		   JRButton         nextButton;                
    private 		   JRButton         lastButton;                
    private 		   JRButton         exportButton;              
    private 		   JRButton         printButton;               
    /**
     * Shows "current of total", with "+" appended while the end of the report has not been
     * reached.
     */
    private 		   JLabel           pageLabel                  = null; 
    /**
     * Null until runReport succeeds. While it is null, the page getters return -1 and the page
     * methods return "No report load".
     */
    private 		   JReportRunnerViewerHolder    viewerHolder  = null; 
    /**
     * Set by runReport. The export and print actions do nothing while it is null.
     */
    private 		   Communicator  communicator   = null;     
    /**
     * Path of the file that saveAs copies from. addDrillDownCard passes it on to each new
     * drill-down panel.
     */
    public         String           reportName                 = "Output";
    /**
     * Parallel to drillDownWindows: entry i here is the DSSection whose window is entry i there.
     * ViewerTools looks up windows by this shared index.
     */
    private  Vector          drillDownObjects; 
    private  Vector          drillDownWindows; 
    /**
     * View URL passed as the first argument to getExportList. It is set through setViewType.
     */
    String         exportPath      	      = "";            
    /**
     * Static, so one frame owns the export and progress dialogs of every panel. The static block
     * below creates it.
     */
    static JFrame           exportFrame;               
    /**
     * Created by doExport before the worker thread starts. run() reads it and disposes it.
     */
    ExportingDlg    progressDialog = null; 
    SwingExportDialog     exportDialog = null; 
    /**
     * Filled by getExportList in run(), downloaded into the progress dialog, then removed.
     */
    Vector         exportList = null; 
 	/**
 	 * Created on the first print with no JFrame ancestor and reused as the print owner after that.
 	 */
 	private JFrame fallbackFrame = null;   
    /**
     * Pixels kept on each side of the page. With a margin of 5, a page 600 wide fits only if the
     * parent is at least 610 wide.
     */
    int            horizontalMargin = 5; 
    int            verticalMargin   = 5; 
	/**
	 * Created in runReport. ViewerLayout skips all work until it is set.
	 */
	private JReportViewer firstViewReport;
    /**
     * Centre panel laid out by ViewerLayout. It holds both scroll bars and the viewer holder.
     */
    private JPanel forWindows;

    static {
    	exportFrame = new JFrame();
    }

  /**
   * Get the page number being viewed now.
   * @return page number
   */
  public int getCurrentPageNumber() {
    // Returns -1 when no report has been loaded.
    if (viewerHolder != null)
      return viewerHolder.getCurrentPageNumber();
    return -1;
  }

  /**
   * Recomputes the label and the enabled state of the four navigation buttons. It does nothing
   * when the panel was built without buttons.
   */
  private void updatePageControls(int nCurrentPage, int nTotalPage) {
    if (firstButton == null)
      return;
    // Once the end is known the total is exact. For example, 1 of 1 disables all four buttons, 1
    // of 5 enables only next/last, 5 of 5 only first/prev, and 3 of 5 enables all.
    if (viewerHolder.reportEnd()) {
      pageLabel.setText("" + nCurrentPage + " of " + nTotalPage);
      if (nCurrentPage == 1) {
        firstButton.setEnabled(false);
        prevButton.setEnabled(false);
        if (nTotalPage == 1) {
          nextButton.setEnabled(false);
          lastButton.setEnabled(false);
        }
        else {
          nextButton.setEnabled(true);
          lastButton.setEnabled(true);
        }
      }
      else if (nCurrentPage == nTotalPage) {
        firstButton.setEnabled(true);
        prevButton.setEnabled(true);
        nextButton.setEnabled(false);
        lastButton.setEnabled(false);
      }
      else {
        firstButton.setEnabled(true);
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
        lastButton.setEnabled(true);
      }
    }
    else {
      // More pages may follow, so next and last stay enabled and the label reads like "3 of 5+".
      pageLabel.setText("" + nCurrentPage + " of " + nTotalPage + "+");
      if (nCurrentPage == 1) {
        firstButton.setEnabled(false);
        prevButton.setEnabled(false);
      }
      else {
        firstButton.setEnabled(true);
        prevButton.setEnabled(true);
      }
      nextButton.setEnabled(true);
      lastButton.setEnabled(true);
    }
  }

  /**
   * Save the current report as a new file.
   * @return state
   */
  public String saveAs() {
    // Stays "No report load" when no Frame ancestor is found, because then no dialog is shown.
    String state     = "No report load";
    Container parent    = getParent();
    // Walks up the container tree to the nearest Frame, since FileDialog needs a Frame owner.
    while ((parent != null) && !(parent instanceof Frame)) {
      parent = parent.getParent();
    }
    if (parent != null) {
      FileDialog saveFileDlg = new FileDialog((Frame) parent, "Save As...",
                                              FileDialog.SAVE);
      saveFileDlg.setFile("*.rst");
      saveFileDlg.show();
      String strFileName = saveFileDlg.getFile();
      String strDir      = saveFileDlg.getDirectory();
      // A null file or directory means the user closed the dialog without choosing.
      if (strFileName == null || strDir == null)
        return "Cancelled";
      try {
        // Copies the file named by reportName one byte at a time to the chosen directory and
        // file name.
        FileInputStream fileReader = new FileInputStream(reportName);
        FileOutputStream fileWriter = new FileOutputStream(strDir + strFileName);
        int        rc;
        // read() returns -1 at end of stream. Each byte read is written straight to the output.
        while ((rc = fileReader.read()) != -1)
          fileWriter.write(rc);
        fileReader.close();
        fileWriter.close();
        state = "OK";
      }
      catch (FileNotFoundException e) {
        // FileNotFoundException is a subclass of IOException, so its handler has to come first.
        // Either stream constructor can throw it.
        state = "Error: can not open file " + reportName;
        JDebug.WARNING(e);
      }
      catch (IOException e) {
        state = "Error: can not save file " + strDir + strFileName;
        JDebug.WARNING(e);
      }
    }
    return state;
  }

  /**
   * process the event
   */
  protected void processEvent(AWTEvent e) {
    // Normal dispatch runs first. A resize then clamps the bars to the new size and re-scrolls the
    // content.
    super.processEvent(e);
    // Resize events reach here only because the constructor enabled COMPONENT_EVENT_MASK.
    if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
      if (viewerHolder != null) {
        ViewerTools.updateScrollBars(this,horizontalBar, verticalBar);
        // Bar values are negated into content offsets: a horizontal value of 120 scrolls the
        // content to x = -120.
        viewerHolder.scrolls( -horizontalBar.getValue(), -verticalBar.getValue());
      }
    }
  }

  /**
   * process the event
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    // Registered as a listener only in runReport, after viewerHolder has been created.
    viewerHolder.scrolls( -horizontalBar.getValue(), -verticalBar.getValue());
  }

  /**
   * construction
   */
  public ViewerAppletPanel() {
	horizontalBar       = new JScrollBar(JScrollBar.HORIZONTAL);
    verticalBar         = new JScrollBar(JScrollBar.VERTICAL);
    pageLabel         = null;
    viewerHolder      = null;
    communicator      = null;
    reportName        = "Output";
    drillDownObjects  = new Vector(5);
    drillDownWindows  = new Vector(5);
    exportPath        = "";
    progressDialog    = null;
    exportDialog      = null;
    exportList        = null;
    fallbackFrame     = null;

    // Starting size, used until a parent layout resizes the panel.
    setSize(100, 150);
    setLayout(new BorderLayout());
    forWindows = new JPanel();
    // ViewerLayout ignores constraint strings, so the positions come only from its
    // layoutContainer.
    forWindows.setLayout(new ViewerLayout());
    add(forWindows, BorderLayout.CENTER);

    // A maximum of 0 gives the bars no range until runReport sets the page size.
    horizontalBar.setMaximum(0);
    verticalBar.setMaximum(0);

    enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
  }

  /**
   * construction
   */
  public ViewerAppletPanel(boolean bButton) {
    // With bButton false there are no buttons. Navigation still works through the public methods.
    this();
    if (bButton)
      createButtons();
  }

  /**
   * add a drill down card
   */
  public void addDrillDownCard(DSPage dsPage, String sTitle, String sName,
                               DataStream dataStream) {
    // Finds the first DSSection on the page. If that section is already listed, its window is
    // shown again; otherwise a new JReportSwingRunner is created and both vectors get an entry.
    ViewerTools.addDrillDown(dsPage, sTitle, sName, dataStream,
                           drillDownObjects, drillDownWindows);
    // its export and save as read the same result as this panel's
    ViewerAppletPanel drillDown = ((JReportSwingRunner) drillDownWindows.lastElement()).getViewerPanel();
    drillDown.setViewType(exportPath);
    drillDown.reportName = reportName;
  }

  public void addTableContentsCard(DSPage dsPage, String sTitle, String sName,
                               DataStream dataStream) {

  }

  private void createButtons() {
    // ButtonPanel reports a preferred height of 30, which is the height BorderLayout.NORTH gives
    // it.
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setSize(200, 30);
    buttonPanel.setLayout(new FlowLayout());
    buttonPanel.setFont(UIResource.getFont("Control Font"));
    firstButton       = new JRButton("|<");
    // These command strings must match the comparisons in actionPerformed.
    firstButton.setActionCommand("first page");
    firstButton.addActionListener(this);
    // Navigation buttons start disabled until updatePageControls runs after a report loads.
    firstButton.setEnabled(false);
    buttonPanel.add(firstButton);
    prevButton        = new JRButton("<<");
    prevButton.setActionCommand("prev page");
    prevButton.addActionListener(this);
    prevButton.setEnabled(false);
    buttonPanel.add(prevButton);
    nextButton        = new JRButton(">>");
    nextButton.setActionCommand("next page");
    nextButton.addActionListener(this);
    nextButton.setEnabled(false);
    buttonPanel.add(nextButton);
    lastButton        = new JRButton(">|");
    lastButton.setActionCommand("last page");
    lastButton.addActionListener(this);
    lastButton.setEnabled(false);
    buttonPanel.add(lastButton);
    pageLabel       = new JLabel("1 of 1+");
    pageLabel.setPreferredSize(new Dimension(200, 20));
    buttonPanel.add(pageLabel);
    // Export and print are enabled by runReport only after the first page has been formatted.
    exportButton      = new JRButton("Export");
    exportButton.setActionCommand("export");
    exportButton.addActionListener(this);
    exportButton.setEnabled(false);
    buttonPanel.add(exportButton);
    printButton       = new JRButton("Print");
    printButton.setActionCommand("print");
    printButton.addActionListener(this);
    printButton.setEnabled(false);
    buttonPanel.add(printButton);

    add(buttonPanel, BorderLayout.NORTH);
  }

  /**
   * To Go to particular page
   */
  public int gotoPage(int pageNumber) {
    // Stays -1 when there is no report or the engine stops.
    int result = -1;
    if (viewerHolder != null) {
      try {
        result = viewerHolder.toPage(pageNumber);
        // Refreshes the label and buttons from the holder's new position.
        updatePageControls(getCurrentPageNumber(), getTotalPageNumber());
      }
      catch (JRStopEngineException e) {
        JDebug.WARNING(e);
      }
    }
    return result;
  }

  /**
   * To show the first page
   */
  public String firstPage() {
    String state;
    if (viewerHolder != null) {
      try {
        // The holder's returned state string is passed back to the caller. After an engine stop it
        // becomes "No report load".
        state = viewerHolder.firstPage();
        updatePageControls(getCurrentPageNumber(), getTotalPageNumber());
      }
      catch (JRStopEngineException e) {
        JDebug.WARNING(e);
        state = "No report load";
      }
    }
    else
      state = "No report load";
    return state;
  }

  /**
   * To go to next page
   */
  public String nextPage() {
    String state;
    if (viewerHolder != null) {
      try {
        // Same pattern as firstPage: move, refresh the controls, and map an engine stop to "No
        // report load".
        state = viewerHolder.nextPage();
        updatePageControls(getCurrentPageNumber(), getTotalPageNumber());
      }
      catch (JRStopEngineException e) {
        JDebug.WARNING(e);
        state = "No report load";
      }
    }
    else
      state = "No report load";
    return state;
  }

  /**
   * process the action
   */
  public void actionPerformed(ActionEvent e) {
    // Dispatches on the command strings set in createButtons.
    String s = e.getActionCommand();
    if (s.equals("first page"))
      firstPage();
    else if (s.equals("last page"))
      lastPage();
    else if (s.equals("next page"))
      nextPage();
    else if (s.equals("prev page"))
      prevPage();
    else if (s.equals("export")) {
      if (communicator != null) {
        exportDialog = new SwingExportDialog(exportFrame);
        // Export runs only when the dialog reports OK.
        if (exportDialog.isOk()) {
          // doExport returns as soon as the worker thread starts, so the default cursor comes back
          // while the progress dialog is still showing the export.
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          doExport();
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }
    else if (s.equals("print")) {
      if (communicator != null) {
    	// Walks up to the nearest JFrame, because printInSameProcess takes a JFrame owner.
    	Container parentWindow = getParent();
        while (parentWindow != null) {
          if (parentWindow instanceof JFrame) {
            break;
          }
          parentWindow = ( (Component) parentWindow).getParent();
        }
        // When there is no JFrame ancestor, falls back to the panel's own hidden frame.
        if (parentWindow == null) {
          if (fallbackFrame == null) {
            fallbackFrame = new JFrame();
          }
          parentWindow = fallbackFrame;
        }
        // Named locals label the positional flags passed to printInSameProcess.
        boolean dialog = true;
        boolean allpage = false;
        boolean lshow = false;
        boolean lrepeat = false;
        String addroot = null;
        String addhead = null;
        try{
        // Passes this panel as the print listener, so printStart and printEnd are called back.
        JReportSwingPrinter.printInSameProcess(
        	    (JFrame)parentWindow,communicator,null,dialog,null,allpage,this,
        	    lshow,lrepeat,false,addroot,addhead);
        }catch (JRStopEngineException ex)
        {
        	JDebug.WARNING(ex);
        }
      }
    }
  }

  /**
   * To show the last page
   */
  public String lastPage() {
    String state;
    if (viewerHolder != null) {
      try {
        // Same pattern as firstPage, using the holder's lastPage.
        state = viewerHolder.lastPage();
        updatePageControls(getCurrentPageNumber(), getTotalPageNumber());
      }
      catch (JRStopEngineException e) {
        JDebug.WARNING(e);
        state = "No report load";
      }
    }
    else
      state = "No report load";
    return state;
  }

  /**
   * remove all drill down cards
   */
  public void removeAllDrillDownCard() {
    // Disposes every drill-down window and empties both parallel vectors.
    ViewerTools.removeAllDrillDowns(drillDownObjects, drillDownWindows);
  }

  /**
   * running report
   * @param communicator Communicator
   */
  public void runReport(Communicator communicator) {
    try {
      // Stored before anything below can throw, so export and print see it even if setup fails.
      this.communicator = communicator;
      JDebug.OUTMSG("Trace info", getClass().getName(), "Getting data stream.", 1);
      // Only data stream 0 feeds the viewer.
      DataStream dataStream = (DataStream) this.communicator.getDataStream(0);
      JDebug.OUTMSG("Trace info", getClass().getName(), "Starting new the viewer.", 1);
      firstViewReport = new JReportViewer(dataStream);
      firstViewReport.setDrillDownImplement(this);


      // The page area is in report units; Unit converts its width and height to pixels.
      Rectangle rectBound = dataStream.getPageArea();
      rectBound.width   = Unit.convertUnitToPixel(rectBound.width);
      rectBound.height  = Unit.convertUnitToPixel(rectBound.height);
      viewerHolder = new JReportRunnerViewerHolder();
      viewerHolder.setBounds(0, 0, rectBound.width, rectBound.height);
      viewerHolder.addViewer(firstViewReport);
      firstViewReport.setUsingThread(false);

      // The background of header 0, when set, colours both the panel and the holder.
      Color color = this.communicator.getHeaderInfo(0).background;
      if (color != null) {
        this.setBackground(color);
        viewerHolder.setBackground(color);
      }
      // Lays out the children before the scroll bar values are derived from the panel size.
      doLayout();

      /*
           * layout for scroll bars
           */
      Dimension panelSize = getSize();
      horizontalBar.setBlockIncrement(panelSize.width);
      verticalBar.setBlockIncrement(panelSize.height);

      // setValues takes value, extent, min and max. With a panel 400 wide and a page 800 wide, the
      // bar spans 0 to 800 and shows 400.
      horizontalBar.setValues(0, panelSize.width, 0, rectBound.width);
      verticalBar.setValues(0, panelSize.height, 0, rectBound.height);

      // The unit step is a tenth of the view: a panel 400 wide scrolls 40 per click.
      horizontalBar.setUnitIncrement(panelSize.width / 10);
      verticalBar.setUnitIncrement(panelSize.height / 10);

      horizontalBar.addAdjustmentListener(this);
      verticalBar.addAdjustmentListener(this);

      JDebug.OUTMSG("Trace info", getClass().getName(), "Formatting the first page.", 1);
      // Formats the first page at the page-area size in pixels.
      firstViewReport.firstViewReport(0, 0, rectBound.width, rectBound.height);

      updatePageControls(getCurrentPageNumber(), getTotalPageNumber());

      // the buttons exist only when the panel was built with them
      if (exportButton != null) {
        exportButton.setEnabled(true);
        printButton.setEnabled(true);
      }

      // The BorderLayout constraints are ignored by ViewerLayout. validate triggers its
      // layoutContainer.
      forWindows.add(horizontalBar, BorderLayout.SOUTH);
      forWindows.add(verticalBar, BorderLayout.EAST);
      forWindows.add(viewerHolder, BorderLayout.CENTER);
      forWindows.validate();

    }
    catch (Exception e) {
      // Any setup failure is only logged. The panel is repainted either way.
      JDebug.WARNING(e);
    }
    repaint();
  }

  /**
   * To go to the previous page
   */
  public String prevPage() {
    String state;
    if (viewerHolder != null) {
      try {
        state = viewerHolder.prevPage();
        updatePageControls(getCurrentPageNumber(), getTotalPageNumber());
      }
      catch (JRStopEngineException e) {
        JDebug.WARNING(e);
        state = "No report load";
      }
    }
    else
      state = "No report load";
    return state;
  }

  /**
   * Get how many pages in the report.
   * @return total page number
   */
  public int getTotalPageNumber() {
    if (viewerHolder != null)
      return viewerHolder.getTotalPageNumber();
    // Returns -1 when no report has been loaded.
    return -1;
  }

  class ButtonPanel extends JPanel {

    /**
     * Width 0 is fine because BorderLayout.NORTH stretches the panel to the full width.
     */
    public Dimension getPreferredSize() {
      return new Dimension(0, 30);
    }

    ButtonPanel() {
      super();

      JPanel panel = new JPanel();
    }
  }

  /**
   * Runs on the thread started by doExport. It does the export only when both the dialog and the
   * progress window are set.
   */
  public void run() {
    try {
      if (exportDialog != null && progressDialog != null) {
        // Builds the export list from the view URL and every option chosen in the export dialog.
        exportList = JReportClientRunner.getExportList(exportPath,
            exportDialog.getRstFileName(),
            exportDialog.getHtmlFileName(),
            exportDialog.getPdfFileName(),
            exportDialog.getTextFileName(),
            exportDialog.getXlsFileName(),
            exportDialog.getPsFileName(),
            exportDialog.getRtfFileName(),
            exportDialog.getXMLFileName(),
            exportDialog.isNormalText(),
            exportDialog.doRepeat(),
            new String(""+exportDialog.getDelimiter()),
            !exportDialog.isSingleFile(),
            exportDialog.isChartApplet(),
            exportDialog.isShowHyperlink(),
            exportDialog.isShowPageNumber(),
            false,
            !exportDialog.getAbsolute(),
            exportDialog.getBrowser(),
            exportDialog.isDrilldown(), exportDialog.isHtmlNoMargin(),
            exportDialog.isDhtml(), exportDialog.getCharWidth(),
            exportDialog.getCharHeight(),
            exportDialog.isPdfNoMargin(),
            exportDialog.isPsNoMargin(),
            exportDialog.isRtfNoMargin(),
            exportDialog.isPdfSimPrintMode(),
            exportDialog.isPdfCompressImage(),
            exportDialog.isDataOnly(),
            exportDialog.isQuoteMark(),
            exportDialog.hasHeadFoot(),
            exportDialog.isGifTrans(),
            exportDialog.bTxtCompress(), /*is txt compress*/
            false,
            exportDialog.isXlsWordWrap(),
            exportDialog.getXSFileName(),
            exportDialog.isExcel2000(),  /*isExcel2000*/
            exportDialog.isTocPdf(),
            exportDialog.isDrilldownPdf(),
            exportDialog.getHtmlResolution(),
            exportDialog.forWindows(),
            exportDialog.getOverflow(),
            exportDialog.hasShapes(),
            false,
            false,
            exportDialog.getPdfPassword(),     /*set pdf password*/

            exportDialog.getHtmlChartFormat()

          );
        // The error message is read before the list is removed.
        String errorMsg = JReportClientRunner.getExportFailedMsg(exportList);
        progressDialog.download(exportList);
        JReportClientRunner.removeExportList(exportList);
        if (errorMsg != null) {
          JOptionPane.showMessageDialog(this, errorMsg, "Export error",
                                        JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
    catch (Exception e) {
      // Any failure, including one thrown by getExportList, is shown as a message box.
      JOptionPane.showMessageDialog(this, e.getMessage(), "Export error",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    // Runs after both the success and the failure path.
    progressDialog.dispose();
  }

  public void printEnd() {
  }

  void setExportPath(String exportPath) {
    this.exportPath = exportPath;
  }

  /**
   * The result's view URL, from which the export fetches the result.
   */
  public void setViewType(String url) {
    // Forwards to setExportPath. addDrillDownCard uses it to give drill-down panels this panel's
    // path.
    setExportPath(url);
  }

  public void printStart() {
  }

  /**
   * Shows the progress dialog, then hands the export to a new thread running run().
   */
  public synchronized void doExport() {
    progressDialog = new ExportingDlg(exportFrame, "Exporting");
    progressDialog.show();
    try {
      Thread thread = new Thread(this);
      thread.start();
    }
    catch (Exception e) {
      // If the thread cannot be started, the progress dialog is flagged as cancelled and the error
      // is shown.
      progressDialog.cancelId = true;
      JOptionPane.showMessageDialog(this, e.toString(), "Export error",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
  }

  class ViewerLayout implements LayoutManager {

    ViewerLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
      // Preferred and minimum sizes are the parent's current size, so this layout never asks for
      // more room.
      return parent.getSize();
    }

    public Dimension minimumLayoutSize(Container parent) {
      return preferredLayoutSize(parent);
    }

    /**
     * Returns before any report has loaded.
     */
    public void layoutContainer(Container parent) {
      if (firstViewReport == null)
        return;
      Dimension parentSize = parent.getSize();
      Dimension viewSize = firstViewReport.getSize();
      int hBarHeight = horizontalBar.getPreferredSize().height;
      int vBarWidth = verticalBar.getPreferredSize().width;
      // Both bars are hidden when the page plus margins fits both ways. For example, parent
      // 900x700 and view 800x600 need 810x610, so neither bar is shown.
      if (parentSize.width >= viewSize.width + 2 * horizontalMargin &&
          parentSize.height >= viewSize.height + 2 * verticalMargin) {
        horizontalBar.setVisible(false);
        verticalBar.setVisible(false);
        hBarHeight = 0;
        vBarWidth = 0;
      }
      else {
        // If the width overflows, the horizontal bar appears and takes hBarHeight from the height.
        // The vertical bar is then needed only if the height no longer fits with that bar
        // included.
        if (parentSize.width < viewSize.width + 2 * horizontalMargin) {
          if (!horizontalBar.isVisible()) {
            horizontalBar.setVisible(true);
          }
          if (parentSize.height >= viewSize.height + 2 * verticalMargin + hBarHeight) {
            vBarWidth = 0;
            verticalBar.setVisible(false);
          }
          else {
            if (!verticalBar.isVisible()) {
              verticalBar.setVisible(true);
            }
          }
        }
        // Mirror of the width case: the vertical bar takes vBarWidth, which may push the width
        // over.
        if (parentSize.height < viewSize.height + 2 * verticalMargin) {
          if (!verticalBar.isVisible()) {
            verticalBar.setVisible(true);
          }
          if (parentSize.width >= viewSize.width + 2 * horizontalMargin +
              vBarWidth) {
            hBarHeight = 0;
            horizontalBar.setVisible(false);
          }
          else {
            if (!horizontalBar.isVisible()) {
              horizontalBar.setVisible(true);
            }
          }
        }
      }
      // The holder gets what remains after the visible bars.
      int width = parentSize.width - vBarWidth;
      int height = parentSize.height - hBarHeight;
      viewerHolder.setBounds(0, 0, width, height);
      if (verticalBar.isVisible()) {
        // Clamps the value to the new scroll range. View 1000 high, margins 5, hBarHeight 16 and
        // parent 600 give 1010 + 16 - 600 = 426, so a value of 500 becomes 426.
        int newPositon = Math.min(verticalBar.getValue(),
                                  viewSize.height + 2 * verticalMargin +
                                  hBarHeight - parentSize.height);
        verticalBar.setBounds(width, 0, vBarWidth, height);
        verticalBar.setValue(newPositon);
        // The range covers the page plus both margins, and the visible amount is the holder
        // height.
        verticalBar.setMaximum(viewSize.height + 2 * verticalMargin);
        verticalBar.setVisibleAmount(height);
        verticalBar.setBlockIncrement(height);
        verticalBar.setUnitIncrement(height / 10);
      }
      if (horizontalBar.isVisible()) {
        int newPositon = Math.min(horizontalBar.getValue(),
                                  viewSize.width + 2 * horizontalMargin +
                                  vBarWidth - parentSize.width);
        horizontalBar.setBounds(0, height, width, hBarHeight);
        horizontalBar.setValue(newPositon);
        horizontalBar.setMaximum(viewSize.width + 2 * horizontalMargin);
        horizontalBar.setVisibleAmount(width);
        horizontalBar.setBlockIncrement(width);
        horizontalBar.setUnitIncrement(width / 10);
      }
      // Moves the holder only when its position differs from the bar values.
      Point p = firstViewReport.getLocation();
      if (p.x != horizontalBar.getValue()) {
        p.x = horizontalBar.getValue();
        viewerHolder.setLocation(p);
      }
      if (p.y != verticalBar.getValue()) {
        p.y = verticalBar.getValue();
        viewerHolder.setLocation(p);
      }
    }

  }

}
