package jet.export.html;

import com.jinfonet.util.JRLog;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;

public class HtmlExporter extends AbstractExporter {

	int I = HtmlConstant.NavigatorBarHeight;

	protected StringBuffer _cssBuffer;

	protected List _rstFileList = new ArrayList();

	protected String _filename;

	protected String _exportFileNameHeader; // Export file name

	protected String _exportPath;
	protected List _idToStyleTable = new ArrayList();
	protected Map _styleTable = new HashMap();
	protected Map _imgPool = new HashMap();
	protected HtmlParameter _params;
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	private int LINKTAGET = 0;
	private CommEnumeration NavigatorBarHeight;
	HtmlDrillPageExporter RelativePosition = null;
	HashMap WHITE = new HashMap();
	private OutputStream abs;
	Map add = new HashMap();
	String checkStop = JResource.getMessage("HTML_SKIP");
	String clearCacheRender = JResource.getMessage("HTML_PAGENUMBERMSG");
	private String convertInchToPixel = "t0";
	Map convertUnitToInch = new HashMap();
	int convertUnitToPixel = 0;
	HashMap copySrc2Dex = new HashMap();
	boolean createChartDataSetModel = false;
	boolean drawContainerFooter = false;
	int drawFirstButton = -1;
	HashMap drawLastButton = new HashMap();

	Map drawNavigatorButton = new HashMap();
	Map drawNextButton = new HashMap();

	int drawPageNavigator = 0;

	private int drawPageNumber;

	private boolean drawPriorButton = true;

	protected void drawPageNavigator(int width, int index, int ytop) throws IOException {

		int h = I;

		getHreflangs();
		I("<div style=\"position:absolute;width:" + width + "px;" + "top:" + ytop + "px;"
				+ "height:" + h + "px;\">");

		getHreflangs();
		I("<a name=\"" + getHtmlFileNameHeader(index) + "\"/>");

		if (_params.hasHyperlink()) {
			Z();
			I("<div class=\"" + HtmlConstant.hyperlinkID
					+ " \" style=\"z-index:1;"
					+ "text-align:center;position:absolute;top:0;width:" + width + "px;\"> ");

			String btnStr = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			getHreflangs();
			// In 508 mode a skip link with access key "s" jumps to this page's "mainContent"
			// anchor, ahead of the buttons.
			if (_params.isSect508Html()) {
				I("<a href=\"#mainContent" + index
						+ "\" accesskey=\"s\" title=\"" + checkStop + "\">" + checkStop
						+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			drawNavigatorButton(index, btnStr);
			getHtmlBgColorTags();
			Z();
			I();
		}

		// The page number is drawn even when hyperlinks are off.
		if (_params.hasPageNumber()) {
			Z();
			drawPageNumber(index, width);
		}

		getHtmlBgColorTags();
		Z();
		I();
	}

	protected void drawPageNumber(int index, int width) throws IOException {
		I("<div class=\"pagenum\" style=\"text-align:right;position:absolute;top:0;width:"
				+ width + "px;\"> ");
		I(getPageNumberMessage(index, _commu.getPhysicalTotalPageNum()));
		I();
	}

	public String getPageNumberMessage(int currentIndex, int totalIndex) {
		String pageNumberString = clearCacheRender;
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
				I(btnStr);
				drawLastButton();
			}
			else if (index == _commu.getPhysicalTotalPageNum()) {
				drawFirstButton();
				I(btnStr);
				drawPriorButton(index);
			}
			else {
				drawFirstButton();
				I(btnStr);
				drawPriorButton(index);
				I(btnStr);
				drawNextButton(index);
				I(btnStr);
				drawLastButton();
			}
		}
	}

	private void LINKTAGET(int index, int ytop) throws IOException {
		DSTOC tOC = _commu.getDSTOC();
		if (tOC == null) {
			return;
		}
		List list = getHyperLinks(tOC.getTOCNode(), index);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			TOCNode node = (TOCNode) list.get(i);
			int x = convertUnitToPixel(node.getX());
			int y = convertUnitToPixel(node.getY());
			// The anchor name uses the page-local y. ytop is added afterwards only to place the
			// div, so the name still matches the href built from the table of contents.
			String anchor = _commu(index, x, y);
			y += ytop;

			Z();
			I("<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + y
					+ "px;width:1px;height:1px;\"><a name=\"" + anchor + "\"/></div>");
		}
	}

	private void NavigatorBarHeight() throws IOException {
		getFilename();
		Writer out = getIntPropertyByName(getFontName());
		drawPageNavigator = 0;
		DSTOC tOC = _commu.getDSTOC();

		String[] contents = getCurrentCommunicator(tOC);

		out.write(
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.write("\n<html>\n<head>");
		out.write(getExportPageNumberRange());
		out.write("\n<style type=\"text/css\">");

		out.write("\n\tdiv{" + "position:relative;left:5px;" + "width:100%;}\n");
		out.write("\n\t.tocNode{" + contents[0] + "}\n");
		out.write("</style>");

		// The fold script is left out in 508 mode, which matches QOIV adding no onclick handlers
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
			bgcolor = HtmlUtil.getColorString(getLinkCondition(tOC, "Background"));
		}

		// The body gets a bgcolor only when a table of contents exists and its background resolves
		// to a color.
		if (bgcolor != null)
			out.write("bgcolor=\"#" + bgcolor + "\"");

		out.write(">");

		String[] divStyles = { "a", "b" };

		out.write("\n\t<div style=\"" + divStyles[0] + "\">");

		if (tOC != null)
			QOIV(tOC.getTOCNode(), out, convertInchToPixel, tOC);

		out.write("\n\t</div>");
		out.write("\n</body>\n</html>");
		out.close();

	}

	private void QOIV(TOCNode node, Writer out, String tid, DSTOC tOC)
			throws IOException {
		if (node == null)
			return;

		String value = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
		int index = node.getPage();
		// x and y go through the same pixel conversion as the page anchors, so the href and the
		// name recorded in add agree.
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int s = node.getNodeCount();

		String s_id = null;
		// Link from the table of contents to the node's anchor
		String href = WHITE(index, x, y);

		// Node anchor -> anchor name in the page
		add.put(node.getAnchor(), _commu(index, x, y));

		out.write("\n\t<div class=\"tocNode\"");

		// Only the root node, whose id is "t0", gets the configured font size, while nested nodes
		// use 1em.
		if (tid.equalsIgnoreCase(convertInchToPixel)) {
			int fontSizeID = getLinkedComm(tOC, "FontSize");
			String fontSize = getDrillDownPage(fontSizeID);
			out.write("style=\"font-size:" + fontSize + "\"");
		}
		else {
			out.write("style=\"font-size:1em;\"");
		}
		out.write(">");

		String imgsrc = RelativePosition(node.getObjType());
		out.write("<img src=\"" + imgsrc + "\"");
		// The fold handler is added only to nodes with children and only outside 508 mode, where
		// the fold script is not written.
		if (s > 0 && !_params.isSect508Html()) {
			out.write(" onclick=\"fold(" + tid + ");return false;\"");
		}
		out.write(" alt=\"" + value + "\" />");

		out.write("<a href=\"" + href + "\" target=\"content\" title=\"" + value + "\">" + value
				+ "</a>");

		if (s > 0) {
			out.write("<div id=\"" + tid + "\">");

			for (int i = 0; i < s; i++) {
				// Child ids extend the parent id, e.g. "t0_1_0" for the first child of the root's
				// second child, so every fold target stays unique.
				s_id = tid + "_" + i;

				QOIV(((TOCNode) node.getNode(i)), out, s_id, tOC);
			}
			out.write("</div>");

		}
		out.write("</div>");
	}

	private String RelativePosition(int type) throws IOException {
		// Each object type is resolved and its icon copied into the export path only once. Later
		// calls reuse the cached name, so _rstFileList lists each icon once.
		String img = (String) convertUnitToInch.get(new Integer(type));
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
			convertUnitToInch.put(new Integer(type), img);

			String src = "resource/images/" + img;
			String dest = _exportPath + File.separatorChar + img;
			HtmlUtil.I(src, dest);
			_rstFileList.add(dest);
		}
		return img;
	}

	private String WHITE(int index, int x, int y) {
		String pn = I(index);
		String anchor = _commu(index, x, y);
		String href = pn + "#" + anchor;
		return href;
	}

	/**
	 * Anchor names are "a<page>_<x>x<y>", so page 2 at 10,40 pixels gives "a2_10x40". Links from
	 * the table of contents and the anchors in the pages must both be built here, or they will not
	 * match.
	 */
	private String _commu(int pageIndex, int x, int y) {
		StringBuffer sb = new StringBuffer();
		sb.append('a').append(pageIndex).append('_').append(x).append('x').append(y);
		return sb.toString();
	}

	void _cssBuffer(DSPage page) throws IOException, JRStopEngineException {
		Rectangle rect = _drillDownPagesOfCurrentPage(page);
		ExpRect exprect = new ExpRect(rect);
		if (_currentProcessPageCount(exprect)) {
			return;
		}

		exprect.setBgColor(_commu.getHeaderInfo(0).background);

		getHreflangs();

		_exportPath(_exportFileNameHeader(page), exprect, null, null, null);

		// Write all elements of the page
		I(sortElements(page.getChildren()));
		Z();

		drawContainerFooter();

		getHtmlBgColorTags();
	}

	private boolean _currentProcessPageCount(ExpRect rect) {
		// Width or height below 0: nothing to export
		if (rect.getHeight() < 0 || rect.getWidth() < 0) {
			return true;
		}

		return false;
	}

	private Rectangle _drillDownPagesOfCurrentPage(DSPage page) {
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

	private String _exportFileNameHeader(Object obj) {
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
			String defStyleID = getLineWidth(((JRObjectResult) obj), "ExternalCSSClassValue");
			if (defStyleID != null && !defStyleID.equals("")) {
				return defStyleID;
			}

			DSTemplatible dst = ((JRObjectResult) obj).getTemplate();
			// Results that share a template share one generated class, numbered "c0", "c1", ... in
			// order of first use.
			result = (String) copySrc2Dex.get(dst);
			if (result == null) {
				result = "c" + convertUnitToPixel++; // Class ID
				copySrc2Dex.put(dst, result);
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
	void _exportPath(String className, ExpRect exprect, String extraStyle, String classStyle,
			String attributes) throws IOException {

		_filename(className, exprect, extraStyle, classStyle, attributes, false);
	}

	void _filename(String className, ExpRect exprect, String extraStyle, String classStyle,
			String attributes, boolean overflowVisible) throws IOException {

		// Begin label
		I("<div ");
		if (className != null) {
			// Export class name
			_idToStyleTable(className, exprect, classStyle);
			I(" class=\"" + className + "\"");
		}

		// Extra attributes
		if (attributes != null) {
			I(attributes);
		}

		I(" style=\"position:absolute;");
		if (overflowVisible) {
			I(" overflow:visible;");
		}
		else {
			I(" overflow:hidden;");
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

		drawFirstButton(exprect);

		// Borders wider than the box would make the size negative, so it is clamped to 0.
		width = width > 0 ? width : 0;
		height = height > 0 ? height : 0;
		I("width:" + width + "px;" + "height:" + height + "px;");

		if (extraStyle != null) {
			I(extraStyle);
		}

		I("\" >");
	}

	private void _idToStyleTable(String className, ExpRect exprect, String classStyle) {

		// A class rule is written only the first time its name is seen, and later boxes with the
		// same name reuse it even if their colors or borders differ. A name whose style is empty
		// is still recorded, so no rule is ever written for it.
		if (!_idToStyleTable.contains(className)) {
			StringBuffer buffer1 = new StringBuffer();

			if (classStyle != null) {
				buffer1.append(classStyle);
			}

			// Background color
			buffer1.append(HtmlUtil.getHtmlBgColorTags(exprect.getBgColor()));

			// Borders
			buffer1.append(_pageNum(exprect));

			if (buffer1.length() > 0) {
				getGridInfos("\t." + className + "{" + buffer1.toString() + "}\n");
			}
			_idToStyleTable.add(className);
		}
	}

	StringBuffer _imgPool(String edge, ExpLineStyle lineStyle) {
		StringBuffer border = new StringBuffer();

		// An edge is drawn only when it has a positive width, a color and a style other than
		// borderStyle[0].
		if (lineStyle != null
				&& lineStyle.getLineWidth() > 0
				&& lineStyle.getColor() != null
				&& !lineStyle.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			border.append(edge).append(":");
			border.append(getEndY(lineStyle));
		}
		return border;
	}

	private StringBuffer _pageNum(ExpRect extRect) {
		StringBuffer styleBuffer = new StringBuffer();
		styleBuffer.append(_imgPool("border-top", extRect.getTopBorder())).append(
				_imgPool("border-bottom", extRect.getBottomBorder())).append(
				_imgPool("border-left", extRect.getLeftBorder())).append(
				_imgPool("border-right", extRect.getRightBorder()));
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
	void I(List elementsArray) throws IOException, JRStopEngineException {
		if (_params.isUseExtenalCSSValue()) {
			_styleTable(elementsArray);
		}
		else {
			abs(elementsArray);
		}
	}

	// Writes a debug comment for the result
	private void _params(JRObjectResult result) throws IOException {
		_rstFileList(result, "");
	}

	private void _rstFileList(JRObjectResult result, String s) throws IOException {
		// Debug comments are written only when createChartDataSetModel is set.
		if (createChartDataSetModel) {
			String space = s;
			// A non-empty prefix is followed by "==" before the class name. Write failures are
			// printed and not passed on.
			if (space != null && !space.equals(""))
				space = space + "==";

			try {
				I("<!--" + space + result.getClass() + " templ name:"
						+ result.getTemplate().getInstName() + "  template id:" + result.getTemplateIndex()
						+ "-->");
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}

			Z();
		}
	}
}
