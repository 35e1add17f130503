/*
 * Converts the pages delivered by a Communicator into an XLS (BIFF8) workbook using Apache POI
 * HSSF. Each page is walked recursively from its sections and bodies. Every exportable object that
 * carries text becomes a TxtBlock holding its position (after the offset stack is applied), its
 * text and a key into a cache of HSSF cell styles, each built once per key. After each page,
 * layoutRows groups that page's blocks into rows by vertical overlap. After the last page,
 * computeColumnWidths groups the blocks of the whole report into columns by horizontal position
 * and writes the rows into sheets, starting a new sheet between pages once rowsPerSheet is
 * exceeded. Every method that descends into a container pushes an offset and pops it before
 * returning.
 */
package jet.export.excel.v7x;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelConstant;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Export state lives in fields that writeWorkbook recreates on every call. The traversal methods
 * communicate through these collections and the offset stack rather than through return values, so
 * two exports running at once on one instance would share and corrupt them.
 */
public class ExportToXlsBiff8 extends AbstractExporter {
    /**
     * Extension that exportToFile appends when the destination name does not already end with it.
     */
    public static final String EXP = ".xls";
    public static final int ALIGNLEFT = 0;
    public static final int ALIGNCENTER = 1;
    public static final int ALIGNRIGHT = 2;
    public static final int ALIGNJUSTIFY = 3;
    /**
     * Stack of Offset values. The top holds the translation added to each child's own x and y.
     * Every method that descends into a container pushes and pops it in pairs.
     */
    private Stack offsetStack;
    /**
     * Holds one entry per page, appended before the page is traversed. Each entry is a Vector of
     * row Vectors of TxtBlock, filled by layoutRows.
     */
    private Vector sheetRows;
    /**
     * Every TxtBlock created for the current page, duplicates included. layoutRows empties it once
     * the page's rows are built.
     */
    private Vector blocks;
    /**
     * Keyed by uniqueKeyOf (x and width) and kept for the whole export. It first holds the first
     * block seen for each key; computeColumnWidths then replaces each value with that key's
     * Integer column index.
     */
    private Hashtable uniqueBlocks;
    /**
     * Keyed by columnKeyOf (y and height) for the current page only. It first holds the first
     * block per key; layoutRows then overwrites the values with Integer row indexes and clears the
     * table.
     */
    private Hashtable columnBlocks;
    /**
     * Export-wide wrap override read by wrapTextSetting: 2 forces wrapping on, 1 forces it off,
     * and any other value keeps the per-object flag.
     */
    private int wordWrapType;
    /**
     * Maps a style key string to the HSSFCellStyle built for it, so each distinct combination of
     * font, colours and borders creates one font and one style in the workbook. Cells later look
     * their style up by the key stored in their TxtBlock.
     */
    private Hashtable styleCache;
    private HSSFWorkbook workbook;
    /**
     * Read once from the log level, so per-object error logging is skipped cheaply when it is off.
     */
    private boolean logErrors;
    /**
     * Selects whether exportParagraph merges a paragraph's child texts into one block instead of
     * exporting each child separately.
     */
    private boolean mergeText = true;
    /**
     * Selects whether exportTextObj collects its field children into one block instead of
     * exporting the text object as a plain container.
     */
    private boolean collectText = true;
    /**
     * Maximum row count per sheet, clamped by writeWorkbook to the range 1 to 32000.
     */
    private int rowsPerSheet;

    /**
     * Keeps only the wrap type from the parameter bean; expPara must be non-null because it is
     * dereferenced here.
     */
    public ExportToXlsBiff8(Communicator commu, ExcelParameter expPara) {
        this._commu = commu;
        this.wordWrapType = expPara.getWordWrapType();
        logErrors = JRLog.isError(2);
    }

    /**
     * Appends the extension when it is missing, so "report" becomes "report.xls" while
     * "report.xls" is kept as is. The returned list holds that single final name.
     */
    public List exportToFile(String destFileName) throws ExpException, JRStopEngineException {
        checkFilePathExist(destFileName);
        FileOutputStream tmpStream = null;
        String outFileName = null;
        if (!destFileName.endsWith(EXP)) {
            outFileName = destFileName + EXP;
        } else {
            outFileName = destFileName;
        }
        try {
            tmpStream = new FileOutputStream(outFileName);
        }
        catch (FileNotFoundException ffe) {
            treatIOException(ffe, outFileName, true);
        }
        // The stream is closed in the finally block, so the file handle is released even when the
        // export throws. Close failures go through the same IO handler, with the file name.
        try {
            exportToStream(tmpStream);
        }
        finally {
            try {
                tmpStream.close();
            }
            catch (IOException ioe) {
                treatIOException(ioe, outFileName, true);
            }
        }
        List fileList = new ArrayList(1);
        fileList.add(outFileName);
        return fileList;
    }

    /**
     * Wraps the caller's stream in a buffer and flushes it after the workbook is written, but does
     * not close it; the caller keeps ownership. IO failures are handed to treatIOException without
     * a file name.
     */
    public void exportToStream(OutputStream arg0) throws ExpException, JRStopEngineException {
        checkOutputStream(arg0);
        BufferedOutputStream out = new BufferedOutputStream(arg0);
        try {
            writeWorkbook(out);
            out.flush();
        }
        catch (IOException ioe) {
            treatIOException(ioe, null, false);
        }
    }

    /**
     * Runs the whole export in two phases. Per-page traversal and row layout come first. Column
     * assignment and sheet writing come second, because columns are shared across the whole
     * workbook and need the blocks from every page.
     */
    private void writeWorkbook(BufferedOutputStream out) throws IOException, ExpException, JRStopEngineException {
        waitCommunicator();
        // The header info at index 0 sets the sheet size. Zero, negative values and anything above
        // 32000 fall back to 32000, so 50000 becomes 32000 while 500 stays 500.
        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
        if (rowsPerSheet <= 0 || rowsPerSheet > 32000) {
            rowsPerSheet = 32000;
        }
        // allEatTime accumulates only the time spent fetching pages from the enumeration. It is
        // subtracted from the total in the trace, so the logged figure covers the conversion
        // alone.
        long allStartTime = 0;
        long allEatTime = 0;
        long startTime = 0;
        boolean isDDT = JRLog.isTrace(4);
        if (isDDT) {
            JRLog.indent("Export to excel 2000");
            allStartTime = System.currentTimeMillis();
            JRLog.trace(4, 4402201, new Timestamp(allStartTime));
        }
        if (logErrors) {
            JRLog.indent("Export to excel 2000 error element");
        }
        // All collections and the workbook are recreated here, so anything left over from an
        // earlier export on the same instance is discarded.
        sheetRows = new Vector();
        blocks = new Vector();
        offsetStack = new Stack();
        uniqueBlocks = new Hashtable();
        columnBlocks = new Hashtable();
        styleCache = new Hashtable();
        workbook = new HSSFWorkbook();
        CommEnumeration pageEnum = new CommEnumeration(_commu);
        while (pageEnum.hasMoreElements()) {
            // Checked once per page, so a stop request ends the export between pages.
            ExportUtil.checkStop(_commu);
            // The page's Vector is appended before traversal so that layoutRows can fill
            // sheetRows.lastElement(). A page that yields no blocks leaves its entry empty, and
            // computeColumnWidths skips it.
            sheetRows.addElement(new Vector());
            startTime = System.currentTimeMillis();
            DSPage page = (DSPage)pageEnum.nextElement();
            allEatTime += (System.currentTimeMillis() - startTime);
            exportPage(page);
            // Must run after exportPage and before the next page, because blocks and columnBlocks
            // hold per-page data that is emptied here.
            layoutRows((Vector)sheetRows.lastElement());
        }
        // Runs once, after all pages. It creates every sheet and row, so the workbook has no
        // sheets before this point.
        computeColumnWidths();
        workbook.write(out);

        if (logErrors) {
            JRLog.deIndent("Export to excel 2000 error element");
        }
        if (isDDT) {
            startTime = System.currentTimeMillis();
            JRLog.trace(4, 4402202, new Timestamp(startTime));
            JRLog.trace(4, 4402203, new Long(startTime - allStartTime - allEatTime));
            JRLog.deIndent("Export to excel 2000");
        }
        if (JRLog.isAd()) {
            JRLog.print("Successed produce the excel 2000");
        }
    }

    /**
     * References are resolved before the checks. Only top-level sections and the single type code
     * handled as DSBody are exported; other page children are ignored. Each starts with a page y
     * offset of 0.
     */
    private void exportPage(DSPage page) {
        int cnt = page.size();
        for (int i = 0; i < cnt; ++i) {
            JRObjectResult child = resolveReference(page.getObject(i));
            if (!isExportable(child)) {
                continue;
            }
            int childType = child.getObjectType();
            if ((childType & 0x200) == 512) {
                exportSection((DSSection)child, 0);
                continue;
            }
            if (childType != 262177) continue;
            exportContainer((DSBody)child, 0);
        }
    }

    private void exportSection(DSSection section, int startPage) {
        exportContainer(section, startPage);
    }

    private void exportSubReport(DSSubReport subReport, int startPage) {
        exportContainer(subReport, startPage);
    }

    private void exportContainer(DSContainer container, int startPage) {
        // Pushes the container's offset, built from the enclosing one when the stack is not empty.
        // Children then receive the container's start y position as their startPage argument,
        // which getY subtracts from their y. The pop afterwards restores the offset for the
        // container's siblings.
        offsetStack.push(offsetStack.isEmpty() ? new Offset(container.getX(), this.getY(container, startPage)) : new Offset((Offset)offsetStack.peek(), container.getX(), this.getY((JRVisiableResult)container, startPage)));
        int startYPos = container.getStartYPos();
        List children = this.listOf(container.getChildren());
        int size = children.size();
        for (int i = 0; i < size; ++i) {
            this.exportObject((JRObjectResult)children.get(i), startYPos);
        }
        offsetStack.pop();
    }

    /**
     * Dispatches on the object type code after resolving references and rejecting objects that are
     * not exportable. Codes with bit 0x20 set are routed by exact code, and any other such code is
     * treated as a generic DSContainer. A parameter field (261) takes the parameter path only when
     * its start line is 0. With a start line other than 0 or -1 it still has bit 0x100 and is
     * exported as a plain field. Fields with start line -1 are dropped.
     */
    private void exportObject(JRObjectResult object, int startPage) {
        JRObjectResult child = resolveReference(object);
        if (!this.isExportable(child)) {
            return;
        }
        int childType = child.getObjectType();
        if ((childType & 0x20) == 32) {
            switch (childType) {
                case 33: 
                case 37: 
                case 45: {
                    exportSubReport((DSSubReport)child, startPage);
                    break;
                }
                case 34: {
                    exportCrossTab((DSCrossTab)child, startPage);
                    break;
                }
                case 36: {
                    exportTextObj((DSTextObj)child, startPage);
                    break;
                }
                case 262178: {
                    exportParagraph((DSParagraph)child,  startPage);
                    break;
                }
                case 262183: {
                    exportMultiValue((DSMultiValueContainer)child, startPage);
                    break;
                }
                case 262179: {
                    exportTableObject((DSTableObject)child, startPage);
                    break;
                }
                case 512: {
                    exportSection((DSSection)child, startPage);
                    break;
                }
                default: {
                    exportContainer((DSContainer)child, startPage);
                    break;
                }
            }
        } else if (childType == 261 && ((DSField)child).getStartLine() == 0) {
            exportParameterField((DSParameterField)child, startPage);
        } else if ((childType & 0x100) == 256 && ((DSField)child).getStartLine() != -1) {
            exportField((DSField)child, startPage);
        } else if ((childType & 0x200) == 512) {
            exportSection((DSSection)child, startPage);
        } else if (childType == 4096) {
            exportRenderObject((JRVisiableResult)child, startPage);
        } else {
            if (JRLog.isAd()) {
                JRLog.print("Now, can not treat this DSObject, it is not a container! " + child + " type is : " + childType);
            }
        }
    }

    /**
     * Turns a user-defined render object into a block only when it is a JHyperLinkRslt. The
     * renderer class named by the UDORenderName property is loaded, instantiated and given the
     * object's properties first. Any exception, such as a failed class load or a missing property,
     * is logged and the object is skipped without stopping the rest of the export.
     */
    private void exportRenderObject(JRVisiableResult object, int startPage) {
        String fontFace;
        Color foreground;
        Color background;
        boolean isHyperlink;
        int x;
        int y;
        int w;
        int h;
        String value;
        int hAlignment;
        int vAlignment;
        boolean isWordWrap;
        boolean fontBold;
        boolean fontItalic;
        short fontSize;
        try {
            String fontKey;
            JRObjectRender udoRender = (JRObjectRender)DynamicClassManager.getInstance().getClass(((String)object.getPropertyByName("UDORenderName").getObject())).newInstance();
            if (udoRender == null) {
                return;
            }
            udoRender.setProperty(object);
            isHyperlink = false;
            if (object instanceof JHyperLinkRslt) {
                isHyperlink = true;
            }
            if (!isHyperlink) {
                return;
            }
            // The position is relative to the enclosing offset; the width and height are used
            // unchanged.
            Offset off = (Offset)offsetStack.peek();
            x = object.getX() + off.dx;
            y = this.getY(object, startPage) + off.dy;
            w = object.getWidth();
            h = object.getHeight();
            value = (String)object.getPropertyByName("displayValue").getObject();
            if (value == null) {
                value = "";
            }
            fontFace = (String)object.getPropertyByName("fontFace").getObject();
            hAlignment = CCUtil.getIntPropertyByName(object, "HorizontalAlignment");
            vAlignment = CCUtil.getIntPropertyByName(object, "VerticalAlignment");
            foreground = (Color)object.getPropertyByName("foreground").getObject();
            isWordWrap = this.booleanFlag(object, "wordWrap");
            fontBold = (Boolean)object.getPropertyByName("fontBold").getObject();
            fontItalic = (Boolean)object.getPropertyByName("fontItalic").getObject();
            // The font size property is converted to inches and multiplied by 72 to get points, so
            // one inch gives 72. The result is truncated to a short.
            fontSize = (short)((double)Unit.convertUnitToInch((Integer)object.getPropertyByName("fontSize").getObject()) * 72.0);
            // The key joins face, size, bold, italic, wrap, both alignments and the foreground
            // index. For example, Arial, 10 points, bold, not italic, no wrap, alignments 0 and 1
            // and foreground index 8 give "Arial*10*1000 18". Objects that produce the same key
            // reuse the cached style.
            fontKey = fontFace.trim() + "*" + fontSize + "*" + (fontBold ? "1" : "0") + (fontItalic ? "1" : "0") + (isWordWrap ? "1" : "0") + hAlignment + " " + vAlignment + this.colorIndex(foreground, false);
            if (this.styleCache.isEmpty() || !this.styleCache.containsKey(fontKey)) {
                background = (Color)object.getPropertyByName("background").getObject();
                HSSFFont font = this.workbook.createFont();
                font.setFontHeightInPoints(fontSize);
                font.setFontName(fontFace);
                font.setItalic(fontItalic);
                font.setBoldweight(fontBold ? (short)700 : (short)190);
                font.setColor(this.colorIndex(foreground, false));
                HSSFCellStyle style = this.workbook.createCellStyle();
                // The fill colour is always set, but the solid fill pattern (1) is applied only
                // when a background exists, so a null background leaves the cell unfilled.
                style.setFillForegroundColor(this.colorIndex(background, true));
                if (background != null) {
                    style.setFillPattern((short)1);
                }
                style.setWrapText(this.wrapTextSetting(isWordWrap));
                this.setHorizontalAlignmentFor(style, hAlignment);
                this.setVerticalAlignmentFor(style, vAlignment);
                style.setFont(font);
                this.styleCache.put(fontKey, style);
            }
            // Each block is registered three ways: in blocks for this page, in columnBlocks under
            // its y/height key for row grouping, and in uniqueBlocks under its x/width key for
            // column grouping. Only the first block per key is stored in the two tables, which is
            // enough because grouping depends on the key alone.
            TxtBlock block = new TxtBlock(x, y, w, h, value, fontKey, fontSize);
            this.blocks.addElement(block);
            String key = this.columnKeyOf(block);
            if (columnBlocks.get(key) == null) {
                columnBlocks.put(key, block);
            }
            if (this.uniqueBlocks.get(key = this.uniqueKeyOf(block)) == null) {
                this.uniqueBlocks.put(key, block);
            }
        }
        catch (Exception e) {
            JRLog.error(2, e);
        }
    }

    /**
     * Picks the text by render kind. A list becomes its selected items (or all items) joined by
     * newlines, written with wrapping requested. A drop-down yields one item, and a plain text
     * render yields its text. Non-list text is skipped when null or empty, and any other render
     * kind produces nothing.
     */
    private void exportMultiValue(DSMultiValueContainer container, int startPage) {
        Render render = container.getRender();
        String text = null;
        if (render instanceof RenderList) {
            text = this.joinListText((RenderList)render);
            if (text != null) {
                this.addMultiValueBlock(text, container, true);
            }
        } else {
            if (render instanceof RenderDropDownList) {
                text = this.selectedDropDownText((RenderDropDownList)render);
            } else if (render instanceof RenderText) {
                text = render.getText();
            }
            if (text != null && text.length() != 0) {
                this.addMultiValueBlock(text, container, false);
            }
        }
    }

    /**
     * Returns the selected text only if it is one of the available texts, and otherwise the first
     * available one. Selected "B" with options [A, B] gives "B"; selected "Z" gives "A". A null
     * selection or an empty or null option list gives null.
     */
    private String selectedDropDownText(RenderDropDownList listComp) {
        String text = null;
        String selected = listComp.getSelectedTexts();
        List availList = listComp.getTexts();
        if (selected == null || availList == null || availList.size() == 0) {
            text = null;
        } else {
            if (availList.contains(selected)) {
                text = selected;
            } else {
                text = (String)availList.get(0);
            }
        }
        return text;
    }

    /**
     * Keeps the selected entries that appear in the available list. It falls back to all available
     * entries when nothing is selected or nothing matches. With available [A, B, C], selection [B,
     * Z] yields "B" and selection [Z] yields "A\nB\nC". Returns null when the chosen list is null
     * or empty.
     */
    private String joinListText(RenderList listComp) {
        List selectedList = listComp.getSelectedText();
        List availList = listComp.getTexts();
        List list = null;
        if (selectedList == null || selectedList.size() == 0) {
            list = availList;
        } else {
            list = new ArrayList(selectedList.size());
            boolean effective = false;
            for (int i = 0; i < selectedList.size(); ++i) {
                if (!availList.contains(selectedList.get(i))) continue;
                effective = true;
                list.add(selectedList.get(i));
            }
            if (!effective) {
                list = availList;
            }
        }
        String text = null;
        if (list == null || list.size() == 0) {
            text = null;
        } else {
            text = (String)list.get(0);
            for (int i = 1; i < list.size(); ++i) {
                text = text + "\n" + list.get(i);
            }
        }
        return text;
    }

    /**
     * Uses the same text selection as exportMultiValue, except that a text render uses the field's
     * toString() and a missing render skips the field.
     */
    private void exportParameterField(DSParameterField field, int startPage) {
        Render render = field.getRender();
        String text = "";
        if (render == null) {
            return;
        }
        if (render instanceof RenderList) {
            text = this.joinListText((RenderList)render);
            if (text != null) {
                this.addParameterBlock(text, field, true);
            }
        } else {
            if (render instanceof RenderDropDownList) {
                text = this.selectedDropDownText((RenderDropDownList)render);
            } else if (render instanceof RenderText) {
                text = field.toString();
            }
            if (text != null && text.length() > 0) {
                this.addParameterBlock(text, field, false);
            }
        }
    }

    /**
     * The position uses the field's raw y plus the enclosing offset, not getY. The background
     * falls back through computeBackground. Wrapping is set only when wrapText is true, and
     * wrapTextSetting can still turn it off; for example, wordWrapType 1 leaves a list unwrapped.
     * The style key carries font, size, bold/italic, foreground index and background index.
     */
    private void addParameterBlock(String text, DSParameterField field, boolean wrapText) {
        Offset off = (Offset)offsetStack.peek();
        int x = field.getX() + off.dx;
        int y = field.getY() + off.dy;
        int w = field.getWidth();
        int h = field.getHeight();
        String fontName = this.fontNameOf(this.trimmedStringProperty(field, "FontFace"));
        short fontSizeInPoint = (short)((double)Unit.convertUnitToInch(this.numberProperty(field, "FontSize")) * 72.0);
        boolean isBold = this.booleanProperty(field, "Bold");
        boolean isItalic = this.booleanProperty(field, "Italic");
        Color foreColor = this.colorValue(field, "Foreground");
        Color backColor = this.computeBackground(field);
        String key = fontName + "*" + fontSizeInPoint + "*" + (isBold ? "1" : "0") + (isItalic ? "1" : "0") + this.colorIndex(foreColor, false);
        String styleKey = key + "*" + this.colorIndex(backColor, true);
        if (this.styleCache.isEmpty() || !this.styleCache.containsKey(styleKey)) {
            HSSFFont font = this.workbook.createFont();
            font.setFontHeightInPoints(fontSizeInPoint);
            font.setFontName(fontName);
            font.setItalic(isItalic);
            font.setBoldweight(isBold ? (short)700 : (short)190);
            font.setColor(this.colorIndex(foreColor, false));
            HSSFCellStyle style = this.workbook.createCellStyle();
            style.setFillForegroundColor(this.colorIndex(backColor, true));
            if (backColor != null) {
                style.setFillPattern((short)1);
            }
            if (wrapText) {
                style.setWrapText(this.wrapTextSetting(true));
            }
            style.setFont(font);
            this.styleCache.put(styleKey, style);
        }
        TxtBlock block = new TxtBlock(x, y, w, h, text, styleKey, fontSizeInPoint);
        this.blocks.addElement(block);
        String key2 = this.columnKeyOf(block);
        if (columnBlocks.get(key2) == null) {
            columnBlocks.put(key2, block);
        }
        if (this.uniqueBlocks.get(key2 = this.uniqueKeyOf(block)) == null) {
            this.uniqueBlocks.put(key2, block);
        }
    }

    /**
     * Works like addParameterBlock, but the foreground is fixed to black. The background is read
     * only from the container's own Background property, with no parent fallback.
     */
    private void addMultiValueBlock(String text, DSMultiValueContainer field, boolean wrapText) {
        Offset off = (Offset)offsetStack.peek();
        int x = field.getX() + off.dx;
        int y = field.getY() + off.dy;
        int w = field.getWidth();
        int h = field.getHeight();
        String fontName = this.fontNameOf(this.trimmedStringProperty(field, "FontFace"));
        short fontSizeInPoint = (short)((double)Unit.convertUnitToInch(this.numberProperty(field, "FontSize")) * 72.0);
        boolean isBold = this.booleanProperty(field, "Bold");
        boolean isItalic = this.booleanProperty(field, "Italic");
        Color foreColor = Color.black;
        Color backColor = this.colorValue(field, "Background");
        String key = fontName + "*" + fontSizeInPoint + "*" + (isBold ? "1" : "0") + (isItalic ? "1" : "0") + this.colorIndex(foreColor, false);
        String styleKey = key + "*" + this.colorIndex(backColor, true);
        if (this.styleCache.isEmpty() || !this.styleCache.containsKey(styleKey)) {
            HSSFFont font = this.workbook.createFont();
            font.setFontHeightInPoints(fontSizeInPoint);
            font.setFontName(fontName);
            font.setItalic(isItalic);
            font.setBoldweight(isBold ? (short)700 : (short)190);
            font.setColor(this.colorIndex(foreColor, false));
            HSSFCellStyle style = this.workbook.createCellStyle();
            style.setFillForegroundColor(this.colorIndex(backColor, true));
            if (backColor != null) {
                style.setFillPattern((short)1);
            }
            if (wrapText) {
                style.setWrapText(this.wrapTextSetting(true));
            }
            style.setFont(font);
            this.styleCache.put(styleKey, style);
        }
        TxtBlock block = new TxtBlock(x, y, w, h, text, styleKey, fontSizeInPoint);
        this.blocks.addElement(block);
        String key2 = this.columnKeyOf(block);
        if (columnBlocks.get(key2) == null) {
            columnBlocks.put(key2, block);
        }
        if (this.uniqueBlocks.get(key2 = this.uniqueKeyOf(block)) == null) {
            this.uniqueBlocks.put(key2, block);
        }
    }

    /**
     * With mergeText off, each child gets its own block under the paragraph's offset. With it on,
     * the texts of DSParagraphText children and of fields with a RenderText render are
     * concatenated in order into one block covering the paragraph's box. Fields whose position
     * property is 3 are set aside and exported afterwards as separate objects. Other children, and
     * fields with other renders, contribute nothing in merged mode.
     */
    private void exportParagraph(DSParagraph paragraph, int startPage) {
        int count;
        String text;
        int x;
        int y;
        int w;
        int h;
        int i;
        if (!this.mergeText) {
            offsetStack.push(offsetStack.isEmpty() ? new Offset(paragraph.getX(), this.getY(paragraph, startPage)) : new Offset((Offset)offsetStack.peek(), paragraph.getX(), this.getY((JRVisiableResult)paragraph, startPage)));
            List children = this.listOf(paragraph.getChildren());
            int startYPos = paragraph.getStartYPos();
            count = children.size();
            for (i = 0; i < count; ++i) {
                JRObjectResult child = (JRObjectResult)children.get(i);
                if (!this.isExportable(child)) continue;
                if (child instanceof DSParagraphText) {
                    DSParagraphText text2 = (DSParagraphText)child;
                    text = text2.getText();
                    if (text == null || text.length() <= 0) continue;
                    Offset off = (Offset)offsetStack.peek();
                    // Paragraph text children are positioned against the paragraph's start y
                    // position, like the children of any container.
                    this.addTextBlock(text2.getX() + off.dx, this.getY((JRVisiableResult)text2, startYPos) + off.dy, text2.getWidth(), text2.getHeight(), text, text2);
                    continue;
                }
                this.exportObject(child, startYPos);
            }
            offsetStack.pop();
            return;
        }
        List children = this.listOf(paragraph.getChildren());
        count = children.size();
        text = "";
        ArrayList<DSField> nestedFields = new ArrayList<DSField>(2);
        if (count > 0) {
            for (i = 0; i < count; ++i) {
                JRObjectResult child = (JRObjectResult)children.get(i);
                if (!this.isExportable(child)) continue;
                if (child instanceof DSParagraphText) {
                    String childText = ((DSParagraphText)child).getText();
                    // Null pieces are skipped rather than appended, so they never add the text
                    // "null" to the merged string.
                    if (childText == null) continue;
                    text = text + childText;
                    continue;
                }
                if (child instanceof DSField) {
                    DSField field = (DSField)child;
                    if (this.intProperty(field, "position") == 3) {
                        nestedFields.add(field);
                        continue;
                    }
                    if (!(((DSField)child).getRender() instanceof RenderText)) continue;
                    String childText = child.toString();
                    if (childText == null) continue;
                    text = text + childText;
                    continue;
                }
            }
        }
        // The merged block uses the enclosing offset, not the paragraph's own, because the
        // paragraph's x and y are added directly.
        if (text.length() != 0) {
            Offset off = (Offset)offsetStack.peek();
            x = paragraph.getX() + off.dx;
            y = this.getY((JRVisiableResult)paragraph, startPage) + off.dy;
            w = paragraph.getWidth();
            h = paragraph.getHeight();
            this.addParagraphBlock(x, y, w, h, text, paragraph);
        }
        // The paragraph's offset is pushed only around the set-aside fields, which are then placed
        // relative to the paragraph like ordinary children.
        if (nestedFields.size() != 0) {
            offsetStack.push(offsetStack.isEmpty() ? new Offset(paragraph.getX(), this.getY(paragraph, startPage)) : new Offset((Offset)offsetStack.peek(), paragraph.getX(), this.getY((JRVisiableResult)paragraph, startPage)));
            int startYPos = paragraph.getStartYPos();
            for (int i2 = 0; i2 < nestedFields.size(); ++i2) {
                this.exportObject((DSField)nestedFields.get(i2), startYPos);
            }
            offsetStack.pop();
        }
    }

    /**
     * Paragraph blocks always request wrapping, which wrapTextSetting can still override. The
     * style key covers font and colours only, without alignment or borders.
     */
    private void addParagraphBlock(int x, int y, int w, int h, String text, DSParagraph field) {
        String fontName = this.fontNameOf(this.trimmedStringProperty(field, "FontFace"));
        short fontSizeInPoint = (short)((double)Unit.convertUnitToInch(this.numberProperty(field, "FontSize")) * 72.0);
        boolean isBold = this.booleanProperty(field, "Bold");
        boolean isItalic = this.booleanProperty(field, "Italic");
        Color foreColor = this.colorValue(field, "Foreground");
        Color backColor = this.colorValue(field, "Background");
        String key = fontName + "*" + fontSizeInPoint + "*" + (isBold ? "1" : "0") + (isItalic ? "1" : "0") + this.colorIndex(foreColor, false);
        String styleKey = key + "*" + this.colorIndex(backColor, true);
        if (this.styleCache.isEmpty() || !this.styleCache.containsKey(styleKey)) {
            HSSFFont font = this.workbook.createFont();
            font.setFontHeightInPoints(fontSizeInPoint);
            font.setFontName(fontName);
            font.setItalic(isItalic);
            font.setBoldweight(isBold ? (short)700 : (short)190);
            font.setColor(this.colorIndex(foreColor, false));
            HSSFCellStyle style = this.workbook.createCellStyle();
            style.setFillForegroundColor(this.colorIndex(backColor, true));
            if (backColor != null) {
                style.setFillPattern((short)1);
            }
            style.setWrapText(this.wrapTextSetting(true));
            style.setFont(font);
            this.styleCache.put(styleKey, style);
        }
        TxtBlock block = new TxtBlock(x, y, w, h, text, styleKey, fontSizeInPoint);
        this.blocks.addElement(block);
        String key2 = this.columnKeyOf(block);
        if (columnBlocks.get(key2) == null) {
            columnBlocks.put(key2, block);
        }
        if (this.uniqueBlocks.get(key2 = this.uniqueKeyOf(block)) == null) {
            this.uniqueBlocks.put(key2, block);
        }
    }

    /**
     * Exports only DSTableRow children, walking them from last to first, each under the table's
     * offset; any other children are ignored.
     */
    private void exportTableObject(DSTableObject table, int startPage) {
        List children = this.listOf(table.getChildren());
        offsetStack.push(offsetStack.isEmpty() ? new Offset(table.getX(), this.getY(table, startPage)) : new Offset((Offset)offsetStack.peek(), table.getX(), this.getY((JRVisiableResult)table, startPage)));
        int startYPos = table.getStartYPos();
        for (int i = children.size() - 1; i >= 0; --i) {
            JRObjectResult child = this.resolveReference((JRObjectResult)children.get(i));
            if (!(child instanceof DSTableRow) || !this.isExportable(child)) continue;
            this.exportTableRow((DSTableRow)child, startYPos);
        }
        offsetStack.pop();
    }

    /**
     * Peeks without an empty check, so it relies on the table's offset already being on the stack.
     * Each row adds its own offset on top of it for its cells.
     */
    private void exportTableRow(DSTableRow row, int startPage) {
        offsetStack.push(new Offset((Offset)offsetStack.peek(), row.getX(), this.getY(row, startPage)));
        int startYPos = row.getStartYPos();
        List children = row.getChildren();
        int size = children.size();
        for (int i = 0; i < size; ++i) {
            JRObjectResult child = this.resolveReference((JRObjectResult)children.get(i));
            if (!this.isExportable(child)) continue;
            this.exportObject(child, startYPos);
        }
        offsetStack.pop();
    }

    /**
     * Cross tabs are exported as plain containers. Their grid backgrounds are picked up later, per
     * field, by computeBackground.
     */
    private void exportCrossTab(DSCrossTab crossTab, int startPage) {
        this.exportContainer(crossTab, startPage);
    }

    /**
     * With collectText on, concatenates toString() of the visible field children into one block
     * over the text object's box. The style comes from one chosen field: the first field, replaced
     * by each following field while the current choice is a DSDBField. So [DB1, DB2, F3, DB4]
     * picks F3, and a list of only DSDBFields picks the last one. Visibility here checks only the
     * Invisible flag, not isExportable.
     */
    private void exportTextObj(DSTextObj textObj, int startPage) {
        if (this.collectText) {
            DSField validField = null;
            String validText = "";
            List children = textObj.getChildren();
            int size = children.size();
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    JRObjectResult child = (JRObjectResult)children.get(i);
                    int childType = child.getObjectType();
                    boolean flag = !this.booleanFlag(child, "Invisible");
                    if (!flag || (childType & 0x100) != 256) continue;
                    DSField field = (DSField)child;
                    if (validField == null || validField instanceof DSDBField) {
                        validField = field;
                    }
                    validText = validText + field.toString();
                }
                if (validText.length() > 0) {
                    Offset off = (Offset)offsetStack.peek();
                    this.addFieldBlock(textObj.getX() + off.dx, this.getY(textObj, startPage) + off.dy, textObj.getWidth(), textObj.getHeight(), validText, validField);
                }
            }
        } else {
            this.exportContainer(textObj, startPage);
        }
    }

    private void exportField(DSField field, int startPage) {
        String text = field.toString();
        if (text == null) {
            return;
        }
        int[][] breaks = field.getLineBreakPos();
        if (breaks != null) {
            text = Painter.adjustString(text);
            // For type 257, an out-of-range start line drops the field and a negative end line
            // keeps the whole text. Otherwise the end line is clamped to the last break.
            if (field.getObjectType() == 257) {
                int lineIndex = field.getStartLine();
                if (lineIndex < 0 || lineIndex >= breaks.length) {
                    return;
                }
                int endIndex = field.getEndLine();
                if (endIndex >= 0) {
                    if ((endIndex = Math.min(breaks.length - 1, endIndex)) < 0) {
                        endIndex = 0;
                    }
                    text = text.substring(breaks[lineIndex][0], breaks[endIndex][0] + breaks[endIndex][1]);
                }
            } else if (text.length() > 50) {
                int lineIndex = field.getStartLine();
                int endIndex = field.getEndLine();
                if (endIndex < 0) {
                    JRLog.error(2, 2405109, new Object[]{new Integer(text.length()), new Integer(endIndex)});
                    return;
                }
                if ((endIndex = Math.min(breaks.length - 1, endIndex)) < 0) {
                    endIndex = 0;
                }
                text = text.substring(breaks[lineIndex][0], breaks[endIndex][0] + breaks[endIndex][1]);
            } else if (field.getStartLine() > 0) {
                return;
            }
        }
        Offset off = (Offset)offsetStack.peek();
        this.addFieldBlock(field.getX() + off.dx, this.getY((JRVisiableResult)field, startPage) + off.dy, field.getWidth(), field.getHeight(), text, field);
    }

    /**
     * Requires a JRVisiableResult with positive width and height. When the object's export flag is
     * absent, it counts as exportable even if marked Invisible; when the flag is present, both the
     * flag and visibility must hold. The listed type codes are always excluded, as are subreports
     * that report an error.
     */
    private boolean isExportable(JRObjectResult object) {
        boolean exportable = object instanceof JRVisiableResult;
        if (exportable) {
            boolean visible = !this.booleanFlag(object, "Invisible");
            Boolean exportFlag = this.exportFlag(object);
            if (exportFlag == null) {
                exportable = true;
            } else {
                exportable = visible && exportFlag.booleanValue();
            }
            if (exportable && (((JRVisiableResult)object).getWidth() <= 0 || ((JRVisiableResult)object).getHeight() <= 0)) {
                if (logErrors) {
                    JRLog.error(2, 2402204, " " + ((JRVisiableResult)object).getObjectType());
                    JRLog.error(2, 2402205, ((JRVisiableResult)object).getWidth() + "*" + ((JRVisiableResult)object).getHeight());
                }
                exportable = false;
            }
            if (exportable) {
                switch (object.getObjectType()) {
                    case 18: 
                    case 19: 
                    case 20: 
                    case 22: 
                    case 23: 
                    case 128: 
                    case 129: {
                        exportable = false;
                        break;
                    }
                    case 33: 
                    case 37: 
                    case 45: {
                        if (((DSSubReport)object).isError()) {
                            if (logErrors) {
                                JRLog.error(2, 2402206);
                            }
                            exportable = false;
                        }
                        break;
                    }
                }
            }
        }
        return exportable;
    }

    // Groups the page's blocks into rows by their vertical position.
    private void layoutRows(Vector allRows) {
        int j;
        // Insertion sort of one representative block per y/height key, ordered by y and then by
        // height, so among blocks with the same top the shorter one comes first.
        TxtBlock[] sorted = new TxtBlock[this.columnBlocks.size()];
        int count = 0;
        int tmpName = 0;
        Enumeration blocks = this.columnBlocks.elements();
        while (blocks.hasMoreElements()) {
            TxtBlock block = (TxtBlock)blocks.nextElement();
            int i = 0;
            while (i < count) {
                if (!(block.y < sorted[i].y) && (block.y != sorted[i].y || !(block.height < sorted[i].height))) {
                    ++i;
                    continue;
                }
                break;
            }
            System.arraycopy(sorted, i, sorted, i + 1, count - i);
            sorted[i] = block;
            ++count;
        }
        // A page with no blocks adds no rows. blocks is already empty in that case, because every
        // block added also registers its key here.
        if (sorted.length == 0) {
            return;
        }
        // The sweep starts a row at the first block and adds each block whose top lies above the
        // current baseline, the vertical middle of the shortest block seen in the row. For sorted
        // (y,h) = (0,20), (5,10), (30,20), the baseline starts at 10; (5,10) joins and moves it to
        // 5+5 = 10, and (30,20) starts row 1.
        int baseline = sorted[0].y + sorted[0].height / 2;
        int minHeight = sorted[0].height;
        Integer key = new Integer(tmpName);
        // Values in columnBlocks change here from TxtBlock to the Integer row index. The lookup
        // below relies on every key having been overwritten by then.
        this.columnBlocks.put(this.columnKeyOf(sorted[0]), key);
        for (j = 0; j < count; ++j) {
            if (sorted[j].y < baseline) {
                this.columnBlocks.put(this.columnKeyOf(sorted[j]), key);
                if (sorted[j].height < minHeight) {
                    baseline = sorted[j].y + sorted[j].height / 2;
                    minHeight = sorted[j].height;
                }
                continue;
            }
            key = new Integer(++tmpName);
            this.columnBlocks.put(this.columnKeyOf(sorted[j]), key);
            baseline = sorted[j].y + sorted[j].height / 2;
            minHeight = sorted[j].height;
        }
        // tmpName is the last row index, so tmpName + 1 row vectors are appended to this page's
        // list.
        for (j = 0; j <= tmpName; ++j) {
            allRows.addElement(new Vector());
        }
        // Every block, not just the representatives, is placed by looking up its key, so blocks
        // sharing a y/height land in the same row.
        j = this.blocks.size();
        for (int i = 0; i < j; ++i) {
            TxtBlock block = (TxtBlock)this.blocks.get(i);
            ((Vector)allRows.get((Integer)this.columnBlocks.get(this.columnKeyOf(block)))).addElement(block);
        }
        // Clearing here keeps row grouping per page, while uniqueBlocks stays intact for column
        // grouping across all pages.
        this.columnBlocks.clear();
        this.blocks.removeAllElements();
    }

    /**
     * Builds a block for a paragraph text child. Unlike the other builders, its style sets only
     * the font and colours, with no wrapping, alignment or borders.
     */
    private void addTextBlock(int x, int y, int w, int h, String text, DSParagraphText field) {
        String fontName = this.fontNameOf(this.trimmedStringProperty(field, "FontFace"));
        short fontSizeInPoint = (short)((double)Unit.convertUnitToInch(this.numberProperty(field, "FontSize")) * 72.0);
        boolean isBold = this.booleanProperty(field, "Bold");
        boolean isItalic = this.booleanProperty(field, "Italic");
        Color foreColor = this.colorValue(field, "Foreground");
        Color backColor = this.colorValue(field, "Background");
        String key = fontName + "*" + fontSizeInPoint + "*" + (isBold ? "1" : "0") + (isItalic ? "1" : "0") + this.colorIndex(foreColor, false);
        String styleKey = key + "*" + this.colorIndex(backColor, true);
        if (this.styleCache.isEmpty() || !this.styleCache.containsKey(styleKey)) {
            HSSFFont font = this.workbook.createFont();
            font.setFontHeightInPoints(fontSizeInPoint);
            font.setFontName(fontName);
            font.setItalic(isItalic);
            font.setBoldweight(isBold ? (short)700 : (short)190);
            font.setColor(this.colorIndex(foreColor, false));
            HSSFCellStyle style = this.workbook.createCellStyle();
            style.setFillForegroundColor(this.colorIndex(backColor, true));
            if (backColor != null) {
                style.setFillPattern((short)1);
            }
            style.setFont(font);
            this.styleCache.put(styleKey, style);
        }
        TxtBlock block = new TxtBlock(x, y, w, h, text, styleKey, fontSizeInPoint);
        this.blocks.addElement(block);
        String key2 = this.columnKeyOf(block);
        if (columnBlocks.get(key2) == null) {
            columnBlocks.put(key2, block);
        }
        if (this.uniqueBlocks.get(key2 = this.uniqueKeyOf(block)) == null) {
            this.uniqueBlocks.put(key2, block);
        }
    }

    /**
     * Builds the richest style: font, wrap, both alignments, border colour, four border line
     * styles and background. The prefix chosen from the border width, plus each side's line code,
     * is looked up in ExcelConstant.BorderStyle to get that side's border style.
     */
    private void addFieldBlock(int x, int y, int w, int h, String text, DSField field) {
        String fontName = this.fontNameOf(this.stringProperty(field, "FontFace"));
        short fontSizeInPoint = (short)((double)Unit.convertUnitToInch(this.intProperty(field, "FontSize")) * 72.0);
        boolean isBold = this.booleanFlag(field, "Bold");
        boolean isItalic = this.booleanFlag(field, "Italic");
        boolean wordWrap = this.booleanFlag(field, "WordWrap");
        Color foreColor = this.colorProperty(field, "Foreground");
        Color backColor = this.computeBackground(field);
        int textAlignX = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
        int textAlignY = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
        Color borderColor = this.colorProperty(field, "BorderColor");
        // Converted to twips at 1440 per inch. A width of 1/72 inch gives 20 twips and falls in
        // bucket B, since A is below 20 and C is above 35.
        double borderWidthDouble = (double)Unit.convertUnitToInch(this.intProperty(field, "BorderWidth")) * 1440.0;
        short borderWidth = (short)borderWidthDouble;
        String keyPrefix = borderWidth < 20 ? "A" : (borderWidth > 35 ? "C" : "B");
        // The key includes every attribute applied to the style below, so two fields share a
        // cached style only when all of them match.
        String key = fontName.trim() + "*" + fontSizeInPoint + "*" + (isBold ? "1" : "0") + (isItalic ? "1" : "0") + (wordWrap ? "1" : "0") + textAlignX + " " + textAlignY + this.colorIndex(foreColor, false);
        key = key + "*" + ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "TopLine"));
        key = key + ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "BottomLine"));
        key = key + ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "LeftLine"));
        key = key + ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "RightLine"));
        String styleKey = key + this.colorIndex(borderColor, false) + "*" + this.colorIndex(backColor, true);
        if (this.styleCache.isEmpty() || !this.styleCache.containsKey(styleKey)) {
            HSSFFont font = this.workbook.createFont();
            font.setFontHeightInPoints(fontSizeInPoint);
            font.setFontName(fontName);
            font.setItalic(isItalic);
            font.setBoldweight(isBold ? (short)700 : (short)190);
            font.setColor(this.colorIndex(foreColor, false));
            HSSFCellStyle style = this.workbook.createCellStyle();
            style.setFillForegroundColor(this.colorIndex(backColor, true));
            if (backColor != null) {
                style.setFillPattern((short)1);
            }
            style.setWrapText(this.wrapTextSetting(wordWrap));
            this.setHorizontalAlignmentFor(style, textAlignX);
            this.setVerticalAlignmentFor(style, textAlignY);
            style.setTopBorderColor(this.colorIndex(borderColor, false));
            style.setBottomBorderColor(this.colorIndex(borderColor, false));
            style.setLeftBorderColor(this.colorIndex(borderColor, false));
            style.setRightBorderColor(this.colorIndex(borderColor, false));
            // The table value is cast to Integer and unboxed with shortValue(), so a prefix and
            // line code missing from ExcelConstant.BorderStyle throws NullPointerException here.
            style.setBorderTop(((Integer)ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "TopLine"))).shortValue());
            style.setBorderBottom(((Integer)ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "BottomLine"))).shortValue());
            style.setBorderLeft(((Integer)ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "LeftLine"))).shortValue());
            style.setBorderRight(((Integer)ExcelConstant.BorderStyle.get(keyPrefix + this.intProperty(field, "RightLine"))).shortValue());
            style.setFont(font);
            this.styleCache.put(styleKey, style);
        }
        this.mapCode(1111);
        // Registered in the same three collections as every other block.
        TxtBlock block = new TxtBlock(x, y, w, h, text, styleKey, fontSizeInPoint);
        this.blocks.addElement(block);
        String key2 = this.columnKeyOf(block);
        if (columnBlocks.get(key2) == null) {
            columnBlocks.put(key2, block);
        }
        if (this.uniqueBlocks.get(key2 = this.uniqueKeyOf(block)) == null) {
            this.uniqueBlocks.put(key2, block);
        }
    }

    /**
     * Translates the vertical code to an HSSF code: 0 becomes 1, 1 becomes 0, 2 stays 2, and any
     * other value becomes 3.
     */
    private void setVerticalAlignmentFor(HSSFCellStyle style, int vAlignment) {
        switch (vAlignment) {
            case 0: {
                style.setVerticalAlignment((short)1);
                break;
            }
            case 1: {
                style.setVerticalAlignment((short)0);
                break;
            }
            case 2: {
                style.setVerticalAlignment((short)2);
                break;
            }
            default: {
                style.setVerticalAlignment((short)3);
            }
        }
    }

    /**
     * Translates the horizontal code to an HSSF code: 0 becomes 1, 1 becomes 3, 2 stays 2, and any
     * other value becomes 5.
     */
    private void setHorizontalAlignmentFor(HSSFCellStyle style, int hAlignment) {
        switch (hAlignment) {
            case 0: {
                style.setAlignment((short)1);
                break;
            }
            case 1: {
                style.setAlignment((short)3);
                break;
            }
            case 2: {
                style.setAlignment((short)2);
                break;
            }
            default: {
                style.setAlignment((short)5);
            }
        }
    }

    /**
     * Uses the field's own Background first. If that is absent and the parent is a cross tab (type
     * 34), the first grid cell whose background rectangle contains the field's top-left corner
     * supplies its fill colour. The search stops at that first matching cell even when its fill is
     * null. If there is still no colour, parentBackground is tried, so the result can still be
     * null.
     */
    private Color computeBackground(DSField field) {
        Color backColor = null;
        backColor = this.colorProperty(field, "Background");
        if (backColor == null) {
            if (((JRObjectResult)field.getParent()).getObjectType() == 34) {
                DSCrossTab crossTab = (DSCrossTab)field.getParent();
                List infos = crossTab.getGridInfos();
                block0: for (int i = 0; i < infos.size(); ++i) {
                    List block = (List)infos.get(i);
                    for (int j = 0; j < block.size(); ++j) {
                        CTGridInfo info = (CTGridInfo)block.get(j);
                        if (!info.bgRect.contains(field.getX(), field.getY())) continue;
                        if (info.fillColor != null) {
                            backColor = info.fillColor;
                        }
                        break block0;
                    }
                }
                if (backColor == null) {
                    backColor = this.parentBackground(field);
                }
                return backColor;
            }
            backColor = this.parentBackground(field);
        }
        return backColor;
    }

    /**
     * Looks at most two container levels up: the parent's Background, then the grandparent's when
     * the parent has none. A parent that is not a container ends the search with null.
     */
    private Color parentBackground(JRVisiableResult field) {
        Color backColor = null;
        if (field.getParent() != null) {
            DSContainer container;
            Containable node = field.getParent();
            if (node instanceof DSContainer && (backColor = this.colorProperty((container = (DSContainer)node), "Background")) == null && container.getParent() != null && (node = container.getParent()) instanceof DSContainer) {
                backColor = this.colorProperty((JRObjectResult)node, "Background");
            }
        }
        return backColor;
    }

    /**
     * Maps -6, -5 and 2 through 8 to 0, maps -7 to 4, and maps everything else to 1; for example,
     * 1111 gives 1.
     */
    private int mapCode(int npoiCode) {
        int jrAlign = 1;
        switch (npoiCode) {
            case -6: 
            case -5: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 8: {
                jrAlign = 0;
                break;
            }
            case -7: {
                jrAlign = 4;
            }
        }
        return jrAlign;
    }

    /**
     * Returns the y to combine with the current offset. Objects directly on a page, and tables,
     * keep their own y. Objects with start y position 0 are shifted up by pageY, so y 250 with
     * pageY 200 gives 50. Other non-section objects get 0. A section inside a type 45 subreport,
     * or an Embedded one inside type 33, gets its y minus the subreport's start y position,
     * floored at 0, so 300 and 120 give 180. Other sections get 0.
     */
    private int getY(JRVisiableResult obj, int pageY) {
        if (obj.getParent() instanceof DSPage) {
            return obj.getY();
        }
        if (obj instanceof DSTable) {
            return obj.getY();
        }
        if (obj.getStartYPos() == 0) {
            return obj.getY() - pageY;
        }
        if (!(obj instanceof DSSection)) {
            return 0;
        }
        int offsetY = 0;
        if (obj.getStartYPos() != 0) {
            int shift = 0;
            if (obj instanceof DSSection) {
                JRObjectResult parent = (JRObjectResult)((DSSection)obj).getParent();
                if (parent.getObjectType() == 45
                        || parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(obj, "Embedded")) {
                    shift = Math.max(0, ((DSSection)obj).getY() - ((DSSubReport)parent).getStartYPos());
                }
            }
            offsetY = shift > 0 ? shift : 0;
        }
        return offsetY;
    }

    // Assigns blocks to columns by horizontal position, then writes the rows and column widths.
    private void computeColumnWidths() {
        HSSFCellStyle normalCellStyle = this.workbook.createCellStyle();
        TxtBlock[] sorted = new TxtBlock[this.uniqueBlocks.size()];
        // When the whole export produced no blocks, no sheet is created.
        if (sorted.length == 0) {
            return;
        }
        int count = 0;
        int tmpName = 0;
        Enumeration blocks = this.uniqueBlocks.elements();
        // Insertion sort of one block per x/width key, by x and then by width, mirroring the row
        // sort in layoutRows.
        while (blocks.hasMoreElements()) {
            TxtBlock block = (TxtBlock)blocks.nextElement();
            int i = 0;
            while (i < count) {
                if (!(block.x < sorted[i].x) && (block.x != sorted[i].x || !(block.width < sorted[i].width))) {
                    ++i;
                    continue;
                }
                break;
            }
            System.arraycopy(sorted, i, sorted, i + 1, count - i);
            sorted[i] = block;
            ++count;
        }
        // Columns are grouped like rows, but the baseline sits one third of the way into the
        // narrowest block so far. For sorted (x,w) = (0,90), (20,30), (100,60), the baseline is
        // 30; (20,30) joins column 0 and sets it to 20+10 = 30, and (100,60) opens column 1.
        // Values in uniqueBlocks become Integer column indexes.
        int baseline = sorted[0].x + sorted[0].width / 3;
        int minHeight = sorted[0].width;
        Integer key = new Integer(tmpName);
        this.uniqueBlocks.put(this.uniqueKeyOf(sorted[0]), key);
        for (int j = 0; j < count; ++j) {
            if (sorted[j].x < baseline) {
                this.uniqueBlocks.put(this.uniqueKeyOf(sorted[j]), key);
                if (sorted[j].width < minHeight) {
                    baseline = sorted[j].x + sorted[j].width / 3;
                    minHeight = sorted[j].width;
                }
                continue;
            }
            key = new Integer(++tmpName);
            this.uniqueBlocks.put(this.uniqueKeyOf(sorted[j]), key);
            baseline = sorted[j].x + sorted[j].width / 3;
            minHeight = sorted[j].width;
        }
        int totalRowCount = 0;
        short sheetNumber = 1;
        int currentSheetRowCount = 0;
        // tmpName becomes the column count. Widths start at -1, meaning no width has been set yet.
        short[] colWidths = new short[++tmpName];
        HSSFSheet sheet = this.workbook.createSheet("" + sheetNumber);
        colWidths = this.resetWidths(colWidths);
        for (int i = 0; i < this.sheetRows.size(); ++i) {
            Vector pageRow = (Vector)this.sheetRows.elementAt(i);
            if (pageRow.isEmpty()) continue;
            // Sheets are split only between pages, once the rows written to the current sheet
            // exceed rowsPerSheet. A page's rows therefore never span two sheets, and a sheet can
            // end with more than rowsPerSheet rows. Widths are applied to the finished sheet and
            // reset for the next one, which is named by its 1-based number.
            if (totalRowCount - currentSheetRowCount > this.rowsPerSheet) {
                this.applyColumnWidths(sheet, colWidths);
                colWidths = this.resetWidths(colWidths);
                ++sheetNumber;
                currentSheetRowCount = totalRowCount;
                sheet = this.workbook.createSheet("" + sheetNumber);
            }
            for (int j= 0; j < pageRow.size(); ++j) {
                Vector xsRow = (Vector)pageRow.get(j);
                if (xsRow.isEmpty()) continue;
                // Only non-empty rows become sheet rows, numbered from 0 within the current sheet.
                HSSFRow hssfRow = sheet.createRow((short)(totalRowCount - currentSheetRowCount));
                ++totalRowCount;
                TxtBlock[] blockRow = new TxtBlock[tmpName];
                for (int k = 0; k < xsRow.size(); ++k) {
                    TxtBlock block = (TxtBlock)xsRow.elementAt(k);
                    // Every block has an entry here because each block builder registers its
                    // x/width key, so the lookup always yields its column.
                    int find = (Integer)this.uniqueBlocks.get(this.uniqueKeyOf(block));
                    blockRow[find] = block;
                    HSSFCell c = hssfRow.createCell((short)find);
                    // The encoding comes from the communicator, with empty meaning UTF-8. For
                    // names starting with GB, and for MS950 or Big5, the cell is given HSSF
                    // encoding code 1.
                    String encoding = this._commu.getEncoding();
                    if (encoding == null || encoding.length() == 0) {
                        encoding = "UTF-8";
                    }
                    if (encoding != null && (encoding.startsWith("GB") || "MS950".equals(encoding) || "Big5".equals(encoding))) {
                        c.setEncoding((short)1);
                    }
                    this.setCellContent(c, block);
                    c.setCellStyle((HSSFCellStyle)this.styleCache.get(block.styleKey));
                    // Single-line text uses its string length. Otherwise the length is the longest
                    // run that ends in a newline, so the part after the last newline is not
                    // measured. Lengths up to 3 count as 4.
                    int textLen = -1;
                    if (block.text.indexOf("\n") == -1) {
                        textLen = block.text.length();
                    } else {
                        int index;
                        int pos;
                        textLen = 0;
                        for (index = 0; (pos = block.text.indexOf("\n", index)) != -1; index = pos + 1) {
                            if (pos - index <= textLen) continue;
                            textLen = pos - index;
                        }
                    }
                    if (textLen <= 3) {
                        textLen = 4;
                    }
                    // The width from the text is length times font size times 1.38 times 21, so 10
                    // characters at 10 points give 2898. The width from the layout is block width
                    // divided by 1.62, so 4000 gives 2469. The smaller of the two, capped at
                    // Short.MAX_VALUE, is used, and a column's width only ever grows.
                    int width = (int)((double)textLen * (double)block.fontSize * 1.38 * 21.0);
                    if (width > Short.MAX_VALUE) {
                        width = Short.MAX_VALUE;
                    }
                    short wCell = (short)width;
                    width = (int)((double)block.width / 1.62);
                    if (width > Short.MAX_VALUE) {
                        width = Short.MAX_VALUE;
                    }
                    short wBlock = (short)width;
                    short target = wCell > wBlock ? wBlock : wCell;
                    if (target <= colWidths[find]) continue;
                    colWidths[find] = target;
                }
            }
        }
        this.applyColumnWidths(sheet, colWidths);
    }

    /**
     * Skips columns still at -1, so columns with no cell on this sheet keep the sheet's default
     * width.
     */
    private void applyColumnWidths(HSSFSheet sheet, short[] columnWidths) {
        for (short i = 0; i < columnWidths.length; ++i) {
            if (columnWidths[i] == -1) continue;
            sheet.setColumnWidth(i, columnWidths[i]);
        }
    }

    /**
     * Fills the array in place and returns the same array, so colWidths keeps one allocation
     * across all sheets.
     */
    private short[] resetWidths(short[] widths) {
        for (int i = 0; i < widths.length; ++i) {
            widths[i] = -1;
        }
        return widths;
    }

    private void setCellContent(HSSFCell c, TxtBlock block) {
        this.setCellValue(c, block);
    }

    /**
     * Writes the text and marks the cell as a string cell (HSSF type 1), so every value,
     * numeric-looking text included, is stored as text.
     */
    private void setCellValue(HSSFCell c, TxtBlock block) {
        c.setCellValue(block.text);
        c.setCellType(1);
    }

    private String fontNameOf(String name) {
        return ExcelToolkit.getFontName(name);
    }

    private short colorIndex(Color color, boolean noneAsDefault) {
        return this.matchColorIndex(color, noneAsDefault, true);
    }

    /**
     * Maps a colour to an HSSF palette index by exact match only: a set of java.awt.Color
     * constants first, then specific RGB triples. Null and white both give 9. The constants
     * compare the full ARGB value, while the triples ignore alpha. Any other colour gives 22 when
     * noneAsDefault is set (backgrounds) and 32767 otherwise (foregrounds, borders). For example,
     * (0,128,0) gives 17, and (10,20,30) gives 22 as a background.
     */
    private short matchColorIndex(Color color, boolean noneAsDefault, boolean toPalette) {
        boolean approximate = false;
        if (color == null) {
            return 9;
        }
        int rgb = color.getRGB();
        if (rgb == Color.black.getRGB()) {
            return 8;
        }
        if (rgb == Color.red.getRGB()) {
            return 10;
        }
        if (rgb == Color.green.getRGB()) {
            return 11;
        }
        if (rgb == Color.blue.getRGB()) {
            return 12;
        }
        if (rgb == Color.yellow.getRGB()) {
            return 13;
        }
        if (rgb == Color.white.getRGB()) {
            return 9;
        }
        if (rgb == Color.magenta.getRGB()) {
            return 14;
        }
        if (rgb == Color.cyan.getRGB()) {
            return 15;
        }
        if (rgb == Color.lightGray.getRGB()) {
            return 22;
        }
        if (rgb == Color.gray.getRGB()) {
            return 23;
        }
        if (rgb == Color.orange.getRGB()) {
            return 51;
        }
        if (rgb == Color.darkGray.getRGB()) {
            return 63;
        }
        int r = rgb >> 16 & 255;
        int g = rgb >> 8 & 255;
        int b = rgb >> 0 & 255;
        if (r == 0) {
            if (g == 0 && b == 128) {
                return 18;
            }
            if (g == 128) {
                if (b == 0) {
                    return 17;
                }
                if (b == 128) {
                    return 21;
                }
            }
        }
        if (r == 128) {
            if (g == 0) {
                if (b == 0) {
                    return 16;
                }
                if (b == 128) {
                    return 20;
                }
            }
            if (g == 128) {
                if (b == 0) {
                    return 19;
                }
            }
        }
        if (r == 153 && g == 153 && b == 153) {
            return 24;
        }
        if (r == 153 && g == 51 && b == 102) {
            return 25;
        }
        if (r == 255 && g == 255 && b == 204) {
            return 26;
        }
        if (r == 102 && g == 0 && b == 102) {
            return 28;
        }
        if (r == 255 && g == 128 && b == 128) {
            return 29;
        }
        if (r == 0 && g == 102 && b == 204) {
            return 30;
        }
        if (r == 204 && g == 204 && b == 255) {
            return 31;
        }
        if (r == 0 && g == 204 && b == 255) {
            return 40;
        }
        if (r == 204 && g == 255 && b == 255) {
            return 41;
        }
        if (r == 204 && g == 255 && b == 204) {
            return 42;
        }
        if (r == 255 && g == 255 && b == 153) {
            return 43;
        }
        if (r == 153 && g == 204 && b == 255) {
            return 44;
        }
        if (r == 255 && g == 153 && b == 204) {
            return 45;
        }
        if (r == 204 && g == 153 && b == 255) {
            return 46;
        }
        if (r == 255 && g == 204 && b == 153) {
            return 47;
        }
        if (r == 51 && g == 102 && b == 255) {
            return 48;
        }
        if (r == 51 && g == 204 && b == 204) {
            return 49;
        }
        if (r == 153 && g == 204 && b == 0) {
            return 50;
        }
        if (r == 255 && g == 204 && b == 0) {
            return 51;
        }
        if (r == 255 && g == 153 && b == 0) {
            return 52;
        }
        if (r == 255 && g == 102 && b == 0) {
            return 53;
        }
        if (r == 102 && g == 102 && b == 153) {
            return 54;
        }
        if (r == 150 && g == 150 && b == 150) {
            return 55;
        }
        if (r == 0 && g == 51 && b == 102) {
            return 56;
        }
        if (r == 51 && g == 153 && b == 102) {
            return 57;
        }
        if (r == 0 && g == 51 && b == 0) {
            return 58;
        }
        if (r == 51 && g == 51 && b == 0) {
            return 59;
        }
        if (r == 153 && g == 51 && b == 0) {
            return 60;
        }
        if (r == 153 && g == 51 && b == 102) {
            return 61;
        }
        if (r == 51 && g == 51 && b == 153) {
            return 62;
        }
        if (r == 51 && g == 51 && b == 51) {
            return 63;
        }
        if (approximate) {
            int gray = (r + g + b) / 3;
            double shift1 = Math.abs(gray - r) * 1.0 / gray;
            double shift2 = Math.abs(gray - g) * 1.0 / gray;
            double shift3 = Math.abs(gray - b) * 1.0 / gray;
            if (shift1 <= 0.08 && shift2 <= 0.08 && shift3 <= 0.08) {
                Color useColor;
                if (gray >= 131 && gray < 151) {
                    useColor = new Color(150, 150, 150);
                } else if (gray < 28) {
                    useColor = Color.black;
                } else if (gray > 240) {
                    useColor = Color.white;
                } else {
                    int level = this.grayLevelComponent(gray);
                    useColor = new Color(level, level, level);
                }
                return this.matchColorIndex(useColor, noneAsDefault, false);
            }
            return this.matchColorIndex(new Color(this.grayLevelComponent(r), this.grayLevelComponent(g), this.grayLevelComponent(b)), noneAsDefault, false);
        }
        if (noneAsDefault) {
            return 22;
        }
        return 32767;
    }

    private int grayLevelComponent(int level) {
        if (level >= 28 && level < 88) {
            return 51;
        }
        if (level >= 89 && level < 130) {
            return 128;
        }
        if (level >= 131 && level < 151) {
            return 150;
        }
        if (level >= 152 && level < 175) {
            return 153;
        }
        if (level >= 152 && level < 175) {
            return 153;
        }
        if (level <= 240) {
            return 192;
        }
        if (level > 241) {
            return 255;
        }
        return 0;
    }

    /**
     * With wordWrapType 0, a field's own true or false is kept; with 2, every caller gets true.
     */
    private boolean wrapTextSetting(boolean flagInXSS) {
        boolean result = flagInXSS;
        if (this.wordWrapType == 2) {
            result = true;
        } else if (this.wordWrapType == 1) {
            result = false;
        }
        return result;
    }

    /**
     * Follows DSReference links (type 8192) until it reaches an object that is not a reference, so
     * a chain of references resolves to its final target.
     */
    private JRObjectResult resolveReference(JRObjectResult object) {
        int objectType = object.getObjectType();
        while (objectType == 8192) {
            object = ((DSReference)object).getRefData();
            objectType = object.getObjectType();
        }
        return object;
    }

    private List listOf(List list) {
        return list;
    }

    /**
     * Identifies a column candidate by left edge and width, such as "100*50". Blocks with both
     * values equal share one uniqueBlocks entry across the whole export.
     */
    private String uniqueKeyOf(TxtBlock tb) {
        return tb.x + "*" + tb.width;
    }

    /**
     * Identifies a row candidate by top and height, such as "40*12", within one page.
     */
    private String columnKeyOf(TxtBlock tb) {
        return tb.y + "*" + tb.height;
    }

    private Color colorProperty(JRObjectResult obj, String name) {
        return CCUtil.getColorPropertyByName(obj, name);
    }

    /**
     * Reads the raw property object and casts it, rather than going through CCUtil as
     * colorProperty does.
     */
    private Color colorValue(JRObjectResult obj, String name) {
        return (Color)obj.getPropertyByName(name).getObject();
    }

    private boolean booleanFlag(JRObjectResult obj, String name) {
        return CCUtil.getBooleanPropertyByName(obj, name);
    }

    /**
     * Unboxes the raw property, so a null property value throws NullPointerException.
     */
    private boolean booleanProperty(JRObjectResult obj, String name) {
        return (Boolean)obj.getPropertyByName(name).getObject();
    }

    private int intProperty(JRObjectResult obj, String name) {
        return CCUtil.getIntPropertyByName(obj, name);
    }

    private int numberProperty(JRObjectResult obj, String name) {
        // Casts the raw property to Number and truncates it to an int; a null value throws
        // NullPointerException.
        return ((Number)obj.getPropertyByName(name).getObject()).intValue();
    }

    private String stringProperty(JRObjectResult obj, String name) {
        return CCUtil.getStringPropertyByName(obj, name);
    }

    private String trimmedStringProperty(JRObjectResult obj, String name) {
        // Trims the raw string property; a null value throws NullPointerException.
        return ((String)obj.getPropertyByName(name).getObject()).trim();
    }

    /**
     * isExportable treats a null result as exportable, ignoring the Invisible flag in that case.
     */
    private Boolean exportFlag(JRObjectResult obj) {
        return CCUtil.getExportToXLS(obj);
    }

    /**
     * One piece of text to write into a cell. It holds the position and size in report units after
     * offsets are applied, the text, the styleCache key, and the font size in points used for
     * width estimates.
     */
    private class TxtBlock {
        int x;
        int y;
        int width;
        int height;
        String text;
        String styleKey;
        short fontSize;

        TxtBlock(int x, int y, int width, int height, String text, String styleKey, short fontSize) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.text = text;
            this.styleKey = styleKey;
            this.fontSize = fontSize;
        }
    }
}
