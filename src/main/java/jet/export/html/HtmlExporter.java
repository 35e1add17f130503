package jet.export.html;

import chart.data.ChartDataSetModel;
import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;
import guitools.PainterConstants;
import guitools.toolkit.Unit;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.naming.PropertyNameConstant;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.CharBinaryFormat;
import jet.util.FontSets;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.TreeIterater;

public class HtmlExporter extends AbstractExporter {
	// height of the navigator bar
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	private final int NOT_SET = -1;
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
	private int resolution = NOT_SET;
	
	// output encoding
	private String outputEncoding = "UTF-8";
	
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	private MessageDigestMaker digestMaker = new MessageDigestMaker();
	
	private String groupPath = "";
	
	private int lastGroupLevel = 0;
	private CommEnumeration pageEnumeration; 
	
	protected Map pageNumToPipeIndexMap = new HashMap();
	
	HtmlDrillPageExporter drillPageExporter = null;
	
	HashMap imageDigestNames = new HashMap();
	
	// Stream for the html body
	private OutputStream bodyStream;
	
	// temporary file holding the html body
	File bodyFile;
	BufferedWriter bodyWriter; 
	Map tocAnchorNames = new HashMap();

	// Image engine	
	ImageEngine imageEngine;
	ExportCache renderCache;	
	
	// The labels and titles used in the navigator of exported html
	String firstLabel = JResource.getMessage("HTML_FIRST");
	String priorLabel = JResource.getMessage("HTML_PREV");
	String nextLabel = JResource.getMessage("HTML_NEXT");
	String lastLabel = JResource.getMessage("HTML_LAST");
	String backLabel = JResource.getMessage("HTML_BACK");
	String skipLabel = JResource.getMessage("HTML_SKIP");
	String refreshLabel = JResource.getMessage("HTML_REFRESH");
	String pageNumberLabel = JResource.getMessage("HTML_PAGENUMBERMSG");
	
	String reportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");
	String tocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
	
	private String rootTocNodeId = "t0";
	Map tocIconByType = new HashMap();
	
	// number of the next generated style class, shared with the drill-down page exporter
	int nextStyleClassNumber = 0;
	HashMap styleClassByTemplate = new HashMap();

	boolean inSections = false;
	
	boolean writeDebugComments = false;
	
	private int groupDepth = 0;
	
	Map chartRefOffsets = new HashMap();
	
	private int deIndent = NOT_SET;
	private int delete = 1;
	private int dispose = 2;
	
	boolean tocAnchorsFilled = false;
	
	Map zIndexByTemplate = new HashMap();
	
	int lastTableWidth = NOT_SET;
	HashMap imageNameByTemplate = new HashMap(); 
	Map topBorderWidthByTemplate = new HashMap();
	Map leftBorderWidthByTemplate = new HashMap();
	Map groupValueByDrillKey = new HashMap();
	
	HashMap textStylesByTemplate = new HashMap();
	
	int indentLevel = 0;
	
	// resolution of the communicator before the export
	private int savedResolution;
	
	private boolean indentOutput = true;
	
	
	public HtmlExporter(Communicator commu, HtmlParameter params) {
		_commu = commu;		
		_params = params;
	}
	
	public void exportToStream(OutputStream os) {
		
	}
	
	/**
	 * Export Html body and Css style information
	 * @param bodyStream Output stream
	 * @param cssOutputStream Output stream for the CSS, may be null
	 * @param exportPath Directory path of images.
	 * 
	 * @return List of output files.
	 * @throws ExpException
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	public List exportHtmlBodyToStream(OutputStream bodyStream, OutputStream cssOutputStream, String exportPath) throws ExpException, IOException, JRStopEngineException {
		JRLog.indent("HTML Exporter");
	
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400001, "Export html body and CSS to streams");
		}
		
		// Set before init(), which derives _exportPath and _exportFileNameHeader from _filename
		// only when bodyStream is null; here the caller's exportPath is kept.
		this.bodyStream = bodyStream;

		// There is no file output.
		this._exportPath = exportPath;
		
		_cssBuffer = createCssBuffer();
		
		_params.setDhtml(false);
		_params.setIsExportToMultiFiles(false);	 
		_params.setIsIncludeDrillDownFile(false);
		_params.setUseExtenalCSSValue(true);
		init(true);
		
		// No charset is given, so the platform default is used, as for the CSS bytes below; file
		// export uses the communicator encoding instead.
		this.bodyWriter = new BufferedWriter(new OutputStreamWriter(bodyStream));
				
		JRLog.indent("build html file.");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400011);
		}
		JRLog.indent("building status:");
		int nextTop = 0;
		
		try {
			pageEnumeration = new CommEnumeration(_commu);
						
			while (pageEnumeration.hasMoreElements()) {
				
				// throws an exception if the export has been stopped
				ExportUtil.checkStop(_commu);				
				
				DSPage page = (DSPage) pageEnumeration.nextElement();

				// Counted before the range and null checks, so the count is the 1-based position
				// in the enumeration, including skipped and null pages.
				++_currentProcessPageCount;
				
				// Skip pages which are not in the paging range
				if (!isPageInRange(_currentProcessPageCount)) {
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
			cleanUp();
		}

		// Only flush here; closing bodyWriter would also close the caller's stream bodyStream.
		bodyWriter.flush();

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
		// Must run before createDrillPageExporter(), which shares _cssBuffer by reference; init() replaces that
		// buffer, so sharing first would leave the drill-down exporter writing to a discarded one.
		init(true); //initialize parameters

		if (_params.isIncludeDrillDownFile()) {
			createDrillPageExporter();
		}
		
		JRLog.indent("build html file.");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400011);
		}
		JRLog.indent("building status:");
		
		try {
			exportPages();
		} catch (IOException e) {
			treatIOException(e, _filename, true);
			
		} catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, 131087, e);
			}
		} finally {
			// Clear and release system resources
			cleanUp();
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
	private void createDrillPageExporter() throws ExpException {
		drillPageExporter = new HtmlDrillPageExporter(_commu, _params, _filename);
		// The drill-down exporter gets the same list, pool, buffer and tables as this one, so
		// files, images and styles from both end up in one result.
		drillPageExporter._rstFileList = this._rstFileList;
		drillPageExporter._imgPool = this._imgPool;
		drillPageExporter._cssBuffer = this._cssBuffer;
		drillPageExporter._styleTable = this._styleTable;
		drillPageExporter.styleClassByTemplate = this.styleClassByTemplate;
		drillPageExporter._idToStyleTable = this._idToStyleTable;
	}
	
	private void cleanUp() {
		// Restores the resolution saved in init(); run in finally so the communicator gets it back
		// even when the export fails.
		_commu.setResolution(savedResolution);
		imageEngine.clear();
		renderCache.clear();		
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
		if (bodyStream == null) {
			checkFilePathExist(_filename);			
			File rstFile = new File(_filename);
			_exportPath = rstFile.getParent();
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(rstFile);			
		}
				
		// Saved so that cleanUp() can put the communicator back after the export.
		savedResolution = _commu.getResolution();
		resolution = _params.getResolution();
		
		// A parameter resolution of zero or less keeps the communicator's own resolution.
		if (resolution <= 0) {
			resolution = _commu.getResolution();
		}
		_commu.setResolution(resolution);
		
		outputEncoding = _commu.getEncoding();
		// Any case of "utf8" becomes "UTF-8", the name used for every writer and getBytes call
		// below.
		if (outputEncoding.equalsIgnoreCase("utf8"))
		{
			outputEncoding = "UTF-8";
		}	
		
		_cssBuffer = createCssBuffer();
		
		Properties props = this._params.getNLSProperties();
		if (props != null) {
			applyNLSLabels(props);
		}

		// hide the navigator bar if there is not hyperlink and page number
		if (!_params.hasHyperlink()
				&& !_params.hasPageNumber()) {
			// With no hyperlinks and no page numbers the bar takes no space; nextTop and page
			// bottoms then grow by page height only.
			navigatorBarHeight = 0;
		}

		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(resolution));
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
			JRLog.trace(5, 5400019, outputEncoding);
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
		
		// Created last; cleanUp() uses both, and it runs only after init() has returned.
		renderCache = new ExportCache();	
		
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(resolution);
	}
	
	// applies the NLS labels of the navigator
	void applyNLSLabels(Properties props) {
		// Only keys that are present override a label; a missing key keeps the JResource message.
		String str = (String) props.get("4000101");
		if (str != null) {
			firstLabel = str;
		}
	
		str = (String) props.get("4000102");
		if (str != null) {
			priorLabel = str;
		}
	
		str = (String) props.get("4000103");
		if (str != null) {
			nextLabel = str;
		}
	
		str = (String) props.get("4000104");
		if (str != null) {
			lastLabel = str;
		}
	
		str = (String) props.get("4000105");
		if (str != null) {
			backLabel = str;
		}
	
		str = (String) props.get("4000106");
		if (str != null) {
			refreshLabel = str;
		}
	
		str = (String) props.get("4000107");
		if (str != null) {
			pageNumberLabel = str;
		}
	}
	
	/**
	 * Export the pages to one or multiple files
	 * @throws IOException
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	private void exportPages() 
		throws IOException, ExpException, JRStopEngineException {
		int nextTop = 0;
		
		// Each page body is written to this temporary file and later copied behind the html head
		// of the output file.
		bodyFile = new File(getFilenameHead(0) + ".tmp");
		bodyWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyFile), outputEncoding));
		
		if (_params.isDhtml()) {
			writeDhtmlFrames();
		}
			
		pageEnumeration = new CommEnumeration(_commu);
		
		while (pageEnumeration.hasMoreElements()) {
			
			DSPage page = (DSPage) pageEnumeration.nextElement();
			
			++_currentProcessPageCount;
			
			// Skip pages which are not in the paging range
			if (!isPageInRange(_currentProcessPageCount)) {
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
			writeCssFile();
		}

		// bodyWriter must be closed before the temporary file can be deleted.
		bodyWriter.close();
		bodyFile.delete();
	}
		
	protected String writeHtmlFile(boolean isExportToMultiFiles, int pageCount) throws IOException {
		String pageUrl = getPageFilePath(pageCount);
		String cssPageUrl = _exportFileNameHeader + ".css";
		
		String title = getPageTitle(pageCount); 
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
			_cssBuffer = createCssBuffer();
			this._styleTable = new HashMap();
			this._idToStyleTable = new ArrayList();
		}
		
		return getPageFileName(pageCount);
	}
	
	// cssBuf is embedded in the page when not null
	protected void writeHtmlFile(String pageUrl, String cssPageUrl, StringBuffer cssBuf, String title) throws IOException {
		// Close the writer first so everything buffered reaches the temporary file before it is
		// copied below the head.
		bodyWriter.close();
		BufferedOutputStream fout = openOutputFile(pageUrl);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(bodyFile));
		
		// The head uses the same encoding as the temporary body, so the copied bytes match it.
		fout.write(buildHtmlHead(title, outputEncoding, cssPageUrl, cssBuf).toString().getBytes(outputEncoding));
		fout.flush();		
		HtmlUtil.copySrc2Dex(in, fout);
		fout.write( "\n</body>\n</html>".getBytes(outputEncoding));
		
		fout.close();
		in.close();
		// A new FileOutputStream without append truncates the temporary file, so the next file
		// starts with an empty body.
		bodyWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyFile), outputEncoding));
	}
	
	/**
	 * Create output stream for an output file and record it in the result list.
	 * 
	 * @param filename: output file name
	 * @return a file OutputStream
	 * @throws IOException
	 */
	private BufferedOutputStream openOutputFile(String filename) throws IOException {
		// Recorded before the stream is opened, so the name is in the result list even if opening
		// fails.
		_rstFileList.add(filename);

		return new BufferedOutputStream(new FileOutputStream(filename));
	}
	
	// builds the html head, from the doctype to the opening body tag
	StringBuffer buildHtmlHead(String title, String encoding, String cssPageUrl, StringBuffer cssBuf) {
		StringBuffer html = new StringBuffer(256);
		html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		html.append ("\n<html>\n" + "<head>");
		html.append(getMetaTags());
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
		indentLevel = 0;
		
		drawPageHeader(nextTop, width, height);
		
		writePageContent(page);
		
		// Page content starts below the navigator bar.
		nextTop += navigatorBarHeight;
		
		// write the page footer
		int botMostCoord = (int) getExportArea(page).getX();
		
		drawPageFooter(botMostCoord, pageIndex, defaultMaxSpan, width, height);
		
		// Worked example with navigatorBarHeight = 30 and height = 800: nextTop 0 becomes 30, bottom is 830, and
		// the next page starts at 860.
		int bottom = height + navigatorBarHeight;
		
		if (_params.isDhtml() || tocAnchorsFilled) {
			writeTocAnchors(_currentProcessPageCount, nextTop);
		}
		int pageHeight = 0;
		// Each file in multi-file mode starts at the top, so 0 is returned.
		if (!_params.IsExportToMultiFiles()) {
			pageHeight = nextTop + bottom;
		}
		logProgress(_currentProcessPageCount);
		// imageDigestNames holds data for one page only.
		imageDigestNames.clear();
		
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
			 drillPageExporter.nextStyleClassNumber = nextStyleClassNumber;
			 exportDrillPage(i);
			 nextStyleClassNumber = drillPageExporter.nextStyleClassNumber;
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
		drillPageExporter.exportDrillPage((DrillDownPage)_drillDownPagesOfCurrentPage.get(index), _pageNum);
	}
	
	
	/**
	 * Draw a page header: the page div, the navigator and the page frame
	 * @param nextTop the top of current page in entire file/page
	 * @param width
	 * @param height
	 * @throws IOException
	 */
	private void drawPageHeader(int nextTop, int width, int height) throws IOException {
		increaseIndent();
		write("<div style=\"position:absolute;" +
				"margin:0 20px;" +
				"overflow:visible;" +
				"width:100%; " +
				"top:"+ nextTop + "px; " +
				"\">");
		
		drawPageNavigator(width, _currentProcessPageCount,  0);
		
		// The frame begins below the navigator bar, at y = navigatorBarHeight.
		ExpRect pageRect = new ExpRect(0, navigatorBarHeight, width, height);
		pageRect.setBgColor(_commu.getHeaderInfo(0).background);		 
		newLine();
		writeDivStart("pageFrame", pageRect, "position:absolute;", null, null);
		
		String id = "mainContent" + _currentProcessPageCount;
		// The anchor id includes the page count, so it stays unique when several pages share one
		// file.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			increaseIndent();
			write("<a id=\"" +id + "\" name=\"mainContent\" style=\"width:25px;\"></a>"); 
			decreaseIndent();			 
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
	private void drawPageFooter(int bottomMostCoord, int pageIndex,
			int defaultMaxSpan, int width, int height)
			throws JRStopEngineException, IOException {
		newLine();
		
		decreaseIndent();
		
		newLine();
		drawContainerFooter();

		newLine();
		write("<br />");

		newLine();
		
		// The bottom navigator is drawn on every page in multi-file mode, but in one file only
		// after the last physical page.
		if (_params.IsExportToMultiFiles()
				|| pageIndex == _commu.getPhysicalTotalPageNum()) { 

			newLine();
			drawPageNavigator( width, pageIndex,
					height + navigatorBarHeight);
		}
		
		// Link areas are written only when ie() of the first data stream returns 1.
		if (((DataStream) _commu.getDataStream(0)).ie() == 1) {
			getHyperLinkAreas(defaultMaxSpan, bottomMostCoord);	
		}

		decreaseIndent();
		newLine();
		write("</div>");
	}

	protected void drawPageNavigator(int width, int index, int ytop) throws IOException {

		int h = navigatorBarHeight;

		increaseIndent();
		write("<div style=\"position:absolute;width:" + width + "px;" + "top:" + ytop + "px;"
				+ "height:" + h + "px;\">");

		increaseIndent();
		write("<a name=\"" + getPageAnchorName(index) + "\"/>");

		if (_params.hasHyperlink()) {
			newLine();
			write("<div class=\"" + HtmlConstant.hyperlinkID
					+ " \" style=\"z-index:1;"
					+ "text-align:center;position:absolute;top:0;width:" + width + "px;\"> ");

			String btnStr = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			increaseIndent();
			// In 508 mode a skip link with access key "s" jumps to this page's "mainContent"
			// anchor, ahead of the buttons.
			if (_params.isSect508Html()) {
				write("<a href=\"#mainContent" + index
						+ "\" accesskey=\"s\" title=\"" + skipLabel + "\">" + skipLabel
						+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			drawNavigatorButton(index, btnStr);
			decreaseIndent();
			newLine();
			writeDivEnd();
		}

		// The page number is drawn even when hyperlinks are off.
		if (_params.hasPageNumber()) {
			newLine();
			drawPageNumber(index, width);
		}

		decreaseIndent();
		newLine();
		writeDivEnd();
	}

	protected void drawPageNumber(int index, int width) throws IOException {
		write("<div class=\"pagenum\" style=\"text-align:right;position:absolute;top:0;width:"
				+ width + "px;\"> ");
		write(getPageNumberMessage(index, _commu.getPhysicalTotalPageNum()));
		writeDivEnd();
	}

	public String getPageNumberMessage(int currentIndex, int totalIndex) {
		String pageNumberString = pageNumberLabel;
		String cs = "@CurrentPageNumber;";
		String ts = "@TotalPageNumber;";
		// A null or empty message falls back to "&nbsp;3&nbsp;of&nbsp;10" style text for page 3 of
		// 10.
		if (pageNumberString == null || pageNumberString.equals("")) {
			pageNumberString = "&nbsp;" + currentIndex + "&nbsp;of&nbsp;" + totalIndex;
		}
		else {
			// Only the first occurrence of each placeholder is replaced. "Page @CurrentPageNumber;
			// of @TotalPageNumber;" with 3 and 10 gives "Page 3 of 10".
			int cIndex = pageNumberString.indexOf(cs);
			if (cIndex != -1) {
				pageNumberString = pageNumberString.substring(0, cIndex)
						+ currentIndex
						+ pageNumberString.substring(cIndex + cs.length());
			}
			int tIndex = pageNumberString.indexOf(ts);
			if (tIndex != -1) {
				pageNumberString = pageNumberString.substring(0, tIndex)
						+ totalIndex
						+ pageNumberString.substring(tIndex + ts.length());
			}
		}

		return pageNumberString;
	}

	protected void drawNavigatorButton(int index, String btnStr) throws IOException {

		// A one-page report gets no buttons. The first page shows only next and last, and the last
		// page only first and prior.
		if (_commu.getPhysicalTotalPageNum() != 1) {
			if (index == 1) {
				drawNextButton(index);
				write(btnStr);
				drawLastButton();
			}
			else if (index == _commu.getPhysicalTotalPageNum()) {
				drawFirstButton();
				write(btnStr);
				drawPriorButton(index);
			}
			else {
				drawFirstButton();
				write(btnStr);
				drawPriorButton(index);
				write(btnStr);
				drawNextButton(index);
				write(btnStr);
				drawLastButton();
			}
		}
	}

	private void writeTocAnchors(int index, int ytop) throws IOException {
		DSTOC tOC = _commu.getDSTOC();
		if (tOC == null) {
			return;
		}
		List list = getTocNodesOfPage(tOC.getTOCNode(), index);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			TOCNode node = (TOCNode) list.get(i);
			int x = convertUnitToPixel(node.getX());
			int y = convertUnitToPixel(node.getY());
			// The anchor name uses the page-local y. ytop is added afterwards only to place the
			// div, so the name still matches the href built from the table of contents.
			String anchor = getAnchorName(index, x, y);
			y += ytop;

			newLine();
			write("<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + y
					+ "px;width:1px;height:1px;\"><a name=\"" + anchor + "\"/></div>");
		}
	}

	private void writeDhtmlFrames() throws IOException {
		writeFramesetPage();
		Writer out = openOutputWriter(getTocPagePath());
		indentLevel = 0;
		DSTOC tOC = _commu.getDSTOC();

		String[] contents = tOC != null ? getTextStyles(tOC) : new String[] { "", "" };

		out.write(
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.write("\n<html>\n<head>");
		out.write(getMetaTags());
		out.write("\n<style type=\"text/css\">");

		out.write("\n\tdiv{" + "position:relative;left:5px;" + "width:100%;}\n");
		out.write("\n\t.tocNode{" + contents[0] + "}\n");
		out.write("</style>");

		// The fold script is left out in 508 mode, which matches writeTocNode adding no onclick handlers
		// there.
		if (!_params.isSect508Html()) {
			out.write("\n<script type=\"text/javascript\">");
			out.write("\n\tfunction fold(obj){");
			out.write("\n\t\t if(obj.style.display==\"none\"){");
			out.write("\n\t\t obj.style.display=\"block\";");
			out.write("\n\t\t }else {");
			out.write("\n\t\t obj.style.display=\"none\"");
			out.write("\n\t\t }");
			out.write("\n\t }");
			out.write("\n</script>");
		}

		out.write("\n</head>");
		out.write("\n<body style=\"margin:0;\" ");

		String bgcolor = null;
		if (tOC != null) {
			bgcolor = HtmlUtil.getColorString(getColorProperty(tOC, "Background"));
		}

		// The body gets a bgcolor only when a table of contents exists and its background resolves
		// to a color.
		if (bgcolor != null)
			out.write("bgcolor=\"#" + bgcolor + "\"");

		out.write(">");

		String[] divStyles = { "a", "b" };

		out.write("\n\t<div style=\"" + divStyles[0] + "\">");

		if (tOC != null)
			writeTocNode(tOC.getTOCNode(), out, rootTocNodeId, tOC);

		out.write("\n\t</div>");
		out.write("\n</body>\n</html>");
		out.close();

	}

	private void writeTocNode(TOCNode node, Writer out, String nodeId, DSTOC tOC)
			throws IOException {
		if (node == null)
			return;

		String value = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
		int index = node.getPage();
		// x and y go through the same pixel conversion as the page anchors, so the href and the
		// name recorded in tocAnchorNames agree.
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int childCount = node.getNodeCount();

		String childId = null;
		// Link from the table of contents to the node's anchor
		String href = getTocNodeHref(index, x, y);

		// Node anchor -> anchor name in the page
		tocAnchorNames.put(node.getAnchor(), getAnchorName(index, x, y));

		out.write("\n\t<div class=\"tocNode\"");

		// Only the root node, whose id is "t0", gets the configured font size, while nested nodes
		// use 1em.
		if (nodeId.equalsIgnoreCase(rootTocNodeId)) {
			int fontSizeID = getIntProperty(tOC, "FontSize");
			String fontSize = getFontSize(fontSizeID);
			out.write("style=\"font-size:" + fontSize + "\"");
		}
		else {
			out.write("style=\"font-size:1em;\"");
		}
		out.write(">");

		String icon = getTocIcon(node.getObjType());
		out.write("<img src=\"" + icon + "\"");
		// The fold handler is added only to nodes with children and only outside 508 mode, where
		// the fold script is not written.
		if (childCount > 0 && !_params.isSect508Html()) {
			out.write(" onclick=\"fold(" + nodeId + ");return false;\"");
		}
		out.write(" alt=\"" + value + "\" />");

		out.write("<a href=\"" + href + "\" target=\"content\" title=\"" + value + "\">" + value
				+ "</a>");

		if (childCount > 0) {
			out.write("<div id=\"" + nodeId + "\">");

			for (int i = 0; i < childCount; i++) {
				// Child ids extend the parent id, e.g. "t0_1_0" for the first child of the root's
				// second child, so every fold target stays unique.
				childId = nodeId + "_" + i;

				writeTocNode(((TOCNode) node.getNode(i)), out, childId, tOC);
			}
			out.write("</div>");

		}
		out.write("</div>");
	}

	private String getTocIcon(int type) throws IOException {
		// Each object type is resolved and its icon copied into the export path only once. Later
		// calls reuse the cached name, so _rstFileList lists each icon once.
		String img = (String) tocIconByType.get(new Integer(type));
		if (img == null) {
			switch (type) {
				case 33:
					img = "subreport13.gif";
					break;

				case 34:
					img = "crosstab13.gif";
					break;

				case 40:
					img = "map_13.gif";
					break;

				case 44:
					img = "group13.gif";
					break;

				case 45:
					img = "sectionobject13.gif";
					break;

				case 46:
					img = "tabular13.gif";
					break;

				case 47:
					img = "tabularcell13.gif";
					break;

				case 128:
					img = "image13.gif";
					break;

				case 257:
					img = "textfiled13.gif";
					break;

				case 258:
					img = "label.gif";
					break;

				case 260:
					img = "specialfields13.gif";
					break;

				case 265:
				case 266:
				case 16777216:
					img = "label.gif";
					break;

				case 512:
					img = "section13.gif";
					break;

				case 16385:
				case 262179:
					img = "table13.gif";
					break;

				case 262177:
					img = "reportbody13.gif";
					break;

				case 262178:
					img = "detailinfo13.gif";
					break;

				case 262181:
					img = "textbox13.gif";
					break;

				// Unknown types fall back to label.gif and are logged only when trace level 2 is
				// on.
				default:
					img = "label.gif";
					if (JRLog.isTrace(2))
						JRLog.error(2, 2400101, new Integer(type));
					break;
			}
			tocIconByType.put(new Integer(type), img);

			String src = "resource/images/" + img;
			String dest = _exportPath + File.separatorChar + img;
			HtmlUtil.copyResource(src, dest);
			_rstFileList.add(dest);
		}
		return img;
	}

	private String getTocNodeHref(int index, int x, int y) {
		String pn = getPageFileName(index);
		String anchor = getAnchorName(index, x, y);
		String href = pn + "#" + anchor;
		return href;
	}

	/**
	 * Anchor names are "a<page>_<x>x<y>", so page 2 at 10,40 pixels gives "a2_10x40". Links from
	 * the table of contents and the anchors in the pages must both be built here, or they will not
	 * match.
	 */
	private String getAnchorName(int pageIndex, int x, int y) {
		StringBuffer sb = new StringBuffer();
		sb.append('a').append(pageIndex).append('_').append(x).append('x').append(y);
		return sb.toString();
	}

	void writePageContent(DSPage page) throws IOException, JRStopEngineException {
		Rectangle rect = getExportArea(page);
		ExpRect exprect = new ExpRect(rect);
		if (hasNegativeSize(exprect)) {
			return;
		}

		exprect.setBgColor(_commu.getHeaderInfo(0).background);

		increaseIndent();

		writeDivStart(getStyleClassName(page), exprect, null, null, null);

		// Write all elements of the page
		writeElements(sortElements(page.getChildren()));
		newLine();

		drawContainerFooter();

		decreaseIndent();
	}

	private boolean hasNegativeSize(ExpRect rect) {
		// Width or height below 0: nothing to export
		if (rect.getHeight() < 0 || rect.getWidth() < 0) {
			return true;
		}

		return false;
	}

	private Rectangle getExportArea(DSPage page) {
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		// With no margin the whole page area is exported, otherwise only the printable area.
		// Coordinates are cut to whole units before they are turned into pixels.
		if (_params.isNoMargin()) {

			x = (int) page.getPageArea().getX();
			y = (int) page.getPageArea().getY();
			w = (int) page.getPageArea().getWidth();
			h = (int) page.getPageArea().getHeight();
		}
		else {
			x = (int) page.getPrintableArea().getX();
			y = (int) page.getPrintableArea().getY();
			w = (int) page.getPrintableArea().getWidth();
			h = (int) page.getPrintableArea().getHeight();
		}
		return new Rectangle(
				convertUnitToPixel(x), convertUnitToPixel(y),
				convertUnitToPixel(w), convertUnitToPixel(h));
	}

	private String getStyleClassName(Object obj) {
		String result = null;
		if (obj instanceof DSPage) {
			// Page classes are named by pixel height, then width, so a page 600 pixels high and
			// 400 wide gives "page600x400".
			result = "page"
					+ convertUnitToPixel((int) ((DSPage) obj).getPageArea().getHeight()) + "x"
					+ convertUnitToPixel((int) ((DSPage) obj).getPageArea().getWidth());
		}
		else if (obj instanceof JRObjectResult) {
			// An external CSS class set on the object wins and is returned without being cached.
			String externalClass = getStringProperty(((JRObjectResult) obj), "ExternalCSSClassValue");
			if (externalClass != null && !externalClass.equals("")) {
				return externalClass;
			}

			DSTemplatible template = ((JRObjectResult) obj).getTemplate();
			// Results that share a template share one generated class, numbered "c0", "c1", ... in
			// order of first use.
			result = (String) styleClassByTemplate.get(template);
			if (result == null) {
				result = "c" + nextStyleClassNumber++; // Class ID
				styleClassByTemplate.put(template, result);
			}

		}
		else {
			result = "DefaultStyleID";

			if (JRLog.isTrace(2))
				JRLog.error(2, 2400102, obj);
		}

		return result;
	}

	// Opens an absolutely positioned div with hidden overflow
	void writeDivStart(String className, ExpRect exprect, String extraStyle, String classStyle,
			String attributes) throws IOException {

		writeDivStart(className, exprect, extraStyle, classStyle, attributes, false);
	}

	void writeDivStart(String className, ExpRect exprect, String extraStyle, String classStyle,
			String attributes, boolean overflowVisible) throws IOException {

		// Begin label
		write("<div ");
		if (className != null) {
			// Export class name
			addStyleClass(className, exprect, classStyle);
			write(" class=\"" + className + "\"");
		}

		// Extra attributes
		if (attributes != null) {
			write(attributes);
		}

		write(" style=\"position:absolute;");
		if (overflowVisible) {
			write(" overflow:visible;");
		}
		else {
			write(" overflow:hidden;");
		}
		int lwidth = exprect.getLeftBorder().getLineWidth();
		int width = exprect.getWidth();
		// The box size leaves out each border whose style is not borderStyle[0], so a width of 100
		// with 2-pixel left and right borders gives 96.
		if (!exprect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= lwidth;
		}
		lwidth = exprect.getRightBorder().getLineWidth();
		if (!exprect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= lwidth;
		}
		int height = exprect.getHeight();
		lwidth = exprect.getTopBorder().getLineWidth();
		if (!exprect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= lwidth;
		}
		lwidth = exprect.getBottomBorder().getLineWidth();
		if (!exprect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= lwidth;
		}

		writePosition(exprect);

		// Borders wider than the box would make the size negative, so it is clamped to 0.
		width = width > 0 ? width : 0;
		height = height > 0 ? height : 0;
		write("width:" + width + "px;" + "height:" + height + "px;");

		if (extraStyle != null) {
			write(extraStyle);
		}

		write("\" >");
	}

	private void addStyleClass(String className, ExpRect exprect, String classStyle) {

		// A class rule is written only the first time its name is seen, and later boxes with the
		// same name reuse it even if their colors or borders differ. A name whose style is empty
		// is still recorded, so no rule is ever written for it.
		if (!_idToStyleTable.contains(className)) {
			StringBuffer style = new StringBuffer();

			if (classStyle != null) {
				style.append(classStyle);
			}

			// Background color
			style.append(HtmlUtil.getHtmlBgColorTags(exprect.getBgColor()));

			// Borders
			style.append(getBordersCss(exprect));

			if (style.length() > 0) {
				appendCss("\t." + className + "{" + style.toString() + "}\n");
			}
			_idToStyleTable.add(className);
		}
	}

	StringBuffer getBorderCss(String edge, ExpLineStyle lineStyle) {
		StringBuffer border = new StringBuffer();

		// An edge is drawn only when it has a positive width, a color and a style other than
		// borderStyle[0].
		if (lineStyle != null
				&& lineStyle.getLineWidth() > 0
				&& lineStyle.getColor() != null
				&& !lineStyle.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			border.append(edge).append(":");
			border.append(getBorderValue(lineStyle));
		}
		return border;
	}

	private StringBuffer getBordersCss(ExpRect extRect) {
		StringBuffer styleBuffer = new StringBuffer();
		styleBuffer.append(getBorderCss("border-top", extRect.getTopBorder())).append(
				getBorderCss("border-bottom", extRect.getBottomBorder())).append(
				getBorderCss("border-left", extRect.getLeftBorder())).append(
				getBorderCss("border-right", extRect.getRightBorder()));
		return styleBuffer;
	}

	protected List sortElements(Vector oldElementsArray) {
		List lines = new ArrayList();
		List rectsOvals = new ArrayList();
		List others = new ArrayList();
		List tables = new ArrayList();
		int size = oldElementsArray.size();
		for (int i = 0; i < size; i++) {
			final Object dsObject = oldElementsArray.get(i);

			// Lines (object type 22) come first, then other shapes, then the remaining elements in
			// reverse order, and tables last. Absolutely positioned elements written later are
			// painted over earlier ones unless z-index says otherwise.
			if (dsObject instanceof DSShape) {
				if (((JRObjectResult) dsObject).getObjectType() == 22) {
					lines.add(dsObject);
				}
				else {
					rectsOvals.add(dsObject);
				}
			}
			else if (dsObject instanceof DSTable) {
				tables.add(dsObject);
			}
			else {
				others.add(dsObject);
			}
		}

		List elements = new ArrayList();
		elements.addAll(lines);
		elements.addAll(rectsOvals);
		// reverse the order of the other elements
		for (int i = others.size() - 1; i >= 0; i--) {
			elements.add(others.get(i));
		}
		elements.addAll(tables);

		return elements;
	}

	// Writes the elements with external CSS classes or with inline styles
	void writeElements(List elementsArray) throws IOException, JRStopEngineException {
		if (_params.isUseExtenalCSSValue()) {
			writeChildren(elementsArray);
		}
		else {
			writeChildrenInLayers(elementsArray);
		}
	}

	// Writes a debug comment for the result
	private void writeDebugComment(JRObjectResult result) throws IOException {
		writeDebugComment(result, "");
	}

	private void writeDebugComment(JRObjectResult result, String prefix) throws IOException {
		// Debug comments are written only when writeDebugComments is set.
		if (writeDebugComments) {
			String space = prefix;
			// A non-empty prefix is followed by "==" before the class name. Write failures are
			// printed and not passed on.
			if (space != null && !space.equals(""))
				space = space + "==";

			try {
				write("<!--" + space + result.getClass() + " templ name:"
						+ result.getTemplate().getInstName() + "  template id:" + result.getTemplateIndex()
						+ "-->");
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}

			newLine();
		}
	}

    /**
     * Write children of a container to an HTML file.
     *
     * @param children a list of a container child objects.
     */
    private void writeChildren(List children) throws IOException, JRStopEngineException {
        List secs = new ArrayList();
        List graps = new ArrayList();

        int i, max;
        DSTable table = null;
        // Walks backwards so that remove(i) only shifts entries already visited. Shapes are taken
        // out of the caller's list, while a table stays in it and is written with the other
        // children below.
        for (i = children.size(); --i >= 0;) {
            Object obj = children.get(i);
            if (obj instanceof DSSection) {
                secs.add(obj);
            } else if (obj instanceof DSShape) {
                graps.add(obj);
                children.remove(i);
            } else if (obj instanceof DSTable) {
                table = (DSTable) obj;
            }
        }

        // inSections is true only while sections are processed and is false again before shapes and the
        // other children are written.
        inSections = true;
        for (i = 0, max = secs.size(); i < max; i++) {
            if (!isInvisible((DSSection) secs.get(i))) {
                writeDebugComment((DSSection) secs.get(i));
                exportSection((DSSection) secs.get(i));
            }
        }
        inSections = false;
        for (i = 0, max = graps.size(); i < max; i++) {
            if (!isInvisible((DSShape) graps.get(i))) {
                writeDebugComment((DSShape) graps.get(i));
                exportShape((DSShape) graps.get(i));

            }
        }

        for (i = children.size(); --i >= 0;) {
            exportObject(resolveReference((JRObjectResult) children.get(i)));
        }

        // Section layers written by writeBorderLayer() are added only when the children include a table.
        if (table != null) {
            inSections = true;
            for (i = 0, max = secs.size(); i < max; i++) {
                if (!isInvisible((JRObjectResult) secs.get(i))) {
                    writeBorderLayer(resolveReference((JRObjectResult) secs.get(i)));
                }
            }
            inSections = false;

        }

    }

    /**
     * Hidden results are skipped by every writer that calls this.
     */
    boolean isInvisible(JRObjectResult result) {
        return getBooleanProperty(result, "Invisible");
    }

    private void writeChildrenInLayers(List children) throws IOException, JRStopEngineException {

        List secs = new ArrayList();
        List graps = new ArrayList();
        int i, max;
        DSTable table = null;
        // Walks backwards so remove(i) never skips an entry. Both shapes and the table are removed
        // from the caller's list, and secs ends up in reverse child order.
        for (i = children.size(); --i >= 0;) {
            Object obj = children.get(i);
            if (obj instanceof DSSection) {
                secs.add(obj);
            } else if (obj instanceof DSShape) {
                graps.add(obj);
                children.remove(i);
            } else if (obj instanceof DSTable) {
                table = (DSTable) obj;
                children.remove(i);
            }
        }

        // Output order sets the stacking: table "bg" layer, section "bg" layers, the table, type
        // 23 shape backgrounds, remaining children, then the "bd" layers of sections and table,
        // type 23 shape borders, and last the type 22 shapes.
        if (table != null) {
            increaseIndent();
            // This draws the background layer
            JRObjectResult res = resolveReference(table);
            writeBackgroundLayer(res);
            decreaseIndent();
        }

        inSections = true;
        for (i = 0, max = secs.size(); i < max; i++) {
            writeBackgroundLayer(resolveReference((JRObjectResult) secs.get(i)));
        }
        if (table != null) {
            writeTableLayer(table);
        }
        for (i = 0, max = graps.size(); i < max; i++) {
            // Only type 23 shapes get separate background and border layers; type 22 shapes are
            // written whole after everything else.
            if (((DSShape) graps.get(i)).getObjectType() == 23) {
                writeShapeBackground((DSShape) resolveReference((JRObjectResult) graps.get(i)));
            }
        }
        inSections = false;


        for (i = children.size(); --i >= 0;) {
            exportObject(resolveReference((JRObjectResult) children.get(i)));
        }

        for (i = 0, max = secs.size(); i < max; i++) {
            writeBorderLayer(resolveReference((JRObjectResult) secs.get(i)));
        }

        if (table != null) {
            writeBorderLayer(resolveReference(table));
        }
        for (i = 0, max = graps.size(); i < max; i++) {
            if (((DSShape) graps.get(i)).getObjectType() == 23) {
                writeShapeBorder((DSShape) resolveReference((JRObjectResult) graps.get(i)));
            }
        }
        for (i = 0, max = graps.size(); i < max; i++) {
            if (((DSShape) graps.get(i)).getObjectType() == 22) {
                exportObject(resolveReference((JRObjectResult) graps.get(i)));
            }
        }
    }

    /**
     * Write the border of an outborder shape to an HTML file.
     *
     * @param shape a DSShape object contains the information.
     */
    private void writeShapeBorder(DSShape shape) throws IOException {
        int type = shape.getObjectType();
        // Types 22 and 23 pass this check, but only type 23 writes anything.
        if (type != 22 && type != 23) {
            return;
        }

        String css = "";

        DSShapeRegion shapeRgn = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
        Rectangle shapeArea = shapeRgn.getShapeRegion();
        if (shapeArea == null) return;
        String headerName = getStyleClassName(shape);

        int left = convertUnitToPixel((int) shapeArea.getX()) + 0;
        int top = convertUnitToPixel((int) shapeArea.getY()) + 0;
        int width = convertUnitToPixel((int) shapeArea.getWidth());
        int height = convertUnitToPixel((int) shapeArea.getHeight());

        // A negative extent is flipped so the rectangle starts at its far edge: left 100 with
        // width -30 becomes left 70, width 30.
        if (width < 0) {
            left += width;
            width = Math.abs(width);
        }

        if (height < 0) {
            top += height;
            height = Math.abs(height);
        }

        ExpRect r = new ExpRect(left, top, width, height);

        // The full border style goes on the rectangle only the first time this header name is
        // seen; afterwards only properties changed by a formula are emitted as inline CSS.
        boolean firstUse = !_idToStyleTable.contains(headerName);

        if (type == 23) {
            if (hasNegativeSize(r)) return;

            if (firstUse) {
                Color color = getColorProperty(shape, "BorderColor");
                int style = getIntProperty(shape, "BorderStyle");
                int borderWidth = convertUnitToPixel(getIntProperty(shape, "BorderWidth")) + 0;
                r.setBorderStyle(borderWidth, color, style);
            } else {
                if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth")) {
                    css = new StringBuffer().append("border-width:").append(convertUnitToPixel(getIntProperty(shape, "BorderWidth")) + 0).append("px;").toString();
                }
                if (CCUtil.isChangeByFormularProperty(shape, "BorderColor")) {
                    css = new StringBuffer().append("border-color:#").append(getColorProperty(shape, "BorderColor")).append(";").toString();
                }
                if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle")) {
                    css = new StringBuffer().append("border-style:").append(ExpLineStyle.borderStyle[getIntProperty(shape, "BorderStyle")]).append(";").toString();
                }
            }
            increaseIndent();
            writeDebugComment(shape);
            writeDivStart(new StringBuffer().append(headerName).append("sbd").toString(), r, css, null, null, false);

            closeDiv();
            decreaseIndent();
        }
    }

    /**
     * Write the background of an outborder shape to an HTML file.
     *
     * @param shape a DSShape object contains the information.
     */
    private void writeShapeBackground(DSShape shape) throws IOException {
        int type = shape.getObjectType();
        if (type != 22 && type != 23) {
            return;
        }

        String css = "";

        DSShapeRegion shapeRgn = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
        Rectangle shapeArea = shapeRgn.getShapeRegion();
        if (shapeArea == null) return;
        String headerName = getStyleClassName(shape);

        int left = convertUnitToPixel((int) shapeArea.getX()) + 0;
        int top = convertUnitToPixel((int) shapeArea.getY()) + 0;
        int width = convertUnitToPixel((int) shapeArea.getWidth());
        int height = convertUnitToPixel((int) shapeArea.getHeight());

        if (width < 0) {
            left += width;
            width = Math.abs(width);
        }

        if (height < 0) {
            top += height;
            height = Math.abs(height);
        }

        ExpRect r = new ExpRect(left, top, width, height);

        // Same first-time rule as for the border: afterwards only a formula-changed background
        // becomes inline CSS.
        boolean firstUse = !_idToStyleTable.contains(headerName);

        if (type == 23) {
            if (hasNegativeSize(r)) return;

            if (firstUse) {
                r.setBgColor(getColorProperty(shape, "Background"));
            } else {
                if (CCUtil.isChangeByFormularProperty(shape, "Background")) {
                    css = HtmlUtil.getHtmlBgColorTags(getColorProperty(shape, "Background"));
                }
            }
            increaseIndent();
            writeDebugComment(shape, "bd");
            writeDivStart(new StringBuffer().append(headerName).append("bg").toString(), r, css, null, null, false);
            closeDiv();
            decreaseIndent();
        }
    }

    private void writeTableLayer(DSTable obj) throws IOException, JRStopEngineException {
        ExpRect r = new ExpRect();
        String css = getClipStyle(obj, r, false, false);
        writeDivStart("table", r, css, null, null, false);
        writeElements(obj.getChildren());
        writeDivEnd();
    }

    private void writeBorderLayer(JRObjectResult res) throws IOException {
        if (isInvisible(res)) return;
        ExpRect r = new ExpRect();
        String css = getClipStyle((JRVisiableResult) res, r, false, true);

        if (hasNegativeSize(r)) return;
        // Nothing is written when no side shows a line and no extra CSS applies.
        if (hasNoVisibleBorder(r) && (css == null || css.equals(""))) return;

        increaseIndent();
        writeDebugComment(res, "bd");

        writeDivStart(new StringBuffer().append(getStyleClassName(res)).append("bd").toString(), r, css, null, null, false);
        writeDivEnd();

        decreaseIndent();
    }

    void writeBackgroundLayer(JRObjectResult res) throws IOException {
        if (isInvisible(res)) return;
        ExpRect r = new ExpRect();
        String css = getClipStyle((JRVisiableResult) res, r, true, false);
        if (hasNegativeSize(r)) return;

        // Nothing is written without a background color or extra CSS.
        if (r.getBgColor() == null && (css == null || css.equals(""))) return;

        increaseIndent();
        writeDebugComment(res, "bg");

        writeDivStart(new StringBuffer().append(getStyleClassName(res)).append("bg").toString(), r, css, null, null, false);
        writeDivEnd();

        decreaseIndent();
    }

    private boolean hasNoVisibleBorder(ExpRect r) {
        // True only when none of the four sides would draw a visible line.
        if (this.isInvisibleLine(r.getTopBorder()) && this.isInvisibleLine(r.getRightBorder()) && this.isInvisibleLine(r.getLeftBorder()) && this.isInvisibleLine(r.getBottomBorder())) {
            return true;
        }
        return false;
    }

    /**
     * A side counts as invisible when its style is the first entry of ExpLineStyle.borderStyle, it
     * has no color, or its width is 0. ls must not be null.
     */
    private boolean isInvisibleLine(ExpLineStyle ls) {
        if (ls.getLineStyle() == ExpLineStyle.borderStyle[0]) {
            return true;
        }

        if (ls.getColor() == null) {
            return true;
        }

        if (ls.getLineWidth() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Write an object to an HTML file.
     *
     * @param result an object of JRObjectResult object.
     */
    void exportObject(JRObjectResult result) throws IOException, JRStopEngineException {
        if ((result instanceof DSGroup)) {
            // Group start and end markers only change the nesting depth and write nothing: -1
            // opens, 1 closes, other flags are ignored.
            int flag = ((DSGroup) result).getFlag();
            if (flag == -1) {
                groupDepth++;
            } else if (flag == 1) {
                groupDepth--;
            }
            return;
        }

        // Invisible results return before increaseIndent, so the increaseIndent/decreaseIndent
        // pair around each written object stays balanced.
        if (isInvisible(result)) return;

        increaseIndent();
        writeDebugComment(result);

        // The first matching branch wins, so where one of these types extends another, the
        // subtype's check has to come first.
        if (result instanceof DSField) {
            exportField((DSField) result);
        } else if (result instanceof DSSection) {
            exportSection((DSSection) result);
        } else if (result instanceof DSPicture) {
            int t = result.getObjectType();
            // Only picture types 128 and 129 are written; any other picture type produces just the
            // surrounding calls.
            if (t == 128) {
                exportPicture((DSPicture) result);
            } else if (t == 129) {
                exportColumnPicture((DSPicture) result);
            }
        } else if (result instanceof DSColumn) {
            exportColumn((DSColumn) result);
        } else if (result.getObjectType() == 4096) {
            exportResult((JRVisiableResult) result);
        } else if (result instanceof DSBarcode) {
            exportBarcode((DSBarcode) result);
        } else if (result instanceof DSTableCell) {
            exportTableCell((DSTableCell) result);
        } else if (result instanceof DSTableRow) {
            exportTableRow((DSTableRow) result);
        } else if (result instanceof DSTextBox) {
            exportTextBox((DSTextBox) result);
        } else if (result instanceof DSMultiValueContainer) {
            exportMultiValueContainer((DSMultiValueContainer) result);
        } else if (result instanceof DSChartPlatform) {
            exportChart((DSChartPlatform) result);
        } else if (result instanceof DSTabularCell) {
            exportTabularCell((DSTabularCell) result);
        } else if (result instanceof DSParagraphText) {
            exportParagraphText((DSParagraphText) result);
        } else if (result instanceof DSTextObj) {
            exportTextObj((DSTextObj) result);
        } else if (result instanceof DSMap) {
            exportMap((DSMap) result);
        } else if (result instanceof DSCrossTab) {
            exportCrossTab((DSCrossTab) result);
        } else if (result instanceof DSTable) {
            exportTable((DSTable) result);
        } else if (result instanceof DSBody) {
            exportBody((DSBody) result);
        } else if (result instanceof DSTabular) {
            exportTabular((DSTabular) result);
        } else if (result instanceof DSParagraph) {
            exportParagraph((DSParagraph) result);
        } else if (result instanceof DSTableObject) {
            exportTableObject((DSTableObject) result);
        } else if (result instanceof DSSubReport) {
            exportSubReport((DSSubReport) result);
        } else if (result instanceof DSShape) {
            exportShape((DSShape) result);
        }

        decreaseIndent();
    }

    private void exportTableRow(DSTableRow obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    /**
     * Follows a chain of references to the referenced object.
     * <p>When a chart is reached through a reference, the start position of the
     * reference's parent is recorded for it.</p>
     *
     * @param r  a result, possibly a reference.
     * @return   the referenced result.
     */
    JRObjectResult resolveReference(JRObjectResult r) {
        JRObjectResult ret = r;
        int ty = r.getObjectType();
        int offset = 0;

        boolean isRef = false;
        // Only the first reference's parent supplies the offset; intermediate references in a
        // chain do not change it, and a result that is not a reference records nothing.
        if (ty == 8192) {
            offset = ((JRVisiableResult) r.getParent()).getStartYPos();
            isRef = true;
        }

        // Follows references until a non-reference result is reached. The chain must end, and
        // every link must be a DSReference.
        while (ty == 8192) {
            ret = ((DSReference) ret).getRefData();
            ty = ret.getObjectType();
        }

        if (ret instanceof DSChartPlatform && isRef) {
            String chartKey = getChartKey(ret);
            String valueStr = String.valueOf(offset);
            chartRefOffsets.put(chartKey, valueStr);
        }

        return ret;
    }

    private String getChartKey(JRObjectResult obj) {
        // Key is page number and template index, e.g. page 3 with index 7 gives "3-7". A later
        // reference to the same chart on the same page replaces the stored offset.
        return new StringBuffer().append(_pageNum).append("-").append(obj.getTemplateIndex()).toString();
    }

    protected void drawContainerFooter() throws IOException {
        writeDivEnd();
    }

    void exportBarcode(DSBarcode reportBarcode) throws IOException, JRStopEngineException {
        int w = convertUnitToPixel(reportBarcode.getWidth());
        int h = convertUnitToPixel(reportBarcode.getHeight());

        Rectangle rect = getPixelBounds(reportBarcode);
        JReportBarcode barcode = new JReportBarcode();

        barcode.setBounds(rect);

        barcode.setProperty(reportBarcode);
        // BufferedImage rejects a zero or negative size, so a degenerate barcode stops here, after
        // it has already been configured.
        if (w < 1 || h < 1) return;
        BufferedImage bufImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = bufImage.getGraphics();

        // TYPE_INT_RGB has no alpha channel; the white fill provides the background the barcode
        // paints on.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, rect.width, rect.height);
        barcode.paint(g);


        writeImageDiv(reportBarcode, bufImage);
    }

    private void exportColumnPicture(DSPicture picture) throws IOException {
        String css = "";
        String alt = "";
        ExpRect r = new ExpRect();
        css = getClipStyle(picture, r, true, true);

        if (hasNegativeSize(r)) return;

        drawObjectShadow(picture);

        boolean autoWidth = false;

        // Overflow type 0 lets the picture element size itself.
        if (_params.getOverflowType() == 0) {
            autoWidth = true;
        }

        String longDesc = getExtraAttributes(picture);

        String temp = new StringBuffer().append(css).append(nullToEmpty(CCUtil.getStringPropertyByName(picture, "Html_style"))).toString();
        writeDivStart(getStyleClassName(picture), r, temp, alt, longDesc, autoWidth);

        increaseIndent();
        DbBinary dbBytes = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));

        Image image = null;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The element opened by writeDivStart above is closed by writeDivEnd() at the end, even when the column
        // holds no data or the data cannot be decoded.
        if (!dbBytes.isNull()) {
            byte[] picData = dbBytes.get();
            int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();

            if (picData != null && picData.length > 0) {
                // 2: detect the format from the data
                if (mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(picData);
                }

                // Types 0 and 4 go to Toolkit, and type 1 is read as BMP. Any other type leaves
                // image null, and no image is written.
                if (mediaType == 4 || mediaType == 0)
                {
                    image = toolkit.createImage(picData);
                } else if (mediaType == 1) { //BMP
                    BitmapReader bmp = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(picData)));
                    if (bmp != null)
                        image = toolkit.createImage(bmp.getMemImgSrc());
                }
            }

            // Section 508 output extends the long description with the Longdesc property.
            if (_params.isSect508Html()) {
                longDesc += getHtmlAttribute(picture, "Longdesc");
            }

            temp = new StringBuffer().append(temp).append(nullToEmpty(CCUtil.getStringPropertyByName(picture, "Html_style"))).toString();

            if (image != null)
                writeImageTag(image, 0, 0, r.getWidth(), r.getHeight(), mediaType, null, temp, null, longDesc);
        }
        writeDivEnd();
    }

    void exportTextBox(DSTextBox obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    private void exportMultiValueContainer(DSMultiValueContainer obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    private void exportBody(DSBody obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    private void exportTabularCell(DSTabularCell obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    private void exportTabular(DSTabular obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    private void exportParagraphText(DSParagraphText text) throws IOException {
        writeTextDiv(text);
    }

    private void exportParagraph(DSParagraph obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    private void exportTableCell(DSTableCell obj) throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    private void exportTableObject(DSTableObject obj) throws IOException, JRStopEngineException {
        // Table objects go to exportTableObjectAsTable in HTML-table or Section 508 mode and are otherwise written
        // as a plain container.
        if (_params.isUseHtmlTable() || _params.isSect508Html()) {
            exportTableObjectAsTable(obj);
        } else {
            exportContainer(obj);
        }
    }

    void exportTableObjectAsTable(DSTableObject table) throws IOException, JRStopEngineException {
        if (isInvisible(table)) return;
        ExpRect rect = new ExpRect();
        String bounds = getClipStyle(table, rect, true, true);
        String name = getStyleClassName(table);
        addStyleClass(name, rect, null);
        write("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + name + "\"");
        writeSizeAndPosition(rect);
        if (bounds != null) {
            write(bounds);
        }
        write("position:absolute;\" ");
        write(getExtraAttributes(table));
        // In Section 508 mode, the table also gets a summary attribute.
        if (_params.isSect508Html()) {
            write(getHtmlAttribute(table, "Summary"));
        }
        write(">");
        // A horizontal table is written from getCells, one row per inner list. A vertical table is
        // written from its children, and children that are not rows are skipped.
        if (table.isHorizontal()) {
            List cells = table.getCells();
            int size = cells.size();
            for (int i = 0; i < size; i++) {
                writeTransposedRow((List) cells.get(i));
            }
        } else {
            Vector rows = table.getChildren();
            int size = rows.size();
            for (int i = 0; i < size; i++) {
                if (rows.get(i) instanceof DSTableRow) {
                    writeTableRow((DSTableRow) rows.get(i));
                }
            }
        }
        newLine();
        write("</table>");
        decreaseIndent();
    }

    void writeTransposedRow(List cells) throws IOException, JRStopEngineException {
        newLine();
        write("<tr>");
        int indent = deIndent;
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            DSTableRow row = (DSTableRow) ((DSTableCell) cells.get(i)).getParent();
            // Transposed output has no tr per source row, so each cell takes its header flag and
            // background from its source row. Header cells are used only when UseScope is on.
            boolean header = row.isTableHeader() && _params.isUseScope();
            Color bgcolor = getColorProperty(row, "Background");
            exportDSTableCellWithHtmlTable((DSTableCell) cells.get(i), header, HtmlUtil.getHtmlBgColorTags(bgcolor), true);
        }
        newLine();
        write("</tr>");
        decreaseIndent();
    }

    void writeTableRow(DSTableRow row) throws IOException, JRStopEngineException {
        if (isInvisible(row)) return;
        ExpRect rect = new ExpRect();
        String bounds = getClipStyle(row, rect, true, true);
        String name = getStyleClassName(row);
        addStyleClass(name, rect, null);
        increaseIndent();
        write("<tr class=\"" + name + "\"");
        if (bounds != null) {
            write(" style=\"");
            write(bounds);
            write("\"");
        }
        write(getExtraAttributes(row));
        write(" >");
        boolean header = row.isTableHeader();
        Vector cells = row.getChildren();
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            exportDSTableCellWithHtmlTable((DSTableCell) cells.get(i), header, null, false);
        }
        newLine();
        write("</tr>");
        decreaseIndent();
    }

    public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean header, String bgStyle, boolean horizontal)
            throws IOException, JRStopEngineException {
        ExpRect rect = new ExpRect();
        String bounds = getClipStyle(cell, rect, true, true);
        String name = getStyleClassName(cell);
        if (!isInvisible(cell)) {
            addStyleClass(name, rect, bgStyle);
        }
        increaseIndent();
        if (header) {
            write("<th ");
        } else {
            write("<td ");
        }
        // a horizontal table is written transposed, so the column span becomes a row span
        String span = "colspan";
        if (horizontal) {
            span = "rowspan";
        }
        write(span + "=\"" + cell.getColSpan() + "\" ");
        write(" class=\"" + name + "\"");
        writeSizeStyle(rect);
        if (bounds != null) {
            write(bounds);
        }
        write("\" ");
        writeCellAttributes(cell);
        write(">");
        increaseIndent();
        write("<div ");
        writeSizeStyle(rect);
        // Relative positioning makes absolutely placed children inside the cell measure from the
        // cell's corner.
        write("position:relative;left:0px;top:0px; \" >");
        writeElements(cell.getChildren());
        newLine();
        decreaseIndent();
        write("</div>");
        newLine();
        if (header) {
            write("</th>");
        } else {
            write("</td>");
        }
        decreaseIndent();
    }

    private void writeSizeAndPosition(ExpRect rect) throws IOException {
        writeSizeStyle(rect);
        writePosition(rect);
    }

    // writes the style start with the size of the inner area, borders excluded
    private void writeSizeStyle(ExpRect rect) throws IOException {
        // Hidden overflow clips content to the computed box instead of letting it grow the cell.
        write(" style=\"overflow:hidden;");
        int width = rect.getWidth();
        int leftWidth = rect.getLeftBorder().getLineWidth();
        // A border whose style is borderStyle[0] takes no space, so only the other borders shrink
        // the box. With width 100, a left border of 2 and a right border of 3, the width becomes
        // 95.
        if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= leftWidth;
        }
        int rightWidth = rect.getRightBorder().getLineWidth();
        if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= rightWidth;
        }
        int height = rect.getHeight();
        int topWidth = rect.getTopBorder().getLineWidth();
        if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= topWidth;
        }
        int bottomWidth = rect.getBottomBorder().getLineWidth();
        if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= bottomWidth;
        }
        // Borders wider than the box would give a negative size, so the size is clamped to 0.
        int w = width > 0 ? width : 0;
        int h = height > 0 ? height : 0;
        write("width:" + w + "px;height:" + h + "px;");
    }

    private void writePosition(ExpRect rect) throws IOException {
        write(" left:" + rect.getX() + "px;top:" + rect.getY() + "px;");
    }

    boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    void exportMap(DSMap map) throws IOException, JRStopEngineException {
        Image img = new JReportMap().getMapImage(map);
        Vector children = map.getChildren();
        if (img != null) {
            // The TOC anchor table is filled at most once per exporter, and only for non-DHTML
            // output.
            if (!_params.isDhtml() && !tocAnchorsFilled) {
                fillTocAnchorNames();
                tocAnchorsFilled = true;
            }
            writeImageDiv(map, img);
            StringBuffer sb = new StringBuffer();
            sb.append("<map name=\"").append(map.getName()).append("\">");
            for (int i = 0; i < children.size(); i++) {
                String href = null;
                DSArea area = (DSArea) children.elementAt(i);
                Object link = area.getPropertyByName("Link").getObject();
                // A non-empty Link property wins; otherwise the area points at its own anchor.
                if (link != null && ((String) link).length() > 0) {
                    href = (String) link;
                } else {
                    if (!_params.IsExportToMultiFiles()) {
                        href = getAreaHref(area);
                    } else {
                        // Multi-file output prefixes the anchor with a value derived from the
                        // area's page number.
                        href = getPageFileName(area.getPageNum()) + getAreaHref(area);
                    }
                }

                String shape[] = {"default", "rect", "circle", "poly"};
                sb.append("<area ");
                // An area with no target gets only shape and coords, with no href, alt or class.
                if (!isEmpty(href)) {
                    sb.append("href=\"").append(href).append("\"");
                    String alt = area.getAlt();
                    if (alt != null && !alt.equalsIgnoreCase("")) {
                        sb.append(" alt=\"").append(escapeAttribute(alt)).append("\"");
                    }
                    sb.append(getLinkAttributes(area));
                }

                // The shape type indexes the array directly, so only the values 0 to 3 are valid;
                // any other value throws.
                sb.append(" shape=\"").append(shape[area.getShapeType()]);
                String coords = "";
                int[][] polygon = null;

                Rectangle areaRect = getPixelBounds(area);

                switch (area.getShapeType()) {
                    case 1:
                        // Rect coords are the top-left and bottom-right corners. With x=5, y=5,
                        // w=10, h=20 this gives "5,5,15,25".
                        coords += (areaRect.x) + "," + (areaRect.y) + "," + (areaRect.x + areaRect.width) + "," + (areaRect.y + areaRect.height);
                        break;    //rect

                    case 3:  //poly
                        polygon = (area.getPolygon());

                        for (int index = 0; index < polygon.length; index++) {
                            coords += (areaRect.x + convertUnitToPixel(polygon[index][0])) + "," + (areaRect.y + convertUnitToPixel(polygon[index][1])) + ",";
                        }
                        // The polygon points are offsets inside the area, converted to pixels. The
                        // first point is repeated to close the outline, so the polygon must have
                        // at least one point.
                        coords += (areaRect.x + convertUnitToPixel(polygon[0][0])) + "," + (areaRect.y + convertUnitToPixel(polygon[0][1]));
                        break;
                    case 2: // circle
                        // The circle is centred in the bounds, and its radius is half the width;
                        // the height is ignored. With x=10, y=20, w=40, h=40 this gives
                        // "30,40,20".
                        coords += (areaRect.x + areaRect.width / 2) + "," + (areaRect.y + areaRect.height / 2) + "," + (areaRect.width / 2);
                        break;

                    default:
                        break;
                }
                sb.append("\" coords=\"").append(coords).append("\"/>");
            }
            sb.append("</map>");
            writeBuffer(sb);
        }
    }

    private void fillTocAnchorNames() {
        DSTOC tOC = _commu.getDSTOC();
        if (tOC == null) return;
        TOCNode toc = tOC.getTOCNode();
        addTocAnchorNames(toc);
    }

    private void addTocAnchorNames(TOCNode node) {
        if (node == null) return;
        int pageNo = node.getPage();
        int nodex = convertUnitToPixel(node.getX());
        int nodey = convertUnitToPixel(node.getY());
        int size = node.getNodeCount();
        // Each anchor maps to its page and pixel position. Children are walked depth-first, and a
        // repeated anchor keeps the last node's position.
        tocAnchorNames.put(node.getAnchor(), getAnchorName(pageNo, nodex, nodey));
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                addTocAnchorNames((TOCNode) node.getNode(i));
            }
        } else {
            return;
        }
    }

    private String getAreaHref(DSArea area) {
        String anchor = area.getAnchor();
        String href = "#_";
        if (!isEmpty(anchor)) {
            // An empty or null anchor yields just "#_".
            href += replaceChar(anchor, '\u0010', "_");
        }
        return HtmlUtil.HTMLEncode(href);
    }

    void exportField(DSField field) throws IOException, JRStopEngineException {
        if (isInvisibleObj(field)) return;
        Render render = renderCache.getRender(field);
        if (render instanceof RenderHidden) return;
        int zIndex = getZIndex(field);
        String[] styles = getTextStyles(field);
        String fixedStyle = styles[0];
        String formulaStyle = styles[1];
        String s = formulaStyle + "z-index:" + zIndex + ";";

        String attributes = "";

        drawObjectShadow(field);

        ExpRect rect = new ExpRect();
        String bounds = getClipStyle(field, rect, true, true);
        s += bounds;
        if (hasNegativeSize(rect)) {
            return;
        }

        boolean overflowVisible = false;
        // An overflow type of 0 selects scrolling content.
        if (_params.getOverflowType() == 0) {
            overflowVisible = true;
        }
        if (CCUtil.getBooleanPropertyByName(field, "TransWhileToHtml")) {
            attributes = " noWrap ";
        }
        attributes = attributes + getExtraAttributes(field);
        s += nullToEmpty(CCUtil.getStringPropertyByName(field, "ExternalStyle"));

        writeDivStart(getStyleClassName(field), rect, s, fixedStyle, attributes, overflowVisible);

        increaseIndent();
        exportRender(render, field);
        // The render cache is cleared after each field, so render data does not build up across
        // the page.
        render.clearCacheRender();
        render = null;
        decreaseIndent();
        newLine();
        closeDiv();
    }

    private int getZIndex(JRVisiableResult result) {
        DSTemplatible t = result.getTemplate();
        Object cached = zIndexByTemplate.get(t);
        if (cached == null) {
            int z = 0;
            List children = result.getParent().getChildren();
            int size = children.size();
            for (int i = 0; i < size; i++) {
                if (children.get(i).equals(result)) {
                    // The first child gets the highest z-index and the last gets 1, so earlier
                    // siblings are drawn on top; with 3 children, index 0 gives 3 and index 2
                    // gives 1. The value is cached per template, so later results of the same
                    // template reuse it. A result not found among its parent's children gets 0,
                    // and that value is not cached.
                    z = size - i;
                    zIndexByTemplate.put(t, new Integer(z));
                    break;
                }
            }
            return z;
        } else {
            return ((Integer) cached).intValue();
        }
    }

    protected int getY(JRVisiableResult field) {
        int y = (int) getPixelBounds(field).getY();
        // A result continued from an earlier page has a non-zero start position, so its own y is
        // replaced. For a section inside object type 45, or an embedded type 33, y is its offset
        // from the subreport start. A section at 500 in a subreport starting at 300 gets 200 units
        // before pixel conversion. Every other continued result goes to y 0.
        if (field.getStartYPos() != 0) {
            int startYPos = 0;
            if (field instanceof DSSection) {
                JRObjectResult rst = (JRObjectResult) ((DSSection) field).getParent();
                if (rst.getObjectType() == 45
                        || (rst.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(field, "Embedded"))) {
                    startYPos = ((DSSection) field).getY() - ((DSSubReport) rst).getStartYPos();
                    // The section may start above the visible part of the subreport; clamping
                    // keeps it at the top.
                    startYPos = startYPos < 0 ? 0 : startYPos;
                }
            }
            int temp = convertUnitToPixel(startYPos);
            if (temp > 0) {
                y = temp;
            } else {
                y = 0;
            }
        } else if (field instanceof DSTable) {
            // Tables are never placed above their container.
            y = y > 0 ? y : 0;
        } else if (field instanceof DSChartPlatform) {
            String key = getChartKey(field);
            // A start Y stored for this chart key takes priority over the parent's start position.
            // It must be a decimal integer string, or Integer.valueOf throws.
            String startY = (String) chartRefOffsets.get(key);
            if (startY != null && !startY.equals("")) {
                y -= convertUnitToPixel(Integer.valueOf(startY).intValue());
            } else if (field.getParent() instanceof JRVisiableResult) {
                y -= convertUnitToPixel(((JRVisiableResult) field.getParent()).getStartYPos());
            }

        } else {
            if (field.getParent() instanceof JRVisiableResult) {
                // Content of a continued parent is moved up by the parent's start position, so it
                // lines up with the part of the parent shown on this page.
                y -= convertUnitToPixel(((JRVisiableResult) field.getParent()).getStartYPos());
            }
        }

        return y;
    }

    void exportSection(DSSection section) throws IOException, JRStopEngineException {
        //section 508
        if (_params.isSect508Html()) {
            // In Section 508 mode, type 519 sections are wrapped in a paragraph. Type 515 sections
            // are wrapped in a heading, but only when groupDepth is positive, since h0 is not a
            // valid tag.
            if (section.getObjectType() == 519) {
                write("\t<p>");
            } else if (groupDepth > 0 && section.getObjectType() == 515) {
                write("\t<h" + groupDepth + ">");
            }
        }
        exportContainer(section);
        //section 508
        if (_params.isSect508Html()) {
            if (section.getObjectType() == 519) {
                write("\t</p>");
            } else if (groupDepth > 0 && section.getObjectType() == 515) {
                write("\t</h" + groupDepth + ">");
            }
        }
        // Group values are written only when inSections is false.
        if (!inSections) {
            getFullGroupValue(section, _exportFileNameHeader + "_group");
        }
    }

    void exportShape(DSShape shape) throws IOException {
        String cc = "";
        int shapeType = shape.getObjectType();
        // Only object types 22 and 23 produce output: 22 is written as a line and 23 as a bordered
        // box.
        if (shapeType == 22 || shapeType == 23) {
            DSShapeRegion region = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
            java.awt.Rectangle rc = region.getShapeRegion();
            if (rc == null) return;
            String name = getStyleClassName(shape);
            int x = convertUnitToPixel((int) rc.getX());
            int y = convertUnitToPixel((int) rc.getY());
            int width = convertUnitToPixel((int) rc.getWidth());
            int height = convertUnitToPixel((int) rc.getHeight());
            // A region drawn right-to-left or bottom-to-top has a negative size. It is flipped so
            // x and y are the top-left corner: x=50, width=-20 becomes x=30, width=20.
            if (width < 0) {
                x += width;
                width = Math.abs(width);
            }
            if (height < 0) {
                y += height;
                height = Math.abs(height);
            }
            String attributes = getExtraAttributes(shape);

            String style = cc + nullToEmpty(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

            ExpRect rect = new ExpRect(x, y, width, height);

            boolean firstUse = _idToStyleTable.contains(name);

            // firstUse is true when the name is not yet in the style table. That first time, the
            // full border and background go on rect; after that, only the properties changed
            // by formula are written inline.
            firstUse = !firstUse;

            if (shapeType == 22) {
                Color linecolor = null;
                int linewidth = convertUnitToPixel(getIntProperty(shape, "LineWidth"));
                linecolor = getColorProperty(shape, "LineColor");
                int linestyle = getIntProperty(shape, "LineStyle");
                ExpLineStyle ls = new ExpLineStyle(linewidth, linecolor, linestyle);
                if (CCUtil.isChangeByFormularProperty(shape, "LineWidth"))
                    style = "border-width:" + convertUnitToPixel(getIntProperty(shape, "LineWidth")) + "px;";
                if (CCUtil.isChangeByFormularProperty(shape, "LineColor"))
                    style = "border-color:#" + getColorProperty(shape, "LineColor") + ";";
                if (CCUtil.isChangeByFormularProperty(shape, "LineStyle"))
                    style = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "LineStyle")] + ";";
                // The line runs from the top-left to the bottom-right corner of the normalised
                // rectangle.
                ExpLine linerect = new ExpLine(rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
                linerect.setLineStyle(ls);
                writeLine(name, style, null, attributes, linerect);
            } else if (shapeType == 23) {
                if (hasNegativeSize(rect)) {
                    return;
                }
                if (firstUse) {
                    Color linecolor = null;
                    Color bgcolor = null;

                    linecolor = getColorProperty(shape, "BorderColor");
                    bgcolor = getColorProperty(shape, "Background");
                    int linestyle = getIntProperty(shape, "BorderStyle");
                    rect.setBorderStyle(convertUnitToPixel(getIntProperty(shape, "BorderWidth")), linecolor, linestyle);
                    rect.setBgColor(bgcolor);
                } else {
                    if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth"))
                        style = "border-width:" + convertUnitToPixel(getIntProperty(shape, "BorderWidth")) + "px;";
                    if (CCUtil.isChangeByFormularProperty(shape, "BorderColor"))
                        style = "border-color:#" + getColorProperty(shape, "BorderColor") + ";";
                    if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle"))
                        style = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "BorderStyle")] + ";";
                    if (CCUtil.isChangeByFormularProperty(shape, "Background"))
                        style = HtmlUtil.getHtmlBgColorTags(getColorProperty(shape, "Background"));
                }
                writeDivStart(name, rect, style, null, attributes, false);

                closeDiv();
            }
        }
    }

    void copyChartJar() throws IOException {
        String libFilename = Env.libPath + "chart.jar";
        File source = new File(libFilename);
        File target = new File(_exportPath, "chart.jar");

        // chart.jar is copied only when the library has it and the export folder does not. An
        // existing copy is never overwritten and is not added to the result list again.
        if (source.exists() && !target.exists()) {
            FileInputStream fis = new FileInputStream(source);
            FileOutputStream fos = new FileOutputStream(target);
            try {
                // The file is copied in chunks of up to 100 KB.
                byte[] buf = new byte[100 * 1024];
                int i = 0;
                while ((i = fis.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                fis.close();
                fos.close();
            }
            _rstFileList.add(_exportPath + File.separatorChar + "chart.jar");
        }
    }

    DSPage findDrillDownPage( String seriesName, String catName, DSSection sect) throws JRStopEngineException {
    		if (_pageNum == -1) return null;
            return _commu.getDrillDownPage(sect.getDataStream().getSubIndex(), _pageNum, sect.getRecordIndex(),
    		  sect.getTemplateIndex(), ((Integer)sect.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), sect.getObjectType(),
              seriesName, catName, sect );
    	}
    
    DrillDownPage createDrillDownPage( String catName, String seriesName, DSChartPlatform chp) throws JRStopEngineException {
		DSPage page = this.findDrillDownPage(seriesName, catName, chp.getSection());
		if (page == null) return null;
		String fileNamePart;
		
		if (seriesName == null) {
			fileNamePart = catName;
		}
		else {
			fileNamePart = seriesName + "_" + catName;
		}
		
		String fileName = getChartFileName(chp);
		fileName = HtmlUtil.escapeFileName(fileName + "_" + fileNamePart);
		return new DrillDownPage( page, getHtmlFileName(fileName), _pageNum, fileName );
    }
    
    void exportChart(DSChartPlatform chp)
        throws IOException, JRStopEngineException {

        chp.init();
        List linkedFiles = new ArrayList();
        ChartDataSetModel model = chp.createChartDataSetModel();
        // a chart whose data has no category is left out
        if (model == null) return;
        List catNames = model.getCategoryNames();
        List seriesNames = model.getSeriesNames();
        
        //catName -> gethtmlDrilldownMap中的xValue
        //seriesName -> gethtmlDrilldownMap中的zValue
        
        Rectangle rect = getPixelBounds(chp);

        if (_params.isIncludeDrillDownFile()) {

	        if ( isDrillDownEnabled(chp) )
	            if (CCUtil.getBooleanPropertyByName(chp, "GotoDetail") == true) {
	
					if (model.isOneGroup()) {
								
						int size = catNames.size();
						for (int i = 0; i < size; ++i) {
							
							String catName = (String) catNames.get(i);
							DrillDownPage p = this.createDrillDownPage(catName, null, chp);
							
							if (p != null) {
								_drillDownPagesOfCurrentPage
									.add(p);     					    
							}
							else {
        					   // no drill-down file: its map area gets no link
        					   linkedFiles.add(catName + "_" + "null");
							}
						}
	
	                }
	                else {
						int size = catNames.size();
						
						for (int i = 0; i < size; ++i) {
							
							int size1 = seriesNames.size();
							
							for (int j = 0; j < size1; ++j) {
								String seriesName = seriesNames.get(j) == null ? null : seriesNames.get(j).toString();
							    String catName = catNames.get(i) == null ? null : catNames.get(i).toString();
								
								DrillDownPage p = this.createDrillDownPage(catName, seriesName, chp);
								
								if (p != null) {
									_drillDownPagesOfCurrentPage
										.add(p);     					    
								}
								else {
								   linkedFiles.add(catName + "_" + seriesName);
								}
							}
						}
	
	                }
	            }
        }

        if (!_params.isExportAppletChart()) {
        
        	if (rect.width < 1 || rect.height < 1 ) return;
            Image image = new BufferedImage(
                rect.width, rect.height, BufferedImage.TYPE_INT_RGB );
            Graphics g = image.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0,0,rect.width, rect.height);
            chp.paint(g);
            writeImageDiv(chp, image);

			increaseIndent(); 
            write( "<map name=\"" + getChartImageName(image) + "\">");

	        List mapList = chp.getHtmlDrilldownMap();

    	    for (int i=0;i<mapList.size();i++) {
                String title, coords, shape;
                String hyperLink = "";
                Map m = (HashMap)mapList.get(i);
                title = (String)m.get("title");
						
                String xValue = null;
                String zValue = null;
                String tgtHL = (String) m.get("hyperLink");
                if (tgtHL != null && (tgtHL != ""))
                    hyperLink = tgtHL;
                else if (_params.isIncludeDrillDownFile()) {
	
                           if (isDrillDownEnabled(chp)) {
							   
				                if (CCUtil.getBooleanPropertyByName(chp, "GotoDetail") == true) {

                                zValue = (String)m.get("zValue");
                                if (zValue != null && zValue != "")
                                    hyperLink = hyperLink + "_" + zValue;

                                xValue = (String)m.get("xValue");
                                if (xValue != null && xValue != "")
                                    hyperLink = hyperLink + "_" + xValue;

                                //No DrillDown File even though exist drillDown hyperlink
                                if (linkedFiles.contains(xValue + "_" + zValue) == true)
                                	hyperLink = null;
                                
                                String fileName = getChartFileName(chp);
                                
                                hyperLink = (hyperLink == null) ? null : 
                                	HtmlUtil.escapeFileName(fileName + hyperLink + ".html");
                                
                            }
                        }
                    }
                	
                increaseIndent();
                write("<area ");
	
                if (hyperLink != null && hyperLink != "") {
                    write(" href=\"" + escapeAttribute(hyperLink)+"\"");
                }

                write(" title=\"" + escapeAttribute(title)+"\"");
                write(" alt=\"" + escapeAttribute(title)+"\"");

                shape = (String)m.get("shape");
                write(" shape=\"" + shape+"\"");

                coords = (String)m.get("coords");
                write(" coords=\"" + coords+"\"");

				write("/>");
                decreaseIndent(); 
            }
			decreaseIndent();
            increaseIndent(); 
            write("</map>");
            decreaseIndent(); 
            return;
        }
        else {
            String drillDownReportName = null;
            if ( _params.isIncludeDrillDownFile() && isDrillDownEnabled(chp) )
                if (CCUtil.getBooleanPropertyByName(chp, "GotoDetail") == true) {
                    drillDownReportName = getChartFileName(chp);
                }

            // export chart as java applet
            StringBuffer sb = new StringBuffer();
            String extStyle = getExtraAttributes(chp);                     
            String style = "" + nullToEmpty(CCUtil.getStringPropertyByName(chp, "ExternalStyle"));
            
            sb.append("<div"+extStyle+" class=\"" + getStyleClassName(chp) + "\" style=\"" + style + "position:absolute;left:" + (int)rect.getX() + "px;top:" + getY(chp) + "px;width:" + (int)rect.getWidth() + "px;height:" + (int)rect.getHeight() + "px\">");

			String alt = getStringProperty( chp , "Alt" );
			sb.append(HtmlUtil.getAppletChartHtmlCodes(chp.getAppletProperties(), 0, 0,
                (int) rect.getWidth(), (int) rect.getHeight(),
				drillDownReportName, alt ));
            sb.append("</div>");
            writeBuffer(sb);
        }
        copyChartJar();
    }

    String getChartFileName(DSChartPlatform chp) {
        int type = chp.getSection().getObjectType();

        if (type == 2561 ||
            type == 2562 ||
            type == 513 ||
            type == 516) {
            return getPageBaseName(0);
        }

        String filePrefix = getFullGroupValue(chp.getSection(),
            getPageBaseName(0));
        return filePrefix;
    }

    void exportCrossTab(DSCrossTab tp)
        throws IOException, JRStopEngineException {
        if (_params.isUseHtmlTable() || _params.isSect508Html()) {
            exportCrossTabAsTable(tp);
        } else {
            exportCrossTabAsDivs(tp);
        }
    }

    void exportCrossTabAsTable(DSCrossTab tp)
        throws IOException, JRStopEngineException {
        if (isInvisible(tp)) {
            return;
        }

        // export the container

        ExpRect rect = new ExpRect();
        String boundsStyle = getClipStyle(tp, rect, true, true);
        
        String headerStyle = getStyleClassName(tp);
        
        addStyleClass(headerStyle, rect, null);

        write(
            "<table cellpadding=\"0\" cellspacing=\"0\" class=\"" +
            headerStyle + "\"");
        
        writeSizeAndPosition(rect);
        
        if (boundsStyle != null) {
            write(boundsStyle);
        }

        write("position:absolute;\" ");
        write(getHtmlAttribute(tp, "Summary"));

		write(getExtraAttributes(tp));
        write(">");

        // export the grid cells

        List gridInfos = tp.getGridInfos();
        for (int i = 0; i < gridInfos.size(); i++) {
            increaseIndent(); 
            write("<tr>");
			List rw = (List) gridInfos.get(i);
            for (int j = 0; j < rw.size(); j++) {
                CTGridInfo info = (CTGridInfo) rw.get(j);
                if (i == 0 && j == 0) {
                   increaseIndent(); 
                    write("<th colspan=\"" + info.getColSpan()+"\" rowspan=\""+ info.getRowSpan()+ "\"></th>");
                    decreaseIndent(); 
                    continue;
                }
                rect = new ExpRect(convertUnitToPixel(info.bgRect.x),
                    convertUnitToPixel(info.bgRect.y),
                    convertUnitToPixel(info.bgRect.width),
                    convertUnitToPixel(info.bgRect.height));

                if (hasNegativeSize(rect)) {
                    continue;
                }

                boolean hasBorder = getBooleanProperty(tp, "Hasborder");
                Color borderColor = getColorProperty(tp, "BorderColor");
				
                if (hasBorder) {
                    rect.setBorderStyle(1, borderColor, 1);
                }
                if (info.fillColor != null) {
                    rect.setBgColor(info.fillColor);
                }

                String bgColorString = HtmlUtil.getColorString(rect.getBgColor());
                String idstr = "c" + rect.getWidth() + "X" + rect.getHeight() + bgColorString;
                addStyleClass(idstr, rect, null);

                increaseIndent(); 
                boolean isHeader = false;
                if (info.type == 1 ||
                    info.type == 2){
                    isHeader = true;
                    write("<th ");
                } else {
                    write("<td ");
                }

                if (info.getChildren().size() > 0) {
                    writeCellAttributes((JRObjectResult)info.getChildren().get(0));
                }

                int colSpan = info.getColSpan();
                int rowSpan = info.getRowSpan();
                
                if (colSpan > 1) {
                    write(" colspan=\"" + colSpan + "\" ");
                }
                if (rowSpan > 1) {
                    write(" rowspan=\"" + rowSpan + "\" ");
                }
                
                write(" class=\""+idstr+"\">");
                increaseIndent(); 
                write("<div ");
                writeSizeStyle(rect);
                write("position:relative;left:0px;top:0px;\" >");
                Vector children = info.getChildren();
                for (int k = 0; k < children.size(); k++) {
                    JRObjectResult field = (JRObjectResult) children.elementAt(
                        k);
                    exportField((DSField) field);
                }
                newLine();
                decreaseIndent(); 
                write("</div>");
                newLine();

                if (isHeader) {
                    write("</th>");
                } else {
                    write("</td>");
                }
                decreaseIndent(); 
            }
            newLine();
            write("</tr>");
            decreaseIndent(); 
        }
        newLine();
        write("</table>");
        decreaseIndent(); 
    }

    private void writeCellAttributes(JRObjectResult result) throws IOException {
        write( getExtraAttributes(result));		
        write(getHtmlAttribute(result, "Scope"));
        write(getHtmlAttribute(result, "Abbr"));
        write(getHtmlAttribute(result, "Axis"));
        write(getHtmlAttribute(result, "Headers"));
    }

    void exportCrossTabAsDivs(DSCrossTab tp) throws IOException, JRStopEngineException {
        drawDSContainerHeader(tp);
        boolean hasBorder = getBooleanProperty(tp, "Hasborder");
        Color borderColor = getColorProperty(tp, "BorderColor");
        ExpRect rect;
        int y = 0;
        List gridInfos = tp.getGridInfos();
        for (int i = 0; i < gridInfos.size(); i++) {
           increaseIndent(); 
			List rw = (List) gridInfos.get(i);
            for (int j = 0; j < rw.size(); j++) {
                CTGridInfo info = (CTGridInfo) rw.get(j);
                if (i == 0 && j == 0) {
                    if (info.getChildren().size() == 0) { // the empty top-left cell is not output
                        continue;
                    }
                }
                if (!hasBorder && info.fillColor == null) {
                    if (j == rw.size() - 1) {
                        y += convertUnitToPixel(info.bgRect.height);
                    }
                    continue;
                }
                int ch = 0;
                if (i==gridInfos.size()-1) {
                    ch = convertUnitToPixel(tp.getHeight()) - y;
                }
                else {
                    ch = convertUnitToPixel(info.bgRect.height);
                }
                rect = new ExpRect(convertUnitToPixel(info.bgRect.x),
                    y,
                    convertUnitToPixel(info.bgRect.width),
                    ch);
                if (j == rw.size() - 1) {
                    y += convertUnitToPixel(info.bgRect.height);
                }
                if (hasNegativeSize(rect)) {
                    continue;
                }
                if (hasBorder)
                    rect.setBorderStyle(1, borderColor, 1);
                if (info.fillColor != null)
                    rect.setBgColor(info.fillColor);
                writeDivStart(
                    "c" + rect.getWidth() + "X" + rect.getHeight() +
                    HtmlUtil.getColorString(rect.getBgColor()), rect, null, null,
                    null);
                drawContainerFooter();
            }
            decreaseIndent(); 
        }
        Vector children = tp.getChildren();
        for (int i = 0; i < children.size(); i++) {
            DSField field = (DSField)((JRObjectResult)(children).elementAt(i));
            exportField(field);
        }
        drawContainerFooter();
    }

    void exportTable(DSTable obj)
        throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    void exportTextObj(DSTextObj obj)
        throws IOException, JRStopEngineException {
        exportContainer(obj);
    }

    void exportSubReport(DSSubReport obj)
        throws IOException, JRStopEngineException {
        if (isSubReportInvisible(obj) == true) {
            return;
        }
        exportContainer(obj);
    }

    void exportPicture(DSPicture obj)
        throws IOException, JRStopEngineException {
    	
    	
        int imageType = imageEngine.getImageType(obj, true);
        boolean isBig = true;
        if(imageType == 0){
        	isBig = false;
        }
        Image img = imageEngine.getImage(isBig, true, obj); 
        if (img != null) {
            writeImageDiv(obj, img);
        } else if (JRLog.isTrace(2)) {
            JRLog.error(2, 2400103, obj);
        }
    }

    
    private static String escapeAttribute(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void exportColumn(DSColumn col) throws IOException{
        ExpRect rect = new ExpRect();
        String boundsStyle = getClipStyle(col, rect, true, true);
        if (hasNegativeSize(rect)) {
            return;
        }
        writeDivStart(getStyleClassName(col), rect, boundsStyle, null, null,false);
        writeDivEnd();
    }
    
    
    void exportResult(JRVisiableResult el) throws IOException {
        String html = null;
        
        if (el instanceof HtmlGeneratable) {
            HtmlGeneratable hg = (HtmlGeneratable) el;
            html = hg.toHTML();
		}
		
        Rectangle r = getPixelBounds(el);
        ExpRect rect = new ExpRect((int) r.getX(), getY(el), (int) r.getWidth(),
            (int) r.getHeight());
        
        if (hasNegativeSize(rect)) {
            return;
        }
        
        if (el instanceof HtmlGeneratable) {
            HtmlGeneratable hg = (HtmlGeneratable) el;

            String titleAttr = getStringProperty(el,"toolTipText");        
            if(titleAttr != null && !titleAttr.equals("")){
                titleAttr = " title=\"" + escapeAttribute(titleAttr) + "\" ";
            }
            
            if (html != null) {
	            // the object's font size is added to its style
	            String style = "font-size:" + (getFontSize(getIntProperty(el,"fontSize")));
	            style = hg.getStyle() + style;  
	                        
                writeDivStart(getStyleClassName(el), rect, style, null, titleAttr);
                increaseIndent(); 
                write(html);
            } else {
                writeDivStart(getStyleClassName(el), rect, null, null, titleAttr);
                increaseIndent(); 
            }
        } else {
            String linkAttr = getExtraAttributes(el);
            String extStyle = "" + nullToEmpty(CCUtil.getStringPropertyByName(el, "ExternalStyle"));
            
            writeDivStart(getStyleClassName(el), rect, extStyle, null, linkAttr);            
            increaseIndent(); 
        }
        
        String[] hrefs = null;
        String[] hreflangs = null;
		String[] accessKeys = null;
		
        Rectangle[] rects = null;
        
        if (html == null) {
            try {
	            JRObjectRender obj = (JRObjectRender) DynamicClassManager
	                    .getInstance().getClass(
	                            (String)el.getPropertyByName("UDORenderName")
	                                    .getObject()).newInstance();
	            if (obj != null) {
	            	obj.setProperty(el);
	                ((Component) obj).setBounds(r);
	                if (r.width < 1 || r.height < 1) {
	                	decreaseIndent();
	                	newLine();
	                	drawContainerFooter();
	                	return;
	                }
	                
	                BufferedImage bi = new BufferedImage(r.width, r.height,
	                        BufferedImage.TYPE_INT_ARGB);
					
                    Graphics ig = bi.getGraphics();
                    ((Component) obj).paint(ig);
                    ig.dispose();

                    String attr = getExtraAttributes(el);
                    
                    String usemap = attr + " usemap=\"#" + getStyleClassName(el) + "_" + el.hashCode() + "\"";
                    String alt = getHtmlAttribute(el, "Alt");
                    usemap += alt;
                
                    if (_params.isSect508Html()) {
	                    usemap += getHtmlAttribute(el, "Longdesc");
                    }
                    
                    String style = "" + nullToEmpty(CCUtil.getStringPropertyByName(el, "ExternalStyle"));
                    
                    writeImageTag(bi, 0, 0, r.width, r.height,
                    3, null, style, null, usemap);

					if (el instanceof HtmlGeneratable) {
                    	HtmlGeneratable hg = (HtmlGeneratable) el;
                        rects = hg.getHyperLinkAreas();
                        
                        boolean enableHLK = true;
                        
                        if(el.getPropertyByName("EnableHyperlinkOnHTML") !=  null){
                            enableHLK = ((Boolean)el.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
                        }

                        if(enableHLK){
                            hrefs = hg.getHyperLinks();
                            if(el instanceof JHyperLinkRslt){
                            hreflangs = ((JHyperLinkRslt)el).getHreflangs();
							 accessKeys = ((JHyperLinkRslt)el).getAccesskeys();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2400104, el, e);
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].noteError(Thread.currentThread(), e,
                                1,
                                "");
                    }
                }
            }
        }

        
        StringBuffer sb = new StringBuffer();
        
		// output picture's hyper links
		if(rects != null && hrefs != null) {
			newLine();
            sb.append("<map name=\""+getStyleClassName(el) + "_" + el.hashCode()+"\">");
            writeBuffer(sb);

            for (int i = 0; i < rects.length && i<hrefs.length; i++) {

                StringBuffer sbLinkedCodes = new StringBuffer();
				increaseIndent(); 
                sbLinkedCodes.append("<area href=\"").append(escapeAttribute(hrefs[i])).append("\"");

				String hreflang = hreflangs != null ? hreflangs[i] : null;
                if(hreflang != null && !hreflang.equals("")){
                    sbLinkedCodes.append(" hreflang=\"").append(escapeAttribute(hreflang)).append("\" ");
                }
				String accessKey = accessKeys != null ? accessKeys[i] : null;
                if(accessKey != null && !accessKey.equals("")){
                    sbLinkedCodes.append(" accesskey=\"").append(escapeAttribute(accessKey)).append("\" ");
                }

                sbLinkedCodes.append(" title=\"").append(escapeAttribute(hrefs[i])).append("\"");                
				sbLinkedCodes.append(" alt=\"").append(escapeAttribute(hrefs[i])).append("\"");                
				sbLinkedCodes.append(" shape=\"rect\"");
				sbLinkedCodes.append(" coords=\"").append(rects[i].x).append(',').
                    append(rects[i].y).append(',').
                    append(rects[i].x + rects[i].width - 1).append(',').
                    append(rects[i].y + rects[i].height - 1).append("\"").
					append(" target=\"_").append(el.getPropertyByName("target").getObject()).append("\">");

				writeBuffer(sbLinkedCodes);
                decreaseIndent();
                newLine();
            } //end for
			write("</map>");
        } //end if

		decreaseIndent();
        newLine();
        drawContainerFooter();
    }

    /**
     * Writes an absolutely positioned div holding a map, chart or picture image. The output order
     * is div, optional <a ...>, image, </a>, </div>, so the tags nest.
     */
    private void writeImageDiv(JRVisiableResult obj, Image image) throws IOException,
                                                                      JRStopEngineException {
        Rectangle rect = getPixelBounds(obj);
        // Positions are relative to the parent's border. For example, rect.x 100 with a parent
        // left border of 2 gives left:98px.
        int x = (int) rect.getX() - getParentXOffset(obj);
        int y = getY(obj) - getParentYOffset(obj);
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();
        int imageType = 0;
        String imageData = null;
        String usemap = null;
        if (obj instanceof DSMap) {
            usemap = ((DSMap) obj).getName();
            imageType = imageEngine.getImageType(obj, true);
        } else if (obj instanceof DSChartPlatform) {
            usemap = getChartImageName(image);
            imageType = _params.getExportImageType();
        } else if (obj instanceof DSPicture) {
            imageData = getPictureImageName(obj, image);
            imageType = imageEngine.getImageType(obj, true);
        }
        // style class of the image
        String clsName = this.getStyleClassName(obj);

        int zIndex=getZIndex(obj);
			write(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;").
								append("left:").append(x).append("px;top:").
								append(y).append("px;height:").append(height).
								append("px;width:").append(width).append("px;z-index:").
								append(zIndex).append(";").
								append("\">").toString());

		// get the coordinates of the image in the object
        Rectangle imgRect=ExportUtil.getImagePos(obj);
        int imgX=convertUnitToPixel((int)imgRect.getX());
        int imgY=convertUnitToPixel((int)imgRect.getY());

		boolean isDrilledDown = false;
		if (obj instanceof DSPicture) {
			isDrilledDown = writeHyperlinkStart(obj);
		}
		int pngW, pngH;
		// Maps and charts use the object's own bounds as the image size. Pictures use the size
		// reported by imageEngine instead.
		if (obj instanceof DSMap || obj instanceof DSChartPlatform) {
			pngW = width;
			pngH = height;
		} else {
			Dimension pngDim = imageEngine.getImageSize();
			pngW = (int) pngDim.getWidth();
			pngH = (int) pngDim.getHeight();
		}
		String pict_class = "class=\"" + clsName + "\"";
		String s_isMap = "";
		// The usemap attribute rides in the class string so the img points at the map named "#" +
		// usemap.
		if (usemap != null) {
			pict_class += " usemap=\"#" + usemap + "\"";
		}
		String allaltdesc = pict_class + getHtmlAttribute(obj, "Alt");
		allaltdesc += this.getExtraAttributes(obj);
		if (_params.isSect508Html()) { // support 508 sect
			allaltdesc += this.getHtmlAttribute(obj, "LongDesc");
		}

		// Add support external style for image
		String style1 = s_isMap + this.nullToEmpty(CCUtil.getStringPropertyByName(obj,
														"ExternalStyle"));
		increaseIndent();

		writeImageTag(image, imgX, imgY, pngW, pngH, imageType, imageData, style1, null,
										allaltdesc);
		// Closes the anchor opened by writeHyperlinkStart before the div is closed.
		if (isDrilledDown) {
			decreaseIndent();
			newLine();
			write("</a>");
		}

        decreaseIndent();
		newLine();
		write("</div>");
    }

	private int getParentYOffset(JRVisiableResult obj) {
     return this.getLeftBorderWidth((JRVisiableResult)obj.getParent());
   }

    private int getParentXOffset(JRVisiableResult obj) {
        return this.getLeftBorderWidth((JRVisiableResult)obj.getParent());
    }

    /**
     * get the image name, cached per template unless the picture name is set by a formula
     * @param obj the object with <code>image</code>
     * @param image
     * @return the image name
     */
    private String getPictureImageName(JRVisiableResult obj, Image image) {
        // The image name is cached per template. A name set by a formula can change per record, so
        // it is never cached. Any other name found first for a template is reused for every later
        // object of that template.
        DSTemplatible template = obj.getTemplate();
        Object cached = (Object) imageNameByTemplate.get(template);
        if (cached != null) {
            return cached.toString();
        }
        String imageName = getImageDigestName(image);
        if (!CCUtil.isChangeByFormularProperty(obj, "PictureName")) {
            imageNameByTemplate.put(template, imageName);
        }
        return imageName;
    }

    /**
     * get the name of the chart image.
     * @param image the chart image
     * @return the image name
     */
    private String getChartImageName(Image image) {
        return getImageDigestName(image);
    }

    /**
     * Containers without a positive width and height are skipped before anything is written.
     */
    void exportContainer(DSContainer container) throws IOException,
                                                              JRStopEngineException {
        if (container.getWidth() <= 0 || container.getHeight() <= 0) {
            return;
        }
        // ignore invisible objects
        if (!(container instanceof DSParagraph) && this.isInvisibleObj(container)) {
            return;
        }

        // The shadow is written before the container's own header. Sections get one only when
        // inSections is set.
        if (!(container instanceof DSSection) ||
            (container instanceof DSSection && inSections)) {
            // draw object's shadow.
            drawObjectShadow(container);
        }

        // draw the bounds of container object.
		drawDSContainerHeader(container);

        if (container instanceof DSMultiValueContainer) {
            exportRender(((DSMultiValueContainer) container).getRender(),
                        container);
        }
        else if (container instanceof DSSubReport) {
            writeElements(sortElements(container.getChildren()));
        }
        // process the section object.
        else if (container instanceof DSSection) {
            writeSectionAnchor((DSSection) container);
            // With inSections unset, children are written last to first, so [a, b, c] is written
            // as c, b, a. With it set, the section's children are not written here.
            if (!inSections) {
                List list = container.getChildren();
                int len = list.size();
                if (len > 1) {
                    // export the children in reverse order
                    ArrayList old = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        old.add(list.get(len - i - 1));
                    }
                    list = old;
                }
                writeElements(list);
            }
        } else {
            writeElements(container.getChildren());
        }
      newLine();

      // The footer closes what drawDSContainerHeader opened.
      drawContainerFooter();

    }

    /**
     * Write a named anchor for the section.
     * @param section
     * @throws IOException
     */
    private void writeSectionAnchor(DSSection section) throws IOException {

        String bgColor = getSectionAnchorName(section);
        newLine();
        write("<a name=\"" + bgColor + "\" id=\"" + bgColor + "\"></a>");
    }

    private String getSectionAnchorName(DSSection section) {
        return   HtmlUtil.HTMLEncode(this.getFullGroupValue(section, ""));
    }

    // an object without positive width and height is invisible
    protected boolean isInvisibleObj(JRVisiableResult ele) {
        if (ele.getWidth() > 0 && ele.getHeight() > 0) {
            return false;
        }
        return true;
    }

	// draw container object's shadow.
    protected void drawObjectShadow(JRVisiableResult ele) throws IOException {
        if (this.hasShadow(ele)) {

            int shadowOffset = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            String extStyle = null;

            Rectangle rect = getPixelBounds(ele);
            ExpRect shadowRect = new ExpRect((int) rect.getX() + shadowOffset,
                                      getY(ele) + shadowOffset,
                                      (int) rect.getWidth() -
                                      shadowOffset,
                                      (int) rect.getHeight() -
                                      shadowOffset);

            if (this.hasNegativeSize(shadowRect)) {
                return;
            }

			String property = "ShadowColor";
			Color shadowcolor = this.getColorProperty(ele, property);
            // A formula-driven shadow color is also written as an inline border-color style, on
            // top of the borders set on shadowRect.
            if (CCUtil.isChangeByFormularProperty(ele, property)) {
                extStyle =
                        "border-right-color:#" +
                        HtmlUtil.getColorString(shadowcolor) +
                        ";border-bottom-color:#" +
                        HtmlUtil.getColorString(shadowcolor) +
                        ";";
            }
            shadowRect.setRightBorder(shadowOffset, shadowcolor, 1);
            shadowRect.setBottomBorder(shadowOffset, shadowcolor, 1);
            // The "s" prefix gives the shadow a class name distinct from the object's own.
            writeDivStart("s" + this.getStyleClassName(ele), shadowRect, extStyle, null, null, false);

            closeDiv();
            newLine();
        }
    }

    /**
     * The shadow shows only when the template defines Shadow, the value is a true Boolean and
     * getBooleanProperty accepts it. Without the template property the value is never read.
     */
    private boolean hasShadow(JRVisiableResult ele) {
        Propertiable propFormula = (Propertiable) ele.getTemplate().getProperties().get("Shadow");
		boolean showShadow = (propFormula != null ? ((Boolean) ele.getPropertyByName("Shadow").getObject())
        .booleanValue()
                : false);
        if (showShadow && this.getBooleanProperty(ele, "Shadow")) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Builds the attribute text. Pictures get Title; other non-containers get ExternalDir and
	 * ExternalTitle, except rank-rendered fields; multi-value containers get ExternalTitle; all
	 * get ExternalID and Lang.
	 */
	String getExtraAttributes(JRObjectResult obj) {

        StringBuffer allaltdesc = new StringBuffer();
        if (!(obj instanceof DSContainer)) {
            if (obj instanceof DSPicture) {
                allaltdesc.append(this.getHtmlAttribute(obj, "Title"));
            } else {
                allaltdesc.append(this.getHtmlAttribute(obj, "ExternalDir"));
                boolean isRank = false;
                if (obj instanceof DSField) {
                    DSField field = (DSField) obj;
                    Render render = (Render) field.getRender();
                    if (render instanceof RenderRank) {
                        isRank = true;
                    }
                }
                //need not add an ExternalTitle for a rank field
                if (!isRank) {
                    allaltdesc.append(this.getHtmlAttribute(obj, "ExternalTitle"));
                }
            }

        }
        if (obj instanceof DSMultiValueContainer) {
            allaltdesc.append(this.getHtmlAttribute(obj, "ExternalTitle"));
        }
        allaltdesc.append(this.getHtmlAttribute(obj, "ExternalID"));
        allaltdesc.append(this.getHtmlAttribute(obj, "Lang"));

        return allaltdesc.toString();
    }

    protected void drawDSContainerHeader(DSContainer obj) throws IOException {
        String style = "";
        ExpRect exprect = new ExpRect();
        style = getClipStyle(obj, exprect, true, true);
        String allaltdesc = getExtraAttributes(obj);
        String extStyle1=this.nullToEmpty(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
	       String style1= style+extStyle1;
        // Paragraph text is allowed to overflow its box instead of being clipped.
        if (obj instanceof DSParagraph) {
        	String overflowStyle=style1+"overflow:visible;";
            writeDivStart(this.getStyleClassName(obj), exprect, overflowStyle, null,
				     allaltdesc, false);
        } else {
            // A section without inSections is written with no class name.
            if ((obj instanceof DSSection) && !this.inSections) {
                this.writeDivStart(null, exprect, style1, null, allaltdesc, false);
            } else {
    	    	writeDivStart(this.getStyleClassName(obj),
						exprect, style1, null, allaltdesc);
            }
        }
    }

    protected Rectangle getPixelBounds(JRVisiableResult ele) {
        return ele.getBounds();
    }

    /**
     * Computes the clip rectangle relative to the parent's left and top borders and shrinks it by
     * the shadow width. For example, bounds (50, y, 200, 40) with parent borders of 1 and 2 and
     * shadow 3 give x 49, y getY-2, width 197 and height 37.
     */
    private String getClipStyle(JRVisiableResult obj, ExpRect clip,
                             boolean isbg, boolean isGra) {
        String style = null;
        int parentLeftBorder = 0;
        int parentTopBorder = 0;
        int vMargin = 0;
        int hMargin = 0;
        if (obj.getParent() instanceof JRVisiableResult) {
            JRVisiableResult ele = (JRVisiableResult) obj.getParent();
            parentLeftBorder = this.getLeftBorderWidth(ele);
            parentTopBorder = this.getTopBorderWidth(ele);
        }
        // leave room for the shadow
        int offset = 0;
        if (hasShadow(obj)) {
            offset = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
        }

        Rectangle rect = getPixelBounds(obj);

        int imgX = (int) rect.getX() - parentLeftBorder;
        int imgY = getY(obj) - parentTopBorder;

        // Cross-table cells in table or section 508 mode are also placed relative to the grid
        // background.
        if (obj instanceof DSCTField && (_params.isUseHtmlTable() || _params.isSect508Html()) ) {//for cross table export html table
        	Rectangle crossRect = ((DSCTField)obj).getParentGridInfo().bgRect.getBounds();
        	imgX -=  convertUnitToPixel((int) crossRect.getX());
        	imgY -=  convertUnitToPixel((int) crossRect.getY());
        }

        int imgH = (int) rect.getHeight() - offset;
        int imgW = 0;
        // a section takes the width of the last exported table.
        if (obj instanceof DSSection) {
            if (lastTableWidth != -1) {
                imgW = lastTableWidth;
            } else {
                imgW = (int) rect.getWidth() - offset;
            }
        } else {
            imgW = (int) rect.getWidth() - offset;
        }
        clip.setRect(imgX, imgY, imgW, imgH);

		// remember the width of the table for the following sections.
		if (obj instanceof DSTable) {
			lastTableWidth = (int) rect.getWidth() - offset;
        }

        // A formula-driven background can differ per record, so it goes into the returned style
        // text; a fixed one is set on clip. When both flags are false the result is null.
        if (isbg) { // object has background.
            Color bcolor = getColorProperty(obj, "Background");
            if (CCUtil.isChangeByFormularProperty(obj, "Background")) {
                // use background tag
                style = HtmlUtil.getHtmlBgColorTags(bcolor);
            } else {
                clip.setBgColor(bcolor);
            }
        }
        if (isGra) { // object has graphics.
            if (style == null) {
                style = applyBorders(obj, clip).toString();
            } else {
                style += applyBorders(obj, clip);
            }
        }

        return style;
    }

    /**
     * Top border width is computed from the first object of each template and cached. The first
     * border style counts as no border and gives 0. A null object gives 0.
     */
    private int getTopBorderWidth(JRVisiableResult obj) {
        // top border width of the object
        int topBorderWidth = 0;
        if (obj != null) {
            DSTemplatible template = obj.getTemplate();
            if (topBorderWidthByTemplate.get(template) == null) {
                ExpRect a = new ExpRect();
                applyBorders(obj, a);
                if (!a.getTopBorder().getLineStyle().equals(ExpLineStyle.
                        borderStyle[0])) {
                    topBorderWidth = a.getTopBorder().getLineWidth();
                } else {
                    topBorderWidth = 0;
                }
                topBorderWidthByTemplate.put(template, new Integer(topBorderWidth));
            } else {
                topBorderWidth = ((Integer) topBorderWidthByTemplate.get(template)).intValue();
            }
        }
        return topBorderWidth;
    }

    /**
     * Left border width, cached per template the same way as the top border width.
     */
    private int getLeftBorderWidth(JRVisiableResult ele) {
        // left border width of the object
        int leftBorderWidth = 0;
        if (ele != null) {

            DSTemplatible template = ele.getTemplate();
            if (leftBorderWidthByTemplate.get(template) == null) {
                ExpRect b = new ExpRect();
                applyBorders(ele, b);
                if (!b.getLeftBorder().getLineStyle().equals(ExpLineStyle.
                        borderStyle[0])) {
                    leftBorderWidth = b.getLeftBorder().getLineWidth();
                } else {
                    leftBorderWidth = 0;
                }
                leftBorderWidthByTemplate.put(template, new Integer(leftBorderWidth));
            } else {
                leftBorderWidth = ( (Integer) leftBorderWidthByTemplate.get(template)).
                        intValue();
            }
        }
        return leftBorderWidth;
    }

    /**
     * writeHyperlinkStart is tried first and writeDrillDownLinkStart only when it wrote nothing, so at most one opening
     * anchor is written. A true result means the caller must close it with </a>.
     */
    private boolean writeFieldLinkStart(DSField field) throws JRStopEngineException,
            IOException {
        if (this.writeHyperlinkStart(field)) {
            return true;
        }
        if (this.writeDrillDownLinkStart(field)) {
            return true;
        }
        return false;
    }

    /**
     * Write the opening link tag to the drill-down page of the field's section.
     * @param field
     * @return true if the link tag was written
     * @throws JRStopEngineException
     * @throws IOException
     */
    private boolean writeDrillDownLinkStart(DSField field) throws JRStopEngineException,
            IOException {
        // A link is written only when drill-down files are included, GotoDetail is true, the
        // section exists, its object type is 0x203 or 0x206, isDrillDownEnabled accepts the field
        // and _pageNum is not -1.
        DSSection section = field.getSection();

        boolean retVal = false;

        if (_params.isIncludeDrillDownFile() &&
            CCUtil.getBooleanPropertyByName(field, "GotoDetail") &&
            section != null) {
            if ((section.getObjectType() == 0x203 ||
                section.getObjectType() == 0x206) && isDrillDownEnabled(field)
                && _pageNum != -1) {
                DrillDownPage drillDownPage;

                String groupValue;
                // Drill-down key from sub index, page number, record index and template index; for
                // example 0, 3, 12 and 5 give "0_3_12_5". The group value is computed once per key
                // and reused after that.
                String drillKey =
                        section.getDataStream().getSubIndex() + "_" +
                        _pageNum + "_" + section.getRecordIndex() + "_" +
                        section.getTemplateIndex();

                if (groupValueByDrillKey.get(drillKey) == null) {
                    groupValue = getFullGroupValue(section, getPageBaseName(0));
                    groupValueByDrillKey.put(drillKey, groupValue);
                } else {
                    groupValue = String.valueOf(groupValueByDrillKey.get(drillKey));
                }

                // Escaping happens after the cache lookup, so groupValueByDrillKey keeps the unescaped
                // group values.
                groupValue = HtmlUtil.escapeFileName(groupValue);

                DSPage page = _commu.getDrillDownPage(section.getDataStream().
                        getSubIndex(), _pageNum, section.getRecordIndex(),
                        section.getTemplateIndex(),
                        ((Integer) section.getTemplate().getPropertyByName("BranchIdx").getObject()).
                        intValue(), section);

                drillDownPage = new DrillDownPage(page,
                        getHtmlFileName(groupValue), _pageNum, groupValue);

                // The named anchor comes before the link. The link tag is left open so writeLinkAttributes
                // can add attributes, and ">" closes it here. The caller writes the matching </a>.
                write("<a name=\"" + drillDownPage.name +
                                        "\"/>");
                this.write("<a href=\"" + getDrillDetailUrl(drillDownPage) + "\" ");

                this.writeLinkAttributes(field);

                write(">");


                // Every written link adds an entry, so the same section linked from two fields is
                // listed twice.
                _drillDownPagesOfCurrentPage.add(drillDownPage);

                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * The constructor takes (page, url, pageNum, name), which is not the field order. writeDrillDownLinkStart
     * passes getHtmlFileName(groupValue) as url and the escaped group value as name.
     */
    class DrillDownPage {
        DSPage page;
        String name;
        String url;
        int pageNum;

        DrillDownPage(DSPage page, String url, int pageNum, String name) {
            this.page = page;
            this.url = url;
            this.pageNum = pageNum;
            this.name = name;
        }

    }

    protected String getDrillDetailUrl(DrillDownPage page) {
        return page.url;
    }

    /**
     * Writes an opening <a ...> and returns true when the object links somewhere. A missing
     * EnableHyperlinkOnHTML property counts as enabled. Without a pageEnumeration
     * no link is written.
     */
    private boolean writeHyperlinkStart(JRVisiableResult obj) throws
            JRStopEngineException, IOException {
        boolean enableHyperLink = true;
        if (obj.getPropertyByName("EnableHyperlinkOnHTML") != null) {
            enableHyperLink = ( (Boolean) obj.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
        }
        boolean linkOpened = false;
		if (enableHyperLink) {
			int linkedPageIndex = -1;

			if (this.pageEnumeration != null) {
                linkedPageIndex = getLinkedPageIndex(this.pageEnumeration.
                        getCurrentCommunicator(), obj);
			}

			if (linkedPageIndex != -1) {
                // Single-file export links to an anchor in the same document. Multi-file export
                // links through getPageHref.
                if (!_params.IsExportToMultiFiles()) {
                   write(new StringBuffer().append("<a href=\"#").
                        append(getPageAnchorName(linkedPageIndex)).
									append("\"").toString());

				} else {
                    write(new StringBuffer().append("<a ").append("href=\"").
                           append(getPageHref(linkedPageIndex)).
                           append("\"").toString());
                }
                linkOpened = true;
			} else if (obj.getLinkComm() == -1) {
				String linkUrl = null;
                if (this.pageEnumeration != null) {
                    linkUrl = this.pageEnumeration.getCurrentCommunicator().getLinkedInfo(obj.getLinkCondition());
				}
				if (linkUrl != null) {
					// If encoding fails, the error goes to each listener and the URL is still
					// written as it was before encoding.
					try {
						linkUrl = HtmlUtil.encodeURL(linkUrl);
					} catch (UnsupportedEncodingException e) {
						if (this.listeners != null) {
							for (int i = 0; i < this.listeners.length; i++) {
								this.listeners[i].noteError(Thread.currentThread()
																,e ,1, "");
							}
						}
					}
                    write(new StringBuffer().append("<a").
                            append(" href=\"").append(linkUrl).append("\"").
							append(" target=\"").
							append(HtmlConstant.LINKTAGET[CCUtil.
												getIntPropertyByName(obj,
								"LinkURLTargetFrame")]).
										append("\"").toString());
					linkOpened = true;
				}
			}
            // The tag stays open until the extra attributes from writeLinkAttributes are written.
            if (linkOpened) {
				writeLinkAttributes(obj);

				write(">");
			}
		}

        return linkOpened;
    }

    private void writeLinkAttributes(JRVisiableResult obj) throws IOException {
        String attributes = getLinkAttributes(obj);
        this.write(attributes);
    }

    /**
     * Fields, areas and pictures use the External* attribute names, and other objects the plain
     * ones. HrefLang always comes first.
     */
    private String getLinkAttributes(JRVisiableResult obj) {
        StringBuffer attributes = new StringBuffer(100);
        String availableLanguage = this.getHtmlAttribute(obj, "HrefLang");
        attributes.append(availableLanguage);
        if ( (obj instanceof DSField) || (obj instanceof DSArea) ||
            (obj instanceof DSPicture)) {
            attributes.append(this.getHtmlAttribute(obj, "ExternalTitle"));
            attributes.append(this.getHtmlAttribute(obj, "ExternalAccessKey"));
            attributes.append(this.getHtmlAttribute(obj, "ExternalTabIndex"));
        } else {
            attributes.append(this.getHtmlAttribute(obj, "Title"));
            attributes.append(this.getHtmlAttribute(obj, "Accesskey"));
            String index = this.getHtmlAttribute(obj, "TabIndex");
            attributes.append(index);
        }
        return attributes.toString();
    }

    protected void exportRender(Render render,
                                 JRVisiableResult ele) throws IOException,
            JRStopEngineException {
        if (render instanceof RenderText) {
            RenderText rt = (RenderText) render;
            exportTextRender(rt, ele);

        } else {
            exportImageRender(render, ele);
        }
    }

    private void exportImageRender(Render render,
                           JRVisiableResult ele) throws IOException,
            JRStopEngineException {
        Image image = render.getImage();
        if (image == null) {
            return;
        }
        // An image with no width or height is skipped before any link is opened.
        if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
            return;
        }
        boolean isDrilledDown = false;
        if (ele instanceof DSField) {
            isDrilledDown = this.writeFieldLinkStart((DSField) ele);
        }

        int imageType = imageEngine.getImageType(ele, true);
        boolean changeSize = true; // autoshrink image
        // Image type 0 turns off shrinking of the image.
        if (imageType == 0) {
            changeSize = false;
        }
        Image pngimg = imageEngine.getImage(changeSize, true, render);

        if (pngimg == null) {
            if (isDrilledDown) {
                this.write("</a>");
            }
            return;
        }
        Rectangle rect = render.getBounds();

        Dimension pngDim = imageEngine.getImageSize();
        String tableBg = "";
        String allaltdesc = getExtraAttributes(ele);
        // Rank renders take alt and title from the render itself. Null or empty values add no
        // attribute.
        if (render instanceof RenderRank) {
            String altProperty = render.getAlt();
            if (altProperty != null && !altProperty.equalsIgnoreCase("")) {
                allaltdesc += " alt=\"" + escapeAttribute(altProperty) + "\"";
            }
            String title = ( (RenderRank) render).getImageRankTitle();
            if (title != null && !title.equalsIgnoreCase("")) {
                allaltdesc += " title=\"" + escapeAttribute(title) + "\"";
            }
        } else {
            String alt = this.getHtmlAttribute(ele, "Alt");
            allaltdesc += alt;
        }

        if (_params.isSect508Html()) { // support 508 sect
            String longDesc = this.getHtmlAttribute(ele, "LongDesc");
            allaltdesc += longDesc;
        }

        // Add support external style for image
        String style1 = tableBg + this.nullToEmpty(CCUtil.getStringPropertyByName(ele,
                "ExternalStyle"));
        // The image is placed relative to the parent's left and top border widths.
        writeImageTag(pngimg, (int) rect.getX() - getLeftBorderWidth(render.getParent()),
							(int) rect.getY() - getTopBorderWidth(render.getParent()),
							(int) pngDim.getWidth(), (int) pngDim.getHeight(),
										imageType, null, style1, null,
							allaltdesc);
		if (isDrilledDown) {
			this.write("</a>");
        }
    }
	
	/**
	 * Writes the text of a field or similar object. With TransWhileToHtml off, the object's string
	 * form is written HTML-encoded, an open drill-down link is closed, and the method returns.
	 */
	private void exportTextRender(RenderText render,JRObjectResult dobj) throws IOException,JRStopEngineException 
	{
		boolean linkOpened = false;
		if((dobj instanceof DSField))
		{			
			linkOpened = writeFieldLinkStart((DSField)dobj);
		}
		boolean transToHtml = CCUtil.getBooleanPropertyByName(dobj,"TransWhileToHtml");		
		if(transToHtml==false)
		{
			write(HtmlUtil.HTMLEncode(dobj.toString()));
			if (linkOpened)
				write("</a>");
			return;
		}
		Vector vLines = render.getVLines();
		int[][] linePositions = render.getEveryLinePos();
		
		if(vLines!=null&&linePositions!=null)
		{
			for (int i = 0; i < vLines.size(); i++)
			{
				// escape the line text
				String line = HtmlUtil.HTMLEncode((String) vLines.get(i));
				// Section 508 output drops positioning and separates lines with line breaks.
				if(!_params.isSect508Html()) 
				{
					StringBuffer strbuf = new StringBuffer(100);

					strbuf.append("<span style=\"");
					if(linkOpened)
						strbuf.append("cursor:hand;");
					int px = convertUnitToPixel(linePositions[i][0]) - getLeftBorderWidth((JRVisiableResult)dobj);
					int py = convertUnitToPixel(linePositions[i][1]) - getTopBorderWidth((JRVisiableResult)dobj);
					strbuf.append("position:absolute;");					
					// Overflow type 0 lets text spill past the span; any other value clips it.
					if(_params.getOverflowType()==0)
						strbuf.append("overflow:visible;left:"+px+"px;top:"+py+"px;\">");
					else
						strbuf.append("overflow:hidden;left:"+px+"px;top:"+py+"px;\">");							
					strbuf.append(line);  
					strbuf.append("</span>");
					writeBuffer(strbuf);					
				}else{
					write(line);
					write("<br/>");
				}
			}
		}else{
			if(linkOpened)
			{	
				write("<span style=\"cursor:hand;");
			}else 
			{
				write("<span style=\"");
			}
			write("width:100%;height:100%;\"></span>");	
		}
		if (linkOpened)
		{
			write("</a>");
		}
	}
	/**
	 * Writes an absolutely positioned img tag. If the digest fails, the error goes to the
	 * listeners and no tag is written.
	 */
	private void writeImageTag(Image image,int x,int y,int width,int height,int imageType,String imageName,String style,String ExternalTitle,String attributes) throws IOException
	{	
		if(image == null)
		{
			return ;
		}
		String imageKey;
		try 
		{
			if(imageName==null)
			{	
				// The key is the absolute value of the image digest's int value.
				imageKey = ""+Math.abs(digestMaker.generate(image).intValue());
			}else
				imageKey = imageName;
		}
		catch (Exception e)
		{
			if(JRLog.isTrace(2)) 
			{
				JRLog.error(2,2400105,image);
			}
			if(listeners!=null)
			{
				for(int i=0;i<listeners.length;i++)
				{
					listeners[i].noteError(Thread.currentThread(),e,1,"");
				}	
			}
			return ;
		}
		// Images with the same key share the file written first. Its name carries the page prefix
		// of the page where the image was first seen.
		if(!_imgPool.containsKey(imageKey))
		{
			String filename = HtmlUtil.writeImage(getFilenameHead(_currentProcessPageCount) +"_" + imageKey, image, imageType);
			
			if( filename != null)
			{
				_rstFileList.add(filename);			
				_imgPool.put(imageKey, HtmlUtil.getFilename(filename));
			}
		}		
		write(new StringBuffer().append("<img border=\"0\" style=\"position:absolute;top:").append(y).append("px;left:").append(x).append("px;").toString());
		if(style!=null)
			write(style);
		write("\" ");
		write("width=\""+width+"px\" height=\""+height+"px\" ");
		String imageFile = (String)_imgPool.get(imageKey);
		write(" src=\"");
		// HTML mail refers to the image by content ID instead of a file path.
		if(_params.isForHtmlMail())
		{
			write(new StringBuffer().append("cid:").append(imageFile).append(".mail@report.example\"").toString());
		}else{			
			String uri = _params.getURI();
			if(uri!=null&&uri.length()!=0)
			{
				// A non-empty URI is joined to the file name with a backslash.
				uri = uri+"\\";
				write(uri);
			}
			write(new StringBuffer().append(imageFile).append("\" ").toString());
		}
		if(attributes!=null)
			write(attributes);
		write(" />");
	}

	/**
	 * Caches the digest number per image. A null image gives null, because only non-null images
	 * are stored.
	 */
	private String getImageDigestName(Image image)
	{
		Object cached = imageDigestNames.get(image);
		if(cached!=null)
			return  ""+cached.toString();
		if(image == null)
		{
			return null;
		}
		int digest = Math.abs(digestMaker.generate(image).intValue());
		imageDigestNames.put(image,new Integer(digest));
		return ""+digest;
	}	

	/**
	 * Only horizontal and vertical lines are drawn; diagonal lines write nothing. Lines with zero
	 * width or style "none" are skipped as well.
	 */
	private void writeLine(String className,String extraStyle,String classStyle,String attributes,ExpLine line) throws IOException
	{
		int startx = line.getStartX(), starty = line.getStartY();
		int endx = line.getEndX(), endy = line.getEndY();
		if(startx==endx||starty==endy)
		{
			ExpLineStyle ls = line.getLineStyle();
			if ( (ls!=null) && (ls.getLineWidth() > 0)&&!ls.getLineStyle().equalsIgnoreCase("none"))
			{
				write(new StringBuffer().append("<div").append(attributes).append(" class=\"").append(className).append("\" style=\"").append("position:absolute;").append("overflow:hidden;").toString());
				write(new StringBuffer().append("left:").append(line.getStartX()).append("px; "+"top:").append(line.getStartY()).append("px;").toString());
				if(extraStyle!=null)
					write(extraStyle);
	
				if(startx==endx)
				{
					write(new StringBuffer().append(" width:").append(ls.getLineWidth()).append("px; ").toString());
					write(new StringBuffer().append("height:").append(line.getEndY() - line.getStartY()).append("px;").toString());
					write("\">");					
				}
				else if(starty==endy)
				{				
					write(new StringBuffer().append(" width:").append(line.getEndX() - line.getStartX()).append("px; ").toString());
					write(new StringBuffer().append("height:").append(ls.getLineWidth()).append("px;").toString());
					write("\">");				
				}		
				// The CSS class rule for a line ID is written only the first time that ID is met.
				// Later lines with the same ID reuse it.
				if (_idToStyleTable.contains(className)==false)
				{
					appendCss(new StringBuffer().append("\t.").append(className).append("{").toString());
					if(classStyle!=null)
						appendCss(classStyle);
					if(startx==endx)
						appendCss(" border-left:");
					else if(starty==endy)
						appendCss(" border-top:");
					appendCss(getBorderValue(ls));
					appendCss("}\n");
					_idToStyleTable.add(className);					
				}
				writeDivEnd();
			}
		}
	}

	private void closeDiv() throws IOException
	{
		writeDivEnd();
	}	
	/**
	 * Returns two CSS fragments. Element 0 holds declarations from fixed properties and element 1
	 * those from formula-driven properties. Both arrays are keyed by the object's template in
	 * textStylesByTemplate, so objects sharing a template share one array.
	 */
	private String[] getTextStyles(JRVisiableResult dobj)
	{
		StringBuffer fixedStyles = new StringBuffer();
		StringBuffer formulaStyles = new StringBuffer();

		DSTemplatible template = dobj.getTemplate();
		Object cached =textStylesByTemplate.get(template);
		if(cached!=null)
		{
			return (String[])cached;		
		}
		String fontFaceProp ="FontFace";
		String fontFace = getStringProperty(dobj, fontFaceProp);
		fontFace = HtmlUtil.getFontName(fontFace);

		appendStyle(dobj,fixedStyles,formulaStyles,new StringBuffer().append("font-family:").append(fontFace).append(";").toString(),fontFaceProp);
		String foregroundProp ="Foreground";
		Color foreground = getColorProperty(dobj,foregroundProp);
		String foregroundColor = HtmlUtil.getColorString(foreground);
		if(foregroundColor!=null)
		{
			appendStyle(dobj,fixedStyles,formulaStyles,new StringBuffer().append("color:#").append(foregroundColor).append(";").toString(),foregroundProp);			
		}	
		appendTextDecoration(dobj,fixedStyles,formulaStyles);
		appendFontStyle(dobj,fixedStyles,formulaStyles);
		String fontSizeProp = "FontSize";
		int fontSize = getIntProperty(dobj,fontSizeProp);
		appendStyle(dobj,fixedStyles,formulaStyles,new StringBuffer().append("font-size:").append(getFontSize(fontSize)).toString(),fontSizeProp);	
		String[] styles =  {fixedStyles.toString(),formulaStyles.toString()};
		// only styles not changed by formulas are cached
		if(formulaStyles.toString().length()<=0)
		{
			textStylesByTemplate.put(template,styles);
		}
		return styles;
	}	
	/**
	 * A font face starting with "*" takes bold and italic from its TrueType style bits. Any other
	 * face uses the Bold and Italic properties. The -1 check keeps a non-TrueType face from
	 * matching both bit tests.
	 */
	private void appendFontStyle(JRVisiableResult dobj,StringBuffer fixedStyles,StringBuffer formulaStyles)
	{
		String boldStyle = "font-weight:bold;";
		String italicStyle = "font-style:italic;";
		String fontFaceProp ="FontFace";
		String fontFace = getStringProperty(dobj, fontFaceProp);
		int trueTypeStyle = getTrueTypeFontStyle(fontFace);
		//bold
		if(trueTypeStyle!=-1)
		{
		    if((trueTypeStyle&Font.BOLD) == Font.BOLD)
				appendStyle(dobj,fixedStyles,formulaStyles,boldStyle,fontFaceProp);
			if((trueTypeStyle&Font.ITALIC) == Font.ITALIC)
				appendStyle(dobj,fixedStyles,formulaStyles,italicStyle,fontFaceProp);
		}else{
			String boldProp ="Bold";
			if(getBooleanProperty(dobj,boldProp))
				appendStyle(dobj,fixedStyles,formulaStyles,boldStyle,boldProp);
			String italicProp ="Italic";
			if(getBooleanProperty(dobj,italicProp))
				appendStyle(dobj,fixedStyles,formulaStyles,italicStyle,italicProp);		
		}
	}	
	private int getTrueTypeFontStyle(String fontFace)
	{
		if(fontFace.startsWith("*"))
		{
			return FontSets.getTrueTypeFontStyle(fontFace);
		}
		return -1;
	}	
	/**
	 * Strike-out and underline go into one text-decoration declaration, because two separate
	 * declarations would override each other. If either property is formula-driven, the whole
	 * declaration goes to the formula part.
	 */
	private void appendTextDecoration(JRVisiableResult dobj,StringBuffer fixedStyles,StringBuffer formulaStyles)
	{
		String strikeOutProp = "StrikeOut";
		boolean strikeOut = getBooleanProperty(dobj,strikeOutProp);
		String underlineProp = "Underline";
		boolean underline = getBooleanProperty(dobj,underlineProp);

		String decorationStrings = "";

		if (strikeOut==true)
		{
			decorationStrings += "line-through";
		}
		if (underline==true)
		{
			decorationStrings += " underline";
		}

		if (!decorationStrings.equals(""))
		{
			String decoration = new StringBuffer().append("text-decoration:").append(decorationStrings).append(";").toString();
			if(CCUtil.isChangeByFormularProperty(dobj,strikeOutProp)||CCUtil.isChangeByFormularProperty(dobj,underlineProp))
			{
				formulaStyles.append(decoration);
			}else{
				fixedStyles.append(decoration);
			}
		}
	}
	/**
	 * Converts with the unit held in resolution.
	 */
	private int fontSizeToPixel(int value)
	{
		return Unit.convertUnitToPixel(value,resolution);
	}	

	/**
	 * With absolute font sizes the size becomes whole pixels. Otherwise it is converted to points
	 * (inches × 72). Browser types 0 and 2 get em relative to a 12pt base, so a 1/6 inch size
	 * gives 12pt and "1.0em;". Type 1 gets truncated points. Any other type always gets "12pt;"
	 * whatever the size.
	 */
	String getFontSize(int size)
	{
		if(_params.isAbsoluteFontSize())
			return new StringBuffer().append(fontSizeToPixel(size)).append("px;").toString();

		double points = Unit.convertUnitToInch(size);
		points = points*72;
		switch (_params.getBrowserType())
		{
			case 0:
			case 2:
			{
				points = points/12;
				return new StringBuffer().append(points).append("em;").toString();
			}

			case 1: 
				return new StringBuffer().append((int)points).append("pt;").toString();

			default: 
				return "12pt;";
		}	
	}
	private boolean isSubReportInvisible(DSSubReport subReport)
	{
		return CCUtil.getSubReportInvisible(subReport,"Invisible");
	}
	private void appendStyle(JRVisiableResult dobj,StringBuffer fixedStyles,StringBuffer formulaStyles,String style,String propName)
	{
		if(CCUtil.isChangeByFormularProperty(dobj,propName))
			formulaStyles.append(style);
		else 
			fixedStyles.append(style);
	} 
	StringBuffer getBorderValue(ExpLineStyle style)
	{
		StringBuffer value = new StringBuffer();
		if (style.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0]))
		{
			return null;
		}else{
			value.append(new StringBuffer().append(style.getLineWidth()).append("px ").append(style.getLineStyle()).toString());
			String color = HtmlUtil.getColorString(style.getColor());

			if (color!=null)
			{
				value.append(new StringBuffer().append(" #").append(color).append(";").toString());
			}else{
				value.append(";");
			}
		}
		return value;
	}
	/**
	 * Builds one attribute as ` name="value"`, or "" when there is no value. Tab indexes are
	 * written only when above zero, so ExternalTabIndex 3 gives ` tabindex="3"`. Scope "none" is
	 * dropped and "column" becomes "col".
	 */
	String getHtmlAttribute(JRObjectResult dobj,String propName)
	{
		String value ="";
		String attrName = propName;

		if (propName.equals("ExternalTabIndex")||propName.equals("TabIndex"))
		{
			int n = CCUtil.getIntPropertyByName(dobj,propName);
			if (n>0)
			{
				value =new StringBuffer().append(value).append(n).toString();
			}
		}
		else{
			value = CCUtil.getStringPropertyByName(dobj,propName);
		}
		if(attrName.equalsIgnoreCase("scope"))
		{
			if(value.equalsIgnoreCase("none"))
			{
				value = "";
			}else if(value.equalsIgnoreCase("column")){
				value = "col";
			}
		}
		if(value==null||value.equals("")){
			return "";
		}else{
			if(propName.equalsIgnoreCase("ExternalID"))
				attrName = "id";
			else if(propName.equalsIgnoreCase("rtitle"))
				attrName = "title";
			else if(propName.equalsIgnoreCase("ExternalTabIndex"))
				attrName = "tabindex";
			else if(propName.equalsIgnoreCase("ExternalDir"))
				attrName = "dir";
			else if(propName.equalsIgnoreCase("ExternalAccessKey"))
				attrName = "accesskey";		
			else if(propName.equalsIgnoreCase("ExternalTitle"))
				attrName = "title";		
			// Property names without a mapping above are written as their lower-cased name.
			attrName = attrName.toLowerCase();
			return new StringBuffer().append(" ").append(attrName).append("=\"").append(escapeAttribute(value)).append("\"").toString();
		}
	}	
	/**
	 * Turns a missing property into an empty string so it can be appended.
	 */
	String nullToEmpty(String value)
	{
		if(value==null)
			return "";
		else{
			return value;
		}
	}	

	/**
	 * Writes one div for a report object. Nothing is written when the check on its bounds returns
	 * true.
	 */
	private void writeTextDiv(JRVisiableResult dobj) throws IOException
	{ 
		String tempLineID="";
		String gridColor = "";
		String attributes = getExtraAttributes(dobj);

		ExpRect position = new ExpRect();
		String boundsStyle =getClipStyle(dobj,position,true,true); 
		if(hasNegativeSize(position))
			return ;

		// The style is looked up twice, but the cache saves the rebuild only when no property is
		// formula-driven.
		String fixedStyle = getTextStyles(dobj)[0];
		fixedStyle = new StringBuffer().append(gridColor).append(fixedStyle).toString();
		String externalStyleProp ="ExternalStyle";
		String formulaStyle = getTextStyles(dobj)[1];
		formulaStyle = new StringBuffer().append(boundsStyle).append(formulaStyle).toString();
		String styleCss = new StringBuffer().append(formulaStyle).append(nullToEmpty(
			CCUtil.getStringPropertyByName(dobj,externalStyleProp))).toString();
		String className=getStyleClassName(dobj);
		writeDivStart(className,position,styleCss,fixedStyle,attributes);		
		String alternateStr = "";

		if (dobj instanceof DSParagraphText)
		{
			String text = ((DSParagraphText)dobj).getText();
			int x = convertUnitToPixel (((DSParagraphText)dobj).getTextX() );
			int y = convertUnitToPixel (((DSParagraphText)dobj).getTextY() );

			String supersubProp = "SupersubScript";
			int supersub = CCUtil.getIntPropertyByName(dobj,supersubProp);
			String fontSizeStyle = "";
			// Superscript and subscript (1 or 2) shrink the font to two thirds using integer
			// arithmetic, so a size of 13 becomes 26 / 3 = 8.
			if(supersub==1||supersub==2)
			{
				String fontSizeProp = "FontSize";
				int pntSize = getIntProperty(dobj,fontSizeProp);
				pntSize*=2;
				pntSize/=3;
				fontSizeStyle = new StringBuffer().append("font-size:").append(getFontSize(pntSize)).toString();
			}						
			 
			int align = CCUtil.getIntPropertyByName((DSParagraph)dobj.getParent(),PropertyNameConstant.getNameByID(979));
			int wordCount = ((DSParagraphText)dobj).getWords().size();
			// justified paragraphs place every word on its own
			if (align==3&&wordCount>0)
			{
				for(int i=0;i<wordCount;i++)
				{
					String word = (String) ((DSParagraphText)dobj).getWords().elementAt(i);
					float xp = convertUnitToPixel(((DSParagraphText)dobj).getWordsPosition()[i]+((DSParagraphText)dobj).getTextX());
					float yp = convertUnitToPixel(((DSParagraphText)dobj).getTextY());
					write(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;left:").append(xp).append("px;top:").append(yp).append("px;").append(fontSizeStyle).append("\"xy").append("><nobr>").toString());							
					write(HtmlUtil.HTMLEncode(word));
					write("</nobr></div>");
				}
			}else{
				write(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;left:").append(x).append("px;top:").append(y).append("px;").append(fontSizeStyle).append("\"><nobr>").toString());				
				write(HtmlUtil.HTMLEncode(text));
				write("</nobr></div>");	
			}
		}
		else if (dobj instanceof DSField)
		{
			write(HtmlUtil.HTMLEncode(((DSField)dobj).toString()));
		}write("</div>");

	}
	protected void drawPriorButton(int pageIndex) throws IOException 
	{
		String priorPageName = priorLabel; 
		String postfix = getPageHref(pageIndex-1);
		drawNavigationHrefTag(priorPageName, postfix,false);
	}

	protected void drawLastButton() throws IOException 
	{
		String lastPageName = lastLabel; 
		String postfix = getPageHref(_commu.getPhysicalTotalPageNum());
		drawNavigationHrefTag(lastPageName, postfix,false);
	}
	
	/**
	 * Only the next button on page 1 carries an access key.
	 */
	protected void drawNextButton(int pageIndex) throws IOException 
	{
		String nextPageName = nextLabel;
		int nextPage = pageIndex+1;
		boolean targetTag = false;
		if(pageIndex==1)
		{
			targetTag = true;
		} 		
		String postfix = getPageHref(nextPage);
		drawNavigationHrefTag(nextPageName, postfix,targetTag);
	}
	
	/**
	 * The first-page button always carries access key "n".
	 */
	protected void drawFirstButton() throws IOException 
	{
		String firstPageName = firstLabel; 
		String postfix = getPageHref(1);
		drawNavigationHrefTag(firstPageName, postfix,true);
	}	
	/**
	 * anchorStr is used both as the link title and as the link text.
	 */
	protected void drawNavigationHrefTag(String anchorStr, String postfix,boolean needAccessKey) throws IOException 
	{
		write(new StringBuffer().append("<a href=\"").append(postfix).append("\" title=\"").append(anchorStr).append("\"").toString());
		if ( needAccessKey )
		{
			write(" accesskey=\"n\" ");	
		}
		write(new StringBuffer().append(">").append(anchorStr).append("</a>").toString());
	}	 


	private String getMetaTags()
	{
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
		strbuf.append(new StringBuffer().append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=").append(outputEncoding).append("\" />").toString());
		strbuf.append(new StringBuffer().append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(outputEncoding).append("\" />").toString());
		return strbuf.toString();
	}


	/**
	 * Writes the frameset page <header>_1.html. Its left frame shows the TOC page <header>_11.html
	 * and its right frame shows page 1's file. The writer is closed at the end.
	 */
	private void writeFramesetPage() throws IOException
	{
		Writer out=openOutputWriter(new StringBuffer().append(_exportPath).append("/").append(_exportFileNameHeader).append("_1").append(".html").toString());
        out.write("<html>\n<head>");
        out.write(getMetaTags());
		
		out.write(new StringBuffer().append("\n<title>DHTML --- ").append(_exportFileNameHeader).append("</title>\n</head>").toString());
		out.write("\n<FRAMESET cols=\"20%,80%\">");
		out.write(new StringBuffer().append("\n<FRAME src=\"").append(getTocPageUrl()).append("\" name=\"index\" title=\"").append(tocFrameTitle).append("\"> ").toString());
		out.write(new StringBuffer().append("\n<FRAME src=\"").append(getFirstContentPageUrl()).append("\" name=\"content\" title=\"").append(reportFrameTitleHead).append(_exportFileNameHeader).append("\"> ").toString());
		out.write("</FRAMESET>");
		out.write("\n<NOFRAMES>");
		out.write("\n<H2>Frame Alert</H2>");
		out.write("\n<P>");
		out.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
		out.write(new StringBuffer().append("<BR />Link to <A HREF=\"").append(getFirstContentPageUrl()).append("\">Non-frame version.</A>\n</NOFRAMES>").toString());
		out.write("\n</html>");
		out.close();
	}
	/**
	 * Relative name of the TOC page, as referenced from the frameset.
	 */
	private String getTocPageUrl()
	{
		return new StringBuffer().append(_exportFileNameHeader).append("_11.html").toString();
	}

	private String getFirstContentPageUrl()
	{
		return new StringBuffer().append(getPageBaseName(1)).append(".html").toString();
	}

	private String getTocPagePath()
	{
	 // Full path of the same TOC page that getTocPageUrl names relatively.
	 return  new StringBuffer().append(_exportPath).append(File.separator).append(_exportFileNameHeader).append("_11").append(".html").toString();
	}
	private boolean isPageInRange(int pageIndex) {
		if ((_params.getExportPageNumberList() == null)
				& (_params.getExportPageNumberRange() == null))
			return true;
		int effLength = 0;
		if (_params.getExportPageNumberList() != null)
			effLength = _params.getExportPageNumberList().length;
		for (int i = 0; i < effLength; i++) {
			if (pageIndex == _params.getExportPageNumberList()[i])
				return true;
		}
		effLength = 0;
		if (_params.getExportPageNumberRange() != null)
			effLength = _params.getExportPageNumberRange().length;
		int range1 = 0;
		int range2 = 0;
		for (int i = 0; i < effLength; i++) {
			range1 = _params.getExportPageNumberRange()[i][0];
			range2 = _params.getExportPageNumberRange()[i][1];
			if (pageIndex >= range1 && pageIndex <= range2)
				return true;
		}
		return false;
	}
	StringBuffer applyBorders(JRVisiableResult resultObj, ExpRect rect) {
		StringBuffer buf = new StringBuffer();

		if (resultObj instanceof DSParagraphText)
			return buf;
		else if(resultObj instanceof DSTable||resultObj instanceof DSColumn){
			if(getBooleanProperty(resultObj,"ShowBorder"))
			rect.setBorderStyle(1,Color.BLACK,1);
		}else if(resultObj instanceof DSField){
			int lineWidth=convertUnitToPixel(getIntProperty(resultObj, "BorderWidth"));
			Color lineColor=getColorProperty(resultObj, "BorderColor");
			boolean isChange = false;
			if (CCUtil.isChangeByFormularProperty(resultObj, "BorderWidth")
					|| CCUtil.isChangeByFormularProperty(resultObj, "BorderColor")) {
				isChange = true;
			}
			int lineType=getIntProperty(resultObj, "TopLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "TopLine"))
			{
				StringBuffer endY=getBorderValue(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-top").append(":").append(endY);
			}
			else
				rect.setTopBorder(lineWidth,lineColor,lineType);

			lineType=getIntProperty(resultObj, "LeftLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "LeftLine"))
			{
				StringBuffer endY=getBorderValue(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-left").append(":").append(endY);
			}
			else
				rect.setLeftBorder(lineWidth,lineColor,lineType);

			lineType=getIntProperty(resultObj, "BottomLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "BottomLine"))
			{
				StringBuffer endY=getBorderValue(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-bottom").append(":").append(endY);
			}
			else
				rect.setBottomBorder(lineWidth,lineColor,lineType);

			lineType=getIntProperty(resultObj, "RightLine");
			if (isChange
					|| CCUtil.isChangeByFormularProperty(resultObj, "RightLine"))
			{
				StringBuffer endY=getBorderValue(new ExpLineStyle(lineWidth,lineColor,lineType));
				if(endY!=null)
				buf.append("border-right").append(":").append(endY);
			}
			else
				rect.setRightBorder(lineWidth,lineColor,lineType);
		}else{
			String[] lineNameArray = {
					"TopLine",
					"LeftLine",
					"BottomLine",
					"RightLine"
			};
			String[] thickNameArray = {
					"border-top-width",
					"border-left-width",
					"border-bottom-width",
					"border-right-width"
			};
			String[] colorNameArray = {
					"border-top-color",
					"border-left-color",
					"border-bottom-color",
					"border-right-color"
			};
			int index = 0;
			int len = lineNameArray.length;
			int topIndex = index++;
			int leftIndex = index++;
			int bottomIndex = index++;
			int rightIndex = index++;

			int[] lineStyle = new int[len];
			int[] lineThickness = new int[len];
			Color[] lineColor = new Color[len];
			boolean isChange = false;

			index = len;
			while (--index >= 0) {
				lineStyle[index] = getIntProperty(resultObj, lineNameArray[index]);
				lineThickness[index] = convertUnitToPixel(getIntProperty(resultObj, thickNameArray[index]));
				lineColor[index] = getColorProperty(resultObj, colorNameArray[index]);
				if (CCUtil.isChangeByFormularProperty (resultObj, lineNameArray[index])
						|| CCUtil.isChangeByFormularProperty (resultObj, thickNameArray[index])
						|| CCUtil.isChangeByFormularProperty (resultObj, colorNameArray[index])) {
					isChange = true;
				}
				if (isChange)
				{
					StringBuffer endY=getBorderValue(new ExpLineStyle(lineThickness[index],lineColor[index],lineStyle[index]));
					if(endY!=null)
					buf.append(HtmlConstant.HtmlBorderName[index]).append(":").append(endY);
				}
				isChange = false;
			}

			rect.setTopBorder(lineThickness[topIndex], lineColor[topIndex], lineStyle[topIndex]);
			rect.setLeftBorder(lineThickness[leftIndex], lineColor[leftIndex], lineStyle[leftIndex]);
			rect.setRightBorder(lineThickness[rightIndex], lineColor[rightIndex], lineStyle[rightIndex]);
			rect.setBottomBorder(lineThickness[bottomIndex], lineColor[bottomIndex], lineStyle[bottomIndex]);
		}

		if(resultObj instanceof DSSection&&rect.getBottomBorder().getLineWidth()<=0){
			if(getBooleanProperty(resultObj,"ShowBottomLine"))
			rect.setBottomBorder(1,Color.BLACK,1);
		}
		return buf;
	}
	void appendCss(String stylePropertyStr){
		 _cssBuffer.append(stylePropertyStr);
	}
	void appendCss(StringBuffer resultBuf) {
		appendCss(resultBuf.toString());
	}
	void writeDivEnd() throws IOException{
		write("</div>");
	}
	 private String getPageTitle(int pageNum)
	  {
	    String pageTitle = "";

	    String title = this._params.getTitle();

	    if (title == null) {
	      pageTitle = this._exportFileNameHeader;
	    }
	    else if (title.lastIndexOf('_') != -1) {
	      pageTitle = title.substring(0, title.lastIndexOf('_'));
	    }
	    else {
	      pageTitle = title;
	    }

	    if (this._params.IsExportToMultiFiles()) {
	      pageTitle = pageTitle + "_" + pageNum;
	    }

	    return pageTitle;
	  }
	 void increaseIndent() throws IOException {
		 indentLevel++;
		 newLine();
	 }
	 void decreaseIndent() {
			indentLevel--;
	}
	 void newLine() throws IOException {
			if (indentOutput) {
				write("\n");
				for (int i = 0; i < indentLevel; i++) {
					write("\t");
				}
			}
		}
	 void write(String text) throws IOException {
			bodyWriter.write(text);
		}
	  private String getPageHref(int pageIndex) {
		  if(!(_params.IsExportToMultiFiles())){
			  return new StringBuffer().append("#").append(getPageAnchorName(pageIndex)).toString();
		  }
		  else{
			  return getPageFileName(pageIndex);
		  }
	  }
	  String getPageFileName(int pageIndex){
		  return new StringBuffer().append(getPageBaseName(pageIndex)).append(".html").toString();
	  }
	  private String getPageAnchorName(int pageIndex){
		  return new StringBuffer().append("page_").append(pageIndex).toString();
	  }
	  void getHyperLinkAreas(int x,int y) throws IOException{
		 String fontName="Arial Narrow";
		 int beginX=0;
		 int beginY=0;
		 for(int i=0;i<3;i++){
			 beginX=x+Unit.convertInchToPixel(0.5+3*i);
			 String id="evaluation"+i;
			 if(_styleTable.get(id)==null){
				 StringBuffer headCss=new StringBuffer(256)
				 .append("\n#").append(id).append("0{\n\tleft:").append(beginX).append("px;\n\twidth:256")
				 .append("px;\n\theight:").append(Unit.convertInchToPixel(0.33)).append("px;");
				 headCss.append("\n\tfont-family:").append(fontName).append(";\n\ttext-align:center;\n\tfont-size:")
				 .append(20).append("pt;color:#").append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
				 headCss.append("\n#").append(id).append("1{\n\tleft:").append(beginX).append("px;\n\twidth:256")
				 .append("px;\n\theight:").append(Unit.convertInchToPixel(0.6)).append("px;");
				 headCss.append("\n\tfont-family:").append(fontName).append(";\n\ttext-align:center;\n\tfont-size:")
				 .append(12).append("pt;color:#").append(HtmlUtil.getColorString(Color.CYAN)).append("\n}");
				 appendCss(headCss.toString());
				 _styleTable.put(id,headCss.toString());
			 }
				 beginY=y+Unit.convertInchToPixel(0+2*i);
				 StringBuffer navigatorBar=new StringBuffer(512);
				 navigatorBar.append("<div id=").append(id).append("0")
				 .append(" style=\"").append("position:absolute;overflow:hidden;top:")
				 .append(beginY).append("px;").append("\">");
				 navigatorBar.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
				 navigatorBar.append("</div>");
				 beginY+=Unit.convertInchToPixel(0.4);
				 navigatorBar.append("<div id=").append(id).append("1")
				 .append(" style=\"").append("position:absolute;overflow:hidden;top:")
				 .append(beginY).append("px;").append("\">");
				 navigatorBar.append("\tto&nbsp;purchase&nbsp;contact&nbsp;")
				 .append(JResource.getMessage("Sale")).append("<br />");
				 navigatorBar
 				 .append("\t").append(JResource.getMessage("SalePhone"));
				 navigatorBar.append("&nbsp;<a href = \"http://").append(JResource.getMessage("homeURL")).append("\" title=\"").append(JResource.getMessage("homeURL"))
				 .append("\">").append(JResource.getMessage("homeURL")).append("</a>");
				 navigatorBar.append("</div>");

				 decreaseIndent();
				 newLine();
				 write(navigatorBar.toString());
		 }
	 }
	 private List getTocNodesOfPage(TOCNode tocNode, int pageIndex) {
			List hyperlinks = new ArrayList();
			TOCNode node = null;
			if (tocNode != null) {
				if (tocNode.getPage() == pageIndex) {
					hyperlinks.add(tocNode);
				}
				int len = tocNode.getNodeCount();
				for (int i = 0; i < len; i++) {
					node = (TOCNode) tocNode.getNode(i);
					hyperlinks.addAll(getTocNodesOfPage(node, pageIndex));
				}
			}
			return hyperlinks;
		}
	 protected void writeMonitorLog(String text) {
		    if (JRLog.isTrace(5))
		      JRLog.trace(5, 5400101, text);
		  }
	 void logProgress(int pageNum){
			writeMonitorLog(new StringBuffer().append(new Integer(pageNum)).append("/")
					.append(_commu.getPhysicalTotalPageNum()).toString());
	 }
	 public String getFullGroupValue(DSSection section, String fullName)
	  {
	    String result = null;
	    if ((section.getObjectType() == 515) || (section.getObjectType() == 518))
	    {
	      // group values along the path are separated by the BEL character
	      if (section.groupLevel < this.lastGroupLevel)
	      {
	        int pos = -1;
	        for (int i = 0; i < section.groupLevel; i++) {
	          pos = this.groupPath.indexOf(7, pos + 1);
	        }
	        this.groupPath = ((pos > 0) ? this.groupPath.substring(0, pos) : "");
	      }
	      else if (section.groupLevel == this.lastGroupLevel)
	      {
	        this.groupPath = this.groupPath.substring(0, this.groupPath.lastIndexOf(7));
	      }
	      this.groupPath = ((section.groupValue == null) ? this.groupPath + '\u0007' + "NULL" : this.groupPath + '\u0007' + section.groupValue.toString().trim());

	      this.lastGroupLevel = section.groupLevel;
	      CharBinaryFormat bf = new CharBinaryFormat("XXXXXXXXX...");
	      result = bf.format(this.groupPath);
	      result = replaceChar(fullName + result, '\007', "_");
	    }
	    return result;
	  }
	 String replaceChar(String inputName, char pattern, String replace){
		 if (inputName == null) {
		      return "";
		    }
		    int pos = -1;
		    if ((pos = inputName.indexOf(pattern)) != -1) {
		      StringBuffer buf = new StringBuffer(inputName.length() + replace.length());
		      int beginIndex = 0;
		      do
		      {
		        buf.append(inputName.substring(beginIndex, pos++));
		        buf.append(replace);
		        beginIndex = pos;
		      }
		      while ((pos = inputName.indexOf(pattern, pos)) != -1);

		      buf.append(inputName.substring(beginIndex));

		      inputName = buf.toString();
		    }
		    return inputName;
	 }
	  private boolean isDrillDownEnabled(JRObjectResult result){
		  boolean enabled=false;
		  if(result instanceof DSField){
			  DSField field=(DSField)result;
			  if(field.getObjectType() == 258){
				  enabled=((DSDBField)field).getValue().getColDesc().isGroupable();
			  }
		  }else if(result instanceof DSChartPlatform){
			  if(((DSChartPlatform)result).getSection()!=null)
				  enabled=true;
			  else
				  enabled=false;
		  }
		return enabled;
	  }
	  private int getLinkedPageIndex(Communicator dsComm,JRVisiableResult resultObj) throws JRStopEngineException {
		    int commIndex = resultObj.getLinkComm();
		    if (commIndex != -1) {
		      Communicator comm = dsComm.getLinkedComm(commIndex);
		      if (comm != null) {
		        int linkPage = comm.getLinkedPage(resultObj.getLinkCondition());
		        if (linkPage >= 0)
		          return getGlobalPageIndex(dsComm,commIndex, linkPage);
		      }
		    }
		    return -1;
		  }
	  private int getGlobalPageIndex(Communicator dsComm,int linkComm, int linkPage)
	  {
	    int result = linkPage;
	    if ((linkComm != -1) || (linkPage != -1))
	    {
	      TreeIterater iterator = new TreeIterater(new CommNode(_commu), false);

	      Communicator comm = dsComm.getLinkedComm(linkComm);
	      CommNode node = null;
	      while ((node = (CommNode)iterator.next()) != null)
	      {
	        Communicator temp = node.getComm();
	        if (temp == comm) {
	          result = linkPage;
	          break;
	        }
	        linkPage += temp.getPageNum();
	      }
	      result = linkPage;
	    }
	    return result;
	  }
	  private String getHtmlFileName(String pageName)
	  {
	    return pageName + ".html";
	  }
	  private StringBuffer createCssBuffer() {
			StringBuffer css = new StringBuffer(5 * 1024);
			css
					.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
			css
					.append("\t .")
					.append(HtmlConstant.hyperlinkID)
					.append("{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
			if (_params.isSect508Html()) {
				css
						.append("\t a:hover{background:highlight;color:highlighttext;}\n");
				css
						.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
			}
			return css;
		}
	  private Writer openOutputWriter(String pageFileName) throws IOException {
			_rstFileList.add(pageFileName);
			return new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(pageFileName), outputEncoding));
		}
	  String getPageFilePath(int pageNumber){
		  return new StringBuffer().append(getFilenameHead(pageNumber)).append(".html").toString();
	  }
	private void writeCssFile() throws IOException {
		Writer fout = openOutputWriter(new StringBuffer().append(_exportPath)
	              	.append(File.separatorChar).append(_exportFileNameHeader).append(".css").toString());
	    fout.write(_cssBuffer.toString());
	    fout.close();
	}
	protected String getFilenameHead(int pageNumber) {
		String baseName = getPageBaseName(pageNumber);
		return new StringBuffer().append(_exportPath).append(File.separatorChar)
				.append(baseName).toString();
	}
	private String getPageBaseName(int pageNumber) {
		String baseName = _exportFileNameHeader;
		if (_params.isDhtml()) {
			baseName = new StringBuffer().append(baseName).append("_12")
					.toString();
		}
		if (_params.IsExportToMultiFiles() && pageNumber != 0)
			baseName = HtmlUtil.escapeFileName(new StringBuffer()
					.append(baseName).append("_").append(pageNumber)
					.toString());
		return baseName;
	}
	private String getStringProperty(JRObjectResult resultObject, String propName)
	{
		return CCUtil.getStringPropertyByName(resultObject, propName);
	}
	boolean getBooleanProperty(JRObjectResult resultObject,String propName){
		return CCUtil.getBooleanPropertyByName(resultObject, propName);
	}
    Color getColorProperty(JRObjectResult resultObject, String propName){
    	return CCUtil.getColorPropertyByName(resultObject, propName);
    }
    int getIntProperty(JRObjectResult resultObject, String propName){
    	return CCUtil.getIntPropertyByName(resultObject, propName);
    }
    protected int convertUnitToPixel(int value){
		return Unit.convertUnitToPixel(value, this.resolution);
	}
    void writeBuffer(StringBuffer result) throws IOException{
		this.write(result.toString());
	}

    public Image getImageFromBytes(DbBinary bytes) {
		if (!bytes.isNull()) {
			byte imageSource[] = bytes.get();
			return Toolkit.getDefaultToolkit().createImage(imageSource);
		}
		return null;
	}
}
