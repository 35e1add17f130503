/*
 * Converts the pages of a report data stream, read through a Communicator, into one RTF document.
 * publish hands each page to writePage, which writes section settings and sends every top-level
 * object through exportObject; the exporters recurse into children and end in writers that emit
 * shapes, pictures, table rows and text runs. Body text goes through bodyWriter to a temporary
 * file, while the font table, colour table and document settings grow in headerBuffer as fonts and
 * colours are first used, so the header is assembled after the last page and written ahead of the
 * copied body. Shared counters give shapes distinct ids and z-orders, and depth fields plus
 * headerFooterMode steer getLayoutMode and shape placement.
 */
package jet.export.rtf;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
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
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportMap;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.PictureFileFormatDetector;

/*
 * Writes datastream pages out as an RTF document.
 */
public class ExportToRtfFlow extends RTFExporter {
/**
- Constants -
*/
  private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

  /**
   * Appended by the file-name constructor when the given name does not already end with it; the
   * test is case-sensitive, so "out.RTF" becomes "out.RTF.rtf" while "out.rtf" is kept.
   */
  public static final String EXP = ".rtf";

  // RTF shape types, indexed by shape number
  private static final int[] SHAPE_TYPES =
  {
    20, 1, 2, 3, 19, 202, 75, 24
  };

  /**
   * 边框颜色和宽
   * Fixed order: top, left, bottom, right.
   */
  public static final String NEWBORDERWIDTH[] =
  {
    "border-top-width", "border-left-width", 
    "border-bottom-width", "border-right-width"
  };

  /**
   * Per-side colour property names, read with NEWBORDERWIDTH in the NullPointerException fallback
   * of exportText and writeBorders; entry i of both arrays and of BORDER_LINES describes the same
   * side.
   */
  public static final String NEWBORDERCOLOR[] =
  {
    "border-top-color", "border-left-color", 
    "border-bottom-color", "border-right-color"
  };

  /**
   * Order is top, left, bottom, right, and must match NEWBORDERWIDTH, NEWBORDERCOLOR and the
   * index checks in exportText, where 0 is top and 1 is left.
   */
  private static final String[] BORDER_LINES =
  {
    "TopLine", "LeftLine", "BottomLine", "RightLine",
  };

  /**
   * Text position codes: from 0 to 8 the value divided by 3 gives the vertical band (top, centre,
   * bottom) and the remainder the horizontal place (left, centre, right), while 9 to 11 are
   * justified top, centre and bottom. exportText builds textPosition in this numbering, and the
   * text writers fold it with value % 3 below 10 and 3 from 10 up.
   */
  public static final int ALIGN_LEFTTOP = 0;
  public static final int ALIGN_CENTERTOP = 1;
  public static final int ALIGN_RIGHTTOP = 2;

  public static final int ALIGN_LEFTCENTER = 3;

  public static final int ALIGN_CENTERCENTER = 4;
  public static final int ALIGN_RIGHTCENTER = 5;
  public static final int ALIGN_LEFTBOTTOM = 6;
  public static final int ALIGN_CENTERBOTTOM = 7;
  public static final int ALIGN_RIGHTBOTTOM = 8;
  /**
   * Folding uses % 3 only for codes below 10, so 10 and 11 map to index 3 of PARAGRAPH_ALIGNMENTS
   * while 9 gives 9 % 3 = 0, the first entry.
   */
  public static final int ALIGN_JUSTIFYTOP = 9;
  public static final int ALIGN_JUSTIFYCENTER = 10;
  public static final int ALIGN_JUSTIFYBOTTOM = 11;

  /**
   * Indexed by the folded alignment: 0 left, 1 centre, 2 right, 3 justify.
   * Paragraph alignment words indexed as 0 left, 1 center, 2 right, 3 justified; writeTableCell() picks
   * the index from the cell's Alignment.
   */
  private static final String[] PARAGRAPH_ALIGNMENTS =
  {
    "\\ql", "\\qc", "\\qr", "\\qj",
  };

  public static final int CENTER_X = 2;
  public static final int CENTER_Y = 1;
  public static final int DELTA_X = 3;
  public static final int DELTA_Y = 2;

  public static final int TOP_LINE = 20;
  public static final int BOTTOM_LINE = 12;

  public static final String EVAL = "JReport Evaluation Copy";

  /**
   * Second watermark line, built once at class load from the "Sale" resource message; BW1 holds
   * its measured width.
   */
  public static final String CONTACT = "to purchase contact "
                                       + JResource.getMessage("Sale");

  /**
   * Third watermark line, joining the "SalePhone" and "homeURL" resource messages with " / "; BW2
   * holds its measured width.
   */
  public static final String PHONE = JResource.getMessage("SalePhone") + " / "
                                     + JResource.getMessage("homeURL");

  /**
   * Face name for FT and FB, passed to FontSets.getFont with its leading asterisk as is.
   */
  public static final String EVALFONT = "*ArialNarrow";

  /**
   * Size-20 plain font for the large watermark line; its metrics FMT give TH and TW.
   */
  public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN,
                                                 20);

  /**
   * Size-12 plain font for the two smaller watermark lines; FMB gives BH, BW1 and BW2.
   */
  public static final Font FB = FontSets.getFont(EVALFONT, Font.PLAIN,
                                                 12);

  /**
   * Both metrics come from the default AWT toolkit through getFontMetrics and are computed once
   * when the class loads.
   */
  public static final FontMetrics FMT = getFontMetrics(FT);

  public static final FontMetrics FMB = getFontMetrics(FB);

  /**
   * Metrics are scaled by 20, the twips per point, so a height of 23 gives 460.
   * The font metrics are multiplied by 20, the number of twips in a point.
   * Multiplying by 20 turns points into twips, so a height of 15 becomes 300.
   */
  public static final int TH = FMT.getHeight() * 20;

  /**
   * Height of one small watermark line in the same scale as TH; the watermark places the phone
   * line half of BH plus 280 below the centre point.
   */
  public static final int BH = FMB.getHeight() * 20;

  public static final int TW =
      FMT.stringWidth("JReport Evaluation Copy") * 20;

  /**
   * Width of CONTACT scaled by 20, halved to centre that line on the watermark point.
   */
  public static final int BW1 = FMB.stringWidth(CONTACT) * 20;

  /**
   * Width of PHONE scaled by 20, halved to centre that line on the watermark point.
   */
  public static final int BW2 = FMB.stringWidth(PHONE) * 20;

  /**
   * Text colour of every watermark line; getColorIndex adds it to the colour table the first time
   * writeTextShape writes it.
   */
  public static final Color DEF_COLOR = Color.cyan;

  public static final int LINE_SPACEING = 280;

  /**
   * Lowercase hex digits, where the index equals the digit value.
   * Lowercase hex digits, indexed by a 4-bit value.
   * Lowercase hex digits used by toHex.
   */
  private static final char[] HEX_DIGITS =
  {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
    'f'
  };

  /**
   * RTF control words for bold, italic, strike and underline, in the same order as styles 0 to 3.
   * The order matches flags indexes 0 to 3.
   */
  private static final String[] FONT_STYLE_WORDS =
  {
    "\\b", "\\i", "\\strike", "\\ul",
  };

  /**
   * Report-unit length that converts to 1 at the 1440 scale; exportTable and writeColumns pass it
   * as a border width, which getShapeRtf and getLineRtf then turn into EMU.
   */
  private static final int ONE_TWIP = Unit.convertPixelToUnit(1, 1440);

  // maps Java font names to the names written into the RTF font table
  private static final Hashtable FONT_NAMES = new Hashtable();

/**
- Variables -
*/
  private String rtfFileName;
  /**
   * Path picked by createTempFile; publish's finally deletes it if it still exists, and
   * writeOutputStream deletes it itself after copying.
   */
  private String tempFileName;
  /**
   * Charset name from the communicator, or Cp1252 when it has none; it encodes the body writer and
   * the header bytes, and appendProlog maps it to the RTF code page.
   */
  private String encoding;
  /**
   * Directory for the body file, taken from Env.temporaryPath by every constructor.
   */
  private String tempPath;
  /**
   * When true, publish does not recompute the four margin fields from each page.
   */
  private boolean noMargin;
  /**
   * Set in publish from the first data stream; when true writePage appends the watermark shapes
   * after each page's objects.
   */
  private boolean background;
  /**
   * True only while exportTabularCell writes its children; exportCrossTab and exportTableObject
   * then cap their frame at tabularCellWidth by tabularCellHeight.
   */
  private boolean inTabularCell;
  /** Set while writing the first child of a text box that is not vertically centered */
  private boolean firstInTextBox;
  private Communicator communicator;
  /**
   * Writes the document body into the temp file; every export method writes through it, so init
   * must have run before any of them is called.
   */
  private PrintWriter bodyWriter;
  /**
   * Collects the prolog, the \deftab word, the font and colour tables and the page-1 document
   * settings; it reaches the output only at the end of publish, in front of the body.
   */
  private StringBuffer headerBuffer;
  /**
   * Opened by init with entry 0 already present; getRtfFontName appends an entry per new face and
   * publish adds the closing brace after the last page.
   */
  private StringBuffer fontTable;
  private StringBuffer colorTable;
  /**
   * Maps each Color to its colour-table index; Color equality compares the RGB and alpha value, so
   * equal colours share one entry.
   */
  private Hashtable colorIndexes;
  /**
   * Maps RTF face names to font-table numbers; writers look up the name returned by getRtfFontName
   * and fall back to 0 when it is missing.
   */
  private Hashtable fontIndexes;
  private Vector shapeInfos;
  /**
   * Bottom limit in report units used by exportParagraphText and exportPicture; a value of 0 or
   * less, such as the -1 set by init, turns clipping off.
   */
  private int clipBottom;
  /**
   * Next free font-table number; starts at 1 because init presets entry 0.
   */
  private int nextFontIndex;
  /**
   * Next free colour-table number; starts at 1 because the table opens with an empty first entry
   * (the lone semicolon), which RTF treats as the automatic colour.
   */
  private int nextColorIndex;
  /** Next shape id written as \shplid */
  private int nextShapeId;
  /**
   * Reset to 0 for each page in publish, so z-orders restart on every page while shape ids keep
   * growing across the document.
   */
  private int nextZOrder;
  private int shapeInHeader;
  /**
   * Page size in twips from the latest page; the closing section written by publish and the
   * watermark loop use the values left by the last page.
   */
  private int pageWidth;
  private int pageHeight;
  /**
   * Size in twips of the tabular cell being exported, valid only while inTabularCell is true.
   */
  private int tabularCellWidth;
  private int tabularCellHeight;
  /**
   * Nesting level of container cells opened by beginContainerCell, also written as \itap by
   * writeParagraphFormat; writePage resets it to 0 before each top-level object.
   */
  private int tableDepth;
  /**
   * Greater than 0 while a container in layout mode 1 writes its children, which makes
   * getLayoutMode return 1 for them unless inlineDepth is also set.
   */
  private int positionedDepth;
  /**
   * -1 means no paragraph has set a default tab yet; publish writes \deftab only when the value
   * differs from -1.
   */
  private int defaultTab;
  /**
   * Greater than 0 while a text box frame writes its children; getLayoutMode checks it before
   * anything else and then returns 3.
   */
  private int inlineDepth;
  /**
   * 1 while a page header or footer section is exported, else 0; every positioned writer uses
   * page-relative placement plus marginTop in mode 1 and margin-relative placement minus
   * headerHeight otherwise.
   */
  private int headerFooterMode;
  /**
   * Margins in twips from the page's printable area; the top and bottom ones are written with
   * headerHeight and footerHeight added.
   */
  private int marginTop;
  private int marginBottom;
  private int marginLeft;
  private int marginRight;
  /**
   * Height in twips of the visible section of type 514 found by writePage's first pass; positioned
   * shapes outside header mode subtract it from their top because the written top margin includes
   * it.
   */
  private int headerHeight;
  /**
   * Height in twips of the visible section of type 517, added to the bottom margin written for
   * each section.
   */
  private int footerHeight;
  /**
   * Non-null only for the stream constructors; publish closes it in its finally block, which also
   * flushes the buffered bytes.
   */
  private BufferedOutputStream outputStream;
  /**
   * Created per run in init and cleared in publish's finally; it turns renders and pictures into
   * AWT images.
   */
  private ImageEngine imageEngine;

  static
  {
    FONT_NAMES.put("Default", "Arial");
    FONT_NAMES.put("Dialog", "Arial");
    FONT_NAMES.put("ArialMT", "Arial");
    FONT_NAMES.put("ArialNarrow", "Arial Narrow");
    FONT_NAMES.put("Helvetica", "Microsoft Sans Serif");
    FONT_NAMES.put("SansSerif", "Microsoft Sans Serif");
    FONT_NAMES.put("Serif", "Times New Roman");
    FONT_NAMES.put("Monospaced", "Courier New");
    FONT_NAMES.put("TimesRoman", "Times New Roman");
    FONT_NAMES.put("DialogInput", "Courier New");
    FONT_NAMES.put("ZapfDingbats", "WingDings");
    FONT_NAMES.put("ComicSansMS", "Comic Sans MS");
  }

  public ExportToRtfFlow(Communicator communicator, String fileName) {
    this(communicator, fileName, false);
  }

  /**
   * Keeps outputStream null, so publish copies the finished document into rtfFileName and returns
   * that name on its stack.
   */
  public ExportToRtfFlow(Communicator communicator, String fileName,
                         boolean noMargin) {
    this.communicator = communicator;
    // The temp directory is read once per instance, when it is constructed.
    this.tempPath = Env.temporaryPath;

    this.rtfFileName = fileName.endsWith(EXP) ? fileName
                    : fileName + EXP;
    this.noMargin = noMargin;
  }

  public ExportToRtfFlow(Communicator communicator, OutputStream out) {
    this(communicator, false, out);
  }

  public ExportToRtfFlow(Communicator communicator, boolean noMargin,
                         OutputStream out) {
    this.communicator = communicator;
    // This constructor leaves rtfFileName null, which makes publish write to the stream instead of a
    // file.
    this.outputStream = new BufferedOutputStream(out);
    this.noMargin = noMargin;
    this.tempPath = Env.temporaryPath;
  }

  /**
   * Resets all per-run state so publish starts clean: the tables are reopened, the font and colour
   * counters restart at 1, shape ids at 1026, clipping is off, headerFooterMode is 0 and
   * defaultTab is back to -1.
   */
  @SuppressWarnings("unchecked")
  private void init() throws FileNotFoundException,
      UnsupportedEncodingException {
    shapeInfos = new Vector();
    colorIndexes = new Hashtable();

    fontIndexes = new Hashtable();
    // Entry 0 is seeded both in fontIndexes and in the fontTable text, so index lookups and the
    // written table agree from the start.
    fontIndexes.put("Times New Roman", new Integer(0));
    headerBuffer = new StringBuffer(256);
    fontTable = new StringBuffer(
        "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
    colorTable = new StringBuffer("{\\colortbl;");
    this.defaultTab = -1;

    this.nextFontIndex = 1;
    this.nextColorIndex = 1;
    // Every shape and picture writer draws its \shplid from this counter and increments it.
    this.nextShapeId = 1026;
    this.clipBottom = -1;
    headerFooterMode = 0;
    firstInTextBox = false;

    encoding = (communicator.getEncoding() != null ? communicator.getEncoding()
           : "Cp1252");

    imageEngine = new ImageEngine();
    // Must run last, because createTempFile opens the writer with the encoding chosen just above.
    createTempFile();
  }

  /**
   * Chooses a temp name from the object's hash code and the current time, retrying while a file of
   * that name exists, then opens bodyWriter on it. Example: hash 12345 at time 1000 gives
   * "123451000.tmp" in tempPath.
   */
  private synchronized void createTempFile() throws FileNotFoundException,
      UnsupportedEncodingException {
      JRLog.indent("Create temp file");
      File file;
      do
        {
          tempFileName = tempPath + File.separatorChar + Integer.toString(this.hashCode())
              + Long.toString(System.currentTimeMillis()) + ".tmp";
          file = new File(tempFileName);
      }
      while (file.exists());
      // The writer encodes the body with the same encoding that appendProlog turns into the \ansicpg code
      // page, so the bytes match the declared code page. This is why encoding is set before createTempFile is
      // called.
      bodyWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
          encoding));
      if (JRLog.isTrace(5)) {
          JRLog.trace(5, 5403001,
                      tempFileName);
      }
      JRLog.deIndent("Create temp file");
  }

  private void appendProlog() {
    String rtfCodePage = "\\ansi" + EncodingTable.getRtfEncoding(encoding);

    headerBuffer.append("{\\rtf1").append("\\ansi").append(rtfCodePage);

    if (rtfCodePage.endsWith("cpg936")) {
      headerBuffer.append("\\uc2 ");
    }
    else {
      headerBuffer.append("\\uc1 ");
    }

    headerBuffer.append("\\deff0\\deflang1033\\deflangfe1033\\jexpand");
  }

  /**
   * Runs the whole export and returns a stack holding the RTF file name, or null in stream mode.
   * init and appendProlog must come first, every page goes to the body before the header is built,
   * and only then are the font and colour tables closed and put in front. The finally block closes
   * the streams, clears the image engine and deletes the temp file on every path, including the
   * early stream-mode return.
   */
  @SuppressWarnings("unchecked")
  public Stack publish() throws IOException, JRStopEngineException {
      JRLog.indent("build RTF file.");
    if (JRLog.isTrace(4)) {
      JRLog.trace(4, 4403002);
    }
    Stack fileList = new Stack();
    try {
        init();
        appendProlog();
        // Hands Unit's resolution to the communicator before any page is read.
        communicator.setResolution(Unit.getResolution());

        // Reads ie() of data stream 0; a value of 1 turns on the watermark for every page.
        background = ((DataStream) communicator.getDataStream(0)).ie() == 1;
        int curPage = 0;
        CommEnumeration commEnum = new CommEnumeration(communicator);
        StringBuffer settings = new StringBuffer(64);
        // Pages without a page area are counted in curPage but write nothing.
        while (commEnum.hasMoreElements() ) {
            DSPage page = (DSPage)commEnum.nextElement();
            curPage++;
            Rectangle pageArea = page.getPageArea();
            Rectangle printableArea = page.getPrintableArea();
            if (pageArea != null) {
                // In no-margin mode the margins are not recomputed and keep whatever values the
                // fields already hold, zero on the first run.
                if (!noMargin) {
                    // Example: a printable area starting one inch below the page top gives
                    // marginTop 1440 at the 1440 scale.
                    marginTop = Unit.convertUnitToPixel(printableArea.y, 1440);
                    marginLeft = Unit.convertUnitToPixel(printableArea.x, 1440);
                    // The right and bottom margins are what is left after the printable area: a
                    // page 850 units wide with printable x 100 and width 650 leaves 100 units,
                    // converted before storing.
                    marginRight = Unit.convertUnitToPixel(
                            (pageArea.width -
                            (printableArea.x + printableArea.width)), 1440);
                    marginBottom = Unit.convertUnitToPixel(
                            (pageArea.height -
                            (printableArea.y + printableArea.height)), 1440);
                }
                pageWidth = Unit.convertUnitToPixel(pageArea.width, 1440);
                pageHeight = Unit.convertUnitToPixel(pageArea.height, 1440);
                // Z-order restarts for each page, so shapes of one page never depend on the
                // previous page's count.
                nextZOrder = 0;
                // settings is filled only for page 1, so document-level words are written once.
                writePage(page, curPage, settings);
            }
        }

        StringBuffer header = new StringBuffer(128);

        // After the last page the section properties are written once more with the final page's
        // size and margins, followed by the '}' that closes the group opened in appendProlog.
        header.append("\\sectd");
        // Landscape is chosen when width exceeds height, e.g. 15840 by 12240 twips.
        if (pageWidth > pageHeight) {
            header.append("\\lndscpsxn");
        }
        header
                .append("\\pgwsxn").append(pageWidth)
                .append("\\pghsxn").append(pageHeight)
                .append("\\marglsxn").append(marginLeft)
                .append("\\margrsxn").append(marginRight)
                .append("\\margtsxn").append(marginTop + headerHeight)
                .append("\\margbsxn").append(marginBottom + footerHeight);
        header.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        bodyWriter.write(header.toString());
        bodyWriter.write('}');
        // The body writer must be closed, and so flushed, before writeOutputFile or
        // writeOutputStream reads the temp file.
        bodyWriter.close();
        if (defaultTab != -1) {
            headerBuffer.append("\\deftab").append(defaultTab);
        }
        // The closing braces are added only now because getRtfFontName and getColorIndex keep
        // adding entries while the body is written.
        headerBuffer.append(fontTable.append('}').toString())
                .append(colorTable.append('}').toString()).append(settings.toString())
                .append("\n");
        // Stream output has no file name, so the result goes through writeOutputStream and publish returns
        // null instead of a file list.
        if (rtfFileName == null) {
            writeOutputStream();
            return null;
        }
        // Writes the header followed by the copied body into the target file.
        writeOutputFile(tempFileName, rtfFileName);
        fileList.push(rtfFileName);
    } finally {
        if (outputStream != null) {
            outputStream.close();
        }
        if (imageEngine != null) {
            imageEngine.clear();
        }
        if (bodyWriter != null) {
            bodyWriter.close();
        }
        // In stream mode writeOutputStream has already deleted the file, so exists() is false and
        // nothing more happens.
        File tmpFile = new File(tempFileName);
        if (tmpFile.exists())
            tmpFile.delete();
        if (JRLog.isTrace(4)) {
          JRLog.trace(4, 4403003);
        }
        JRLog.deIndent("build RTF file.");
    }
    JRLog.deIndent("RTF Exporter");
    return fileList;
  }

  /**
   * Writes the section setup and the objects of the given page.
   * @param buffer StringBuffer collecting the document-level page settings
   */
  private void writePage(DSPage page, int pageNum, StringBuffer buffer)
      throws IOException {

    // First pass only measures: it records the heights of visible sections of type 514 and 517 so
    // the margins written below already include them. The values persist across pages, so a page
    // without such a section keeps the previous heights.
    for (int m = 0; m < page.size(); m++){
      JRObjectResult objRes = page.getObject(m);
      if (objRes instanceof DSSection) {
        DSSection section = (DSSection) objRes;
        int secCode = section.getObjectType();
          if (secCode == 514 && !CCUtil.getBooleanPropertyByName(objRes, "Invisible")) {
          headerHeight = Unit.convertUnitToPixel(section.getHeight(), 1440);
        }
          else if (secCode == 517 && !CCUtil.getBooleanPropertyByName(objRes, "Invisible")) {
          footerHeight = Unit.convertUnitToPixel(section.getHeight(), 1440);
        }
      }
    }
    // Page colour from the communicator's header info; getShapeColor turns a null colour into
    // white.
    Color background = communicator.getHeaderInfo(0).background;
    // Page 1 writes the document-wide paper size, margins and background shape into buffer, which
    // publish puts into the header; the background shape is full-page, flagged fBackground and
    // filled with the page colour.
    if (pageNum == 1) {

      buffer.append("{\\stylesheet")
          .append("\\viewkind1\\viewscale100}")
          .append("\\paperw").append(pageWidth)
          .append("\\paperh").append(pageHeight)
          .append("\\margl").append(marginLeft)
          .append("\\margr").append(marginRight)
          .append("\\margt").append(marginTop + headerHeight)
          .append("\\margb").append(marginBottom + footerHeight);
      if (pageWidth > pageHeight) {
        buffer.append("\\landscape");
      }
      // \viewbksp1 asks the reader to display the background shape defined right after it.
      buffer.append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1");
      buffer.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getShapeColor(background)).append("}}");
      buffer.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");

      // Page 1 also opens its section properties in the body, while later pages begin with a
      // section break instead.
      StringBuffer header = new StringBuffer(128);

      header.append("\\sectd");
      if (pageWidth > pageHeight) {
        header.append("\\lndscpsxn");
      }
      header
          .append("\\pgwsxn").append(pageWidth)
          .append("\\pghsxn").append(pageHeight)
          .append("\\marglsxn").append(marginLeft)
          .append("\\margrsxn").append(marginRight)
          .append("\\margtsxn").append(marginTop + headerHeight)
          .append("\\margbsxn").append(marginBottom + footerHeight);
      header.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
      
      bodyWriter.write(header.toString());
    
    } 
    else {
      StringBuffer sectBuffer = new StringBuffer(128);
      // Each page after the first starts with \sect in a tiny font group and then a fresh \sectd
      // carrying this page's size and margins, so every report page becomes its own RTF section.
      sectBuffer.append("{\\fs2 \\sect}\n");
       
      sectBuffer.append("\\sectd");
      if (pageWidth > pageHeight) {
        sectBuffer.append("\\lndscpsxn");
      }
      sectBuffer
          .append("\\pgwsxn").append(pageWidth)
          .append("\\pghsxn").append(pageHeight)
          .append("\\marglsxn").append(marginLeft)
          .append("\\margrsxn").append(marginRight)
          .append("\\margtsxn").append(marginTop + headerHeight)
          .append("\\margbsxn").append(marginBottom + footerHeight);
      sectBuffer.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
      bodyWriter.write(sectBuffer.toString());
    }
    int objSize;
    JRObjectResult object;
    int objType;
    Vector shapeList = new Vector();
    Vector bShapeList = new Vector();
    // Second pass writes the objects in page order; the three nesting counters are reset for each
    // object so a count left over by one object is not carried into the next.
    for (int i = 0; i < page.size(); i++) {
      object = page.getObject(i);
      objType = object.getObjectType();

      tableDepth = 0;
      inlineDepth = 0;
      positionedDepth = 0;
      // headerFooterMode is raised before the type test and lowered again for sections that are
      // not the header or footer, so exportHeader and exportFooter are the only ones that start
      // with it set.
      if (object instanceof DSSection) {
        headerFooterMode = 1;
        DSSection section = (DSSection) object;
        int secCode = section.getObjectType();
        if (secCode == 514 && !CCUtil.getBooleanPropertyByName(object, "Invisible")) {
          exportHeader(section);
        } else if (secCode == 517 && !CCUtil.getBooleanPropertyByName(object, "Invisible")) {
          exportFooter(section);
        } else {
          headerFooterMode = 0;
          exportObject(object);
        }
      } else {
        headerFooterMode = 0;
        exportObject(object);
        if (objType == 16) {
          if (objType == 22) {
            bShapeList.insertElementAt(object, 0);
          } else {
            shapeList.insertElementAt(object, 0);
          }
        }
      }
    }

    // shapeInfos entries are written from last to first.
    objSize = shapeInfos.size();
    while (--objSize >= 0) {
      bodyWriter.write(getShapeRtf( (ShapeInfo) shapeInfos.elementAt(objSize)));
    }

    objSize = shapeList.size();
    while (--objSize >= 0) {
      exportShape( (DSShape) shapeList.elementAt(objSize));
    }

    shapeList = bShapeList;
    for (Enumeration elems = shapeList.elements(); elems.hasMoreElements(); ) {
      exportShape( (DSShape) elems.nextElement());
    }


    // The watermark shapes follow all of the page's objects in the body.
    if (this.background) {
      getBooleanPropertyByName();
    }
  }

  /**
   * Sends one object to its exporter by runtime type, testing in the order shown, so an object
   * matching several tests goes to the first. Invisible objects, including reference targets,
   * write nothing. Codes with bit 0x80 set are handled only for 128 and 129; any other such code
   * writes nothing and is not logged. Chart platforms are exported only with code 71, code 4096
   * goes to exportUserObject, and anything unmatched is traced at level 3.
   */
  private void exportObject(JRObjectResult object) throws IOException {
    int code = object.getObjectType();
    // follow references to the object they point at
    while (code == 8192) {
      object = ( (DSReference) object).getRefData();
      code = object.getObjectType();
    }
    if (CCUtil.getBooleanPropertyByName(object, "Invisible")) {
      return;
    }
    else if (object instanceof DSSubReport) {
      exportSubReport( (DSSubReport) object);
    }
    else if (object instanceof DSShape) {
      exportShape( (DSShape) object);
    } else if (object instanceof DSSection) {
      exportSection( (DSSection) object);
    }
    else if (object instanceof DSCrossTab) {
      exportCrossTab( (DSCrossTab) object);
    } else if (object instanceof DSTextObj) {
      exportTextObj( (DSTextObj) object);
    } else if (object instanceof DSBody) {
      exportBody( (DSBody) object);
    } else if (object instanceof DSParagraph) {
      exportParagraph( (DSParagraph) object);
    } else if (object instanceof DSParagraphText) {
      exportParagraphText( (DSParagraphText) object);
    } else if (object instanceof DSTabular) {
      exportTabular( (DSTabular) object);
    } else if (object instanceof DSTabularCell) {
      exportTabularCell( (DSTabularCell) object);
    } else if (object instanceof DSTableObject) {
      exportTableObject( (DSTableObject) object);
    } else if (object instanceof DSTextBox) {
      exportTextBox( (DSTextBox) object);
    } else if (object instanceof DSMap) {
      exportMap( (DSMap) object);
    } else if (object instanceof DSTable) {
      exportTable( (DSTable) object);
    } else if ( (code & 0x80) == 128) {
      if (code == 128) {
        exportPicture( (DSPicture) object);
      } else if (code == 129) {
        exportColumnPicture( (DSPicture) object);
      }
    } else if (object instanceof DSChartPlatform) {
      if (code == 71) {
        exportChart( (DSChartPlatform) object);
      }
    }
    else if (object instanceof DSField) {
      exportField((DSField)object);
    }
    else if (object instanceof DSMultiValueContainer) {
      exportMultiValueContainer((DSMultiValueContainer)object);
    }
    else if (code == 4096) {
      exportUserObject((JRVisiableResult) object);
    } else if (JRLog.isTrace(3)) {
        JRLog.trace(3, 3403001,
                    object);
    }
  }

  /**
   * Wraps everything the footer's children write in a {\footer ...} group, so their shapes and
   * text belong to the footer. The background rectangle and the borders are written only when a
   * Background colour is set, and placement uses page-relative coordinates because writePage set
   * headerFooterMode to 1.
   */
  private void exportFooter(DSSection section) throws IOException {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5403003, section);
    }

    bodyWriter.write("{" + "\\footer" + "\\pard\\plain ");
    Point origin = getPagePosition(section);
    int x = Unit.convertUnitToPixel(origin.x, 1440);
    int y = Unit.convertUnitToPixel(origin.y, 1440);
    int width = Unit.convertUnitToPixel(section.getWidth(), 1440);
    int height = Unit.convertUnitToPixel(section.getHeight(), 1440);
    Color color = CCUtil.getColorPropertyByName(section, "Background");
    if (color != null) {
      writeFilledRect(x, y, width, height, color);
      writeBorders(section);
    }

    Vector children = section.getChildren();
    for (int i = 0; i < children.size(); i++) {
      exportObject( (JRObjectResult) children.get(i));
    }
    bodyWriter.write("}");
  }
    
    /**
     * Same structure as exportFooter, with the children written inside a {\header ...} group.
     */
    private void exportHeader(DSSection hdr) throws IOException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5403002, hdr);
        }

        Color color;
        
        bodyWriter.write("{\\header\\pard\\plain ");
        
        Point p = getPagePosition( hdr );
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(hdr.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel( hdr.getHeight(), 1440);
        if ((color = CCUtil.getColorPropertyByName(hdr, "Background")) != null) {
            writeFilledRect(x, y, wid, hgt, color);
            writeBorders(hdr);
        }
        Vector childs = hdr.getChildren();
        for (int i = 0; i < childs.size(); )
            exportObject((JRObjectResult) childs.get(i++));
        bodyWriter.write("}");
    }
    
    /**
     * Renders the map into an image with JReportMap and places it by layout mode: 1 as a
     * positioned picture shape, 2 as a shape anchored in its paragraph at 0,0, 3 inline, and
     * anything else inline between paragraph marks. Width and height are passed in report units,
     * while the right and bottom edges are already converted, as the picture writers expect.
     */
    private void exportMap(DSMap layer) throws IOException {
        Point p = getPagePosition(layer);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int w = layer.getWidth();
        int h = layer.getHeight();
        int w2 = x + Unit.convertUnitToPixel(w, 1440);
        int h2 = y + Unit.convertUnitToPixel(h, 1440);
        
        JReportMap map = new JReportMap();
        Image image = map.getMapImage(layer);
        switch (getLayoutMode(layer)) {
            case 1: writePictureShape(image, false, x, y, w, h, w2, h2, 0, null);
                    break;
            case 2: writePictureShape(image, true, x, y, w, h, w2, h2, 0, null);
                    break;
            case 3: writeInlinePicture(image, w, h);
                    break;
            default: 
                    // In the default case a paragraph mark comes first unless the map is its
                    // paragraph's first child, so the picture starts on its own line; a second
                    // mark always follows it.
                    if (!(((JRVisiableResult) layer.getParent()) instanceof DSParagraph) ||
                        layer.equals(layer.getParent().getChildren().get(0)))
                        writeInlinePicture(image, w, h);
                    else {
                        bodyWriter.write("{\\par}");
                        writeInlinePicture(image, w, h);
                    }
                    bodyWriter.write("{\\par}");
                    break;
        }
    }
    /**
     * Writes the container's render in the same way as a field's, then its borders.
     */
    private void exportMultiValueContainer(DSMultiValueContainer c) throws IOException {
        exportRender(c.getRender(), c);
        writeBorders(c);
    }
    /**
     * Draws the body's background rectangle, if any, and then exports each child in order; bodies
     * get no borders.
     */
    private void exportBody(DSBody body) throws IOException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5403004, body);
        }

    	Object obj = null;
        Vector children = body.getChildren();
        Color color;
        
        Point p = getPagePosition(body);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(body.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel( body.getHeight(), 1440);
        if ((color = CCUtil.getColorPropertyByName(body, "Background")) != null)
            writeFilledRect(x, y, wid, hgt, color); 
    	  for( int i = 0; i < children.size(); ) {
            exportObject((JRObjectResult) children.get(i++));
        }
    }
    /**
     * getLayoutMode 1 exports the section's background and children directly. Any other value wraps
     * them in a table cell.
     */
    private void exportSection(DSSection section) throws IOException {
        Vector children = section.getChildren();
        
        switch (getLayoutMode(section)) {
        case 1: Color color;
                // Raising positionedDepth forces layout mode 1 on every descendant, so they are
                // written as positioned shapes rather than flow content.
                ++positionedDepth;

                Point p = getPagePosition(section);
                int x = Unit.convertUnitToPixel(p.x, 1440);
                int y = Unit.convertUnitToPixel(p.y, 1440);
                int wid = Unit.convertUnitToPixel(section.getWidth(), 1440);
                int hgt = Unit.convertUnitToPixel( section.getHeight(), 1440);
                if ((color = CCUtil.getColorPropertyByName(section, "Background")) != null) {
                    writeFilledRect(x, y, wid, hgt, color);
                    writeBorders(section);
                }
                for (int i=0; i<children.size(); ) {
                    exportObject((JRObjectResult) children.elementAt(i++));
                }

                --positionedDepth;
                break;
        // tableDepth counts the table nesting depth. It is incremented before the cell is opened
        // and decremented after it is closed, so the open and close calls see the same \itap
        // level.
        default:tableDepth++;
                beginContainerCell(section);
                for (int i=0; i<children.size(); ) {
                    exportObject((JRObjectResult) children.elementAt(i++));
                }
                endContainerCell(section);
                tableDepth--;
                break;
        }
    }
    /**
     * Opens a one-cell row as wide as the container; endContainerCell later closes it. When tableDepth is 1 or
     * less this is a first-level row. Deeper levels only start a paragraph at \itap tableDepth, and
     * the row definition is written when the cell is closed.
     */
    private void beginContainerCell(DSContainer s) {
        StringBuffer sb = new StringBuffer(256);
        
        Color color;
        int width = Unit.convertUnitToPixel( s.getWidth(), 1440);
        int height = Unit.convertUnitToPixel( s.getHeight(), 1440);
        color = CCUtil.getColorPropertyByName(s, "Background");

        // A negative \trrh fixes the row at exactly that height, and \brdrtbl on all four sides
        // means the cell has no borders.
        if (tableDepth <= 1) {
            // first level table
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            // Example: a container whose Background is already at colour index 3 writes \clcbpat3.
            sb.append("\\clcbpat").append(getColorIndex(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\n");                        
            
        } else {
            // nested table paragraph
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0").append("\\itap").append(tableDepth).append("\n");
        }
                
        bodyWriter.write(sb.toString());
    }
    /**
     * Closes the cell opened by beginContainerCell, so both must run at the same tableDepth with the
     * section's children in between. At the top level it writes {\cell}, then repeats the row
     * definition before \row so the row properties appear both before and after the cell text.
     * Nested levels use \nestcell and \nestrow instead.
     */
    private void endContainerCell(DSContainer s) {
        StringBuffer sb = new StringBuffer(256);
        
        int width = Unit.convertUnitToPixel( s.getWidth(), 1440);
        int height = Unit.convertUnitToPixel( s.getHeight(), 1440);
        Color color = CCUtil.getColorPropertyByName(s, "Background");
                
        if (tableDepth <= 1) {
            // first level table
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getColorIndex(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width);
            
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0\\cgrid\\langnp1033\\langfenp2052 {\\cell}").append("\n");
            
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\nowrap\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0 {");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getColorIndex(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\\row }");

            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto")
              .append("\n");
        } else {
            // nested table: close the cell, then the nested row
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0");
            
            sb.append("\\itap").append(tableDepth).append("{\\nestcell{\\nonesttables\\par}}")
              .append("\n");
            
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0");
            // For nested rows the row definition goes inside {\*\nesttableprops ...}, and \nestrow
            // closes the row at level \itap tableDepth, for example \itap2 for one level of
            // nesting.
            sb.append("\\itap").append(tableDepth).append("{{\\*\\nesttableprops");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-").append(height)
              .append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getColorIndex(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\\nestrow}{\\nonesttables\\par}}")
              .append("\n");
        }
        bodyWriter.write(sb.toString());
    }
    private void exportTabular(DSTabular tabular) throws IOException {
        Vector children = tabular.getChildren();

        Color color;

        Point p = getPagePosition(tabular);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(tabular.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel(tabular.getHeight(), 1440);
        
        // Case 1 and the fall-through path differ only in the placeholder picture written by writePlaceholderPicture.
        // positionedDepth is raised around the children on both paths.
        switch (getLayoutMode(tabular)) {
            case 1: ++positionedDepth;
                    if ((color = CCUtil.getColorPropertyByName(tabular, "Background")) != null)
                        writeFilledRect(x, y, wid, hgt, color);
                    
                    for (int i=0; i<children.size();)
                        exportObject((JRObjectResult) children.elementAt(i++));
                    writeBorders(tabular);
                    --positionedDepth;
                    return;
        	}
        	
        	++positionedDepth;
        	writePlaceholderPicture(wid, hgt);
          // write background.
          if ((color = CCUtil.getColorPropertyByName(tabular, "Background")) != null)
              writeFilledRect(x, y, wid, hgt, color);
          for (int i=0; i<children.size();)
              exportObject((JRObjectResult) children.elementAt(i++));
          writeBorders(tabular);
          --positionedDepth;
    }
    /**
     * Writes an empty metafile picture of width by height twips, so the flow holds a block of that
     * size while the tabular's children, forced to layout mode 1, are written as positioned
     * shapes.
     */
    private void writePlaceholderPicture(int width, int height) {
        StringBuffer sb = new StringBuffer(256);
        
    	  sb.append("{{\\pict{\\*\\picprop").append("\\defshp");
        sb.append("{\\sp{\\sn shapeType}{\\sv 75}}");            
        sb.append( "{\\sp{\\sn fFlipH}{\\sv 0}}" );
        sb.append( "{\\sp{\\sn fFlipV}{\\sv 0}}" );
        sb.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");            
        sb.append("\\picscalex100\\picscaley100");
        sb.append("\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
        sb.append("\\picwgoal").append(width);
        sb.append("\\pichgoal").append(height);
        sb.append("\\wmetafile8").append("}}");
          
        sb.append("\n");
        bodyWriter.write(sb.toString());
    }    
    private void exportTabularCell(DSTabularCell tableCell) throws IOException {
        Vector children = tableCell.getChildren();
        Color color;
        
        Point p = getPagePosition(tableCell);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(tableCell.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel(tableCell.getHeight(), 1440);
        
        // For the duration of the children's export, inTabularCell is true, and tabularCellHeight and tabularCellWidth hold this
        // cell's height and width.
        inTabularCell = true;
        tabularCellHeight = hgt;
        tabularCellWidth = wid;
        if ((color = CCUtil.getColorPropertyByName(tableCell, "Background")) != null)
            writeFilledRect(x, y, wid, hgt, color);

        for (int i=0; i<children.size();)
            exportObject((JRObjectResult) children.elementAt(i++));
        writeBorders(tableCell);
        inTabularCell = false;
    }
    /**
     * Mode 1 writes the background and children as positioned content without paragraph
     * formatting. Other modes open a paragraph with writeParagraphFormat, export the children,
     * then export the held-back pictures, and end with a paragraph mark in the paragraph's font
     * size: a FontSize worth 10 points gives {\fs20\par}.
     */
    private void exportParagraph(DSParagraph paragraph) throws IOException {
        Vector postPaint = new Vector();
        Vector children = paragraph.getChildren();
        int fontSize;
        
        switch (getLayoutMode(paragraph)) {
        case 1: 
                Point p = getPagePosition(paragraph);
                int x = Unit.convertUnitToPixel(p.x, 1440);
                int y = Unit.convertUnitToPixel(p.y, 1440);
                int wid = Unit.convertUnitToPixel(paragraph.getWidth(), 1440);
                int hgt = Unit.convertUnitToPixel(paragraph.getHeight(), 1440);
                Color color;
                
                if ((color = CCUtil.getColorPropertyByName(paragraph, "Background")) != null)
                    writeFilledRect(x, y, wid, hgt, color);
                for (int i=0; i<children.size(); )
                    exportObject((JRObjectResult) children.elementAt(i++));
                return;
        }

        writeParagraphFormat(paragraph);
        for (int i=0; i<children.size(); ) {
            JRObjectResult child = (JRObjectResult) children.elementAt(i++);
            // Pictures in layout mode 2 are held back; inserting each at index 0 reverses their
            // order, so the last such picture is exported first.
            if ((child instanceof DSPicture) &&
                 (getLayoutMode((JRVisiableResult) child) == 2))
                // pictures of this kind are painted after the other children
                postPaint.insertElementAt(child, 0);
            else exportObject(child);
        }

        for (Enumeration e = postPaint.elements(); e.hasMoreElements();)
            exportPicture((DSPicture) e.nextElement());
        
        // set fontsize after paragraph symbol
        fontSize = getHalfPoints( CCUtil.getIntPropertyByName(paragraph, "FontSize"));
        bodyWriter.write("{\\fs" + fontSize + "\\par}\n");
    }
    /**
     * Starts a paragraph with its alignment, indents, spacing, tab stops and line spacing, tagged
     * with the current table level through \itap tableDepth.
     */
    private void writeParagraphFormat(DSParagraph paragraph) {
        StringBuffer buf = new StringBuffer(128);
        int firstLine = CCUtil.getIntPropertyByName(paragraph, "Indentation_line");
        int leftIndent = CCUtil.getIntPropertyByName(paragraph, "Indentation_Left");
        int rightIndent = CCUtil.getIntPropertyByName(paragraph, "Indentation_Right");
        float temp = CCUtil.getFloatPropertyByName(paragraph, "Spacing_line");
        float Spacing_line = (float) Unit.convertUnitToPixel(temp, 1440);
        boolean Spacing_type = CCUtil.getBooleanPropertyByName(paragraph, "Spacing_type");
        int hAlignment = CCUtil.getIntPropertyByName(paragraph, "HorizontalAlignment");
        int Spacing_Before = CCUtil.getIntPropertyByName(paragraph, "Spacing_Before");
        int Spacing_After = CCUtil.getIntPropertyByName(paragraph, "Spacing_After");
        int hangingIndent = CCUtil.getIntPropertyByName(paragraph, "Indentation_hang");
        int[] stops, alignment, leaders;
        
        // defaultTab starts at -1, so the first paragraph sets it from TAB_defaultStop and later
        // ones overwrite it; once a paragraph yields 0 the test stops all further updates and 0 is
        // kept.
        if (defaultTab != 0) defaultTab = CCUtil.getIntPropertyByName(paragraph, "TAB_defaultStop");
        
        firstLine = Unit.convertUnitToPixel(firstLine, 1440);
        hangingIndent = Unit.convertUnitToPixel(hangingIndent, 1440);
        leftIndent = Unit.convertUnitToPixel(leftIndent, 1440);
        rightIndent = Unit.convertUnitToPixel(rightIndent, 1440);
        Spacing_Before = Unit.convertUnitToPixel(Spacing_Before, 1440);
        Spacing_After = Unit.convertUnitToPixel(Spacing_After, 1440);

        stops = paragraph.getStops();
        alignment = paragraph.getAlignment();
        leaders = paragraph.getLeaders();
        
        buf.append("\\pard\\plain");
        // Alignment codes map 0 to left, 1 right, 2 centre and 3 justified; any other code writes
        // no alignment word.
        switch (hAlignment) {
            case 0:
                buf.append("\\ql");
                break;
            case 1:
                buf.append("\\qr");
                break;
            case 2:
                buf.append("\\qc");
                break;
            case 3:
                buf.append("\\qj");
                break;
        }
        // A hanging indent takes priority and is written negated, so a hang of 360 gives \fi-360.
        // Without a hang, a non-negative first-line indent is written as is, while a negative one
        // gives \fi0.
        if ((firstLine >= 0) && (hangingIndent == 0))
            buf.append("\\fi").append(firstLine);
        else buf.append("\\fi").append(-hangingIndent);
        buf.append("\\li").append(leftIndent).append("\\ri").append(rightIndent);
        
        // When firstInTextBox is set, the paragraph's Y offset is added to the space before it, so its
        // vertical position is kept as \sb spacing.
        if (firstInTextBox) {
            Spacing_Before += Unit.convertUnitToPixel(paragraph.getY(), 1440);
        }

        if (Spacing_Before > 0)
            buf.append("\\sb").append(Spacing_Before);
        buf.append("\\sa").append(Spacing_After).append("\\widctlpar");
        // stops, alignment and leaders are parallel arrays, entry i of each describing one tab
        // stop, so alignment and leaders must be at least as long as stops. Stop positions are
        // written without unit conversion.
        if (stops != null) {
            for (int i=0; i<stops.length; i++) {
                int x = stops[i];
                int align = alignment[i];
                int leader = leaders[i];
                // tab stop alignment
                switch (align) {
                    case 2:
                        buf.append("\\tqr");
                        break;
                    case 3:
                        buf.append("\\tqc");
                        break;
                    case 4:
                        buf.append("\\tqdec");
                        break;
                    default:
                        buf.append("\\tql");
                }
                buf.append("\\tx").append(x);
               
                // tab leader
                switch (leader) {
                    case 1:
                        buf.append("");
                        break;
                    case 2:
                        buf.append("\\tldot");
                        break;
                    case 3:
                        buf.append("\\tlhyph");
                        break;
                    case 4:
                        buf.append("\\tlul");
                        break;
                    case 5:
                        buf.append("\\tlmdot");
                        break;
                }
            }
        }
        // With Spacing_type set, \slmult1 makes the \sl value a multiple of single line spacing
        // instead of an exact or minimum height.
        buf.append("\\sl").append((int) Spacing_line).append("\\slmult").append(Spacing_type ? 1 : 0);
        buf.append("\\nowidctlpar\\aspalpha\\aspnum")
            .append("\\faauto\\adjustright").append("\\itap").append(tableDepth).append("\\cgrig\\langnp1033\\langfeng2052 ");
        bodyWriter.write(buf.toString());
    }


/**  导出到 RTF 页流  */

   private void exportParagraphField(DSField field)

     throws IOException
   {
     // Writes a field that sits in a paragraph or inline text box as a run in the text flow.
     // styles has seven slots: 0 bold, 1 italic, 2 strike, 3 underline, 4 size in half points, 5
     // strikeout style and 6 underline style; lineColors holds the strike colour at 0 and the
     // underline colour at 1. Mode 1 goes to exportRender instead; otherwise text renders become a
     // run with position 1 (no raise), list renders pictures and all other renders field images.
     int[] styles = new int[7];
     int[] bounds = new int[4];
     Color[] lineColors = new Color[2];

     //获得（x,y)的坐标点
     Point location = getPagePosition(field);
     bounds[0] = Unit.convertUnitToPixel(location.x, 1440);
     bounds[1] = Unit.convertUnitToPixel(location.y, 1440);
     //获得字段的长、宽（高）
     bounds[2] = Unit.convertUnitToPixel(field.getWidth(), 1440);
     bounds[3] = Unit.convertUnitToPixel(field.getHeight(), 1440);

     String content = "";
     Color backgroundColor = CCUtil.getColorPropertyByName(field, "Background");
     Color foregroundColor = CCUtil.getColorPropertyByName(field, "Foreground");
     boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
     boolean underline = CCUtil.getBooleanPropertyByName(field, "Underline");
     String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
     int fontSize = CCUtil.getIntPropertyByName(field, "FontSize");
     boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold");
     boolean italic = CCUtil.getBooleanPropertyByName(field, "Italic");
     int fontStyle = getTrueTypeStyle(fontFace);
     // getRtfFontName also registers the face in the font table, so the run can refer to it by
     // index.
     String fontName = getRtfFontName(fontFace);

     if (strikeOut)
     {
       styles[2] = 1;
       styles[5] = CCUtil.getIntPropertyByName(field, "StrikeoutStyle");
       lineColors[0] = CCUtil.getColorPropertyByName(field, "StrikeoutlineColor");
     }

     if (underline)
     {
       styles[3] = 1;
       styles[6] = CCUtil.getIntPropertyByName(field, "UnderlineStyle");
       lineColors[1] = CCUtil.getColorPropertyByName(field, "UnderlineColor");
     }

     // A TrueType style replaces the Bold and Italic properties: bit 1 sets bold and bit 2 italic,
     // so style 3 gives both.
     if (fontStyle != -1)
     {
       if ((fontStyle & 0x1) == 1)
         styles[0] = 1;
       if ((fontStyle & 0x2) == 2)
         styles[1] = 1;
     }
     else
     {
       if (bold)
         styles[0] = 1;
       if (italic)
         styles[1] = 1;
     }

     styles[4] = getHalfPoints(fontSize);
     Render render = field.getRender();
     switch (getLayoutMode(field))
     {
     case 1:
       exportRender(render, field);
       break;
     default:
       if ((render instanceof RenderText)) {
         Vector lines = ((RenderText)render).getVLines();
         if ((lines != null) && (lines.size() != 0)) {
           for (int index = 0; index < lines.size(); index++) {
             content = (String)lines.get(index);
           }
         }
         writeTextRun(content, styles, 1, fontName, lineColors, foregroundColor, backgroundColor);
       }
       else if (((render instanceof RenderList)) || ((render instanceof RenderDropDownList)))
       {
         exportListRender(render, field);
       }
       else {
         exportFieldImage(field);
       }
       break;
     }
   }

   /**
    * Hidden renders write nothing. Barcodes (type 264) are painted as pictures, and any exception
    * from that is logged at level 2 and not rethrown. Other fields go to exportParagraphField when
    * their parent is a paragraph, or a text box while in layout mode 3, and every remaining field
    * goes to exportRender.
    */
   private void exportField(DSField field)
     throws IOException
   {
     Render render = field.getRender();
     if ((render instanceof RenderHidden))
       return;
     if (field.getObjectType() == 264) {
       try {
         exportBarcode((DSBarcode)field);
       } catch (Exception e) {
         if (JRLog.isError(2))
           JRLog.error(2, 2403002, e);
       }
     }
     if (field.getObjectType() != 264) {
       if (((field.getParent() instanceof DSParagraph)) || ((field.getParent() instanceof DSTextBox) && (getLayoutMode(field) == 3)))
         exportParagraphField(field);
       else {
         exportRender(render, field);
       }
     }
   }

   /**
    * Picks the writer by render class: text renders go to exportText, list and drop-down renders
    * to exportListRender, and all others to exportFieldImage, which casts the result to DSField.
    */
   private void exportRender(Render render, JRVisiableResult result)
     throws IOException
   {
     if ((render instanceof RenderText))
       exportText((RenderText)render, result);
     else if (((render instanceof RenderList)) || ((render instanceof RenderDropDownList)))
       exportListRender(render, result);
     else
       exportFieldImage(result);
   }

   /**
    * Places the render's own image by layout mode in the same way as exportFieldImage, but never
    * writes a background colour.
    */
   private void exportListRender(Render render, JRVisiableResult result)
     throws IOException
   {
     Point location = getPagePosition(result);
     int left = Unit.convertUnitToPixel(location.x, 1440);
     int top = Unit.convertUnitToPixel(location.y, 1440);
     int width = result.getWidth();
     int height = result.getHeight();
     int right = left + Unit.convertUnitToPixel(width, 1440);
     int bottom = top + Unit.convertUnitToPixel(height, 1440);

     int floatMode = CCUtil.getIntPropertyByName(result, "float");
     if (floatMode == 2)
       floatMode = 3;
     Image image = render.getImage();
     switch (getLayoutMode(result))
     {
     case 1:
       writePictureShape(image, false, left, top, width, height, right, bottom, 0, null);
       break;
     case 2:
       // Mode 2 takes the positioned path only while inlineDepth is 0. Otherwise it writes the
       // image inline like mode 3.
       if (this.inlineDepth == 0) {
         writePictureShape(image, true, left, top, width, height, right, bottom, 0, null);
         break;
       }
       writeInlinePicture(image, width, height);
       break;
     case 3:
       writeInlinePicture(image, width, height);
       break;
     default:
       if (((JRVisiableResult)result.getParent() instanceof DSParagraph)) {
         if (!result.equals(result.getParent().getChildren().get(0)))
           this.bodyWriter.write("{\\par}");
       }
       writeInlinePicture(image, width, height);
       this.bodyWriter.write("{\\par}");
       break;
     }
   }

   /**
    * Gets the field's picture from imageEngine and places it by layout mode. With no image only
    * the Background colour is drawn, as a positioned rectangle in mode 1 or as an inline
    * background shape otherwise; with no colour either, nothing is written.
    */
   private void exportFieldImage(JRObjectResult result)
     throws IOException {
     DSField field = (DSField)result;
     Point location = getPagePosition(field);
     int left = Unit.convertUnitToPixel(location.x, 1440);
     int top = Unit.convertUnitToPixel(location.y, 1440);
     int width = field.getWidth();
     int height = field.getHeight();
     int right = left + Unit.convertUnitToPixel(width, 1440);
     int bottom = top + Unit.convertUnitToPixel(height, 1440);
     int floatMode = CCUtil.getIntPropertyByName(field, "float");
     if (floatMode == 2)
       floatMode = 3;
     // The horizontal alignment and background colour are passed to writePictureShape, which turns
     // them into the shape's paragraph alignment and fill.
     int horizontalAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
     Color backgroundColor = CCUtil.getColorPropertyByName(field, "Background");
     Render render = field.getRender();
     Image image = this.imageEngine.getImage(true, false, render);

     if (image == null) {
       if ((backgroundColor != null) && 
         (getLayoutMode(field) == 1)) {
         writeFilledRect(left, top, Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), backgroundColor);
       }
       if ((backgroundColor != null) && 
         (getLayoutMode(field) != 1)) {
         writeInlineBackground(Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), backgroundColor);
       }

       return;
     }

     switch (getLayoutMode(field)) {
     case 1:
       writePictureShape(image, false, left, top, width, height, right, bottom, horizontalAlignment, backgroundColor);
       break;
     case 2:
       if (this.inlineDepth == 0) {
         writePictureShape(image, true, left, top, width, height, right, bottom, horizontalAlignment, backgroundColor);
         break;
       }
       writeInlinePicture(image, width, height);
       break;
     case 3:
       writeInlinePicture(image, width, height);
       break;
     default:
       if (((JRVisiableResult)field.getParent() instanceof DSParagraph)) {
         if (!field.equals(field.getParent().getChildren().get(0)))
           this.bodyWriter.write("{\\par}");
       }
       writeInlinePicture(image, width, height);
       this.bodyWriter.write("{\\par}");
       break;
     }
   }

   /**
    * Writes one run of paragraph text. Text starting below clipBottom is dropped and text crossing
    * it is cut: with clipBottom 300, y 250 and height 100, the height becomes 50. A tab run
    * outside mode 1 becomes {\tab}. Mode 1 writes each positioned word as its own text shape;
    * other modes write an inline run, passing SupersubScript as the position, where 2 raises and 3
    * lowers the text.
    */
   private void exportParagraphText(DSParagraphText text)
   {
     int[] styles = new int[7];
     int[] bounds = new int[4];
     Color[] lineColors = new Color[2];

     boolean isTab = text.getIsTab();
     Point location = getPagePosition(text);
     int height = text.getHeight();
     // clip the text at the bottom limit, skip it if it starts below
     if ((this.clipBottom > 0) && (this.clipBottom < location.y + height))
       if (this.clipBottom < location.y)
         return;
       else
         height = this.clipBottom - location.y;
     bounds[0] = Unit.convertUnitToPixel(location.x, 1440);
     bounds[1] = Unit.convertUnitToPixel(location.y, 1440);
     bounds[2] = Unit.convertUnitToPixel(text.getWidth(), 1440);
     bounds[3] = Unit.convertUnitToPixel(height, 1440);

     String content = text.getText();
     Color backgroundColor = CCUtil.getColorPropertyByName(text, "Background");
     Color foregroundColor = CCUtil.getColorPropertyByName(text, "Foreground");
     boolean strikeOut = CCUtil.getBooleanPropertyByName(text, "StrikeOut");
     boolean underline = CCUtil.getBooleanPropertyByName(text, "Underline");
     String fontFace = CCUtil.getStringPropertyByName(text, "FontFace");
     int fontSize = CCUtil.getIntPropertyByName(text, "FontSize");
     boolean bold = CCUtil.getBooleanPropertyByName(text, "Bold");
     boolean italic = CCUtil.getBooleanPropertyByName(text, "Italic");
     int fontStyle = getTrueTypeStyle(fontFace);
     String fontName = getRtfFontName(fontFace);

     if (strikeOut)
     {
       styles[2] = 1;
       styles[5] = CCUtil.getIntPropertyByName(text, "StrikeoutStyle");
       lineColors[0] = CCUtil.getColorPropertyByName(text, "StrikeoutlineColor");
     }

     if (underline)
     {
       styles[3] = 1;
       styles[6] = CCUtil.getIntPropertyByName(text, "UnderlineStyle");
       lineColors[1] = CCUtil.getColorPropertyByName(text, "UnderlineColor");
     }

     if (fontStyle != -1)
     {
       if ((fontStyle & 0x1) == 1)
         styles[0] = 1;
       if ((fontStyle & 0x2) == 2)
         styles[1] = 1;
     }
     else
     {
       if (bold)
         styles[0] = 1;
       if (italic)
         styles[1] = 1;
     }

     styles[4] = getHalfPoints(fontSize);

     int superSubScript = CCUtil.getIntPropertyByName(text, "SupersubScript");

     Font font = FontSets.getFont(fontName, (bold ? 1 : 0) | (italic ? 2 : 0), Unit.convertUnitToPixel(fontSize));
     if ((isTab) && (getLayoutMode(text) != 1)) {
       this.bodyWriter.write("{\\tab}");
     } else {
       switch (getLayoutMode(text))
       {
       case 1:
         // Raised or lowered positioned text shrinks to two thirds with integer division, so 12
         // becomes 8.
         if (superSubScript > 0) {
           fontSize = 2 * fontSize / 3;
         }
         styles[4] = getHalfPoints(fontSize);
         Vector words = text.getWords();
         int[] wordsPosition = text.getWordsPosition();
         int left = bounds[0];
         int width = bounds[2];
         bounds[3] = Unit.convertUnitToPixel(text.getTextHeight(), 1440);

         if (words.size() != 0) {
           // Each word becomes a shape starting at the text's left plus its offset, with the width
           // cut by the same offset, e.g. an offset of 300 twips moves it right by 300 and narrows
           // it by 300. bounds is reset first because the previous word changed it in place.
           for (int index = 0; index < words.size(); index++) {
             bounds[0] = left;
             bounds[2] = width;
             String word = (String)words.get(index);
             int offset = Unit.convertUnitToPixel(wordsPosition[index], 1440);
             bounds[0] += offset;
             bounds[2] -= offset;
             writeTextShape(false, bounds, word, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, fontName, foregroundColor, backgroundColor, null, false);
           }
         }
         else
         {
           writeTextShape(false, bounds, content, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, fontName, foregroundColor, backgroundColor, null, false);
         } break;
       default:
         writeTextRun(content, styles, superSubScript, fontName, lineColors, foregroundColor, backgroundColor);
       }
     }
   }

   /**
    * Writes a text field as a positioned shape (modes 1 and 2) or as an inline text box. One line
    * style is taken from the first side with a line, in the order left, top, right, bottom.
    * textPosition follows the ALIGN_ codes, crossing vertical alignment 0 centre, 1 top, 2 bottom
    * with horizontal 0 left, 2 centre, 1 right, 3 justify; a field in a paragraph uses 6 unless
    * its position is 3.
    */
   private void exportText(RenderText text, JRObjectResult result)
     throws IOException
   {
     int[] bounds = new int[4];
     Color[] lineColors = new Color[2];
     DSField field = (DSField)result;

     Point location = getPagePosition(field);
     bounds[0] = Unit.convertUnitToPixel(location.x, 1440);
     bounds[1] = Unit.convertUnitToPixel(location.y, 1440);
     bounds[2] = Unit.convertUnitToPixel(field.getWidth(), 1440);
     bounds[3] = Unit.convertUnitToPixel(field.getHeight(), 1440);

     int floatMode = CCUtil.getIntPropertyByName(field, "float");
     if (floatMode == 2)
       floatMode = 3;
     int imageMode = 0;
     int lineStyle = 0;
     int leftLine = CCUtil.getIntPropertyByName(field, "LeftLine");
     int rightLine = CCUtil.getIntPropertyByName(field, "RightLine");
     int topLine = CCUtil.getIntPropertyByName(field, "TopLine");
     int bottomLine = CCUtil.getIntPropertyByName(field, "BottomLine");
     if (leftLine != 0)
       lineStyle = leftLine;
     else if (topLine != 0)
       lineStyle = topLine;
     else if (rightLine != 0)
       lineStyle = rightLine;
     else if (bottomLine != 0)
       lineStyle = bottomLine;
     int borderWidth = CCUtil.getIntPropertyByName(field, "BorderWidth");
     Color backgroundColor = CCUtil.getColorPropertyByName(field, "Background");
     Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");
     int textPosition = 1;
     int[] styles = new int[7];

     String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
     int fontStyle = getTrueTypeStyle(fontFace);
     String content = field.toString();
     String fontName = getRtfFontName(fontFace);
     if (fontStyle != -1)
     {
       if ((fontStyle & 0x1) == 1)
         styles[0] = 1;
       if ((fontStyle & 0x2) == 2)
         styles[1] = 1;
     }
     else
     {
       if (CCUtil.getBooleanPropertyByName(field, "Bold"))
         styles[0] = 1;
       if (CCUtil.getBooleanPropertyByName(field, "Italic"))
         styles[1] = 1;
     }

     if (CCUtil.getBooleanPropertyByName(field, "StrikeOut"))
       styles[2] = 1;
     if (CCUtil.getBooleanPropertyByName(field, "Underline")) {
       styles[3] = 1;
     }

     int fontSize = CCUtil.getIntPropertyByName(field, "FontSize");
     styles[4] = getHalfPoints(fontSize);

     Font font = FontSets.getFont(CCUtil.getStringPropertyByName(field, "FontFace"), (CCUtil.getBooleanPropertyByName(field, "Bold") ? 1 : 0) | (CCUtil.getBooleanPropertyByName(field, "Italic") ? 2 : 0), Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(field, "FontSize")));

     if (((field.getParent() instanceof DSParagraph)) && (CCUtil.getIntPropertyByName(field, "position") != 3)) {
       textPosition = 6;
     } else {
       int verticalAlignment = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
       int horizontalAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
       switch (verticalAlignment) {
       case 0:
         if (horizontalAlignment == 0)
           textPosition = 3;
         else if (horizontalAlignment == 2)
           textPosition = 4;
         else if (horizontalAlignment == 1)
           textPosition = 5;
         else if (horizontalAlignment == 3)
           textPosition = 10;
         break;
       case 1:
         if (horizontalAlignment == 0)
           textPosition = 0;
         else if (horizontalAlignment == 2)
           textPosition = 1;
         else if (horizontalAlignment == 1)
           textPosition = 2;
         else if (horizontalAlignment == 3)
           textPosition = 9;
         break;
       case 2:
         if (horizontalAlignment == 0)
           textPosition = 6;
         else if (horizontalAlignment == 2)
           textPosition = 7;
         else if (horizontalAlignment == 1)
           textPosition = 8;
         else if (horizontalAlignment == 3) {
           textPosition = 11;
         }
       }
     }
     // For a field in a paragraph only the first rendered line is written; lineCount tells the
     // writers how many lines to allow for when they centre the text vertically.
     Vector lines = text.getVLines();
     int lineCount = lines == null ? 0 : lines.size();
     if ((lineCount > 0) && ((field.getParent() instanceof DSParagraph)))
     {
       content = (String)lines.get(0);
     }
     Color foregroundColor = CCUtil.getColorPropertyByName(field, "Foreground");
     boolean wordWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");

     // Field width in Unit's default pixel measure, compared with the widths that getStringWidth
     // returns.
     double fieldWidth = Unit.convertUnitToPixel((double)field.getWidth());
     // Without word wrap, content is fitted by truncateToWidth against the field width in pixels.
     if (!wordWrap) {
       content = truncateToWidth(content, font, textPosition, fieldWidth);
     }
     int[] borderLineFlag = new int[4];
     int[] borderWidths = new int[4];
     Color[] borderColors = new Color[4];
     // Border settings are first read as one BorderWidth and BorderColor shared by all four sides.
     // If that throws NullPointerException, all four entries are refilled from the per-side names,
     // with the line flag passed through getValidLineStyle.
     try {
       for (int side = 4; --side >= 0; ){
         borderLineFlag[side] = CCUtil.getIntPropertyByName(field, BORDER_LINES[side]);
         borderWidths[side] = CCUtil.getIntPropertyByName(field, "BorderWidth");
         borderColors[side] = CCUtil.getColorPropertyByName(field, "BorderColor");
       }
     }
     catch (NullPointerException e) {
       for (int side = 4; --side >= 0; ){
         borderLineFlag[side] = getValidLineStyle(CCUtil.getIntPropertyByName(field, BORDER_LINES[side]));
         borderWidths[side] = CCUtil.getIntPropertyByName(field, NEWBORDERWIDTH[side]);
         borderColors[side] = CCUtil.getColorPropertyByName(field, NEWBORDERCOLOR[side]);
       }
     }

     // shrink the text area by half of each drawn border
     if ((borderLineFlag[0] != 0) && (borderWidths[0] != 0)) {
       int half = Unit.convertUnitToPixel(borderWidths[0], 1440) / 2;
       bounds[1] += half;
       bounds[3] -= half;
     }

     if ((borderLineFlag[2] != 0) && (borderWidths[2] != 0)) {
       int half = Unit.convertUnitToPixel(borderWidths[2], 1440) / 2;
       bounds[3] -= half;
     }

     if ((borderLineFlag[1] != 0) && (borderWidths[1] != 0)) {
       int half = Unit.convertUnitToPixel(borderWidths[1], 1440) / 2;
       bounds[0] += half;
       bounds[2] -= half;
     }

     if ((borderLineFlag[3] != 0) && (borderWidths[3] != 0)) {
       int half = Unit.convertUnitToPixel(borderWidths[3], 1440) / 2;
       bounds[2] -= half;
     }

     if (imageMode != 0) {
       exportFieldImage(field);
       return;
     }
     // Modes 1 and 2 differ only in the first flag passed to writeTextShape. Mode 3 and the default
     // use writeInlineTextBox, and the default adds the same paragraph separators as images.
     switch (getLayoutMode(field)) {
     case 1:
       writeTextShape(false, bounds, content, styles, lineColors, font, lineStyle, borderWidth, textPosition, lineCount, fontSize, floatMode, fontName, foregroundColor, backgroundColor, borderColor, wordWrap);
       break;
     case 2:
       writeTextShape(true, bounds, content, styles, lineColors, font, lineStyle, borderWidth, textPosition, lineCount, fontSize, floatMode, fontName, foregroundColor, backgroundColor, borderColor, wordWrap);
       break;
     case 3:
       writeInlineTextBox(bounds, content, styles, lineColors, lineStyle, borderWidth, textPosition, fontName, font, fontSize, lineCount, foregroundColor, backgroundColor, borderColor, wordWrap);
       break;
     default:
       if (((JRVisiableResult)field.getParent() instanceof DSParagraph)) {
         if (!field.equals(((DSParagraph)field.getParent()).getChildren().get(0)))
           this.bodyWriter.write("{\\par}");
       }
       writeInlineTextBox(bounds, content, styles, lineColors, lineStyle, borderWidth, textPosition, fontName, font, fontSize, lineCount, foregroundColor, backgroundColor, borderColor, wordWrap);
       this.bodyWriter.write("{\\par}");
     }
   }


/**
 * Writes report objects as RTF drawing shapes, fields and pictures to the writer held in bodyWriter,
 * which must be set before any of these methods run. Each method builds its output in a buffer and
 * writes it with one call.
 */

    void writeInlineBackground(int width, int height, Color backColor) {
        StringBuffer buf = new StringBuffer(256);
        buf.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
                .append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
                .append("{\\fldrslt");
        buf.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
                .append("\\shpleft0\\shptop0\\shpright").append(width)
                .append("\\shpbottom").append(height);
        buf.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor")
                .append("{\\sp{\\sn shapeType}{\\sv 202}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fFilled}{\\sv 0}}");
        buf.append("{\\sp{\\sn fLine}{\\sv 0}}");
        buf.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
                .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
        buf.append("{\\sp{\\sn posrelh}{\\sv 2}}{\\sp{\\sn posrelv}{\\sv 2}}")
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
                .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buf.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
                .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
                .append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        buf.append("{\\shptxt\\pard\\plain")
                .append("\\li0\\ri0\\widctlpar")
                .append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        buf.append("{\\fs").append(24);
        buf.append(' ').append("\\par");
        buf.append("}}}}}");
        buf.append("{{\\pict{\\*\\picprop\\defshp")
                .append("{\\sp{\\sn shapeType}{\\sv 75}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
                .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fillColor}{\\sv ").append(getShapeColor(backColor)).append("}}")
                .append("{\\sp{\\sn fFilled}{\\sv 1}}")
                .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}")
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        buf.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                .append("\\picwgoal").append(width).append("\\pichgoal").append(height)
                .append("\\wmetafile8").append("}}}}").append("\n");
        buf.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        bodyWriter.write(buf.toString());
    }

    /**
     * Same layout as writeInlineBackground, but the text box carries the given text, and the shape is filled
     * only when backColor is not null. bounds[2] and bounds[3] are the width and height.
     * flags[0..3] turn on bold, italic, strike and underline when equal to 1, and flags[4] is
     * written after \fs.
     */
    void writeInlineTextBox(int[] bounds, String text, int[] flags, Color[] colors,
                        int style, int lineWeight, int textAlign, String faceName,
                        Font font, int fontSize, int lineCount, Color foreColor,
                        Color backColor, Color lineColor, boolean isWrap) {
        StringBuffer buf = new StringBuffer(256);
        // Folds textAlign into a PARAGRAPH_ALIGNMENTS index: 7 gives 1 (\qc), while 10 and 11 give
        // 3 (\qj).
        int align = textAlign < 10 ? textAlign % 3 : 3;
        int isFilled = backColor == null ? 0 : 1;
        // Line weight in EMU, 360000 per centimetre, so a weight of 0.1 cm becomes 36000.
        int tempInt = (int)(Unit.convertUnitToCentimeter(lineWeight) * 360000);
        buf.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
                .append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
                .append("{\\fldrslt");
        buf.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
                .append("\\shpleft0\\shptop0\\shpright").append(bounds[2])
                .append("\\shpbottom").append(bounds[3]);
        buf.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor")
                .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fillColor}{\\sv ").append(getShapeColor(backColor)).append("}}")
                .append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled).append("}}");
        appendLineProperties(buf, style, tempInt, lineColor);
        buf.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        buf.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
        // WrapText 2 is written only when wrapping is off.
        if(isWrap == false) buf.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        buf.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
                .append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buf.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
                .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
                .append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        buf.append("{\\shptxt\\pard\\plain").append(PARAGRAPH_ALIGNMENTS[align]);
        FontMetrics metrics = getFontMetrics(font);
        // Free vertical space in the box: its height less lineCount lines of fontSize,
        // converted at 1440 per inch.
        tempInt = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], 1440) - fontSize * lineCount, 1440);
        // space before the paragraph for vertically centered or bottom aligned text
        int space = -1;
        // Example: with 600 twips free and ascent plus descent of 200, centred text gets \sb100
        // and bottom text \sb400; top text, or a result of 0 or less, writes no \sb.
        if((textAlign > 2 && textAlign <= 5) || textAlign == 10) space = tempInt / 2 - metrics.getAscent() - metrics.getDescent();
        else if((textAlign > 5 && textAlign <= 8) || textAlign == 11) space = tempInt - metrics.getAscent() - metrics.getDescent();
        if(space > 0) buf.append("\\sb").append(space).append("\\sl240\\slmult1");
        buf.append("\\li0\\ri0\\widctlpar")
                .append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        buf.append("{\\fs").append(flags[4]);
        if(foreColor != null) buf.append("\\cf").append(getColorIndex(foreColor));
        if(faceName != null) {
            // A face name missing from the fontIndexes table falls back to font index 0.
            Integer tempObj = (Integer)fontIndexes.get(faceName);
            buf.append("\\f").append(tempObj == null ? 0 : tempObj.intValue());
        }
        buf.append(flags[0] == 1 ? FONT_STYLE_WORDS[0] : "")
                .append(flags[1] == 1 ? FONT_STYLE_WORDS[1] : "")
                .append(flags[2] == 1 ? FONT_STYLE_WORDS[2] : "")
                .append(flags[3] == 1 ? FONT_STYLE_WORDS[3] : "");
        // each character as a unicode escape followed by its hex code
        StringBuffer temp = new StringBuffer(256);
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            temp.append("\\uc2\\u").append((int)c).append("\\'")
                    .append(HEX_DIGITS[(c >> 12) & 0x000F])
                    .append(HEX_DIGITS[(c >> 8) & 0x000F]).append("\\'")
                    .append(HEX_DIGITS[(c >> 4) & 0x000F])
                    .append(HEX_DIGITS[c & 0x000F]);
        }
        buf.append(' ').append(temp.toString());
        buf.append("\\par");
        // Same brace count as in writeInlineBackground. Changing the group nesting above means changing this
        // count too.
        buf.append("}}}}}");
        // This fallback picture carries no fill colour, unlike the one in writeInlineBackground.
        buf.append("{{\\pict{\\*\\picprop\\defshp")
                .append("{\\sp{\\sn shapeType}{\\sv 75}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
                .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        buf.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                .append("\\picwgoal").append(bounds[2]).append("\\pichgoal").append(bounds[3])
                .append("\\wmetafile8").append("}}}}").append("\n");
        buf.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        bodyWriter.write(buf.toString());
    }

    /**
     * Writes a standalone shape with no field wrapper and no picture fallback. With isFirst set,
     * it is anchored at 0,0 of the paragraph with posh taken from floatMode. Otherwise it is placed
     * at bounds[0], bounds[1]. In that case the placement is relative to the page and shifted down
     * by marginTop when headerFooterMode is 1, and relative to the margin and shifted up by headerHeight
     * otherwise.
     */
    void writeTextShape(boolean isFirst, int[] bounds, String text, int[] flags, Color[] colors,
        Font font, int style, int lineWeight, int textAlign, int lineCount, int fontSize, int floatMode,
        String faceName, Color foreColor, Color backColor, Color lineColor, boolean isWrap) {
        StringBuffer buf = new StringBuffer(256);
        int align = textAlign < 10 ? textAlign % 3 : 3;
        int isFilled = backColor == null ? 0 : 1;
        int tempInt = (int)(Unit.convertUnitToCentimeter(lineWeight) * 360000);
        buf.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        if(isFirst) {
            buf.append("\\shpleft").append(0)
               .append("\\shptop").append(0)
               .append("\\shpright").append(bounds[2])
               .append("\\shpbottom").append(bounds[3]);
            buf.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
            buf.append("\\shpwr2\\shpwrk0");
        } else {
            // Example outside header mode: bounds[1] of 2000 with headerHeight 500 gives
            // \shptop1500; in header mode with marginTop 1440 it gives 3440.
            if(this.headerFooterMode == 1) {
                buf.append("\\shpleft").append(bounds[0])
                   .append("\\shptop").append(bounds[1] + this.marginTop)
                   .append("\\shpright").append(bounds[0] + bounds[2])
                   .append("\\shpbottom").append(bounds[1] + bounds[3] + this.marginTop);
                   buf.append("\\shpbxmargin\\shpbypage");
            } else {
                int tempObj = bounds[1] - this.headerHeight;
                buf.append("\\shpleft").append(bounds[0])
                   .append("\\shptop").append(tempObj)
                   .append("\\shpright").append(bounds[0] + bounds[2])
                   .append("\\shpbottom").append(bounds[1] + bounds[3] - this.headerHeight);
                buf.append("\\shpbxmargin\\shpbymargin");
            }
            buf.append("\\shpwr3\\shpwrk2");
        }
        // Every shape gets the next z-order and the next shape id. appendFieldImage draws from the same
        // nextShapeId counter, so ids stay distinct across shapes and pictures.
        buf.append("\\shpfblwtxt0").append("\\shpz").append(this.nextZOrder++)
           .append("\\shplid").append(this.nextShapeId++);
        buf.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}")
           .append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
           .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
           .append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
           .append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
           .append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
           .append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
        if(backColor != null) buf.append("{\\sp{\\sn fillColor}{\\sv ")
                                    .append(getShapeColor(backColor)).append("}}")
                                    .append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled).append("}}");
        else buf.append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled).append("}}");
        appendLineProperties(buf, style, tempInt, lineColor);
        if(isFirst) {
            buf.append("{\\sp{\\sn posh}{\\sv ").append(floatMode).append("}}");
            buf.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
            buf.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        }
        if(this.headerFooterMode == 1) buf.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        else buf.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        if(isWrap == false) buf.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        if(isFirst) buf.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buf.append("{\\shptxt\\pard\\plain").append(PARAGRAPH_ALIGNMENTS[align]);
        FontMetrics metrics = getFontMetrics(font);
        tempInt = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], 1440) - fontSize * lineCount, 1440);
        // space before the paragraph for vertically centered or bottom aligned text
        int space = -1;
        if((textAlign > 2 && textAlign <= 5) || textAlign == 10) space = tempInt / 2 - metrics.getAscent() - metrics.getDescent();
        else if((textAlign > 5 && textAlign <= 8) || textAlign == 11) space = tempInt - metrics.getAscent() - metrics.getDescent();
        if(space > 0) buf.append("\\sb").append(space).append("\\sl240\\slmult1");
        buf.append("\\li0\\ri0\\widctlpar");
        buf.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");
        // Underline comes from appendUnderline with the style in flags[6], so only bold, italic
        // and strike are taken from FONT_STYLE_WORDS below.
        buf.append("\\dntblnsbdb\\fs").append(flags[4]);
        if(flags[3] == 1) this.appendUnderline(buf, flags[6]);
        if(colors[1] != null)
            buf.append("\\ulc").append(getColorIndex(colors[1]));
        if(foreColor != null) buf.append("\\cf").append(getColorIndex(foreColor));
        if(faceName != null) {
            Integer tempObj = (Integer)fontIndexes.get(faceName);
            buf.append("\\f").append(tempObj == null ? 0 : tempObj.intValue());
        }
        buf.append(flags[0] == 1 ? FONT_STYLE_WORDS[0] : "").append(flags[1] == 1 ? FONT_STYLE_WORDS[1] : "")
           .append(flags[2] == 1 ? FONT_STYLE_WORDS[2] : "");
        // each character as a unicode escape followed by its hex code
        StringBuffer temp = new StringBuffer(256);
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            temp.append("\\uc2\\u").append((int)c).append("\\'")
                .append(HEX_DIGITS[(c >> 12) & 0x000F])
                .append(HEX_DIGITS[(c >> 8) & 0x000F]).append("\\'")
                .append(HEX_DIGITS[(c >> 4) & 0x000F])
                .append(HEX_DIGITS[c & 0x000F]);
        }
        buf.append(' ').append(temp.toString());
        buf.append("\\par");
        // The four braces close shptxt, shpinst, shp and the language group opened at the top.
        buf.append("}}}}").append("\n");
        bodyWriter.write(buf.toString());
    }

    /**
     * Paints the barcode into an image and hands it to writePictureShape or writeInlinePicture depending
     * on getLayoutMode.
     */
    private void exportBarcode(DSBarcode o) throws IOException {
    	Point pt = getPagePosition(o);
        int positionX = Unit.convertUnitToPixel(pt.x, 1440);
        int positionY = Unit.convertUnitToPixel(pt.y, 1440);
        int width = o.getWidth();
        int height = o.getHeight();
        int appendX = positionX + Unit.convertUnitToPixel(width, 1440);
        int appendY = positionY + Unit.convertUnitToPixel(height, 1440);
        int _float = CCUtil.getIntPropertyByName(o, "float");
        if(_float == 2) _float = 3;
        Rectangle r = o.getBounds();
        JReportBarcode render = new JReportBarcode();
        render.setBounds(r);
        render.setProperty(o);
        // The image takes the barcode's bounds and is filled white first, because a new RGB image
        // starts black.
        Image image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, r.width, r.height);
        render.paint(g);
        switch(this.getLayoutMode(o)) {
            case 1:
                this.writePictureShape(image, false, positionX, positionY, width, height, appendX, appendY, 0, null);
                break;
            case 2:
                this.writePictureShape(image, true, positionX, positionY, width, height, appendX, appendY, 0, null);
                break;
            case 3:
                this.writeInlinePicture(image, width, height);
                break;
            default:
                if(((JRVisiableResult)o.getParent() instanceof DSParagraph && !o.equals(o.getParent().getChildren().get(0))))
                    this.bodyWriter.write("{\\par}");
                this.writeInlinePicture(image, width, height);
                this.bodyWriter.write("{\\par}");
                break;
        }
    }

    /**
     * Appends the field's image as a PNG picture to buffer. If no image is available, nothing is
     * appended and no shape id is used up.
     */
    void appendFieldImage(DSField field, StringBuffer buffer) throws IOException {
        Render render = field.getRender();
        Point point = this.getPagePosition(field);
        int positionX = Unit.convertUnitToPixel(point.x, 1440);
        int positionY = Unit.convertUnitToPixel(point.y, 1440);
        int width = render.getWidth();
        int height = render.getHeight();
        // Unlike the other picture writers, \picw and \pich here come from appendX and appendY,
        // each with 216 and 48 added, rather than from the image's own size.
        int appendX = Unit.convertUnitToPixel(positionX + width - 1, 1440);
        int appendY = Unit.convertUnitToPixel(positionY + height - 1, 1440);
        Image image = imageEngine.getImage(true, false, render);
        if(image == null) return ;
        buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid")
              .append(this.nextShapeId++)
              .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}")
              .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
              .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
              .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
              .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
            .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
            .append("\\picw").append(appendX + 216).append("\\pich").append(appendY + 48)
            .append("\\pngblip ");
        ImageEncoder enc = new ImageEncoder();
        // The PNG bytes pass through toHex before they go into the \pngblip group.
        byte[] temp = enc.renderImageToPNG(image);
        buffer.append(toHex(temp));
        buffer.append("}}}").append("\n");
    }


    /**
     * Appends one formatted text run to the caller's buffer and writes nothing itself; writeTextRun
     * writes its run straight to the output.
     */
    void appendFieldText(DSField field, int indent, int spaceBefore, StringBuffer buffer) {
        int style = -1;
        // flags holds 0 bold, 1 italic, 2 strike, 3 underline and 4 font size; writeTextRun also reads
        // index 6.
        int[] flags = new int[7];
        String text = field.toString();
        String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
        Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
        flags[4] = getHalfPoints(CCUtil.getIntPropertyByName(field, "FontSize"));
        int fontStyle = getTrueTypeStyle(fontFace);
        String fontKey = getRtfFontName(fontFace);
        if (fontStyle != -1) {
            if ((fontStyle & 1) == 1) {
                flags[0] = 1;
            }
            if ((fontStyle & 2) == 2) {
                flags[1] = 1;
            }
        } else {
            if (CCUtil.getBooleanPropertyByName(field, "Bold")) {
                flags[0] = 1;
            }
            if (CCUtil.getBooleanPropertyByName(field, "Italic")) {
                flags[1] = 1;
            }
        }
        if (CCUtil.getBooleanPropertyByName(field, "StrikeOut")) {
            flags[2] = 1;
        }
        if (CCUtil.getBooleanPropertyByName(field, "Underline")) {
            flags[3] = 1;
        }
        // indent is used for both the left and right indent; writeCrossTabCell passes its
        // converted gaps through appendCellField into indent and spaceBefore.
        buffer.append("{\\li").append(indent).append("\\ri").append(indent).append("\\sb").append(spaceBefore);
        buffer.append("\\fs").append(flags[4]);
        if (foreground != null) {
            // getColorIndex is called for its side effect of registering the colour, so the
            // colorIndexes lookup right after finds it; a new colour when nextColorIndex is 4
            // writes \cf4.
            getColorIndex(foreground);
            buffer.append("\\cf").append(colorIndexes.get(foreground));
        }
        if (fontKey != null) {
            Integer integer = (Integer) fontIndexes.get(fontKey);
            // A font key with no entry in fontIndexes falls back to font 0.
            buffer.append("\\f").append(integer == null ? 0 : integer.intValue());
        }
        buffer.append(
                flags[0] == 1 ? FONT_STYLE_WORDS[0] : "")
                .append(flags[1] == 1 ? FONT_STYLE_WORDS[1] : "")
                .append(flags[2] == 1 ? FONT_STYLE_WORDS[2] : "")
                .append(flags[3] == 1 ? FONT_STYLE_WORDS[3] : "");

        Color background = CCUtil.getColorPropertyByName(field, "Background");

        if (background != null) {
            getColorIndex(background);
            // \chshdng0 with \chcbpat gives the characters that background colour without a
            // shading pattern.
            buffer.append("\\chshdng0")
                    .append("\\chcbpat").append(colorIndexes.get(background)).append("");
        }
        // each character as \\u code point followed by a two-byte hex fallback
        StringBuffer encoded = new StringBuffer();
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            encoded.append("\\uc2\\u")
                    .append((int) c).append("\\'")
                    .append(HEX_DIGITS[c >> 12 & 0xf]).append(HEX_DIGITS[c >> 8 & 0xf]).append("\\'")
                    .append(HEX_DIGITS[c >> 4 & 0xf]).append(HEX_DIGITS[c & 0xf]);
        }
        buffer.append(' ').append(encoded.toString());
        buffer.append("}");
    }

    /**
     * Writes one formatted text run straight to bodyWriter. position 2 adds \super and 3 \sub,
     * other values neither. flags follow the seven-slot layout, with underline written by
     * appendUnderline from flags[6] and colors[1] giving the underline colour; an unknown font key
     * falls back to font 0.
     */
    void writeTextRun(String text, int[] flags, int position, String fontKey, Color[] colors, Color foreground, Color background) {
        StringBuffer buffer = new StringBuffer(256);
        buffer.append("{\\fs").append(flags[4]);
        switch (position) {
            case 2:
                buffer.append("\\super");
                break;

            case 3:
                buffer.append("\\sub");
                break;

            default:
                break;
        }
        if (flags[3] == 1) {
            appendUnderline(buffer, flags[6]);
        }
        if (colors[1] != null) {
            buffer.append("\\ulc").append(getColorIndex(colors[1]));
        }
        if (foreground != null) {
            buffer.append("\\cf").append(getColorIndex(foreground));
        }
        if (fontKey != null) {
            Integer integer = (Integer) fontIndexes.get(fontKey);
            buffer.append("\\f").append(integer == null ? 0 : integer.intValue());
        }
        buffer.append(
                flags[0] == 1 ? FONT_STYLE_WORDS[0] : "")
                .append(flags[1] == 1 ? FONT_STYLE_WORDS[1] : "")
                .append(flags[2] == 1 ? FONT_STYLE_WORDS[2] : "");
        if (background != null) {
            buffer.append("\\chshdng0")
                    .append("\\chcbpat").append(getColorIndex(background));
        }
        // each character as \\u code point followed by a two-byte hex fallback
        StringBuffer encoded = new StringBuffer(256);
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            // Same per-character encoding as in appendFieldText, so both kinds of run render text
            // identically.
            encoded.append("\\uc2\\u")
                    .append((int) c).append("\\'")
                    .append(HEX_DIGITS[c >> 12 & 0xf]).append(HEX_DIGITS[c >> 8 & 0xf]).append("\\'")
                    .append(HEX_DIGITS[c >> 4 & 0xf]).append(HEX_DIGITS[c & 0xf]);
        }
        buffer.append(' ').append(encoded.toString());
        buffer.append("}").append("\n");
        bodyWriter.write(buffer.toString());
    }

    /**
     * Exports a subreport either positioned (mode 1, background and borders first) or inside a
     * container cell. In both cases children that resolve to tables, after following references,
     * are written before all other children, so children [text, table] come out as table then
     * text.
     */
    private void exportSubReport(DSSubReport report)
            throws IOException {
        Vector shapes = new Vector();
        Vector otherShapes = new Vector();
        Vector children = report.getChildren();
        switch (getLayoutMode(report)) {
            case 1:
                // positionedDepth counts nesting for this branch and must stay paired with the decrement
                // after the children are written.
                positionedDepth++;
                Point location = getPagePosition(report);
                int x = Unit.convertUnitToPixel(location.x, 1440);
                int y = Unit.convertUnitToPixel(location.y, 1440);
                int width = Unit.convertUnitToPixel(report.getWidth(), 1440);
                int height = Unit.convertUnitToPixel(report.getHeight(), 1440);
                Color background = CCUtil.getColorPropertyByName(report, "Background");
                if (background != null) {
                    writeFilledRect(x, y, width, height, background);
                }

                writeBorders(report);
                // tables first, following references to the referenced object
                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    for (child = (JRObjectResult) children.elementAt(index); child.getObjectType() == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (child instanceof DSTable) {
                        exportObject(child);
                    }
                }

                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    int objectType;
                    for (child = (JRObjectResult) children.elementAt(index); (objectType = child.getObjectType()) == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (!(child instanceof DSTable)) {
                        exportObject(child);
                    }
                    if (objectType == 16) {
                        if (objectType == 22) {
                            otherShapes.insertElementAt(child, 0);
                        } else {
                            shapes.insertElementAt(child, 0);
                        }
                    }
                }
                positionedDepth--;
                break;
            default:
                // tableDepth is the nesting counter for this branch, paired with the decrement
                // after endContainerCell.
                tableDepth++;
                beginContainerCell(report);
                // tables first, following references to the referenced object
                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    for (child = (JRObjectResult) children.elementAt(index); child.getObjectType() == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (child instanceof DSTable) {
                        exportObject(child);
                    }
                }

                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    int objectType;
                    for (child = (JRObjectResult) children.elementAt(index); (objectType = child.getObjectType()) == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (!(child instanceof DSTable)) {
                        exportObject(child);
                    }
                    if (objectType == 16) {
                        if (objectType == 22) {
                            otherShapes.insertElementAt(child, 0);
                        } else {
                            shapes.insertElementAt(child, 0);
                        }
                    }
                }
                endContainerCell(report);
                tableDepth--;
                break;
        }
        for (int index = shapes.size(); --index >= 0;) {
            exportShape((DSShape) shapes.elementAt(index));
        }

        for (Enumeration enumeration = otherShapes.elements(); enumeration.hasMoreElements();) {
            exportShape((DSShape) enumeration.nextElement());
        }

    }

    /**
     * Creates the render class named by UDORenderName through DynamicClassManager, which must be
     * both a JRObjectRender and an AWT Component, paints it into a transparent ARGB image the size
     * of the object's bounds, and places that image by layout mode. Class loading and
     * instantiation failures are logged at level 2 and write nothing.
     */
    private void exportUserObject(JRVisiableResult result)
            throws IOException {
        Point location = getPagePosition(result);
        int x = Unit.convertUnitToPixel(location.x, 1440);
        int y = Unit.convertUnitToPixel(location.y, 1440);
        int width = Unit.convertUnitToPixel(result.getWidth(), 1440);
        int height = Unit.convertUnitToPixel(result.getHeight(), 1440);
        int right = x + width;
        int bottom = y + height;
        int floatValue = CCUtil.getIntPropertyByName(result, "float");
        int floatMode = floatValue == 2 ? 3 : floatValue;
        Object obj = null;
        JRObjectRender render = null;
        try {
            render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) result.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (render != null) {
                render.setProperty(result);
                Rectangle bounds = result.getBounds();
                ((Component) render).setBounds(bounds);
                BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                Graphics graphics = image.getGraphics();
                // The graphics are disposed even when painting throws.
                try {
                    graphics.setClip(0, 0, bounds.width, bounds.height);
                    ((Component) render).paint(graphics);
                } finally {
                    graphics.dispose();
                }
                // Modes 1 and 2 differ only in the boolean passed to writePictureShape; mode 3
                // writes the picture inline with no paragraph breaks.
                switch (getLayoutMode(result)) {
                    case 1:
                        writePictureShape(image, false, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 2:
                        writePictureShape(image, true, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 3:
                        writeInlinePicture(image, width, height);
                        break;

                    default:
                        if (result.getParent() instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
                            bodyWriter.write("{\\par}");
                        }
                        writeInlinePicture(image, width, height);
                        bodyWriter.write("{\\par}");
                        break;
                }
            }
        } catch (ClassNotFoundException classNotFoundException) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403003, classNotFoundException);
            }
        } catch (InstantiationException instantiationException) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403004, instantiationException);
            }
        } catch (IllegalAccessException illegalAccessException) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403005, illegalAccessException);
            }
        }
    }

    /**
     * Reads the picture bytes from the record column named by ColumnName and decodes them:
     * MediaType 2 is resolved by inspecting the bytes, 0 and 4 go to the AWT toolkit and 1 to the
     * BMP reader. Null cells, empty data and other types write nothing; a decoded image is placed
     * by layout mode like exportPicture.
     */
    private void exportColumnPicture(DSPicture picture)
            throws IOException {
        Point location = getPagePosition(picture);

        int x = Unit.convertUnitToPixel(location.x, 1440);
        int y = Unit.convertUnitToPixel(location.y, 1440);
        int width = picture.getWidth();
        int height = picture.getHeight();
        int right = x + Unit.convertUnitToPixel(width, 1440);
        int bottom = y + Unit.convertUnitToPixel(height, 1440);
        int floatValue = CCUtil.getIntPropertyByName(picture, "float");
        int floatMode = floatValue == 2 ? 3 : floatValue;
        DbBinary cell = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
        Image image = null;
        if (!cell.isNull()) {
            byte[] bytes = cell.get();
            BitmapReader reader;
            int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if (bytes != null && bytes.length > 0) {
                // The detected type then takes the same branches, so a result other than 0, 1 or 4
                // leaves image null.
                if (mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(bytes);
                }
                if (mediaType == 4 || mediaType == 0) {
                    image = toolkit.createImage(bytes);
                } else if (mediaType == 1) {
                    reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                    image = toolkit.createImage(reader.getMemImgSrc());
                }
            }

            if (image != null) {
                switch (getLayoutMode(picture)) {
                    case 1:
                        writePictureShape(image, false, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 2:
                        writePictureShape(image, true, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 3:
                        writeInlinePicture(image, width, height);
                        break;

                    default:
                        // Same paragraph rule as the default case of exportUserObject.
                        if (picture.getParent() instanceof DSParagraph && !picture.equals(picture.getParent().getChildren().get(0))) {
                            bodyWriter.write("{\\par}");
                        }
                        writeInlinePicture(image, width, height);
                        bodyWriter.write("{\\par}");
                        break;
                }
            }
        }
    }

    /**
     * Gets the picture's image from imageEngine, returns quietly when there is none, applies the
     * clipBottom limit and places the image by layout mode.
     */
    private void exportPicture(DSPicture picture)
            throws IOException {
        Point location = getPagePosition(picture);
        int x = Unit.convertUnitToPixel(location.x, 1440);
        int y = Unit.convertUnitToPixel(location.y, 1440);
        int width = picture.getWidth();
        int height = picture.getHeight();
        Image image = imageEngine.getImage(true, false, picture);
        if (image == null) {
            return;
        }
        // clip the picture at the bottom limit, skip it when it starts below
        if (clipBottom > 0 && clipBottom < location.y + height) {
            if (clipBottom < location.y) {
                return;
            }
            // Worked example: with clipBottom 500, location.y 400 and height 200, the height becomes 100
            // and the picture is cut at the limit. With location.y 600 the method has already
            // returned.
            height = clipBottom - location.y;
        }
        int right = x + Unit.convertUnitToPixel(width, 1440);
        int bottom = y + Unit.convertUnitToPixel(height, 1440);
        switch (getLayoutMode(picture)) {
            case 1:
                writePictureShape(image, false, x, y, width, height, right, bottom, 0, null);
                break;

            case 2:
                writePictureShape(image, true, x, y, width, height, right, bottom, 0, null);
                break;

            case 3:
                writeInlinePicture(image, width, height);
                break;

            default:
                // Same paragraph rule as the default case of exportUserObject.
                if (picture.getParent() instanceof DSParagraph && !picture.equals(picture.getParent().getChildren().get(0))) {
                    bodyWriter.write("{\\par}");
                }
                writeInlinePicture(image, width, height);
                bodyWriter.write("{\\par}");
                break;
        }
    }

    /**
     * Writes an image as an inline PNG picture in the flow. width and height are report units used
     * only to decide whether to keep waiting, up to 200 more times, for an image whose size is
     * still 0 by 0. \picw and \pich come from the image's pixel size plus 216 and 48, and the PNG
     * bytes follow as hex.
     */
    void writeInlinePicture(Image image, int width, int height)
            throws IOException {
        if (image != null) {
            int pixelWidth = Unit.convertUnitToPixel(width, 1440);
            int pixelHeight = Unit.convertUnitToPixel(height, 1440);
            waitForImage(image);
            // wait for the image to be loaded
            if (pixelWidth != 0 && pixelHeight != 0 && image.getWidth(null) == 0 && image.getHeight(null) == 0) {
                for (int attempt = 0; attempt < 200 && image.getWidth(null) == 0 && image.getHeight(null) == 0; attempt++) {
                    waitForImage(image);
                }
            }
            StringBuffer buffer = new StringBuffer();
            // nextShapeId++ gives every picture its own shplid. Only SHAPE_TYPES[6] (75) is used here, as the
            // shapeType value.
            buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}").append("{\\sp{\\sn pibFlags}{\\sv ").append(2).append("}}").append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(image.getWidth(null) + 216).append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
            buffer.append(toHex(new ImageEncoder().renderImageToPNG(image)));
            buffer.append("}}}").append("\n");
            bodyWriter.write(buffer.toString());
        }
    }

	/**
	 * Writes an image as a text-box shape whose text holds an inline PNG picture. With isInCell
	 * the shape sits at 0,0 of its paragraph; otherwise it is placed from areaX, areaY and the
	 * already converted right and bottom edges. Each call takes one z-order and two shape ids, one
	 * for the shape and one for the picture; a null image writes nothing, and shapeColor fills the
	 * shape when set.
	 */
	void writePictureShape(Image image,boolean isInCell,int areaX,int areaY,int areaWidth,int areaHeight,int shapeRight,int shapeBottom,int alignment,Color shapeColor) throws IOException{
		if(image == null){
			return;
		}
		// give the image a chance to finish loading before its size is used
		if(areaWidth != 0 && areaHeight != 0 && ( image.getWidth(null) == 0 && image.getHeight(null) == 0)){
			for(int i=0;i<200 && ( image.getWidth(null) == 0 && image.getHeight(null) == 0);i++){
				waitForImage(image);
			}
		}
		StringBuffer buffer=new StringBuffer();
		buffer
			.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		if(isInCell){
			// In a cell the shape starts at 0,0, and shapeRight and shapeBottom are written as the
			// right and bottom edges.
			buffer.append("\\shpleft0")
			.append("\\shptop0")
			.append("\\shpright")
			.append(shapeRight)
			.append("\\shpbottom")
			.append(shapeBottom);
			buffer
			.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
			buffer.append("\\shpwr2\\shpwrk0");
		}
		else{
			// When headerFooterMode is 1, the shape is placed against the page with marginTop added.
			// Otherwise it is placed against the margin with headerHeight subtracted. The posrelv
			// choice further down must follow the same test.
			if( headerFooterMode==1 ){
				buffer
					.append("\\shpleft")
					.append(areaX)
					.append("\\shptop")
					.append(areaY+marginTop)
					.append("\\shpright")
					.append(shapeRight)
					.append("\\shpbottom")
					.append(shapeBottom+marginTop);
				buffer
					.append("\\shpbxmargin\\shpbypage");
			}else{
				buffer
					.append("\\shpleft")
					.append(areaX)
					.append("\\shptop")
					.append(areaY-headerHeight)
					.append("\\shpright")
					.append(shapeRight)
					.append("\\shpbottom")
					.append(shapeBottom-headerHeight);
				buffer
					.append("\\shpbxmargin\\shpbymargin");
			}
			buffer.append("\\shpwr3\\shpwrk2");
		}
		buffer.append("\\shpfblwtxt0")
			  .append("\\shpz")
			  .append(nextZOrder++)
			  .append("\\shplid")
			  .append(nextShapeId++);
		
		buffer.append("{\\sp{\\sn shapeType}{\\sv ")
			  .append(SHAPE_TYPES[5])
			  .append("}}")
			  .append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
			  .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
			  .append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
			  .append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
			  .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
			  .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
			  .append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
			  .append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

		if(shapeColor == null){
			buffer
				.append("{\\sp{\\sn fFilled}{\\sv ").
				append(0).
				append("}}");
		}else{
			buffer
				.append("{\\sp{\\sn fillColor}{\\sv ")
				.append(getShapeColor(shapeColor))
				.append("}}");
			buffer
				.append("{\\sp{\\sn fFilled}{\\sv ")
				.append(1)
				.append("}}");
		}
		// Style 0 means no outline: appendLineProperties writes fLine 0 and a line width of 0.
		appendLineProperties(buffer,0,0,null);
		
		if(isInCell){
			buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
			buffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
		}
		
		if( headerFooterMode==1 ){
			buffer.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		}else{
			buffer.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}

		if(isInCell){
			buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		}
		buffer
			.append("{\\shptxt")
			.append("\\pard\\plain");
		// Codes 0, 1 and 2 mean left, right and centre, which is not the order of the PARAGRAPH_ALIGNMENTS
		// table. Any other code writes no alignment keyword.
		switch(alignment){
			case 0:
				buffer.append("\\ql");
				break;
			case 1:
				buffer.append("\\qr");
				break;
			case 2:
				buffer.append("\\qc");
				break;
			default:
				break;
		}
		buffer
			.append("{")
			.append("{\\*\\shppict")
			.append("{\\pict{\\*\\picprop\\shplid")
			.append(nextShapeId++)
			.append("{\\sp{\\sn shapeType}{\\sv ")
			.append(SHAPE_TYPES[6])
			.append("}}")
			.append("{\\sp{\\sn pibFlags}{\\sv 2}}")
			.append("{\\sp{\\sn fLine}{\\sv 0}}")
			.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
			.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
			.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
			.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
			.append("\\picw")
			.append(image.getWidth(null)+216)
			.append("\\pich")
			.append(image.getHeight(null)+48)
			.append("\\pngblip")
			.append(" ");
		byte[] bs = new ImageEncoder().renderImageToPNG(image );
		String pNGstr = toHex(bs);
		buffer.append(pNGstr);
		buffer.append("}}}");
		
		// These four braces close shptxt, shpinst, shp and the language group opened at the start
		// of the method.
		buffer
			.append("}}}}")
			.append("\n");
		
		bodyWriter.write(buffer.toString());
	}
	/**
	 * Paints the chart onto a white RGB image the size of its bounds and places it by layout mode
	 * like the other pictures, with paragraph marks around it in the default case.
	 */
	private void exportChart(DSChartPlatform chartPlatform)throws IOException {
		Point imagePoint = getPagePosition(chartPlatform);
		int chartX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int chartY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int chartWidth = chartPlatform.getWidth();
		int chartHeight = chartPlatform.getHeight();
		int shapeRight = chartX+Unit.convertUnitToPixel(chartWidth, 1440);
		int shapeBottom = chartY+Unit.convertUnitToPixel(chartHeight, 1440);
		int _float = CCUtil.getIntPropertyByName(chartPlatform, "float");
		_float = _float==2?3:_float;
		Rectangle rectangle = chartPlatform.getBounds();
		Image image = new BufferedImage(rectangle.width,rectangle.height,BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0,0,rectangle.width,rectangle.height);
		chartPlatform.paint(graphics);
		switch(getLayoutMode(chartPlatform)){
			case 1:
				writePictureShape(image,false,chartX,chartY,chartWidth,chartHeight,shapeRight,shapeBottom,0,null);
				break;
			case 2:
				writePictureShape(image,true,chartX,chartY,chartWidth,chartHeight,shapeRight,shapeBottom,0,null);
				break;
			case 3:{
				writeInlinePicture(image,chartWidth,chartHeight);
				break;
			}
			default:
				JRVisiableResult chartParentRes = (JRVisiableResult)chartPlatform.getParent();
				if(chartParentRes instanceof DSParagraph && (!chartPlatform.equals(chartParentRes.getChildren().get(0)))){
					bodyWriter.write("{\\par}");
				}
				writeInlinePicture(image,chartWidth,chartHeight);
				bodyWriter.write("{\\par}");
		}
	}
	/**
	 * Draws the background rectangle and the borders first, then exports the children, so the
	 * children follow the decoration in the body.
	 */
	private void exportTextObj(DSTextObj textObject) throws IOException{
		Point imagePoint = getPagePosition(textObject);
		int textX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int textY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int textWidth = Unit.convertUnitToPixel(textObject.getWidth(), 1440);
		int textHeight = Unit.convertUnitToPixel(textObject.getHeight(), 1440);
		Color _background = CCUtil.getColorPropertyByName(textObject, "Background");
		getColorIndex(_background);
		Vector children = textObject.getChildren();
		if(_background != null){
			writeFilledRect(textX,textY,textWidth,textHeight,_background);
		}
		writeBorders(textObject);
		for(int i = 0;i<children.size();i++){
			exportObject((JRObjectResult)children.elementAt(i));
		}
	}
	/**
	 * Lays out the cross tab with CTLayoutManager and writes it as an RTF table inside a frame
	 * from beginFrame, closed by endFrame with the same layout mode; the whole table is built in
	 * one buffer and written at the end. Rows and cells are keyed by Integer from 0, and the first
	 * cell of each row opens the row definition with that cell's height.
	 */
	private void exportCrossTab(DSCrossTab crossTab) throws IOException{
		Point imagePoint = getPagePosition(crossTab);
		int frameX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int frameY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int _width = crossTab.getWidth();
		int _height = crossTab.getHeight();
		Color _background = CCUtil.getColorPropertyByName(crossTab, "Background");
		int layoutMode = getLayoutMode(crossTab);
		boolean hasBorder = CCUtil.getBooleanPropertyByName(crossTab,"Hasborder");
		Color borderColor = CCUtil.getColorPropertyByName(crossTab,"BorderColor");
		int hGap = crossTab.getHGap();
		int vGap = crossTab.getVGap();
		// The gaps are converted to twips and reach appendFieldText as the left and right indent
		// and the space before each cell's text.
		hGap = Unit.convertUnitToPixel(hGap,1440);
		vGap = Unit.convertUnitToPixel(vGap,1440);
		_width = Unit.convertUnitToPixel(_width, 1440);
		_height= Unit.convertUnitToPixel(_height, 1440);
		StringBuffer buffer = new StringBuffer();
		CTLayoutManager layoutManager = new CTLayoutManager(crossTab);
		layoutManager.manageLayout();
		Hashtable rows = layoutManager.getRows();
		// When inTabularCell is set, the table is capped at tabularCellWidth by tabularCellHeight.
		if(inTabularCell){
			if(_width > tabularCellWidth)
				_width = tabularCellWidth;
			if(_height > tabularCellHeight)
				_height = tabularCellHeight;
		}
		beginFrame(frameX,frameY,_width,_height,layoutMode,0,0,null,null,buffer);
		for(int i = 0;i<rows.size();i++){
			CrossTableRow ctRow = (CrossTableRow)rows.get(new Integer(i));
			Hashtable cells = ctRow.getCells();
			// offset carries the previous cell's right edge: widths of 1000 and 1500 twips end the
			// cells at \cellx995 and \cellx2495, each 5 short of the true edge.
			int offset = 0;
			for(int j = 0;j<cells.size();j++){
				CTCell ctCell = (CTCell)cells.get(new Integer(j));
				if(j == 0 && buffer != null){
					// The negative \trrh fixes each row at the first cell's height, and \irow and
					// \irowband number the rows from 0.
					buffer.append("\\trowd\\trgaph5");
					int _cHeight = ctCell._height;
					_cHeight = Unit.convertUnitToPixel(_cHeight, 1440);
					buffer.append("\\trrh");
					buffer.append('-');
					buffer.append(_cHeight);
					buffer.append("\\trleft");
					buffer.append(0);
					buffer.append("\\irow");
					buffer.append(i);
					buffer.append("\\irowband");
					buffer.append(i);
					buffer.append("\\ts15");
					buffer.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol");
					buffer.append("\n");
				}
				offset = writeCrossTabCell(ctCell,_background,borderColor,offset,hGap,vGap,hasBorder,buffer);
			}
			buffer.append("{\\row}\n");
		}
		endFrame(_width,_height,layoutMode,buffer);
		bodyWriter.write(buffer.toString());
	}
	/**
	 * Appends one cell definition with its content and returns the new right edge. Merge words
	 * appear only when the grid info has at most one child: a merge head with a row span starts a
	 * vertical merge, other spanned cells continue one, and the same for column spans. Borders are
	 * width-1 single lines in borderColor when hasBorder is set, otherwise none; the cell's fill
	 * colour wins over the cross tab background.
	 */
	private int writeCrossTabCell(CTCell ctCell,Color _background,Color borderColor,int offset,int hGap,int vGap,
		boolean hasBorder,StringBuffer buffer) throws IOException{
		int rowspan = ctCell._rowSpan;
		int colspan = ctCell._colSpan;
		int _width = ctCell._width;
		CTGridInfo ctg = ctCell.getGridInfo();
		DSField dataField = ctCell._object;
		_width = Unit.convertUnitToPixel(_width,1440);
		if(ctg.getChildren().size()<=1){
			if(ctCell._isMergeHead && ctCell._rowSpan>0){
				buffer.append( "\\clvmgf" );
			}else if(rowspan>0){
				buffer.append( "\\clvmrg" );
			}
			if(ctCell._isMergeRowHead && ctCell._colSpan>0){
				buffer.append( "\\clmgf" );
			}
			else if(colspan>0){
				buffer.append( "\\clmrg" );
			}
		}
		int align = 1;
		if(dataField != null){
			align = CCUtil.getIntPropertyByName(dataField,"Alignment");
		}
		buffer.append("\\clvertalc");
		buffer.append("\\clbrdrt");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getColorIndex(borderColor));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrl");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getColorIndex(borderColor));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrb");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getColorIndex(borderColor));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrr");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getColorIndex(borderColor));
		}else{
			buffer.append("tbl");
		}
		align = align<10?align%3:3;
			buffer.append("\\cltxlrtb");
			buffer.append("\\clftsWidth3");
			buffer.append("\\clwWidth").append(_width);
			buffer.append("\\clshdrawnil").append(PARAGRAPH_ALIGNMENTS[align]);
			Color fillColor = ctg.fillColor;
			if(fillColor != null){
				buffer.append("\\clcbpat").append(getColorIndex(fillColor));
			}else{
				if(_background != null){
					buffer.append("\\clcbpat").append(getColorIndex(_background));
				}
			}
			// 5 is taken off the right edge in the same way as writeTableCell does.
			buffer.append("\\intbl").append("\\cellx").append(offset+_width-5).append(" ");
			buffer.append("{");
			if(dataField != null){
				appendCellField(dataField,hGap,vGap,buffer);
			}
			buffer.append("}").append("\\cell").append("\n");
		return offset+_width;
	}
	/**
	 * Writes a table object as RTF rows inside a frame, capped to the current tabular cell like
	 * exportCrossTab. The Horizontal property decides in writeTableCell whether each cell's x
	 * comes from its row or from the cell itself.
	 */
	private void exportTableObject(DSTableObject tableObject) throws IOException{
		StringBuffer buffer = new StringBuffer();
		Point imagePoint = getPagePosition(tableObject);
		int frameX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int frameY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int _width = tableObject.getWidth();
		int _height = tableObject.getHeight();
		Color _background = CCUtil.getColorPropertyByName(tableObject, "Background");
		int layoutMode = getLayoutMode(tableObject);
		_width = Unit.convertUnitToPixel(_width, 1440);
		_height= Unit.convertUnitToPixel(_height, 1440);
		if(inTabularCell){
			if(_width > tabularCellWidth)
				_width = tabularCellWidth;
			if(_height > tabularCellHeight)
				_height = tabularCellHeight;
		}
		boolean _isHorizontal = CCUtil.getBooleanPropertyByName(tableObject, "Horizontal");
		beginFrame(frameX,frameY,_width,_height,layoutMode,0,0,null,null,buffer);
		List rows = tableObject.getCells();
		for(int i = 0;i<rows.size();i++){
			List cells = (List)rows.get(i);
			if(cells.size()<=0){
				return;
			}
			DSTableCell cell = (DSTableCell)cells.get(0);
			DSTableRow row = (DSTableRow)cell.getParent();
			// Rows whose DSTableRow is Invisible are left out of the table.
			if(!CCUtil.getBooleanPropertyByName(row,"Invisible")){
				writeTableRow(cells,_background,_isHorizontal,buffer);
			}
		}
		endFrame(_width,_height,layoutMode,buffer);
		bodyWriter.write(buffer.toString());
	}
	/**
	 * Opens a frame whose text area will hold the caller's content, leaving the shptxt group open
	 * for endFrame. Layout type 4 writes an inline locked SHAPE field; any other type writes a
	 * shape at frameX, frameY under the same header-mode rule as the other positioned writers,
	 * taking a z-order and a shape id. A null fillColor gives fFilled 0, and thickness is
	 * converted to EMU for the outline.
	 */
	void beginFrame(int frameX,int frameY,int frameWidth,int frameHeight,int layoutType,int shapeType,int thickness,Color fillColor,Color borderColor,StringBuffer out){
		int fillVisible = 1;
		if(fillColor == null){
			fillVisible = 0;
		}
		int unitLength =(int)(Unit.convertUnitToCentimeter(thickness)*360000.0);
		// Type 4 wraps the shape in a locked SHAPE field anchored to the paragraph at 0,0.
		// endFrame must get the same type to close these extra groups, so callers pass one
		// layoutMode to both.
		if (layoutType == 4){
			// shape written as a locked field
			out
				.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
				.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
				.append("{\\fldrslt");
			out.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
				.append("\\shpleft0").append("\\shptop0").append("\\shpright").append(frameWidth)
				.append("\\shpbottom").append(frameHeight);
			out.append( "\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");

			out.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}")
				.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
			out.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
				.append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
			out.append( "{\\sp{\\sn dxWrapDistLeft}{\\sv ").append( 0 ).append( "}}")
				.append( "{\\sp{\\sn dxWrapDistRight}{\\sv " ).append( 0 ).append( "}}" );
			out.append( "{\\sp{\\sn fFilled}{\\sv ").append( fillVisible ).append( "}}");
			out.append( "{\\sp{\\sn fillColor}{\\sv ").append( getShapeColor(fillColor) ).append( "}}")
				.append( "{\\sp{\\sn fLine}{\\sv " ).append( 0 ).append( "}}" );
			out.append( "{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
			out.append( "{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}" );
			out.append( "{\\sp{\\sn fBehindDocument}{\\sv 0}}");
			out.append( "{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
			appendLineProperties(out,shapeType,unitLength,borderColor);
			// The shptxt group is left open so the caller can write the object's content. endFrame
			// closes it.
			out.append("{\\shptxt")
				.append("\n");
		}else{
			// positioned shape
			out.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst");
			// Example in header mode: frameY 100 with marginTop 1440 gives \shptop1540; outside
			// it, headerHeight 500 would give -400.
			if(headerFooterMode==1){
				out
					.append("\\shpleft")
					.append(frameX)
					.append("\\shptop")
					.append(frameY+marginTop)
					.append("\\shpright")
					.append(frameX+frameWidth)
					.append("\\shpbottom")
					.append(frameY+frameHeight+marginTop);
				out
					.append("\\shpbxmargin\\shpbypage");
			}else{
				out
					.append("\\shpleft")
					.append(frameX)
					.append("\\shptop")
					.append(frameY-headerHeight)
					.append("\\shpright")
					.append(frameX+frameWidth)
					.append("\\shpbottom")
					.append(frameY+frameHeight-headerHeight);
				out
					.append("\\shpbxmargin\\shpbymargin");
			}
			out.append("\\shpwr3\\shpwrk2");
			out.append("\\shpfblwtxt0")
				  .append("\\shpz")
				  .append(nextZOrder++)
				  .append("\\shplid")
				  .append(nextShapeId++);
			out.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}")
				.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
				.append( "{\\sp{\\sn dxTextLeft}{\\sv 0}}").append( "{\\sp{\\sn dyTextTop}{\\sv 0}}" )
				  .append( "{\\sp{\\sn dxTextRight}{\\sv 0}}").append( "{\\sp{\\sn dyTextBottom}{\\sv 0}}" )
				.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
			
			if(headerFooterMode==1){
				out.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
			}else{
				out.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
			}
			out.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
			out.append( "{\\sp{\\sn fFilled}{\\sv " ).append( fillVisible ).append( "}}");
			appendLineProperties(out,shapeType,unitLength,borderColor);
			out .append("{\\shptxt")
				.append("\n");
		}
	}
	/**
	 * Closes what beginFrame opened, so it must get the same layout mode. Both branches first end
	 * the content with an empty paragraph at \itap0. Type 4 then writes a fallback picture of
	 * _width by _height twips, closes the field and adds a section line and a paragraph mark.
	 */
	void endFrame(int _width,int _height,int layoutMode,StringBuffer buffer){
		if (layoutMode == 4){
			buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
			// Closes shptxt, shpinst, shp and the language group left open by beginFrame. The
			// picture below then sits inside the field result, and the four braces after it close
			// pict, its outer group, fldrslt and field.
			buffer.append("}}}}");
			buffer.append("{{\\pict{\\*\\picprop\\defshp");
			buffer.append("{\\sp{\\sn shapeType}{\\sv 75}}");
			buffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
			buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
			buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
			buffer.append("\\picwgoal").append(_width).append("\\pichgoal").append(_height);
			buffer.append("\\wmetafile")
				.append(8);
			buffer.append("}}}}")
				.append("\n");
			buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl")
				.append("{\\par}")
				.append("\n");
		}else{
			buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
			buffer.append("}}}}")
				.append("\n");
		}
	}



    /**
     * Write a table row object
     */
    private void writeTableRow(List cells, Color def, boolean pageResult, StringBuffer sb) throws IOException {
        // \trleft-5 shifts the row left by 5 twips; writeTableCell() takes the same 5 off each \cellx, so
        // cell edges stay aligned with the report.
        sb.append("\\trowd\\trgaph0" + "\\trleft-5");

        // The row height comes from the first cell, so a first cell 300 twips high gives
        // \trrh-300, an exact height. Each cell's default background is the row's Background
        // colour, or def when the row has none.
        for (int index = 0; index < cells.size(); index++) {
            DSTableCell cell = (DSTableCell) cells.get(index);
            DSTableRow row = (DSTableRow) cell.getParent();

            if (index == 0) {
                if (sb != null) {
                    sb.append("\\trrh-").append(Unit.convertUnitToPixel(cell.getHeight(), 1440));
                    sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
                }
            }

            Color bgcolor = CCUtil.getColorPropertyByName(row, "Background");
            if (bgcolor == null)
                bgcolor = def;
            else
                bgcolor = CCUtil.getColorPropertyByName(row, "Background");

            if (CCUtil.getBooleanPropertyByName(cell, "Invisible")) {
                continue;
            }
            writeTableCell(cell, bgcolor, pageResult, sb);
        }
        // {\row} ends the row after all its cells; invisible cells got no definition at all.
        sb.append("{\\row}\n");
    }


    /**
     * Write a table cell object
     */
    private void writeTableCell(DSTableCell cell, Color def, boolean pageResult, StringBuffer sb) throws IOException {
        JRVisiableResult parent = (JRVisiableResult) cell.getParent();
        int x;

        // When pageResult, the table's Horizontal flag, is set, x comes from the parent row;
        // otherwise from the cell itself.
        if (pageResult)
            x = Unit.convertUnitToPixel(parent.getX(), 1440);
        else
            x = Unit.convertUnitToPixel(cell.getX(), 1440);

        int width = Unit.convertUnitToPixel(cell.getWidth(), 1440);
        int stringAlignment = CCUtil.getIntPropertyByName(cell, "Alignment");

        // Vertical alignment follows the ALIGN_ codes: 0 to 2 and 9 are top, 6 to 8 and 11 bottom,
        // everything else centre.
        if ((stringAlignment >= 0 && stringAlignment <= 2) || stringAlignment == 9)
            sb.append("\\clvertalt");
        else if ((stringAlignment > 5 && stringAlignment <= 8) || stringAlignment == 11)
            sb.append("\\clvertalb");
        else
            sb.append("\\clvertalc");


        // Each side with a line gets its style from getBorderStyle, its width converted to twips
        // and its colour from the per-side colour property.
        if (CCUtil.getIntPropertyByName(cell, "TopLine") != 0) {
            sb.append("\\clbrdrt");
            sb.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "TopLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-top-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-top-color");
            sb.append("\\brdrcf").append(getColorIndex(clr));
        }

        if (CCUtil.getIntPropertyByName(cell, "LeftLine") != 0) {
            sb.append("\\clbrdrl");
            sb.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "LeftLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-left-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-left-color");
            sb.append("\\brdrcf").append(getColorIndex(clr));
        }

        if (CCUtil.getIntPropertyByName(cell, "BottomLine") != 0) {
            sb.append("\\clbrdrb");
            sb.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "BottomLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-bottom-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-bottom-color");
            sb.append("\\brdrcf").append(getColorIndex(clr));
        }

        if (CCUtil.getIntPropertyByName(cell, "RightLine") != 0) {
            sb.append("\\clbrdrr");
            sb.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "RightLine")));
            sb.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-right-width"), 1440));
            Color clr = CCUtil.getColorPropertyByName(cell, "border-right-color");
            sb.append("\\brdrcf").append(getColorIndex(clr));
        }

        // Example: Alignment 5 folds to 2 and writes \qr, while 10 folds to 3 and writes \qj.
        int ind = (stringAlignment < 10) ? (stringAlignment % 3) : 3;

        sb.append("\\cltxlrtb").append("\\clftsWidth3").append("\\clwWidth").append(width).append("\\clshdrawnil").append(PARAGRAPH_ALIGNMENTS[ind]);

        Color bgColor = CCUtil.getColorPropertyByName(cell, "Background");
        if (bgColor != null)
            sb.append("\\clcbpat").append(getColorIndex(bgColor));
        else if (def != null)
            sb.append("\\clcbpat").append(getColorIndex(def));

        sb.append("\\intbl\\cellx").append((x + width) - 5).append(" ");

        Vector children = cell.getChildren();

        sb.append("{");

        // order the children by their x position
        if (children.size() > 1) {
            // Sorts the cell's own children vector in place by x: whenever a later child lies left
            // of the current one it moves into the current slot. Example: xs 300, 100, 200 become
            // 100, 200, 300, and the cell keeps this order afterwards.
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

        // Fields become text runs or images and charts become pictures in the buffer; pictures go
        // through exportPicture, and other child types are skipped.
        for (int index = 0; index < children.size(); index++) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(index);
            if (obj instanceof DSField) {
                appendCellField((DSField) obj, 0, 0, sb);
            } else if (obj instanceof DSChartPlatform) {
                appendChartPicture((DSChartPlatform) obj, sb);
            } else if (obj instanceof DSPicture) {
                exportPicture((DSPicture) obj);
            }
        }

        sb.append("\\e2\\cell}");
    }

    /**
     * Write chart information into the RTF file
     */
    private void appendChartPicture(DSChartPlatform chart, StringBuffer sb) throws IOException {
        // Paints the chart onto a white image, rescales it to its size at 96 dpi when the painted
        // size differs, waits for the scaled image to load, and appends it to sb as an inline PNG
        // picture with its own shape id.
        Point pt = getPagePosition(chart);
        int left = Unit.convertUnitToPixel(pt.x, 1440);
        int top = Unit.convertUnitToPixel(pt.y, 1440);
        int width = chart.getWidth();
        int height = chart.getHeight();
        // right and bottom are the chart size less one, converted to twips, and feed \picw and
        // \pich with 216 and 48 added.
        int right = Unit.convertUnitToPixel(width - 1, 1440);
        int bottom = Unit.convertUnitToPixel(height - 1, 1440);

        Rectangle rect = chart.getBounds();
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

            waitForImage(image);
            if (((lw != 0) && (lh != 0))
                    && ((image.getWidth(null) == 0) && (image.getHeight(null) == 0))) {
                // Keeps calling waitForImage while both dimensions are still 0. The cap of 200
                // calls keeps an image whose size never appears from hanging the export.
                for (int index = 0; (index < 200)
                        && ((image.getWidth(null) == 0) && (image.getHeight(null) == 0));
                        index++) {
                    waitForImage(image);
                }
            }

            sb.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid" + nextShapeId++)
                .append("{\\sp{\\sn shapeType}{\\sv " + SHAPE_TYPES[6] + "}}")//shapeType
                .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")//sn pibFlags
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")//sn fLayoutInCell
                .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")//dxWrapDistLeft
                .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")//dxWrapDistRight
                .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")//zoom ratio
                .append("\\picw").append(right + 216)
                .append("\\pich").append(bottom + 48)
                .append("\\pngblip ");

            sb.append(toHex(new ImageEncoder().renderImageToPNG(image)));

            sb.append("}}}").append("\n");
        }
    }

    /**
     * Write field information into the RTF file
     */
    private void appendCellField(DSField field, int indent, int spaceBefore, StringBuffer sb) throws IOException {
        // Barcodes are written through exportBarcode with errors logged at level 2, the same as in
        // exportField.
        Render render = field.getRender();
        if (field.getObjectType() == 264) {
            try {
                exportBarcode((DSBarcode) field);
            } catch (Exception e) {
                if (JRLog.isError(2)) 
                    JRLog.error(2, 2403002, e);
            }
        }
        if (field.getObjectType() != 264) {
            // Non-barcode fields with a RenderText go to appendFieldText; every other render goes to appendFieldImage.
            if (render instanceof RenderText) {
                appendFieldText(field, indent, spaceBefore, sb);
            } else {
                appendFieldImage(field, sb);
            }
        }
    }


    /**
     * Writes a text box either positioned (mode 1) or as a frame whose text area holds the
     * children in flow. Its one border style and width come from the first side with a line, in
     * the order left, top, right, bottom, with the colour read from border-top-color. In the frame
     * case inlineDepth is raised around the children, forcing layout mode 3 on them, with
     * beginFrame written before and endFrame after.
     */
    private void exportTextBox(DSTextBox textBox) throws IOException {
        StringBuffer sb = new StringBuffer(256);
        Point pt = getPagePosition(textBox);
        int left = Unit.convertUnitToPixel(pt.x, 1440);
        int top = Unit.convertUnitToPixel(pt.y, 1440);
        int width = Unit.convertUnitToPixel(textBox.getWidth(), 1440);
        int height = Unit.convertUnitToPixel(textBox.getHeight(), 1440);
        Color bgcolor = CCUtil.getColorPropertyByName(textBox, "Background");
        int layoutMode = getLayoutMode(textBox);

        int borderStyle = 0;
        int leftLine = CCUtil.getIntPropertyByName(textBox, "LeftLine");
        int rightLine = CCUtil.getIntPropertyByName(textBox, "RightLine");
        int topLine = CCUtil.getIntPropertyByName(textBox, "TopLine");
        int bottomLine = CCUtil.getIntPropertyByName(textBox, "BottomLine");
        int borderWidth = -1;
        Color borderColor = null;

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

        Vector children = textBox.getChildren();
        switch (getLayoutMode(textBox)) {
            // While the children are written, positionedDepth is raised and clipBottom holds the box's bottom
            // y. Both are restored afterwards, with clipBottom reset to -1.
            case 1:
                ++positionedDepth;
                // clipBottom is set in report units, the box's top plus its height, the same units
                // that exportParagraphText and exportPicture compare against.
                this.clipBottom = pt.y + textBox.getHeight();
                if (bgcolor != null) {
                    writeFilledRect(left, top, width, height, bgcolor);
                }
                for (int index = 0; index < children.size(); index++)
                    exportObject((JRObjectResult) children.elementAt(index));
                writeBorders(textBox);
                this.clipBottom = -1;
                --positionedDepth;
                break;
            default:
                ++inlineDepth;
                beginFrame(left, top, width, height,
                layoutMode, borderStyle, borderWidth,
                bgcolor, borderColor, sb);
                this.bodyWriter.write(sb.toString());
                int position = CCUtil.getIntPropertyByName(textBox, "VerticalAlignment");
                for (int index = 0; index < children.size(); index++) {
                    // Only the first child of a box whose VerticalAlignment is not 1 is written
                    // with firstInTextBox set.
                    if ((index == 0) && (position != 1))
                        firstInTextBox = true;
                    else
                        firstInTextBox = false;
                    exportObject((JRObjectResult) children.get(index));
                }

                StringBuffer endSb = new StringBuffer(256);
                endFrame(width, height, layoutMode, endSb);
                this.bodyWriter.write(endSb.toString());
                --this.inlineDepth;
                break;
        }
    }

    /**
     * Maps a line style code to the suffix written after \brdr: 0 none, 1 single, 2 dash, 3 dot, 4
     * dash-dot, 5 double, and any other code single. Example: style 5 writes \brdrdb.
     */
    String getBorderStyle(int lineStyle) {
        switch (lineStyle) {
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
    private void exportTable(DSTable table) {
        Point pt = getPagePosition(table);
        int left = Unit.convertUnitToPixel(pt.x, 1440);
        int top = Unit.convertUnitToPixel(pt.y, 1440);
        int width = Unit.convertUnitToPixel(table.getWidth(), 1440);
        int height = Unit.convertUnitToPixel(table.getHeight(), 1440);
        Color bgcolor = CCUtil.getColorPropertyByName(table, "Background");
        Rectangle cellRect = new Rectangle(left, top, width, height);
        if (bgcolor != null) {
            writeFilledRect(left, top, width, height, bgcolor);
        }
        Vector columns = table.getChildren();
        if (columns != null) {
            writeColumns(columns, cellRect);
        }
        if (CCUtil.getBooleanPropertyByName(table, "ShowBorder")) {
            ShapeInfo shape = new ShapeInfo(left, top, width, height,
                                            Color.black, null, 1,
                                            ONE_TWIP, 1);
            getShapeRtf(shape);
        }
    }

    /**
     * Writes column object to the RTF file
     */
    void writeColumns(Vector columns, Rectangle cellRect) {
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
            Point pt = getPagePosition(column);
            horiz = Unit.convertUnitToPixel(pt.x, 1440) + cellx;
            width = Unit.convertUnitToPixel(column.getWidth(), 1440);
            bgcolor = CCUtil.getColorPropertyByName(column, "Background");
            if (bgcolor != null) {
                writeFilledRect(horiz + 1, celly + 1, width - 2, cellHeight - 1, bgcolor);
            }
            if (CCUtil.getBooleanPropertyByName(column, "ShowBorder")) {
                sb.append(getLineRtf(horiz + width - 1, celly,
                                    horiz + width - 1, celly + cellHeight,
                                    Color.black, ONE_TWIP, 1));
            }
        }
        bodyWriter.write(sb.toString());
    }
    
    /**
     * Writes a shape object to the RTF file.
     */
    private void exportShape(DSShape shape) {
        int shapeType = shape.getObjectType();
        Color strokeColor;
        Color fillColor = null;
        int strokeStyle;
        int strokeWidth;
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
                    // A positive border width shrinks the box so the outline stays inside the
                    // region: width 4 moves left and top by 2 and takes 4 from the width and
                    // height.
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
                        // A line runs from the region's top-left corner to its bottom-right
                        // corner.
                        bodyWriter.print(getLineRtf(left, top, (left + width), top + height,
                        strokeColor, strokeWidth, strokeStyle));
                        break;
                    case 23:
                        shapeIndex = 1;
                        break;
                    default:
                        break;
                }

                if (shapeIndex != 0) {
                    bodyWriter.print(getShapeRtf(left, top, width, height,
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

        int downX = Unit.convertInchToPixel(2.0, 1440);
        int downY = Unit.convertInchToPixel(1.0, 1440);
        int stepX = Unit.convertInchToPixel(3.0, 1440);
        int stepY = Unit.convertInchToPixel(2.0, 1440);

        int[] s = new int[7];
        // Registers the watermark face in the font table before the shapes refer to it.
        getRtfFontName("Arial Narrow");
        // Stops as soon as either coordinate reaches pageWidth or pageHeight, so only a diagonal of
        // copies is written.
        for (; (downX < pageWidth) && (downY < pageHeight); downX += stepX, downY += stepY) {
            int L0X = downX - (TW / 2);
            int B1X = downX - (BW1 / 2);
            int B2X = downX - (BW2 / 2);
            // The large line sits half a small line plus 280 above the centre point and the phone
            // line the same distance below it, with the contact line at the centre.
            int L0Y = downY - (BH / 2) - (280);
            int B1Y = downY;
            int B2Y = downY + (BH / 2) + (280);
            // s[4] is the size in half points, FT's size times 2, and only bold is taken from the
            // font.
            s[0] = FT.isBold() ? 1 : 0;
            s[4] = FT.getSize() * 2;
            writeTextShape(false, new int[] { L0X, L0Y, TW, TH },
                     "JReport Evaluation Copy",
                     s, new Color[2], FT,
                     0, 0, 1, 1, 20, 0,
                     "Arial Narrow", DEF_COLOR, null, null, false);

            s[0] = FB.isBold() ? 1 : 0;
            s[4] = FB.getSize() * 2;
            writeTextShape(false, new int[] { B1X, B1Y, BW1, BH },
                     CONTACT, s, new Color[2], FB,
                     0, 0, 1, 1, 12, 0,
                     "Arial Narrow", DEF_COLOR, null, null, false);
            writeTextShape(false, new int[] { B2X, B2Y, BW2, BH },
                     PHONE, s, new Color[2], FB,
                     0, 0, 1, 1, 12, 0,
                     "Arial Narrow", DEF_COLOR, null, null, false);
        }
        this.bodyWriter.write(sb.toString());
    }




  String getShapeRtf(ShapeInfo info)
  {
    return getShapeRtf(info.x, info.y, info.width, info.height, info.bdColor, info.bgColor, info.bdStyle, info.bdWidth, info.type);
  }

  /**
   * shapeno indexes SHAPE_TYPES, so it must be 0 to 7.
   */
  String getShapeRtf(int x, int y, int width, int height, Color borderColor, Color bgColor, int stype, int lwidth, int shapeno)
  {
    // Shape 0 is a line: getLineRtf reads the third and fourth arguments as the end point, not as a
    // size.
    if (shapeno == 0) {
      return getLineRtf(x, y, width, height, borderColor, lwidth, stype);
    }

    StringBuffer buffer = new StringBuffer(128);
    buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");

    buffer.append("\\shpfhdr").append(shapeInHeader);

    // Mode 1 anchors to the page and shifts down by marginTop; otherwise the shape anchors to the
    // margin and shifts up by headerHeight. The posrelv value written below must agree with this
    // choice.
    if (headerFooterMode == 1) {
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y + marginTop)
        .append("\\shpbottom").append(y + height + marginTop)
        .append("\\shpright").append(x + width);
      buffer.append("\\shpbxmargin\\shpbypage");
    } else {
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y - headerHeight)
        .append("\\shpright").append(x + width)
        .append("\\shpbottom").append(y + height - headerHeight);
      buffer.append("\\shpbxmargin\\shpbymargin");
    }
    // nextZOrder and nextShapeId are shared by every shape writer, so each shape gets its own z-order
    // and id.
    buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
      .append("\\shpz").append(this.nextZOrder++)
      .append("\\shplid").append(this.nextShapeId++)
      .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[shapeno]).append("}}")
      .append("{\\sp{\\sn fillColor}{\\sv ").append(getShapeColor(bgColor)).append("}}")
      .append("{\\sp{\\sn fFilled}{\\sv ").append(bgColor == null ? 0 : 1).append("}}");
    if (this.headerFooterMode == 1) {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
    } else {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}")
        .append("{\\sp{\\sn posrelv}{\\sv 0}}");
    }
    // line width in EMU (360000 per centimeter)
    appendLineProperties(buffer, stype, (int)(Unit.convertUnitToCentimeter(lwidth) * 360000.0D), borderColor);

    buffer.append("}}}");
    return buffer.toString();
  }

  /**
   * Appends outline properties to a shape: a line is drawn only when a colour, a non-zero style
   * and a non-zero width are all given, otherwise fLine 0. Styles 2, 3 and 4 add a lineDashing
   * value and 5 adds lineStyle 1; 0, 1 and unknown styles add no pattern. lineWidth is always
   * written, doubled for style 5, e.g. 12700 becomes 25400.
   */
  void appendLineProperties(StringBuffer target, int stype, int lwidth, Color borderColor)
  {
    if ((borderColor != null) && (stype != 0) && (lwidth != 0)) {
      target.append("{\\sp{\\sn lineColor}{\\sv ").append(getShapeColor(borderColor)).append("}}")
        .append("{\\sp{\\sn fLine}{\\sv 1}}");
    }
    else {
      target.append("{\\sp{\\sn fLine}{\\sv 0}}");
    }
    switch (stype) {
    case 0:
      break;
    case 2:
      target.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
      break;
    case 3:
      target.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
      break;
    case 4:
      target.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
      break;
    case 5:
      target.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
      break;
    case 1:
    }

    // double lines get twice the width
    if (stype != 5)
      target.append("{\\sp{\\sn lineWidth}{\\sv ").append(lwidth).append("}}");
    else
      target.append("{\\sp{\\sn lineWidth}{\\sv ").append(lwidth << 1).append("}}");
  }

  /**
   * Returns, without writing, a straight-line shape from x1,y1 to x2,y2 placed under the same
   * header-mode rule as the other shapes. lineWidth is in report units and converted to EMU, and
   * style and colour go through appendLineProperties, so a null colour or style 0 gives no visible
   * line.
   */
  String getLineRtf(int x1, int y1, int x2, int y2, Color color, int lineWidth, int lineStyle)
  {
    StringBuffer buffer = new StringBuffer(128);
    buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buffer.append("\\shpfhdr").append(this.shapeInHeader);
    if (this.headerFooterMode == 1) {
      buffer.append("\\shpleft").append(x1)
        .append("\\shptop").append(y1 + this.marginTop)
        .append("\\shpright").append(x2)
        .append("\\shpbottom").append(y2 + this.marginTop);
      buffer.append("\\shpbxmargin\\shpbypage");
    } else {
      buffer.append("\\shpleft").append(x1)
        .append("\\shptop").append(y1 - headerHeight)
        .append("\\shpright").append(x2)
        .append("\\shpbottom").append(y2 - headerHeight);
      buffer.append("\\shpbxmargin\\shpbymargin");
    }
    buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
      .append("\\shpz").append(this.nextZOrder++)
      .append("\\shplid").append(this.nextShapeId++)
      .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[0]).append("}}");
    if (this.headerFooterMode == 1) {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
    } else {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}")
        .append("{\\sp{\\sn posrelv}{\\sv 0}}");
    }
    appendLineProperties(buffer, lineStyle, (int)(Unit.convertUnitToCentimeter(lineWidth) * 360000.0D), color);
    buffer.append("}}}");
    return buffer.toString();
  }

  /**
   * Writes an outline-free rectangle filled with color. The right and bottom edges are inclusive,
   * so x 100 with width 500 gives \shpright599. In header mode it is page-relative with marginTop
   * added, otherwise margin-relative with headerHeight subtracted.
   */
  void writeFilledRect(int x, int y, int width, int height, Color color)
  {
    StringBuffer buffer = new StringBuffer(128);
    buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buffer.append("\\shpfhdr").append(this.shapeInHeader);
    if (this.headerFooterMode == 1) {
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y + this.marginTop)
        .append("\\shpbottom").append(y + height - 1 + this.marginTop)
        .append("\\shpright").append(x + width - 1);
      buffer.append("\\shpbxmargin\\shpbypage");
    } else {
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y - this.headerHeight)
        .append("\\shpbottom").append(y + height - 1 - this.headerHeight)
        .append("\\shpright").append(x + width - 1);
      buffer.append("\\shpbxmargin\\shpbymargin");
    }
    buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
      .append("\\shpz").append(this.nextZOrder++)
      .append("\\shplid").append(this.nextShapeId++)
      .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}")
      .append("{\\sp{\\sn fillColor}{\\sv ").append(getShapeColor(color)).append("}}")
      .append("{\\sp{\\sn fLine}{\\sv 0}}")
      .append("{\\sp{\\sn fBehindDocument}{\\sv 0}}");
    if (this.headerFooterMode == 1) {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
    } else {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}")
        .append("{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    buffer.append("}}}")
      .append("\n");
    this.bodyWriter.write(buffer.toString());
  }

  /**
   * Writes a black single line of width 98 report units along the object's bottom edge, straight
   * to bodyWriter.
   */
  void writeBottomLine(JRVisiableResult result)
  {
    Point position = getPagePosition(result);
    int x = Unit.convertUnitToPixel(position.x, 1440);
    int y = Unit.convertUnitToPixel(position.y, 1440);
    int width = Unit.convertUnitToPixel(result.getWidth(), 1440);
    int height = Unit.convertUnitToPixel(result.getHeight(), 1440);
    this.bodyWriter.write(getLineRtf(x, y + height, x + width, y + height, Color.black, 98, 1));
  }

  /**
   * Writes up to four border lines for an object, each only when both its style and its width are
   * non-zero.
   */
  void writeBorders(JRVisiableResult result)
  {
    Point position = getPagePosition(result);
    int x = Unit.convertUnitToPixel(position.x, 1440);
    int y = Unit.convertUnitToPixel(position.y, 1440);
    int width = Unit.convertUnitToPixel(result.getWidth(), 1440);
    int height = Unit.convertUnitToPixel(result.getHeight(), 1440);
    int[] styles = new int[4];
    int[] widths = new int[4];
    Color[] colors = new Color[4];
    try
    {
      // A NullPointerException from any shared BorderWidth or BorderColor read rereads all four
      // sides from the per-side properties. Index 0 is top, 1 left, 2 bottom, 3 right, matching
      // BORDER_LINES.
      int i = 4;
      while (--i >= 0) {
        styles[i] = CCUtil.getIntPropertyByName(result, BORDER_LINES[i]);
        widths[i] = CCUtil.getIntPropertyByName(result, "BorderWidth");
        colors[i] = CCUtil.getColorPropertyByName(result, "BorderColor");
      }
    } catch (NullPointerException e) {
      // fall back to the per-side border properties
      int j = 4;
      while (--j >= 0) {
        styles[j] = getValidLineStyle(CCUtil.getIntPropertyByName(result, BORDER_LINES[j]));
        widths[j] = CCUtil.getIntPropertyByName(result, NEWBORDERWIDTH[j]);
        colors[j] = CCUtil.getColorPropertyByName(result, NEWBORDERCOLOR[j]);
      }
    }
    StringBuffer buffer = new StringBuffer(256);

    int half;
    if ((styles[0] != 0) && (widths[0] != 0)) {
      // Each line moves inward by half its width so the stroke stays inside the box. The converted
      // width sets the offset, while getLineRtf gets the raw width and converts it itself.
      half = Unit.convertUnitToPixel(widths[0], 1440) / 2;
      buffer.append(getLineRtf(x, y + half, x + width, y + half, colors[0], widths[0], styles[0]));
    }
    if ((styles[1] != 0) && (widths[1] != 0)) {
      half = Unit.convertUnitToPixel(widths[1], 1440) / 2;
      buffer.append(getLineRtf(x + half, y, x + half, y + height, colors[1], widths[1], styles[1]));
    }

    // For a section with ShowBottomLine, writeBottomLine writes the bottom line straight to the writer,
    // ahead of the top and left lines still in the buffer, and the side-2 style is ignored.
    if ((result instanceof DSSection) && CCUtil.getBooleanPropertyByName(result, "ShowBottomLine"))
    {
      writeBottomLine(result);
    } else if ((styles[2] != 0) && (widths[2] != 0)) {
      half = Unit.convertUnitToPixel(widths[2], 1440) / 2;
      buffer.append(getLineRtf(x, y + height - half, x + width, y + height - half, colors[2], widths[2], styles[2]));
    }

    if ((styles[3] != 0) && (widths[3] != 0)) {
      half = Unit.convertUnitToPixel(widths[3], 1440) / 2;
      buffer.append(getLineRtf(x + width - half, y, x + width - half, y + height, colors[3], widths[3], styles[3]));
    }

    buffer.append("\n");
    this.bodyWriter.write(buffer.toString());
  }

  /**
   * Passes styles 0 to 5 through and turns any other value into 0, which means no line.
   */
  int getValidLineStyle(int lineType)
  {
    switch (lineType) {
    case 0:
      return 0;
    case 1:
      return 1;
    case 2:
      return 2;
    case 3:
      return 3;
    case 4:
      return 4;
    case 5:
      return 5;
    }return 0;
  }

  /**
   * Converts a report size to points at 72 per inch and doubles it, because RTF \fs counts half
   * points; a size worth 12 points gives 24.
   */
  int getHalfPoints(int size)
  {
    return Unit.convertUnitToPixel(size, 72) * 2;
  }

  /**
   * Returns the style bits of a TrueType font known to FontSets, or -1 for other fonts, in which
   * case callers use the Bold and Italic properties.
   */
  int getTrueTypeStyle(String fontName) {
    if (FontSets.isTrueType(fontName)) {
      return FontSets.getTrueTypeFontStyle(fontName);
    }
    return -1;
  }

  /**
   * Resolves a face name to the name used in the RTF font table and registers it on first use,
   * giving it the next index (1 for the first new face) and appending a font-table entry. Later
   * calls return the same name without adding entries; callers look the returned name up in
   * fontIndexes to write \f.
   */
  String getRtfFontName(String name)
  {
    // FONT_NAMES is static, so its name mapping is shared by all instances. An unmapped name falls
    // back to the platform font name in the default locale.
    String fontName = (String)FONT_NAMES.get(name);
    if ((fontName == null) || (fontName.length() == 0))
      fontName = FontSets.getFont(name, 0, 16).getFontName(Locale.getDefault());
    if (this.fontIndexes.get(fontName) == null) {
      this.fontIndexes.put(fontName, new Integer(this.nextFontIndex));

      this.fontTable.append("{\\f").append(this.nextFontIndex++)
        .append("\\froman").append("\\charset0")
        .append("\\fprq1 ").append(fontName)
        .append(";}");
    }
    return fontName;
  }

  /**
   * Returns the colour-table index for a colour, adding it on first use; null returns -1. Example:
   * with nextColorIndex 3, a new pure red appends \red255\green0\blue0; and returns 3, and the
   * next new colour gets 4.
   */
  int getColorIndex(Color color)
  {
    if (color == null) {
      return -1;
    }
    if (this.colorIndexes.get(color) == null) {
      this.colorIndexes.put(color, new Integer(this.nextColorIndex));

      this.colorTable.append("\\red").append(color.getRed())
        .append("\\green").append(color.getGreen())
        .append("\\blue").append(color.getBlue())
        .append(";");
      this.nextColorIndex += 1;
      return this.nextColorIndex - 1;
    }
    return ((Integer)this.colorIndexes.get(color)).intValue();
  }

  // color as a BGR integer string, white when no color is given
  String getShapeColor(Color color)
  {
    if (color == null) {
      color = Color.white;
    }
    // Example: pure red gives 255 and pure blue 16711680, because red goes in the low byte and
    // blue in the high one.
    return Integer.toString((color.getBlue() << 16) + (color.getGreen() << 8) + color.getRed());
  }

  /**
   * Static so the class constants can use it at load time; it asks the default AWT toolkit.
   */
  static FontMetrics getFontMetrics(Font font) {
    return toolkit.getFontMetrics(font);
  }

  /**
   * Blocks until the image has finished loading or failed, using a MediaTracker on a throwaway
   * container; an interruption is logged at level 2 and the method returns.
   */
  void waitForImage(Image image) {
    MediaTracker tracker = new MediaTracker(new Container());
    if (image != null) {
      tracker.addImage(image, 0);
      try {
        tracker.waitForID(0);
      } catch (InterruptedException e) {
        if (JRLog.isError(2))
          JRLog.error(2, 2403006, e);
      }
    }
  }

  /**
   * Returns the placement mode every exporter uses: 1 positioned shape, 2 shape anchored in its
   * paragraph, 3 inline, 4 the default branch of each caller, where frames use the locked SHAPE
   * field form. A section of type 2562 with ToBottom returns 1 first. Example: position 2 gives 1;
   * otherwise a float other than 2 gives 2; with float 2, display 1 gives 3, display 0 gives 4,
   * and any other display 1.
   */
  int getLayoutMode(JRVisiableResult result)
  {
    if (((result instanceof DSSection)) && 
      (result.getObjectType() == 2562) && 
      (CCUtil.getBooleanPropertyByName(result, "ToBottom"))) {
      return 1;
    }

    int position = CCUtil.getIntPropertyByName(result, "position");
    int floatValue = CCUtil.getIntPropertyByName(result, "float");
    int display = CCUtil.getIntPropertyByName(result, "display");
    int absolute = position == 2 ? 1 : 0;
    int notFloating = floatValue != 2 ? 1 : 0;
    int displayOne = display == 1 ? 1 : 0;
    int displayZero = display == 0 ? 1 : 0;

    // Checks run in this order, so inlineDepth and positionedDepth override the element's own position,
    // float and display. Display decides only when float is 2.
    if (this.inlineDepth > 0)
      return 3;
    if (this.positionedDepth > 0)
      return 1;
    if (absolute != 0)
      return 1;
    if (notFloating != 0)
      return 2;
    if (displayOne != 0)
      return 3;
    if (displayZero != 0) {
      return 4;
    }
    return 1;
  }

  private void appendUnderline(StringBuffer sb, int style)
  {
    switch (style) {
    case 0:
      sb.append("\\ul");
      break;
    case 2:
      sb.append("\\ul");
      break;
    case 3:
      sb.append("\\uldb");
      break;
    case 4:
      sb.append("\\ulth");
      break;
    case 5:
      sb.append("\\uld");
      break;
    case 6:
      sb.append("\\ulthd");
      break;
    case 7:
      sb.append("\\uldash");
      break;
    case 8:
      sb.append("\\ulthdash");
      break;
    case 9:
      sb.append("\\ulldash");
      break;
    case 10:
      sb.append("\\ulthldash");
      break;
    case 11:
      sb.append("\\uldashd");
      break;
    case 12:
      sb.append("\\ulthdashd");
      break;
    case 13:
      sb.append("\\uldashdd");
      break;
    case 14:
      sb.append("\\ulthdashdd");
      break;
    case 15:
      sb.append("\\ulwave");
      break;
    case 16:
      sb.append("\\ulhwave");
      break;
    case 17:
      sb.append("\\ululdbwave");
      break;
    case 1:
    }
  }

  /**
   * Encodes bytes as lowercase hex, two digits per byte; masking after the shift handles negative
   * bytes, so -1 becomes ff and 26 becomes 1a. A null array gives an empty string.
   */
  String toHex(byte[] imageData)
  {
    StringBuffer buffer = new StringBuffer();
    if (imageData != null) {
      for (int i = 0; i < imageData.length; i++)
        buffer.append(HEX_DIGITS[(imageData[i] >> 4 & 0xF)]).append(HEX_DIGITS[(imageData[i] & 0xF)]);
    }
    return buffer.toString();
  }

  /**
   * Replaces every occurrence of sub from left to right without rescanning inserted text, so
   * replace("a-b-c", "-", "+") gives "a+b+c".
   */
  String replace(String source, String sub, String replacement) {
    int start = 0;

    StringBuffer buffer = new StringBuffer();
    int index;
    while ((index = source.indexOf(sub, start)) >= 0) {
      buffer.append(source.substring(start, index));
      buffer.append(replacement);
      start = index + sub.length();
    }
    return buffer.append(source.substring(start)).toString();
  }

  /**
   * Shortens text until its getStringWidth fits maxWidth. It first halves the string while its
   * first half alone is still too wide, then drops one character at a time: from the end for mode
   * 0 (left) and 3 (justified), from the start for mode 2 (right), and alternately end then start
   * for mode 1 (centre). A negative maxWidth counts as 0.
   */
  String truncateToWidth(String truncatedString, Font font, int truncatePos, double maxWidth)
  {
    int toggle = 0;
    String str = truncatedString;
    int width = getStringWidth(font, str);
    int mode = truncatePos < 10 ? truncatePos % 3 : 3;
    String half = str.substring(0, str.length() / 2);
    if (maxWidth < 0.0D)
      maxWidth = 0.0D;
    // halve the text while the half is still too wide
    while (getStringWidth(font, half) > maxWidth) {
      width = getStringWidth(font, half);
      str = half;
      half = str.substring(0, half.length() / 2);
    }
    while ((str.length() > 0) && (width > maxWidth)) {
      if ((mode == 0) || (mode == 3) || ((mode == 1) && (toggle == 0)))
      {
        width -= getStringWidth(font, String.valueOf(str.charAt(str.length() - 1)));
        str = str.substring(0, str.length() - 1);
      }
      else if ((mode == 2) || ((mode == 1) && (toggle != 0)))
      {
        width -= getStringWidth(font, String.valueOf(str.charAt(0)));
        str = str.substring(1);
      }
      else
      {
        break;
      }
      toggle = toggle == 0 ? 1 : 0;
    }
    return str;
  }

  /**
   * Measures text with fractional metrics and no antialiasing, rounding to the nearest whole
   * number. The font size goes through a PDFUnit round trip; when that gives a smaller unit size,
   * the text is measured with a font at the corresponding smaller pixel size.
   */
  int getStringWidth(Font f, String str)
  {
    int size = Unit.convertPixelToUnit(f.getSize());
    int pdfSize = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(size));
    if (pdfSize < size) {
      int pixelSize = PDFUnit.convertUnitToPixel(pdfSize);
      f = FontSets.getFont(f.getFontName(), f.getStyle(), pixelSize);
    }
    return (int)Math.round(f.getStringBounds(str, new FontRenderContext(f.getTransform(), false, true)).getWidth());
  }

  /**
   * Writes headerBuffer, encoded with encoding, then copies the temp body in 4096-byte blocks;
   * both files are closed on every path.
   */
  void writeOutputFile(String tempFile, String outputFileName) throws IOException
  {
    int read = -1;
    File source = new File(tempFile);
    RandomAccessFile in = null;
    RandomAccessFile out = null;
    try {
      in = new RandomAccessFile(source, "r");
      File target = new File(outputFileName);

      // An existing target is deleted first because opening it in rw mode does not truncate it, so
      // a longer old file would leave its tail after the new content.
      if (target.exists()) {
        target.delete();
      }
      out = new RandomAccessFile(outputFileName, "rw");
      // The header buffer goes first, encoded in encoding, then the temp body is copied after it.
      // tempFile is left in place.
      out.write(this.headerBuffer.toString().getBytes(this.encoding));
      byte[] bytes = new byte[4096];
      while ((read = in.read(bytes)) != -1)
        out.write(bytes, 0, read);
    }
    catch (IOException e) {
      throw e;
    } finally {
      if (in != null)
        in.close();
      if (out != null)
        out.close();
    }
  }

  /**
   * Needs outputStream to be set; the stream itself is closed later by publish's finally block,
   * not here.
   */
  void writeOutputStream() throws IOException {
    int read = -1;
    File file = new File(this.tempFileName);
    RandomAccessFile in = new RandomAccessFile(file, "r");
    // Same header-then-body copy, into the open stream; the temp file tempFileName is deleted once
    // copied.
    this.outputStream.write(this.headerBuffer.toString().getBytes(this.encoding));
    byte[] bytes = new byte[4096];
    while ((read = in.read(bytes)) != -1)
      this.outputStream.write(bytes, 0, read);
    in.close();
    file.delete();
  }

  /**
   * Returns an object's y offset within its parent for getPagePosition. A section with a start
   * position contributes its y less the start of an enclosing subreport (parent type 45, or 33
   * when Embedded), never below 0: y 500 with a start of 200 gives 300, and y 100 gives 0.
   */
  int getY(JRVisiableResult result, int parentStartY)
  {
    // Page children and tables keep their own y. A zero start position subtracts the parent's
    // start position parentStartY. Other non-sections give 0.
    if ((result.getParent() instanceof DSPage))
    {
      return result.getY();
    }
    if ((result instanceof DSTable)) {
      return result.getY();
    }
    if (result.getStartYPos() == 0) {
      return result.getY() - parentStartY;
    }

    if (!(result instanceof DSSection)) {
      return 0;
    }

    int offset = 0; int y = 0;
    if (result.getStartYPos() != 0) {
      int k = 0;
      if ((result instanceof DSSection)) {
        JRObjectResult parent = (JRObjectResult)((DSSection)result).getParent();

        if ((parent.getObjectType() == 45) || ((parent.getObjectType() == 33) && (CCUtil.getBooleanPropertyByName(result, "Embedded"))))
        {
          k = Math.max(0, ((DSSection)result).getY() - ((DSSubReport)parent).getStartYPos());
        }
      }
      offset = k;
      y = offset > 0 ? offset : 0;
    }

    return y;
  }

  /**
   * Converts an object's position to page coordinates in report units by adding the x and the getY
   * offset of every ancestor up to the DSPage. Example: a field at x 50 in a section at x 100 on
   * the page ends at x 150. Each ancestor below the page is cast to JRVisiableResult, so the chain
   * must reach a DSPage through such objects.
   */
  Point getPagePosition(JRVisiableResult result) {
    Containable parent = result.getParent();
    int x = result.getX();
    int y = getY(result, (parent instanceof JRVisiableResult) ? ((JRVisiableResult)parent).getStartYPos() : 0);
    // walk up to the page, accumulating offsets
    while (!(parent instanceof DSPage))
    {
      JRVisiableResult current = (JRVisiableResult)parent;
      parent = ((JRObjectResult)parent).getParent();
      x += current.getX();
      y += getY(current, (parent instanceof JRVisiableResult) ? ((JRVisiableResult)parent).getStartYPos() : 0);
    }

    return new Point(x, y);
  }

}
// ExportToRtfFlow
