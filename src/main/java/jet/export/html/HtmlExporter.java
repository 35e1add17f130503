package jet.export.html;

import com.jinfonet.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.util.MessageDigestMaker;

public class HtmlExporter extends AbstractExporter {
	// height of the navigator bar
	int I = HtmlConstant.NavigatorBarHeight;
	private final int BLACK = -1;
	private final int C = 1;
	
	// CSS style
	protected StringBuffer _cssBuffer;
	protected List _rstFileList = new ArrayList();
	
	protected String _filename;
	protected String _exportFileNameHeader;
	protected String _exportPath;
	
	// Css class information
	protected List _idToStyleTable = new ArrayList();
	protected Map _styleTable = new HashMap();
	
	protected Map _imgPool = new HashMap();
	protected HtmlParameter _params;
	
	// export resolution
	private int CYAN = BLACK;
	
	// output encoding
	private String DEFAULT_SHADOW_WIDTH = "UTF-8";
	
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	private MessageDigestMaker HTMLEncode = new MessageDigestMaker();
	
	private String HtmlBorderName = "";
	
	private int LINKTAGET = 0;
	private CommEnumeration NavigatorBarHeight; 
	
	protected Map pageNumToPipeIndexMap = new HashMap();
	
	HtmlDrillPageExporter RelativePosition = null;
	
	HashMap WHITE = new HashMap();
	
	// Stream for the html body
	private OutputStream abs;
	
	// temporary file holding the html body
	File B;
	BufferedWriter D; 
	Map add = new HashMap();

	// Image engine	
	ImageEngine addAll;
	ExportCache background;	
	
	// The labels and titles used in the navigator of exported html
	String bgRect = JResource.getMessage("HTML_FIRST");
	String booleanValue = JResource.getMessage("HTML_PREV");
	String borderStyle = JResource.getMessage("HTML_NEXT");
	String checkFilePathExist = JResource.getMessage("HTML_LAST");
	String F = JResource.getMessage("HTML_BACK");
	String checkStop = JResource.getMessage("HTML_SKIP");
	String clear = JResource.getMessage("HTML_REFRESH");
	String clearCacheRender = JResource.getMessage("HTML_PAGENUMBERMSG");
	
	String contains = JResource.getMessage("HTML_ReportFrameTitleHead");
	String containsKey = JResource.getMessage("HTML_TocFrameTitle");
	
	private String convertInchToPixel = "t0";
	Map convertUnitToInch = new HashMap();
	
	// offset shared with the drill-down page exporter
	int convertUnitToPixel = 0;
	HashMap copySrc2Dex = new HashMap();

	boolean J = false;
	
	boolean createChartDataSetModel = false;
	
	private int createImage = 0;
	
	Map currentThread = new HashMap();
	
	private int deIndent = BLACK;
	private int delete = 1;
	private int dispose = 2;
	
	boolean drawContainerFooter = false;
	
	Map drawDSContainerHeader = new HashMap();
	
	int drawFirstButton = BLACK;
	HashMap drawLastButton = new HashMap(); 
	Map drawNavigationHrefTag = new HashMap();
	Map drawNavigatorButton = new HashMap();
	Map drawNextButton = new HashMap();
	
	HashMap drawObjectShadow = new HashMap();
	
	int drawPageNavigator = 0;
	
	// resolution of the communicator before the export
	private int drawPageNumber;
	
	private boolean drawPriorButton = true;
	
	class DrillDownPage {		
		DSPage I;
		String Z;
		int C;
		String B;
		
		DrillDownPage(DSPage page, String pageFileName, int pageNumber, String label) {
			this.I = page;
			this.Z = pageFileName;
			this.C = pageNumber;
			this.B = label;
		}
	}
	
	
	public HtmlExporter(Communicator commu, HtmlParameter params) {
		_commu = commu;		
		_params = params;
	}
	
	public void exportToStream(OutputStream os) {
		
	}
	
	/**
	 * Export Html body and Css style information
	 * @param abs Output stream
	 * @param cssOutputStream Output stream for the CSS, may be null
	 * @param exportPath Directory path of images.
	 * 
	 * @return List of output files.
	 * @throws ExpException
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	public List exportHtmlBodyToStream(OutputStream abs, OutputStream cssOutputStream, String exportPath) throws ExpException, IOException, JRStopEngineException {
		JRLog.indent("HTML Exporter");
	
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Export html body and CSS to streams");
		}
		
		// Set before init(), which derives _exportPath and _exportFileNameHeader from _filename
		// only when abs is null; here the caller's exportPath is kept.
		this.abs = abs;

		// There is no file output.
		this._exportPath = exportPath;
		
		_cssBuffer = getInstance();
		
		_params.setDhtml(false);
		_params.setIsExportToMultiFiles(false);	 
		_params.setIsIncludeDrillDownFile(false);
		_params.setUseExtenalCSSValue(true);
		init(true);
		
		// No charset is given, so the platform default is used, as for the CSS bytes below; file
		// export uses the communicator encoding instead.
		this.D = new BufferedWriter(new OutputStreamWriter(abs));
				
		JRLog.indent("build html file.");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400011);
		}
		JRLog.indent("building status:");
		int nextTop = 0;
		
		try {
			NavigatorBarHeight = new CommEnumeration(_commu);
						
			while (NavigatorBarHeight.hasMoreElements()) {
				
				// throws an exception if the export has been stopped
				ExportUtil.checkStop(_commu);				
				
				DSPage page = (DSPage) NavigatorBarHeight.nextElement();

				// Counted before the range and null checks, so the count is the 1-based position
				// in the enumeration, including skipped and null pages.
				++_currentProcessPageCount;
				
				// Skip pages which are not in the paging range
				if (!getFullGroupValue(_currentProcessPageCount)) {
					continue;
				}
				
				if (page == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					}
					continue;
				}

				nextTop = exportPage(page, nextTop); //draw to Html file &  Cached drill-down  pages
			}
					
		} catch (IOException e) {
			// Other exceptions are logged and not rethrown; the method goes on and returns the
			// files recorded so far.
			treatIOException(e, _filename, true);
			
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, 131087, e);
			}
		} finally {
			clear();
		}

		// Only flush here; closing D would also close the caller's stream abs.
		D.flush();

		// Written once after all pages, so the CSS holds the styles of every page; a null stream
		// skips it.
		if (cssOutputStream != null) {
			cssOutputStream.write(_cssBuffer.toString().getBytes());
		}

		JRLog.deIndent("building status:");

		if (JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
	
			JRLog.trace(4, 4400004);
		}
		JRLog.deIndent("HTML Exporter");
		
		return _rstFileList;
	}
		
	
	public List  exportToFile(String filename) throws ExpException, JRStopEngineException {
		JRLog.indent("HTML Exporter");
		
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Export to files");
		}
		
		_filename = filename;
		// Must run before BLACK(), which shares _cssBuffer by reference; init() replaces that
		// buffer, so sharing first would leave the drill-down exporter writing to a discarded one.
		init(true); //initialize parameters

		if (_params.isIncludeDrillDownFile()) {
			BLACK();
		}
		
		JRLog.indent("build html file.");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400011);
		}
		JRLog.indent("building status:");
		
		try {
			CYAN();
		} catch (IOException e) {
			treatIOException(e, _filename, true);
			
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, 131087, e);
			}
		} finally {
			// Clear and release system resources
			clear();
		}

		JRLog.deIndent("building status:");		

		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400012);
		}
		JRLog.deIndent("build html file.");
		
		if (JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
	
			JRLog.trace(4, 4400004);
		}
		JRLog.deIndent("HTML Exporter");
		
		return _rstFileList;
	}

	// creates the drill-down page exporter, sharing this exporter's tables
	private void BLACK() throws ExpException {
		RelativePosition = new HtmlDrillPageExporter(_commu, _params, _filename);
		// The drill-down exporter gets the same list, pool, buffer and tables as this one, so
		// files, images and styles from both end up in one result.
		RelativePosition._rstFileList = this._rstFileList;
		RelativePosition._imgPool = this._imgPool;
		RelativePosition._cssBuffer = this._cssBuffer;
		RelativePosition._styleTable = this._styleTable;
		RelativePosition.copySrc2Dex = this.copySrc2Dex;
		RelativePosition._idToStyleTable = this._idToStyleTable;
	}
	
	private void clear() {
		// Restores the resolution saved in init(); run in finally so the communicator gets it back
		// even when the export fails.
		_commu.setResolution(drawPageNumber);
		addAll.clear();
		background.clear();		
	}
		
	/**
	 * Initialize all the parameters to export
	 * @param waitCommu whether to wait for the communicator first
	 * @throws ExpException
	 */
	protected void init(boolean waitCommu) throws ExpException {
		JRLog.indent("Init parameters");
		
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400101);
		}
		
		if (waitCommu) {
			waitCommunicator();
		}
		
		if (_params == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400023);
			}
			throw new ExpException(131083);
		}
		
		// handle exportPath
		if (abs == null) {
			checkFilePathExist(_filename);			
			File rstFile = new File(_filename);
			_exportPath = rstFile.getParent();
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(rstFile);			
		}
				
		// Saved so that clear() can put the communicator back after the export.
		drawPageNumber = _commu.getResolution();
		CYAN = _params.getResolution();
		
		// A parameter resolution of zero or less keeps the communicator's own resolution.
		if (CYAN <= 0) {
			CYAN = _commu.getResolution();
		}
		_commu.setResolution(CYAN);
		
		DEFAULT_SHADOW_WIDTH = _commu.getEncoding();
		// Any case of "utf8" becomes "UTF-8", the name used for every writer and getBytes call
		// below.
		if (DEFAULT_SHADOW_WIDTH.equalsIgnoreCase("utf8"))
		{
			DEFAULT_SHADOW_WIDTH = "UTF-8";
		}	
		
		_cssBuffer = getInstance();
		
		Properties props = this._params.getNLSProperties();
		if (props != null) {
			C(props);
		}

		// hide the navigator bar if there is not hyperlink and page number
		if (!_params.hasHyperlink()
				&& !_params.hasPageNumber()) {
			// With no hyperlinks and no page numbers the bar takes no space; nextTop and page
			// bottoms then grow by page height only.
			I = 0;
		}

		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(CYAN));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));				
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, DEFAULT_SHADOW_WIDTH);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + props);
			JRLog.trace(5, 5400030, "isSect508Html=" + _params.isSect508Html());
		}
		JRLog.deIndent("Parameters list");
		
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400102);
		}
		JRLog.deIndent("Init parameters");
		
		// Created last; clear() uses both, and it runs only after init() has returned.
		background = new ExportCache();	
		
		addAll = new ImageEngine();
		addAll.setResolusion(CYAN);
	}
	
	// applies the NLS labels of the navigator
	void C(Properties props) {
		// Only keys that are present override a label; a missing key keeps the JResource message.
		String str = (String) props.get("4000101");
		if (str != null) {
			bgRect = str;
		}
	
		str = (String) props.get("4000102");
		if (str != null) {
			booleanValue = str;
		}
	
		str = (String) props.get("4000103");
		if (str != null) {
			borderStyle = str;
		}
	
		str = (String) props.get("4000104");
		if (str != null) {
			checkFilePathExist = str;
		}
	
		str = (String) props.get("4000105");
		if (str != null) {
			F = str;
		}
	
		str = (String) props.get("4000106");
		if (str != null) {
			clear = str;
		}
	
		str = (String) props.get("4000107");
		if (str != null) {
			clearCacheRender = str;
		}
	}
	
	/**
	 * Export the pages to one or multiple files
	 * @throws IOException
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	private void CYAN() 
		throws IOException, ExpException, JRStopEngineException {
		int nextTop = 0;
		
		// Each page body is written to this temporary file and later copied behind the html head
		// of the output file.
		B = new File(getFilenameHead(0) + ".tmp");
		D = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(B), DEFAULT_SHADOW_WIDTH));
		
		if (_params.isDhtml()) {
			NavigatorBarHeight();
		}
			
		NavigatorBarHeight = new CommEnumeration(_commu);
		
		while (NavigatorBarHeight.hasMoreElements()) {
			
			DSPage page = (DSPage) NavigatorBarHeight.nextElement();
			
			++_currentProcessPageCount;
			
			// Skip pages which are not in the paging range
			if (!getFullGroupValue(_currentProcessPageCount)) {
				continue;
			}
			
			if (page == null) {
				if (JRLog.isTrace(4))
					JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount) );
				continue;
			}
			
			// throws an exception if the export has been stopped
			ExportUtil.checkStop(_commu);				

			nextTop = exportPage(page, nextTop); //draw to Html file &  Cached drill-down  pages
			
			if (_params.IsExportToMultiFiles()) {
				writeHtmlFile(true, _currentProcessPageCount);
			}			
			
			exportDrillPages();		 //export the cached drill-down pages		
		}//end of while		
		
		// build the file if it is not to multiple files
		if (!_params.IsExportToMultiFiles()){
			writeHtmlFile(false, _currentProcessPageCount);			
		}
		
		if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()){
			getLeftBorder();
		}

		// D must be closed before the temporary file can be deleted.
		D.close();
		B.delete();
	}
		
	protected String writeHtmlFile(boolean isExportToMultiFiles, int pageCount) throws IOException {
		String pageUrl = getLastPageURL(pageCount);
		String cssPageUrl = _exportFileNameHeader + ".css";
		
		String title = getHeight(pageCount); 
		// With multiple files and external CSS each page links to "<header>.css"; otherwise the
		// CSS buffer is embedded in the page.
		if (isExportToMultiFiles && !_params.isEmbededCSS()) {
			writeHtmlFile(pageUrl, cssPageUrl, null, title);
		} else {
			writeHtmlFile(pageUrl, null, _cssBuffer, title);
		}
	
		// With embedded CSS the buffer and style tables start over after each file, so the next
		// file embeds only its own styles.
		if (_params.isEmbededCSS()) {
			_cssBuffer = getInstance();
			this._styleTable = new HashMap();
			this._idToStyleTable = new ArrayList();
		}
		
		return I(pageCount);
	}
	
	// cssBuf is embedded in the page when not null
	protected void writeHtmlFile(String pageUrl, String cssPageUrl, StringBuffer cssBuf, String title) throws IOException {
		// Close the writer first so everything buffered reaches the temporary file before it is
		// copied below the head.
		D.close();
		BufferedOutputStream fout = DEFAULT_SHADOW_WIDTH(pageUrl);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(B));
		
		// The head uses the same encoding as the temporary body, so the copied bytes match it.
		fout.write(HTMLEncode(title, DEFAULT_SHADOW_WIDTH, cssPageUrl, cssBuf).toString().getBytes(DEFAULT_SHADOW_WIDTH));
		fout.flush();		
		HtmlUtil.copySrc2Dex(in, fout);
		fout.write( "\n</body>\n</html>".getBytes(DEFAULT_SHADOW_WIDTH));
		
		fout.close();
		in.close();
		// A new FileOutputStream without append truncates the temporary file, so the next file
		// starts with an empty body.
		D = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(B), DEFAULT_SHADOW_WIDTH));
	}
	
	/**
	 * Create output stream for an output file and record it in the result list.
	 * 
	 * @param filename: output file name
	 * @return a file OutputStream
	 * @throws IOException
	 */
	private BufferedOutputStream DEFAULT_SHADOW_WIDTH(String filename) throws IOException {
		// Recorded before the stream is opened, so the name is in the result list even if opening
		// fails.
		_rstFileList.add(filename);

		return new BufferedOutputStream(new FileOutputStream(filename));
	}
	
	// builds the html head, from the doctype to the opening body tag
	StringBuffer HTMLEncode(String title, String encoding, String cssPageUrl, StringBuffer cssBuf) {
		StringBuffer html = new StringBuffer(256);
		html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		html.append ("\n<html>\n" + "<head>");
		html.append(getExportPageNumberRange());
		html.append("\n\t" + "<title>").append(title).append("</title>");
		
		if (cssPageUrl != null) {
			html.append("\n\t" + "<link rel=stylesheet type=\"text/css\" href=\"").append( cssPageUrl).append("\" />");
		}
		
		if (cssBuf != null) {
			html.append("\n" + "<style type=\"text/css\">\n" + "<!--\n");
			html.append(cssBuf);
			html.append("-->\n" + "</style>");
		}
		html.append("\n" +"</head>\n" + "<body>");
		
		return html;
	}
		
	/**
	 * Export data in a page to the html body and the CSS buffer; and cache pages that need to be exported to
	 * drill-down html page.
	 * @param page
	 * @param nextTop the top of the page
	 * @return the top of the next page, or 0 when exporting to multiple files
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	protected int exportPage(DSPage page, int nextTop) throws IOException, JRStopEngineException {
		_pageNum = page.getPageNum();
		int pageIndex = _currentProcessPageCount;

		Rectangle pageArea = page.getPageArea();
		Rectangle defaultPageArea = new Rectangle(
				convertUnitToPixel((int) pageArea.getX()), 
				convertUnitToPixel((int) pageArea.getY()),
				convertUnitToPixel((int) pageArea.getWidth()),
				convertUnitToPixel((int) pageArea.getHeight()));

		int width = (int) defaultPageArea.getWidth();
		int height = (int) defaultPageArea.getHeight();
		int defaultMaxSpan = (int) defaultPageArea.getX();
		
		// Reset for each page before its navigators are drawn.
		drawPageNavigator = 0;
		
		HtmlBorderName(nextTop, width, height);
		
		_cssBuffer(page);
		
		// Page content starts below the navigator bar.
		nextTop += I;
		
		// write the page footer
		int botMostCoord = (int) _drillDownPagesOfCurrentPage(page).getX();
		
		IsExportToMultiFiles(botMostCoord, pageIndex, defaultMaxSpan, width, height);
		
		// Worked example with I = 30 and height = 800: nextTop 0 becomes 30, bottom is 830, and
		// the next page starts at 860.
		int bottom = height + I;
		
		if (_params.isDhtml() || drawContainerFooter) {
			LINKTAGET(_currentProcessPageCount, nextTop);
		}
		int pageHeight = 0;
		// Each file in multi-file mode starts at the top, so 0 is returned.
		if (!_params.IsExportToMultiFiles()) {
			pageHeight = nextTop + bottom;
		}
		getImage(_currentProcessPageCount);
		// WHITE holds data for one page only.
		WHITE.clear();
		
		return pageHeight;
	}
		
	/**
	 * Export the cached drill-down pages of the current page
	 * @throws ExpException
	 * @throws IOException
	 * @throws JRStopEngineException 
	 */
	protected void exportDrillPages() throws ExpException, IOException, JRStopEngineException {
		 int size = _drillDownPagesOfCurrentPage.size();

		 for (int i = 0; i < size; i++) {
			 // throws an exception if the export has been stopped
			 ExportUtil.checkStop(_commu);				

			 // pass the offset on to the drill-down exporter and take it back
			 RelativePosition.convertUnitToPixel = convertUnitToPixel;
			 exportDrillPage(i);
			 convertUnitToPixel = RelativePosition.convertUnitToPixel;
		 }
		 
		 // Emptied so these drill-down pages are not exported again after the next page.
		 _drillDownPagesOfCurrentPage.clear();
	}
	
	
	/**
	 * Export a  drill-down page
	 * @param index Index of the drill-down pages in arraylist:_drillDownPagesOfCurrentPage
	 * @throws ExpException
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	protected void exportDrillPage(int index) 
	throws ExpException, IOException, JRStopEngineException {
		RelativePosition.exportDrillPage((DrillDownPage)_drillDownPagesOfCurrentPage.get(index), _pageNum);
	}
	
	
	/**
	 * Draw a page header: the page div, the navigator and the page frame
	 * @param nextTop the top of current page in entire file/page
	 * @param width
	 * @param height
	 * @throws IOException
	 */
	private void HtmlBorderName(int nextTop, int width, int height) throws IOException {
		getHreflangs();
		I("<div style=\"position:absolute;" +
				"margin:0 20px;" +
				"overflow:visible;" +
				"width:100%; " +
				"top:"+ nextTop + "px; " +
				"\">");
		
		drawPageNavigator(width, _currentProcessPageCount,  0);
		
		// The frame begins below the navigator bar, at y = I.
		ExpRect pageRect = new ExpRect(0, I, width, height);
		pageRect.setBgColor(_commu.getHeaderInfo(0).background);		 
		Z();
		_exportPath("pageFrame", pageRect, "position:absolute;", null, null);
		
		String id = "mainContent" + _currentProcessPageCount;
		// The anchor id includes the page count, so it stays unique when several pages share one
		// file.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			getHreflangs();
			I("<a id=\"" +id + "\" name=\"mainContent\" style=\"width:25px;\"></a>"); 
			getHtmlBgColorTags();			 
		}
	}

	
	/**
	 * Draw page footer and the navigator; and the link areas of the page
	 * @param bottomMostCoord
	 * @param pageIndex
	 * @param defaultMaxSpan
	 * @param width
	 * @param height
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void IsExportToMultiFiles(int bottomMostCoord, int pageIndex,
			int defaultMaxSpan, int width, int height)
			throws JRStopEngineException, IOException {
		Z();
		
		getHtmlBgColorTags();
		
		Z();
		drawContainerFooter();

		Z();
		I("<br />");

		Z();
		
		// The bottom navigator is drawn on every page in multi-file mode, but in one file only
		// after the last physical page.
		if (_params.IsExportToMultiFiles()
				|| pageIndex == _commu.getPhysicalTotalPageNum()) { 

			Z();
			drawPageNavigator( width, pageIndex,
					height + I);
		}
		
		// Link areas are written only when ie() of the first data stream returns 1.
		if (((DataStream) _commu.getDataStream(0)).ie() == 1) {
			getHyperLinkAreas(defaultMaxSpan, bottomMostCoord);	
		}

		getHtmlBgColorTags();
		Z();
		I("</div>");
	}
}
