package jet.export.rtf;

import com.jinfonet.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageEncoder;
import jet.util.FontSets;

/**
 * Writes report results as flowing RTF. Positions and sizes are converted with a resolution of
 * 1440, which matches the twips RTF uses.
 */
public class ExportToRtfFlow extends RTFExporter {
    private static final int[] QOIV = { 20, 1, 2, 3, 19, 202, 75, 24 };
    /**
     * Paragraph alignment words indexed as 0 left, 1 center, 2 right, 3 justified; error() picks
     * the index from the cell's Alignment.
     */
    private static final String[] _colSpan = { "\\ql", "\\qc", "\\qr",
            "\\qj" };
    public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
    public static final Font FT = FontSets.getFont("*ArialNarrow", 0, 20);
    public static final Font FB = FontSets.getFont("*ArialNarrow", 0, 12);
    /**
     * Multiplying by 20 turns points into twips, so a height of 15 becomes 300.
     */
    public static final int TH = ExportToRtfFlow.FMT.getHeight() * 20;
    public static final int BH = ExportToRtfFlow.FMB.getHeight() * 20;
    public static final int TW = ExportToRtfFlow.FMT.stringWidth("JReport Evaluation Copy") * 20;
    public static final int BW1 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.CONTACT) * 20;
    public static final int BW2 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.PHONE) * 20;
    public static final Color DEF_COLOR = Color.cyan;
    /**
     * One unit at 1440 per inch, expressed in the report's own units; used as a one-twip-wide
     * border.
     */
    private static final int _isMergeRowHead = Unit.convertPixelToUnit(1, 1440);

    private boolean background;
    private boolean black;
    /** Set while writing the first child of a text box that is not vertically centered */
    private boolean charAt;
    private Communicator clear;
    private PrintWriter close;
    private Hashtable convertUnitToPixel;
    private int cyan;
    /** Next shape id written as \shplid */
    private int dispose;

    private int elements;

    private int endsWith;
    private int equals;
    private int error;
    private int exists;
    private int fillColor;
    private int fillRect;
    private int get;
    private int getAlignment;
    private int getAscent;
    private int getBlue;
    private int getBooleanPropertyByName;
    private int getBounds;
    private int getBytes;
    private int getCells;
    private BufferedOutputStream getChildren;

    /**
     * Write a table row object
     */
    private void equals(List cells, Color def, boolean pageResult, StringBuffer sb) throws IOException {
        // \trleft-5 shifts the row left by 5 twips; error() takes the same 5 off each \cellx, so
        // cell edges stay aligned with the report.
        sb.append("\\trowd\\trgaph0" + "\\trleft-5");

        for (int index = 0; index < cells.size(); index++) {
            DSTableCell cell = (DSTableCell) cells.get(index);
            DSTableRow row = (DSTableRow) cell.getParent();

            if (index == 0) {
                if (sb != null) {
                    // A negative \trrh makes the row height exact, so content cannot make the row
                    // grow.
                    sb.append("\\trrh-").append(Unit.convertUnitToPixel(cell.getHeight(), 1440));
                    sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
                }
            }

            // A row without its own Background uses the caller's default, and each cell may still
            // override it.
            Color bgcolor = CCUtil.getColorPropertyByName(row, "Background");
            if (bgcolor == null)
                bgcolor = def;
            else
                bgcolor = CCUtil.getColorPropertyByName(row, "Background");

            // Invisible cells get no cell definition and no \cell, so the row has fewer cells.
            // Later cells still take their right edge from their own x.
            if (CCUtil.getBooleanPropertyByName(cell, "Invisible")) {
                continue;
            }
            error(cell, bgcolor, pageResult, sb);
        }
        sb.append("{\\row}\n");
    }


    /**
     * Write a table cell object
     */
    private void error(DSTableCell cell, Color def, boolean pageResult, StringBuffer sb) throws IOException {
        JRVisiableResult parent = (JRVisiableResult) cell.getParent();
        int x;

        // For page results the cell is placed by its parent row's x rather than its own.
        if (pageResult)
            x = Unit.convertUnitToPixel(parent.getX(), 1440);
        else
            x = Unit.convertUnitToPixel(cell.getX(), 1440);

        int width = Unit.convertUnitToPixel(cell.getWidth(), 1440);
        int stringAlignment = CCUtil.getIntPropertyByName(cell, "Alignment");

        // Vertical alignment: 0-2 and 9 are top, 6-8 and 11 are bottom, everything else is
        // centered.
        if ((stringAlignment >= 0 && stringAlignment <= 2) || stringAlignment == 9)
            sb.append("\\clvertalt");
        else if ((stringAlignment > 5 && stringAlignment <= 8) || stringAlignment == 11)
            sb.append("\\clvertalb");
        else
            sb.append("\\clvertalc");


        // Each side follows the same pattern. All of these words must come before \cellx, because
        // RTF applies cell formatting to the next \cellx.
        if (CCUtil.getIntPropertyByName(cell, "TopLine") != 0) {
            sb.append("\\clbrdrt");
            sb.append("\\brdr").append(get(CCUtil.getIntPropertyByName(cell, "TopLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-top-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-top-color");
            sb.append("\\brdrcf").append(getEncoding(clr));
        }

        if (CCUtil.getIntPropertyByName(cell, "LeftLine") != 0) {
            sb.append("\\clbrdrl");
            sb.append("\\brdr").append(get(CCUtil.getIntPropertyByName(cell, "LeftLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-left-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-left-color");
            sb.append("\\brdrcf").append(getEncoding(clr));
        }

        if (CCUtil.getIntPropertyByName(cell, "BottomLine") != 0) {
            sb.append("\\clbrdrb");
            sb.append("\\brdr").append(get(CCUtil.getIntPropertyByName(cell, "BottomLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-bottom-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-bottom-color");
            sb.append("\\brdrcf").append(getEncoding(clr));
        }

        if (CCUtil.getIntPropertyByName(cell, "RightLine") != 0) {
            sb.append("\\clbrdrr");
            sb.append("\\brdr").append(get(CCUtil.getIntPropertyByName(cell, "RightLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-right-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-right-color");
            sb.append("\\brdrcf").append(getEncoding(clr));
        }

        // Below 10 the value modulo 3 gives the horizontal position, so alignment 7 gives index 1,
        // centered. 10 and above give justified. A negative alignment would make the index
        // negative.
        int ind = (stringAlignment < 10) ? (stringAlignment % 3) : 3;

        sb.append("\\cltxlrtb").append("\\clftsWidth3").append("\\clwWidth").append(width).append("\\clshdrawnil").append(_colSpan[ind]);

        Color bgColor = CCUtil.getColorPropertyByName(cell, "Background");
        if (bgColor != null)
            sb.append("\\clcbpat").append(getEncoding(bgColor));
        else if (def != null)
            sb.append("\\clcbpat").append(getEncoding(def));

        // Right edge of the cell, for example x 0 and width 1440 give \cellx1435.
        sb.append("\\intbl\\cellx").append((x + width) - 5).append(" ");

        Vector children = cell.getChildren();

        sb.append("{");

        // order the children by their x position
        if (children.size() > 1) {
            for (int index = 0; index < children.size(); index++) {
                JRVisiableResult obj1 = (JRVisiableResult) children.elementAt(index);
                for (int flow = index + 1; flow < children.size(); flow++) {
                    JRVisiableResult obj2 = (JRVisiableResult) children.elementAt(flow);
                    if (obj2.getX() < obj1.getX()) {
                        children.remove(flow);
                        children.add(index, obj2);
                        obj1 = obj2;
                    }
                }
            }
        }

        // Only fields, charts and pictures produce output. Any other child is ignored.
        for (int index = 0; index < children.size(); index++) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(index);
            if (obj instanceof DSField) {
                fillColor((DSField) obj, 0, 0, sb);
            } else if (obj instanceof DSChartPlatform) {
                exists((DSChartPlatform) obj, sb);
            } else if (obj instanceof DSPicture) {
                convertUnitToPixel((DSPicture) obj);
            }
        }

        // The closing brace pairs with the "{" written before the children.
        sb.append("\\e2\\cell}");
    }

    /**
     * Write chart information into the RTF file
     */
    private void exists(DSChartPlatform chart, StringBuffer sb) throws IOException {
        Point pt = getImage(chart);
        int left = Unit.convertUnitToPixel(pt.x, 1440);
        int top = Unit.convertUnitToPixel(pt.y, 1440);
        int width = chart.getWidth();
        int height = chart.getHeight();
        int right = Unit.convertUnitToPixel((left + width) - 1, 1440);
        int bottom = Unit.convertUnitToPixel((top + height) - 1, 1440);

        Rectangle rect = chart.getBounds();
        // TYPE_INT_RGB has no alpha and starts out black, so it is filled white first; otherwise
        // unpainted chart areas would come out black.
        Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, rect.width, rect.height);

        chart.paint(g);

        if (image != null) {
            int lw = Unit.convertUnitToPixel(width, 96);
            int lh = Unit.convertUnitToPixel(height, 96);

            // scale the image to its size at 96 dpi
            if ((image.getWidth(null) != lw) || image.getHeight(null) != lh) {
                image = image.getScaledInstance(lw, lh, Image.SCALE_SMOOTH);
            }

            getFontMetrics(image);
            if (((lw != 0) && (lh != 0))
                    && ((image.getWidth(null) == 0) && (image.getHeight(null) == 0))) {
                // Keeps calling getFontMetrics while both dimensions are still 0. The cap of 200
                // calls keeps an image whose size never appears from hanging the export.
                for (int index = 0; (index < 200)
                        && ((image.getWidth(null) == 0) && (image.getHeight(null) == 0));
                        index++) {
                    getFontMetrics(image);
                }
            }

            // The post-increment writes the current id and advances it, so each picture gets its
            // own \shplid.
            sb.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid" + dispose++)
                .append("{\\sp{\\sn shapeType}{\\sv " + QOIV[6] + "}}")//shapeType
                .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")//sn pibFlags
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")//sn fLayoutInCell
                .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")//dxWrapDistLeft
                .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")//dxWrapDistRight
                .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")//zoom ratio
                .append("\\picw").append(right + 216)
                .append("\\pich").append(bottom + 48)
                .append("\\pngblip ");

            sb.append(getGreen(new ImageEncoder().renderImageToPNG(image)));

            sb.append("}}}").append("\n");
        }
    }

    /**
     * Write field information into the RTF file
     */
    private void fillColor(DSField field, int advance, int leftMargin, StringBuffer sb) throws IOException {
        Render render = field.getRender();
        // Type 264 is handled as a barcode. Its exceptions are logged and swallowed, so one bad
        // barcode does not abort the export.
        if (field.getObjectType() == 264) {
            try {
                black((DSBarcode) field);
            } catch (Exception e) {
                if (JRLog.isError(2)) 
                    JRLog.error(2, 2403002, e);
            }
        }
        if (field.getObjectType() != 264) {
            // Non-barcode fields with a RenderText go to clear; every other render goes to charAt.
            if (render instanceof RenderText) {
                clear(field, advance, leftMargin, sb);
            } else {
                charAt(field, sb);
            }
        }
    }


    private void fillRect(DSTextBox textBox) throws IOException {
        StringBuffer sb = new StringBuffer(256);
        Point pt = getImage(textBox);
        int left = Unit.convertUnitToPixel(pt.x, 1440);
        int top = Unit.convertUnitToPixel(pt.y, 1440);
        int width = Unit.convertUnitToPixel(textBox.getWidth(), 1440);
        int height = Unit.convertUnitToPixel(textBox.getHeight(), 1440);
        Color bgcolor = CCUtil.getColorPropertyByName(textBox, "Background");
        int fontKind = getFontName(textBox);

        int borderStyle = 0;
        int leftLine = CCUtil.getIntPropertyByName(textBox, "LeftLine");
        int rightLine = CCUtil.getIntPropertyByName(textBox, "RightLine");
        int topLine = CCUtil.getIntPropertyByName(textBox, "TopLine");
        int bottomLine = CCUtil.getIntPropertyByName(textBox, "BottomLine");
        int borderWidth = -1;
        Color borderColor = null;

        // Border style and width come from the first side that has a line, checked in the order
        // left, top, right, bottom.
        if (leftLine != 0) {
            borderStyle = leftLine;
            borderWidth = CCUtil.getIntPropertyByName(textBox, "border-left-width");
            borderColor = CCUtil.getColorPropertyByName(textBox, "border-top-color");
        } else if (topLine != 0) {
            borderStyle = topLine;
            borderWidth = CCUtil.getIntPropertyByName(textBox, "border-top-width");
            borderColor = CCUtil.getColorPropertyByName(textBox, "border-top-color");
        } else if (rightLine != 0) {
            borderStyle = rightLine;
            borderWidth = CCUtil.getIntPropertyByName(textBox, "border-right-width");
            borderColor = CCUtil.getColorPropertyByName(textBox, "border-top-color");
        } else if (bottomLine != 0) {
            borderStyle = bottomLine;
            borderWidth = CCUtil.getIntPropertyByName(textBox, "border-bottom-width");
            borderColor = CCUtil.getColorPropertyByName(textBox, "border-top-color");
        }

        Vector result = textBox.getChildren();
        switch (getFontName(textBox)) {
            // While the children are written, fillRect is raised and cyan holds the box's bottom
            // y. Both are restored afterwards, with cyan reset to -1.
            case 1:
                ++fillRect;
                this.cyan = pt.y + textBox.getHeight();
                if (bgcolor != null) {
                    getChildren(left, top, width, height, bgcolor);
                }
                for (int index = 0; index < result.size(); index++)
                    CONTACT((JRObjectResult) result.elementAt(index));
                getColorPropertyByName(textBox);
                this.cyan = -1;
                --fillRect;
                break;
            default:
                ++getAlignment;
                elements(left, top, width, height,
                fontKind, borderStyle, borderWidth,
                bgcolor, borderColor, sb);
                // The opening part goes to the writer before the children are handled, and endSb
                // goes after them. Swapping these writes would put the children outside the box.
                this.close.write(sb.toString());
                int position = CCUtil.getIntPropertyByName(textBox, "VerticalAlignment");
                for (int index = 0; index < result.size(); index++) {
                    // Only the first child of a box whose VerticalAlignment is not 1 is written
                    // with charAt set.
                    if ((index == 0) && (position != 1))
                        charAt = true;
                    else
                        charAt = false;
                    CONTACT((JRObjectResult) result.get(index));
                }

                StringBuffer endSb = new StringBuffer(256);
                endsWith(width, height, fontKind, endSb);
                this.close.write(endSb.toString());
                --this.getAlignment;
                break;
        }
    }

    /**
     * Maps a line-style code to an RTF \brdr suffix. 0 becomes "tbl", which means no border; 1 and
     * any unknown code become a single line.
     */
    String get(int arg) {
        switch (arg) {
            case 0:
                return "tbl";
            case 1:
                return "s";
            case 2:
                return "dash";
            case 3:
                return "dot";
            case 4:
                return "dashd";
            case 5:
                return "db";
        }
        return "s";
    }

    /**
     * Writes table object to the RTF file
     */
    private void getAlignment(DSTable table) {
        // Table output order is background, then columns, then the outer border when ShowBorder is
        // set.
        Point pt = getImage(table);
        int left = Unit.convertUnitToPixel(pt.x, 1440);
        int top = Unit.convertUnitToPixel(pt.y, 1440);
        int width = Unit.convertUnitToPixel(table.getWidth(), 1440);
        int height = Unit.convertUnitToPixel(table.getHeight(), 1440);
        Color bgcolor = CCUtil.getColorPropertyByName(table, "Background");
        Rectangle cellRect = new Rectangle(left, top, width, height);
        if (bgcolor != null) {
            getChildren(left, top, width, height, bgcolor);
        }
        Vector columns = table.getChildren();
        if (columns != null) {
            getAscent(columns, cellRect);
        }
        if (CCUtil.getBooleanPropertyByName(table, "ShowBorder")) {
            ShapeInfo shape = new ShapeInfo(left, top, width, height,
                                            Color.black, null, 1,
                                            _isMergeRowHead, 1);
            getBounds(shape);
        }
    }

    /**
     * Writes column object to the RTF file
     */
    void getAscent(Vector columns, Rectangle cellRect) {
        StringBuffer sb = new StringBuffer(256);
        int horiz;
        int width;
        Color bgcolor;
        Color strokeColor = null;
        int strokeStyle = 0;
        int cellx = cellRect.x;
        int celly = cellRect.y;
        int cellHeight = cellRect.height;
        for (int index = 0; index < columns.size(); index++) {
            DSColumn column = (DSColumn) columns.elementAt(index);
            Point pt = getImage(column);
            // Column positions are relative to the table, so the table's left edge is added.
            horiz = Unit.convertUnitToPixel(pt.x, 1440) + cellx;
            width = Unit.convertUnitToPixel(column.getWidth(), 1440);
            bgcolor = CCUtil.getColorPropertyByName(column, "Background");
            if (bgcolor != null) {
                // The fill is inset by one unit so it stays inside the column's edges. For example
                // horiz 1000 and width 500 fill from 1001, 498 wide.
                getChildren(horiz + 1, celly + 1, width - 2, cellHeight - 1, bgcolor);
            }
            if (CCUtil.getBooleanPropertyByName(column, "ShowBorder")) {
                // Vertical line at the column's right edge, spanning the table's full height. With
                // the numbers above it sits at x 1499.
                sb.append(getCells(horiz + width - 1, celly,
                                    horiz + width - 1, celly + cellHeight,
                                    Color.black, _isMergeRowHead, 1));
            }
        }
        // All column borders are collected and written in a single call.
        close.write(sb.toString());
    }
    
    /**
     * Writes a shape object to the RTF file.
     */
    private void getBlue(DSShape shape) {
        int shapeType = shape.getObjectType();
        Color strokeColor;
        Color fillColor = null;
        int strokeStyle;
        int strokeWidth;
        // Type 18 and shapes without a region produce no output.
        if (shapeType != 18) {
            DSShapeRegion sp = new DSShapeRegion(shape, false);
            Rectangle rect = sp.getShapeRegion();
            if (rect != null) {
                int shapeIndex = 0;
                int left = Unit.convertUnitToPixel(rect.x, 1440);
                int top = Unit.convertUnitToPixel(rect.y, 1440);
                int width = Unit.convertUnitToPixel(rect.width, 1440);
                int height = Unit.convertUnitToPixel(rect.height, 1440);
                if (shapeType != 22) {
                    strokeColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
                    fillColor = CCUtil.getColorPropertyByName(shape, "Background");
                    strokeStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
                    strokeWidth = CCUtil.getIntPropertyByName(shape, "BorderWidth");
                    // Moves the outline in by half the stroke and shrinks it by the full stroke,
                    // so the stroke stays centered inside the region. For example stroke 20 adds
                    // 10 to left and takes 20 off width.
                    if (strokeWidth > 0) {
                        left += (strokeWidth >> 1);
                        top += (strokeWidth >> 1);
                        width -= strokeWidth;
                        height -= strokeWidth;
                    }
                } else {
                    strokeColor = CCUtil.getColorPropertyByName(shape, "LineColor");
                    strokeWidth = CCUtil.getIntPropertyByName(shape, "LineWidth");
                    strokeStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
                }
                switch (shapeType) {
                    case 19:
                        shapeIndex = 3;
                        break;
                    case 20:
                        shapeIndex = 2;
                        break;
                    case 22:
                        close.print(getCells(left, top, (left + width), top + height,
                        strokeColor, strokeWidth, strokeStyle));
                        break;
                    case 23:
                        shapeIndex = 1;
                        break;
                    default:
                        break;
                }

                // Types 19, 20 and 23 become shapes 3, 2 and 1. Any other type writes nothing
                // here.
                if (shapeIndex != 0) {
                    close.print(getBytes(left, top, width, height,
                    strokeColor, fillColor, strokeStyle, strokeWidth, shapeIndex));
                }
            }
        }
    }

    /**
     * Write the watermark on the background
     */
    private void getBooleanPropertyByName() {
        StringBuffer sb = new StringBuffer(512);

        // At 1440 per inch the first block is centered at (2880, 1440) and each step moves it
        // (4320, 2880) diagonally.
        int downX = Unit.convertInchToPixel(2.0, 1440);
        int downY = Unit.convertInchToPixel(1.0, 1440);
        int stepX = Unit.convertInchToPixel(3.0, 1440);
        int stepY = Unit.convertInchToPixel(2.0, 1440);

        int[] s = new int[7];
        getDescent("Arial Narrow");
        // Stops as soon as either coordinate reaches endsWith or equals, so only a diagonal of
        // copies is written.
        for (; (downX < endsWith) && (downY < equals); downX += stepX, downY += stepY) {
            int L0X = downX - (TW / 2);
            int B1X = downX - (BW1 / 2);
            int B2X = downX - (BW2 / 2);
            // The title sits half a line plus 280 twips (14 points) above the center, and the
            // phone line the same distance below.
            int L0Y = downY - (BH / 2) - (280);
            int B1Y = downY;
            int B2Y = downY + (BH / 2) + (280);
            s[0] = FT.isBold() ? 1 : 0;
            // RTF font sizes are in half-points, so a 20-point font is written as 40.
            s[4] = FT.getSize() * 2;
            background(false, new int[] { L0X, L0Y, TW, TH },
                     "JReport Evaluation Copy",
                     s, new Color[2], FT,
                     0, 0, 1, 1, 20, 0,
                     "Arial Narrow", DEF_COLOR, null, null, false);

            s[0] = FB.isBold() ? 1 : 0;
            s[4] = FB.getSize() * 2;
            background(false, new int[] { B1X, B1Y, BW1, BH },
                     CONTACT, s, new Color[2], FB,
                     0, 0, 1, 1, 12, 0,
                     "Arial Narrow", DEF_COLOR, null, null, false);
            background(false, new int[] { B2X, B2Y, BW2, BH },
                     PHONE, s, new Color[2], FB,
                     0, 0, 1, 1, 12, 0,
                     "Arial Narrow", DEF_COLOR, null, null, false);
        }
        this.close.write(sb.toString());
    }


}
