package jet.export.html;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;

/**
 * This class is the HTML exporter.
 */
public class HtmlExporter extends AbstractExporter {
    int I = HtmlConstant.NavigatorBarHeight;

    protected List _rstFileList = new ArrayList();
    protected String _filename;
    protected String _exportFileNameHeader;
    protected List _idToStyleTable = new ArrayList();
    protected Map _styleTable = new HashMap();
    protected HtmlParameter _params;
    protected int _currentProcessPageCount = 0;
    protected int _pageNum = 0;
    private OutputStream abs;

    Map add = new HashMap();

    ImageEngine addAll;
    ExportCache background;
    /**
     * Navigator labels are looked up from resources when the exporter is created.
     */
    String bgRect = JResource.getMessage("HTML_FIRST");
    String booleanValue = JResource.getMessage("HTML_PREV");
    String borderStyle = JResource.getMessage("HTML_NEXT");
    String checkFilePathExist = JResource.getMessage("HTML_LAST");
    String checkStop = JResource.getMessage("HTML_SKIP");
    String clear = JResource.getMessage("HTML_REFRESH");
    String clearCacheRender = JResource.getMessage("HTML_PAGENUMBERMSG");
    String contains = JResource.getMessage("HTML_ReportFrameTitleHead");
    String containsKey = JResource.getMessage("HTML_TocFrameTitle");
    private String convertInchToPixel = "t0";

    Map convertUnitToInch = new HashMap();
    int convertUnitToPixel = 0;
    HashMap copySrc2Dex = new HashMap();
    boolean J = false;
    boolean createChartDataSetModel = false;
    // nesting depth of group start/end markers
    private int createImage = 0;
    // chart key -> start position of the referencing parent
    Map currentThread = new HashMap();
    private int deIndent = -1;
    boolean drawContainerFooter = false;
    Map drawNavigationHrefTag = new HashMap();

    HashMap drawObjectShadow = new HashMap();

    int drawPageNavigator = 0;
    private boolean drawPriorButton = true;

    /**
     * Write children of a container to an HTML file.
     *
     * @param children a list of a container child objects.
     */
    private void _styleTable(List children) throws IOException, JRStopEngineException {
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

        // J is true only while sections are processed and is false again before shapes and the
        // other children are written.
        J = true;
        for (i = 0, max = secs.size(); i < max; i++) {
            if (!Z((DSSection) secs.get(i))) {
                _params((DSSection) secs.get(i));
                drawPriorButton((DSSection) secs.get(i));
            }
        }
        J = false;
        for (i = 0, max = graps.size(); i < max; i++) {
            if (!Z((DSShape) graps.get(i))) {
                _params((DSShape) graps.get(i));
                elementAt((DSShape) graps.get(i));

            }
        }

        for (i = children.size(); --i >= 0;) {
            borderStyle(checkStop((JRObjectResult) children.get(i)));
        }

        // Section layers written by background() are added only when the children include a table.
        if (table != null) {
            J = true;
            for (i = 0, max = secs.size(); i < max; i++) {
                if (!Z((JRObjectResult) secs.get(i))) {
                    background(checkStop((JRObjectResult) secs.get(i)));
                }
            }
            J = false;

        }

    }

    /**
     * Hidden results are skipped by every writer that calls this.
     */
    boolean Z(JRObjectResult result) {
        return getLinkComm(result, "Invisible");
    }

    private void abs(List children) throws IOException, JRStopEngineException {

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
            getHreflangs();
            // This draws the background layer
            JRObjectResult res = checkStop(table);
            I(res);
            getHtmlBgColorTags();
        }

        J = true;
        for (i = 0, max = secs.size(); i < max; i++) {
            I(checkStop((JRObjectResult) secs.get(i)));
        }
        if (table != null) {
            append(table);
        }
        for (i = 0, max = graps.size(); i < max; i++) {
            // Only type 23 shapes get separate background and border layers; type 22 shapes are
            // written whole after everything else.
            if (((DSShape) graps.get(i)).getObjectType() == 23) {
                addAll((DSShape) checkStop((JRObjectResult) graps.get(i)));
            }
        }
        J = false;


        for (i = children.size(); --i >= 0;) {
            borderStyle(checkStop((JRObjectResult) children.get(i)));
        }

        for (i = 0, max = secs.size(); i < max; i++) {
            background(checkStop((JRObjectResult) secs.get(i)));
        }

        if (table != null) {
            background(checkStop(table));
        }
        for (i = 0, max = graps.size(); i < max; i++) {
            if (((DSShape) graps.get(i)).getObjectType() == 23) {
                add((DSShape) checkStop((JRObjectResult) graps.get(i)));
            }
        }
        for (i = 0, max = graps.size(); i < max; i++) {
            if (((DSShape) graps.get(i)).getObjectType() == 22) {
                borderStyle(checkStop((JRObjectResult) graps.get(i)));
            }
        }
    }

    /**
     * Write the border of an outborder shape to an HTML file.
     *
     * @param group a DSShape object contains the information.
     */
    private void add(DSShape group) throws IOException {
        int type = group.getObjectType();
        // Types 22 and 23 pass this check, but only type 23 writes anything.
        if (type != 22 && type != 23) {
            return;
        }

        String css = "";

        DSShapeRegion shapeRgn = new DSShapeRegion(group, DSShapeRegion.RelativePosition);
        Rectangle shapeArea = shapeRgn.getShapeRegion();
        if (shapeArea == null) return;
        String headerName = _exportFileNameHeader(group);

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
        boolean isFirstPage = !_idToStyleTable.contains(headerName);

        if (type == 23) {
            if (_currentProcessPageCount(r)) return;

            if (isFirstPage) {
                Color color = getLinkCondition(group, "BorderColor");
                int style = getLinkedComm(group, "BorderStyle");
                int width1 = convertUnitToPixel(getLinkedComm(group, "BorderWidth")) + 0;
                r.setBorderStyle(width1, color, style);
            } else {
                if (CCUtil.isChangeByFormularProperty(group, "BorderWidth")) {
                    css = new StringBuffer().append("border-width:").append(convertUnitToPixel(getLinkedComm(group, "BorderWidth")) + 0).append("px;").toString();
                }
                if (CCUtil.isChangeByFormularProperty(group, "BorderColor")) {
                    css = new StringBuffer().append("border-color:#").append(getLinkCondition(group, "BorderColor")).append(";").toString();
                }
                if (CCUtil.isChangeByFormularProperty(group, "BorderStyle")) {
                    css = new StringBuffer().append("border-style:").append(ExpLineStyle.borderStyle[getLinkedComm(group, "BorderStyle")]).append(";").toString();
                }
            }
            getHreflangs();
            _params(group);
            _filename(new StringBuffer().append(headerName).append("sbd").toString(), r, css, null, null, false);

            getComm();
            getHtmlBgColorTags();
        }
    }

    /**
     * Write the background of an outborder shape to an HTML file.
     *
     * @param group a DSShape object contains the information.
     */
    private void addAll(DSShape group) throws IOException {
        int type = group.getObjectType();
        if (type != 22 && type != 23) {
            return;
        }

        String css = "";

        DSShapeRegion shapeRgn = new DSShapeRegion(group, DSShapeRegion.RelativePosition);
        Rectangle shapeArea = shapeRgn.getShapeRegion();
        if (shapeArea == null) return;
        String headerName = _exportFileNameHeader(group);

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
        boolean isFirstPage = !_idToStyleTable.contains(headerName);

        if (type == 23) {
            if (_currentProcessPageCount(r)) return;

            if (isFirstPage) {
                r.setBgColor(getLinkCondition(group, "Background"));
            } else {
                if (CCUtil.isChangeByFormularProperty(group, "Background")) {
                    css = HtmlUtil.getHtmlBgColorTags(getLinkCondition(group, "Background"));
                }
            }
            getHreflangs();
            _rstFileList(group, "bd");
            _filename(new StringBuffer().append(headerName).append("bg").toString(), r, css, null, null, false);
            getComm();
            getHtmlBgColorTags();
        }
    }

    private void append(DSTable obj) throws IOException, JRStopEngineException {
        ExpRect r = new ExpRect();
        String css = getBounds(obj, r, false, false);
        _filename("table", r, css, null, null, false);
        I(obj.getChildren());
        I();
    }

    private void background(JRObjectResult res) throws IOException {
        if (Z(res)) return;
        ExpRect r = new ExpRect();
        String css = getBounds((JRVisiableResult) res, r, false, true);

        if (_currentProcessPageCount(r)) return;
        // Nothing is written when no side shows a line and no extra CSS applies.
        if (bgRect(r) && (css == null || css.equals(""))) return;

        getHreflangs();
        _rstFileList(res, "bd");

        _filename(new StringBuffer().append(_exportFileNameHeader(res)).append("bd").toString(), r, css, null, null, false);
        I();

        getHtmlBgColorTags();
    }

    void I(JRObjectResult res) throws IOException {
        if (Z(res)) return;
        ExpRect r = new ExpRect();
        String css = getBounds((JRVisiableResult) res, r, true, false);
        if (_currentProcessPageCount(r)) return;

        // Nothing is written without a background color or extra CSS.
        if (r.getBgColor() == null && (css == null || css.equals(""))) return;

        getHreflangs();
        _rstFileList(res, "bg");

        _filename(new StringBuffer().append(_exportFileNameHeader(res)).append("bg").toString(), r, css, null, null, false);
        I();

        getHtmlBgColorTags();
    }

    private boolean bgRect(ExpRect r) {
        // True only when none of the four sides would draw a visible line.
        if (this.booleanValue(r.getTopBorder()) && this.booleanValue(r.getRightBorder()) && this.booleanValue(r.getLeftBorder()) && this.booleanValue(r.getBottomBorder())) {
            return true;
        }
        return false;
    }

    /**
     * A side counts as invisible when its style is the first entry of ExpLineStyle.borderStyle, it
     * has no color, or its width is 0. ls must not be null.
     */
    private boolean booleanValue(ExpLineStyle ls) {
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
    void borderStyle(JRObjectResult result) throws IOException, JRStopEngineException {
        if ((result instanceof DSGroup)) {
            // Group start and end markers only change the nesting depth and write nothing: -1
            // opens, 1 closes, other flags are ignored.
            int flag = ((DSGroup) result).getFlag();
            if (flag == -1) {
                createImage++;
            } else if (flag == 1) {
                createImage--;
            }
            return;
        }

        // Invisible results return before getHreflangs, so the getHreflangs/getHtmlBgColorTags
        // pair around each written object stays balanced.
        if (Z(result)) return;

        getHreflangs();
        _params(result);

        // The first matching branch wins, so where one of these types extends another, the
        // subtype's check has to come first.
        if (result instanceof DSField) {
            drawPageNavigator((DSField) result);
        } else if (result instanceof DSSection) {
            drawPriorButton((DSSection) result);
        } else if (result instanceof DSPicture) {
            int t = result.getObjectType();
            // Only picture types 128 and 129 are written; any other picture type produces just the
            // surrounding calls.
            if (t == 128) {
                flush((DSPicture) result);
            } else if (t == 129) {
                close((DSPicture) result);
            }
        } else if (result instanceof DSColumn) {
            format((DSColumn) result);
        } else if (result.getObjectType() == 4096) {
            generate((JRVisiableResult) result);
        } else if (result instanceof DSBarcode) {
            clearCacheRender((DSBarcode) result);
        } else if (result instanceof DSTableCell) {
            createImage((DSTableCell) result);
        } else if (result instanceof DSTableRow) {
            checkFilePathExist((DSTableRow) result);
        } else if (result instanceof DSTextBox) {
            contains((DSTextBox) result);
        } else if (result instanceof DSMultiValueContainer) {
            containsKey((DSMultiValueContainer) result);
        } else if (result instanceof DSChartPlatform) {
            escapeFileName((DSChartPlatform) result);
        } else if (result instanceof DSTabularCell) {
            convertUnitToInch((DSTabularCell) result);
        } else if (result instanceof DSParagraphText) {
            copySrc2Dex((DSParagraphText) result);
        } else if (result instanceof DSTextObj) {
            fillColor((DSTextObj) result);
        } else if (result instanceof DSMap) {
            drawNavigationHrefTag((DSMap) result);
        } else if (result instanceof DSCrossTab) {
            exportDSTableCellWithHtmlTable((DSCrossTab) result);
        } else if (result instanceof DSTable) {
            exportRender((DSTable) result);
        } else if (result instanceof DSBody) {
            convertInchToPixel((DSBody) result);
        } else if (result instanceof DSTabular) {
            convertUnitToPixel((DSTabular) result);
        } else if (result instanceof DSParagraph) {
            createChartDataSetModel((DSParagraph) result);
        } else if (result instanceof DSTableObject) {
            currentThread((DSTableObject) result);
        } else if (result instanceof DSSubReport) {
            fillRect((DSSubReport) result);
        } else if (result instanceof DSShape) {
            elementAt((DSShape) result);
        }

        getHtmlBgColorTags();
    }

    private void checkFilePathExist(DSTableRow obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    /**
     * Follows a chain of references to the referenced object.
     * <p>When a chart is reached through a reference, the start position of the
     * reference's parent is recorded for it.</p>
     *
     * @param r  a result, possibly a reference.
     * @return   the referenced result.
     */
    JRObjectResult checkStop(JRObjectResult r) {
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
            String unicomKey = clear(ret);
            String valueStr = String.valueOf(offset);
            currentThread.put(unicomKey, valueStr);
        }

        return ret;
    }

    private String clear(JRObjectResult obj) {
        // Key is page number and template index, e.g. page 3 with index 7 gives "3-7". A later
        // reference to the same chart on the same page replaces the stored offset.
        return new StringBuffer().append(_pageNum).append("-").append(obj.getTemplateIndex()).toString();
    }

    protected void drawContainerFooter() throws IOException {
        I();
    }

    void clearCacheRender(DSBarcode reportBarcode) throws IOException, JRStopEngineException {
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


        get(reportBarcode, bufImage);
    }

    private void close(DSPicture picture) throws IOException {
        String css = "";
        String alt = "";
        ExpRect r = new ExpRect();
        css = getBounds(picture, r, true, true);

        if (_currentProcessPageCount(r)) return;

        drawObjectShadow(picture);

        boolean autoWidth = false;

        // Overflow type 0 lets the picture element size itself.
        if (_params.getOverflowType() == 0) {
            autoWidth = true;
        }

        String longDesc = getBottomBorder(picture);

        String temp = new StringBuffer().append(css).append(getExportImageType(CCUtil.getStringPropertyByName(picture, "Html_style"))).toString();
        _filename(_exportFileNameHeader(picture), r, temp, alt, longDesc, autoWidth);

        getHreflangs();
        DbBinary dbBytes = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));

        Image image = null;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The element opened by _filename above is closed by I() at the end, even when the column
        // holds no data or the data cannot be decoded.
        if (!dbBytes.isNull()) {
            byte[] picData = dbBytes.get();
            int jpgType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();

            if (picData != null && picData.length > 0) {
                // 2: detect the format from the data
                if (jpgType == 2) {
                    jpgType = PictureFileFormatDetector.getPictureFileType(picData);
                }

                // Types 0 and 4 go to Toolkit, and type 1 is read as BMP. Any other type leaves
                // image null, and no image is written.
                if (jpgType == 4 || jpgType == 0)
                {
                    image = toolkit.createImage(picData);
                } else if (jpgType == 1) { //BMP
                    BitmapReader bmp = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(picData)));
                    if (bmp != null)
                        image = toolkit.createImage(bmp.getMemImgSrc());
                }
            }

            // Section 508 output extends the long description with the Longdesc property.
            if (_params.isSect508Html()) {
                longDesc += getEveryLinePos(picture, "Longdesc");
            }

            temp = new StringBuffer().append(temp).append(getExportImageType(CCUtil.getStringPropertyByName(picture, "Html_style"))).toString();

            if (image != null)
                getColor(image, 0, 0, r.getWidth(), r.getHeight(), jpgType, null, longDesc, null, temp);
        }
        I();
    }

    void contains(DSTextBox obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    private void containsKey(DSMultiValueContainer obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    private void convertInchToPixel(DSBody obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    private void convertUnitToInch(DSTabularCell obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    private void convertUnitToPixel(DSTabular obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    private void copySrc2Dex(DSParagraphText text) throws IOException {
        getExportPageNumberList(text);
    }

    private void createChartDataSetModel(DSParagraph obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    private void createImage(DSTableCell obj) throws IOException, JRStopEngineException {
        I(obj);
    }

    private void currentThread(DSTableObject obj) throws IOException, JRStopEngineException {
        // Table objects go to deIndent in HTML-table or Section 508 mode and are otherwise written
        // as a plain container.
        if (_params.isUseHtmlTable() || _params.isSect508Html()) {
            deIndent(obj);
        } else {
            I(obj);
        }
    }
}
