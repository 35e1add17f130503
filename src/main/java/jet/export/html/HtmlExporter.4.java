package jet.export.html;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.thinviewer.JReportMap;

public class HtmlExporter extends AbstractExporter
{

    int I = HtmlConstant.NavigatorBarHeight;
    protected List _rstFileList = new ArrayList();
    protected String _filename;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected List _idToStyleTable = new ArrayList();
    protected HtmlParameter _params;
    protected int _currentProcessPageCount = 0;
    Map add = new HashMap();
    ExportCache background;
    String clear = JResource.getMessage("HTML_REFRESH");
    int convertUnitToPixel = 0;
    boolean J = false;
    private int createImage = 0;
    Map currentThread = new HashMap();
    private int deIndent = -1;
    private int delete = 1;
    private int dispose = 2;
    boolean drawContainerFooter = false;
    Map drawDSContainerHeader = new HashMap();
    int drawFirstButton = -1;
    HashMap drawLastButton = new HashMap();
    Map drawNavigationHrefTag = new HashMap();
    Map drawNavigatorButton = new HashMap();
    Map drawNextButton = new HashMap();
    HashMap drawObjectShadow = new HashMap();
    int drawPageNavigator = 0;
    private int drawPageNumber;
    private boolean drawPriorButton = true;

    void deIndent(DSTableObject table) throws IOException, JRStopEngineException {
        if (Z(table)) return;
        ExpRect rect = new ExpRect();
        String bounds = getBounds(table, rect, true, true);
        String name = _exportFileNameHeader(table);
        _idToStyleTable(name, rect, null);
        I("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + name + "\"");
        drawContainerFooter(rect);
        if (bounds != null) {
            I(bounds);
        }
        I("position:absolute;\" ");
        I(getBottomBorder(table));
        // In Section 508 mode, the table also gets a summary attribute.
        if (_params.isSect508Html()) {
            I(getEveryLinePos(table, "Summary"));
        }
        I(">");
        // A horizontal table is written from getCells, one row per inner list. A vertical table is
        // written from its children, and children that are not rows are skipped.
        if (table.isHorizontal()) {
            List cells = table.getCells();
            int size = cells.size();
            for (int i = 0; i < size; i++) {
                delete((List) cells.get(i));
            }
        } else {
            Vector rows = table.getChildren();
            int size = rows.size();
            for (int i = 0; i < size; i++) {
                if (rows.get(i) instanceof DSTableRow) {
                    dispose((DSTableRow) rows.get(i));
                }
            }
        }
        Z();
        I("</table>");
        getHtmlBgColorTags();
    }

    void delete(List cells) throws IOException, JRStopEngineException {
        Z();
        I("<tr>");
        int indent = deIndent;
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            DSTableRow row = (DSTableRow) ((DSTableCell) cells.get(i)).getParent();
            // Transposed output has no tr per source row, so each cell takes its header flag and
            // background from its source row. Header cells are used only when UseScope is on.
            boolean header = row.isTableHeader() && _params.isUseScope();
            Color bgcolor = getLinkCondition(row, "Background");
            exportDSTableCellWithHtmlTable((DSTableCell) cells.get(i), header, HtmlUtil.getHtmlBgColorTags(bgcolor), true);
        }
        Z();
        I("</tr>");
        getHtmlBgColorTags();
    }

    void dispose(DSTableRow row) throws IOException, JRStopEngineException {
        if (Z(row)) return;
        ExpRect rect = new ExpRect();
        String bounds = getBounds(row, rect, true, true);
        String name = _exportFileNameHeader(row);
        _idToStyleTable(name, rect, null);
        getHreflangs();
        I("<tr class=\"" + name + "\"");
        if (bounds != null) {
            I(" style=\"");
            I(bounds);
            I("\"");
        }
        I(getBottomBorder(row));
        I(" >");
        boolean header = row.isTableHeader();
        Vector cells = row.getChildren();
        int size = cells.size();
        for (int i = 0; i < size; i++) {
            exportDSTableCellWithHtmlTable((DSTableCell) cells.get(i), header, null, false);
        }
        Z();
        I("</tr>");
        getHtmlBgColorTags();
    }

    public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean header, String bgStyle, boolean horizontal)
            throws IOException, JRStopEngineException {
        ExpRect rect = new ExpRect();
        String bounds = getBounds(cell, rect, true, true);
        String name = _exportFileNameHeader(cell);
        if (!Z(cell)) {
            _idToStyleTable(name, rect, bgStyle);
        }
        getHreflangs();
        if (header) {
            I("<th ");
        } else {
            I("<td ");
        }
        // a horizontal table is written transposed, so the column span becomes a row span
        String span = "colspan";
        if (horizontal) {
            span = "rowspan";
        }
        I(span + "=\"" + cell.getColSpan() + "\" ");
        I(" class=\"" + name + "\"");
        drawDSContainerHeader(rect);
        if (bounds != null) {
            I(bounds);
        }
        I("\" ");
        exportDrillPages(cell);
        I(">");
        getHreflangs();
        I("<div ");
        drawDSContainerHeader(rect);
        // Relative positioning makes absolutely placed children inside the cell measure from the
        // cell's corner.
        I("position:relative;left:0px;top:0px; \" >");
        I(cell.getChildren());
        Z();
        getHtmlBgColorTags();
        I("</div>");
        Z();
        if (header) {
            I("</th>");
        } else {
            I("</td>");
        }
        getHtmlBgColorTags();
    }

    private void drawContainerFooter(ExpRect rect) throws IOException {
        drawDSContainerHeader(rect);
        drawFirstButton(rect);
    }

    // writes the style start with the size of the inner area, borders excluded
    private void drawDSContainerHeader(ExpRect rect) throws IOException {
        // Hidden overflow clips content to the computed box instead of letting it grow the cell.
        I(" style=\"overflow:hidden;");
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
        I("width:" + w + "px;height:" + h + "px;");
    }

    private void drawFirstButton(ExpRect rect) throws IOException {
        I(" left:" + rect.getX() + "px;top:" + rect.getY() + "px;");
    }

    boolean drawLastButton(String s) {
        return s == null || s.equals("");
    }

    void drawNavigationHrefTag(DSMap map) throws IOException, JRStopEngineException {
        Image img = new JReportMap().getMapImage(map);
        Vector children = map.getChildren();
        if (img != null) {
            // The TOC anchor table is filled at most once per exporter, and only for non-DHTML
            // output.
            if (!_params.isDhtml() && !drawContainerFooter) {
                drawNavigatorButton();
                drawContainerFooter = true;
            }
            get(map, img);
            StringBuffer sb = new StringBuffer();
            sb.append("<map name=\"").append(map.getName()).append("\">");
            for (int i = 0; i < children.size(); i++) {
                String href = null;
                DSArea myarea = (DSArea) children.elementAt(i);
                Object link = myarea.getPropertyByName("Link").getObject();
                // A non-empty Link property wins; otherwise the area points at its own anchor.
                if (link != null && ((String) link).length() > 0) {
                    href = (String) link;
                } else {
                    if (!_params.IsExportToMultiFiles()) {
                        href = drawObjectShadow(myarea);
                    } else {
                        // Multi-file output prefixes the anchor with a value derived from the
                        // area's page number.
                        href = I(myarea.getPageNum()) + drawObjectShadow(myarea);
                    }
                }

                String shape[] = {"default", "rect", "circle", "poly"};
                sb.append("<area ");
                // An area with no target gets only shape and coords, with no href, alt or class.
                if (!drawLastButton(href)) {
                    sb.append("href=\"").append(href).append("\"");
                    String s1 = myarea.getAlt();
                    if (s1 != null && !s1.equalsIgnoreCase("")) {
                        sb.append(" alt=\"").append(s1).append("\"");
                    }
                    sb.append(getClass(myarea));
                }

                // The shape type indexes the array directly, so only the values 0 to 3 are valid;
                // any other value throws.
                sb.append(" shape=\"").append(shape[myarea.getShapeType()]);
                String coords = "";
                int[][] ca = null;

                Rectangle areaRect = getPixelBounds(myarea);

                switch (myarea.getShapeType()) {
                    case 1:
                        // Rect coords are the top-left and bottom-right corners. With x=5, y=5,
                        // w=10, h=20 this gives "5,5,15,25".
                        coords += (areaRect.x) + "," + (areaRect.y) + "," + (areaRect.x + areaRect.width) + "," + (areaRect.y + areaRect.height);
                        break;    //rect

                    case 3:  //poly
                        ca = (myarea.getPolygon());

                        for (int index = 0; index < ca.length; index++) {
                            coords += (areaRect.x + convertUnitToPixel(ca[index][0])) + "," + (areaRect.y + convertUnitToPixel(ca[index][1])) + ",";
                        }
                        // The polygon points are offsets inside the area, converted to pixels. The
                        // first point is repeated to close the outline, so the polygon must have
                        // at least one point.
                        coords += (areaRect.x + convertUnitToPixel(ca[0][0])) + "," + (areaRect.y + convertUnitToPixel(ca[0][1]));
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
            getLinkedInfo(sb);
        }
    }

    private void drawNavigatorButton() {
        TOCNode toc = _commu.getDSTOC().getTOCNode();
        drawNextButton(toc);
    }

    private void drawNextButton(TOCNode node) {
        if (node == null) return;
        int pageNo = node.getPage();
        int nodex = convertUnitToPixel(node.getX());
        int nodey = convertUnitToPixel(node.getY());
        int size = node.getNodeCount();
        // Each anchor maps to its page and pixel position. Children are walked depth-first, and a
        // repeated anchor keeps the last node's position.
        add.put(node.getAnchor(), _commu(pageNo, nodex, nodey));
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                drawNextButton((TOCNode) node.getNode(i));
            }
        } else {
            return;
        }
    }

    private String drawObjectShadow(DSArea area) {
        String s0 = area.getAnchor();
        String s1 = "#_";
        if (!drawLastButton(s0)) {
            // An empty or null anchor yields just "#_".
            s1 += getImagePos(s0, '\u0010', "_");
        }
        return HtmlUtil.HTMLEncode(s1);
    }

    void drawPageNavigator(DSField field) throws IOException, JRStopEngineException {
        if (isInvisibleObj(field)) return;
        Render render = background.getRender(field);
        if (render instanceof RenderHidden) return;
        int z = drawPageNumber(field);
        String[] thread = getCurrentCommunicator(field);
        String comm = thread[0];
        String every = thread[1];
        String s = every + "z-index:" + z + ";";

        String borderNoWarpText = "";

        drawObjectShadow(field);

        ExpRect lineparam = new ExpRect();
        String bounds = getBounds(field, lineparam, true, true);
        s += bounds;
        if (_currentProcessPageCount(lineparam)) {
            return;
        }

        boolean scroll = false;
        // An overflow type of 0 selects scrolling content.
        if (_params.getOverflowType() == 0) {
            scroll = true;
        }
        if (CCUtil.getBooleanPropertyByName(field, "TransWhileToHtml")) {
            borderNoWarpText = " noWrap ";
        }
        borderNoWarpText = borderNoWarpText + getBottomBorder(field);
        s += getExportImageType(CCUtil.getStringPropertyByName(field, "ExternalStyle"));

        _filename(_exportFileNameHeader(field), lineparam, s, comm, borderNoWarpText, scroll);

        getHreflangs();
        exportRender(render, field);
        // The render cache is cleared after each field, so render data does not build up across
        // the page.
        render.clearCacheRender();
        render = null;
        getHtmlBgColorTags();
        Z();
        getComm();
    }

    private int drawPageNumber(JRVisiableResult table) {
        DSTemplatible t = table.getTemplate();
        Object o = drawDSContainerHeader.get(t);
        if (o == null) {
            int z = 0;
            List children = table.getParent().getChildren();
            int size = children.size();
            for (int i = 0; i < size; i++) {
                if (children.get(i).equals(table)) {
                    // The first child gets the highest z-index and the last gets 1, so earlier
                    // siblings are drawn on top; with 3 children, index 0 gives 3 and index 2
                    // gives 1. The value is cached per template, so later results of the same
                    // template reuse it. A result not found among its parent's children gets 0,
                    // and that value is not cached.
                    z = size - i;
                    drawDSContainerHeader.put(t, new Integer(z));
                    break;
                }
            }
            return z;
        } else {
            return ((Integer) o).intValue();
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
            String key = clear(field);
            // A start Y stored for this chart key takes priority over the parent's start position.
            // It must be a decimal integer string, or Integer.valueOf throws.
            String startY = (String) currentThread.get(key);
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

    void drawPriorButton(DSSection section) throws IOException, JRStopEngineException {
        //section 508
        if (_params.isSect508Html()) {
            // In Section 508 mode, type 519 sections are wrapped in a paragraph. Type 515 sections
            // are wrapped in a heading, but only when createImage is positive, since h0 is not a
            // valid tag.
            if (section.getObjectType() == 519) {
                I("\t<p>");
            } else if (createImage > 0 && section.getObjectType() == 515) {
                I("\t<h" + createImage + ">");
            }
        }
        I(section);
        //section 508
        if (_params.isSect508Html()) {
            if (section.getObjectType() == 519) {
                I("\t</p>");
            } else if (createImage > 0 && section.getObjectType() == 515) {
                I("\t</h" + createImage + ">");
            }
        }
        // Group values are written only when J is false.
        if (!J) {
            getFullGroupValue(section, _exportFileNameHeader + "_group");
        }
    }

    void elementAt(DSShape shape) throws IOException {
        String cc = "";
        int shapeType = shape.getObjectType();
        // Only object types 22 and 23 produce output: 22 is written as a line and 23 as a bordered
        // box.
        if (shapeType == 22 || shapeType == 23) {
            DSShapeRegion region = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
            java.awt.Rectangle rc = region.getShapeRegion();
            if (rc == null) return;
            String name = _exportFileNameHeader(shape);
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
            String borderNoWarpText = getBottomBorder(shape);

            String style = cc + getExportImageType(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

            ExpRect lineparam = new ExpRect(x, y, width, height);

            boolean flaHas = _idToStyleTable.contains(name);

            // flaHas is true when the name is not yet in the style table. That first time, the
            // full border and background go on lineparam; after that, only the properties changed
            // by formula are written inline.
            flaHas = !flaHas;

            if (shapeType == 22) {
                Color linecolor = null;
                int linewidth = convertUnitToPixel(getLinkedComm(shape, "LineWidth"));
                linecolor = getLinkCondition(shape, "LineColor");
                int linestyle = getLinkedComm(shape, "LineStyle");
                ExpLineStyle ls = new ExpLineStyle(linewidth, linecolor, linestyle);
                if (CCUtil.isChangeByFormularProperty(shape, "LineWidth"))
                    style = "border-width:" + convertUnitToPixel(getLinkedComm(shape, "LineWidth")) + "px;";
                if (CCUtil.isChangeByFormularProperty(shape, "LineColor"))
                    style = "border-color:#" + getLinkCondition(shape, "LineColor") + ";";
                if (CCUtil.isChangeByFormularProperty(shape, "LineStyle"))
                    style = "border-style:" + ExpLineStyle.borderStyle[getLinkedComm(shape, "LineStyle")] + ";";
                // The line runs from the top-left to the bottom-right corner of the normalised
                // rectangle.
                ExpLine linerect = new ExpLine(lineparam.getX(), lineparam.getY(), lineparam.getX() + lineparam.getWidth(), lineparam.getY() + lineparam.getHeight());
                linerect.setLineStyle(ls);
                getColorString(name, style, null, borderNoWarpText, linerect);
            } else if (shapeType == 23) {
                if (_currentProcessPageCount(lineparam)) {
                    return;
                }
                if (flaHas) {
                    Color linecolor = null;
                    Color bgcolor = null;

                    linecolor = getLinkCondition(shape, "BorderColor");
                    bgcolor = getLinkCondition(shape, "Background");
                    int linestyle = getLinkedComm(shape, "BorderStyle");
                    lineparam.setBorderStyle(convertUnitToPixel(getLinkedComm(shape, "BorderWidth")), linecolor, linestyle);
                    lineparam.setBgColor(bgcolor);
                } else {
                    if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth"))
                        style = "border-width:" + convertUnitToPixel(getLinkedComm(shape, "BorderWidth")) + "px;";
                    if (CCUtil.isChangeByFormularProperty(shape, "BorderColor"))
                        style = "border-color:#" + getLinkCondition(shape, "BorderColor") + ";";
                    if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle"))
                        style = "border-style:" + ExpLineStyle.borderStyle[getLinkedComm(shape, "BorderStyle")] + ";";
                    if (CCUtil.isChangeByFormularProperty(shape, "Background"))
                        style = HtmlUtil.getHtmlBgColorTags(getLinkCondition(shape, "Background"));
                }
                _filename(name, lineparam, style, null, borderNoWarpText, false);

                getComm();
            }
        }
    }

    void equals() throws IOException {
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
}
