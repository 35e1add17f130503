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

  public static final String EXP = ".rtf";

  // RTF shape types, indexed by shape number
  /**
   * Shape types are read from this table: index 5 gives 202 and index 6 gives 75.
   */
  private static final int[] QOIV =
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

  public static final String NEWBORDERCOLOR[] =
  {
    "border-top-color", "border-left-color", 
    "border-bottom-color", "border-right-color"
  };

  /**
   * Order is top, left, bottom, right, and must match NEWBORDERWIDTH, NEWBORDERCOLOR and the
   * index checks in add, where 0 is top and 1 is left.
   */
  private static final String[] WHITE =
  {
    "TopLine", "LeftLine", "BottomLine", "RightLine",
  };

  public static final int ALIGN_LEFTTOP = 0;
  public static final int ALIGN_CENTERTOP = 1;
  public static final int ALIGN_RIGHTTOP = 2;

  public static final int ALIGN_LEFTCENTER = 3;

  public static final int ALIGN_CENTERCENTER = 4;
  public static final int ALIGN_RIGHTCENTER = 5;
  public static final int ALIGN_LEFTBOTTOM = 6;
  public static final int ALIGN_CENTERBOTTOM = 7;
  public static final int ALIGN_RIGHTBOTTOM = 8;
  public static final int ALIGN_JUSTIFYTOP = 9;
  public static final int ALIGN_JUSTIFYCENTER = 10;
  public static final int ALIGN_JUSTIFYBOTTOM = 11;

  /**
   * Indexed by the folded alignment: 0 left, 1 centre, 2 right, 3 justify.
   * Paragraph alignment words indexed as 0 left, 1 center, 2 right, 3 justified; error() picks
   * the index from the cell's Alignment.
   */
  private static final String[] _colSpan =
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
   * Built once at class load from JResource messages.
   */
  public static final String CONTACT = "to purchase contact "
                                       + JResource.getMessage("Sale");

  public static final String PHONE = JResource.getMessage("SalePhone") + " / "
                                     + JResource.getMessage("homeURL");

  public static final String EVALFONT = "*ArialNarrow";

  public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN,
                                                 20);

  public static final Font FB = FontSets.getFont(EVALFONT, Font.PLAIN,
                                                 12);

  public static final FontMetrics FMT = getFont(FT);

  public static final FontMetrics FMB = getFont(FB);

  /**
   * Metrics are scaled by 20, the twips per point, so a height of 23 gives 460.
   * The font metrics are multiplied by 20, the number of twips in a point.
   * Multiplying by 20 turns points into twips, so a height of 15 becomes 300.
   */
  public static final int TH = FMT.getHeight() * 20;

  public static final int BH = FMB.getHeight() * 20;

  public static final int TW =
      FMT.stringWidth("JReport Evaluation Copy") * 20;

  public static final int BW1 = FMB.stringWidth(CONTACT) * 20;

  public static final int BW2 = FMB.stringWidth(PHONE) * 20;

  public static final Color DEF_COLOR = Color.cyan;

  public static final int LINE_SPACEING = 280;

  /**
   * Lowercase hex digits, where the index equals the digit value.
   * Lowercase hex digits, indexed by a 4-bit value.
   * Lowercase hex digits used by getGreen.
   */
  private static final char[] _height =
  {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
    'f'
  };

  /**
   * RTF control words for bold, italic, strike and underline, in the same order as styles 0 to 3.
   * The order matches flags indexes 0 to 3.
   */
  private static final String[] _isMergeHead =
  {
    "\\b", "\\i", "\\strike", "\\ul",
  };

  /**
   * One unit at 1440 per inch, expressed in the report's own units; used as a one-twip-wide
   * border.
   */
  private static final int _isMergeRowHead = Unit.convertPixelToUnit(1, 1440);

  // maps Java font names to the names written into the RTF font table
  /**
   * Static, so one table is shared by every exporter instance.
   */
  private static final Hashtable _object = new Hashtable();

/**
- Variables -
*/
  private String _rowSpan;
  private String _width;
  private String add;
  private String addImage;
  private boolean append;
  private boolean background;
  private boolean black;
  /** Set while writing the first child of a text box that is not vertically centered */
  private boolean charAt;
  private Communicator clear;
  private PrintWriter close;
  private StringBuffer convertInchToPixel;
  private StringBuffer convertPixelToUnit;
  private StringBuffer convertUnitToCentimeter;
  private Hashtable convertUnitToPixel;
  private Hashtable createImage;
  private Vector currentTimeMillis;
  private int cyan;
  private int deIndent;
  private int delete;
  /** Next shape id written as \shplid */
  private int dispose;
  private int elementAt;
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
  private int getCell;
  private int getCells;
  private BufferedOutputStream getChildren;
  private ImageEngine getClass;

  static
  {
    _object.put("Default", "Arial");
    _object.put("Dialog", "Arial");
    _object.put("ArialMT", "Arial");
    _object.put("ArialNarrow", "Arial Narrow");
    _object.put("Helvetica", "Microsoft Sans Serif");
    _object.put("SansSerif", "Microsoft Sans Serif");
    _object.put("Serif", "Times New Roman");
    _object.put("Monospaced", "Courier New");
    _object.put("TimesRoman", "Times New Roman");
    _object.put("DialogInput", "Courier New");
    _object.put("ZapfDingbats", "WingDings");
    _object.put("ComicSansMS", "Comic Sans MS");
  }

  public ExportToRtfFlow(Communicator communicator, String fileName) {
    this(communicator, fileName, false);
  }

  public ExportToRtfFlow(Communicator communicator, String fileName,
                         boolean append) {
    this.clear = communicator;
    this.addImage = Env.temporaryPath;

    // The suffix check is case-sensitive, so "a.RTF" becomes "a.RTF.rtf".
    this._rowSpan = fileName.endsWith(EXP) ? fileName
                    : fileName + EXP;
    this.append = append;
  }

  public ExportToRtfFlow(Communicator communicator, OutputStream out) {
    this(communicator, false, out);
  }

  public ExportToRtfFlow(Communicator communicator, boolean append,
                         OutputStream out) {
    this.clear = communicator;
    // This constructor leaves _rowSpan null, which makes publish write to the stream instead of a
    // file.
    this.getChildren = new BufferedOutputStream(out);
    this.append = append;
    this.addImage = Env.temporaryPath;
  }

  @SuppressWarnings("unchecked")
  private void BH() throws FileNotFoundException,
      UnsupportedEncodingException {
    currentTimeMillis = new Vector();
    convertUnitToPixel = new Hashtable();

    createImage = new Hashtable();
    createImage.put("Times New Roman", new Integer(0));
    convertInchToPixel = new StringBuffer(256);
    convertPixelToUnit = new StringBuffer(
        "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
    // The color table opens with ';', an empty entry 0 that RTF reads as the automatic color, so
    // real colors start at index 1.
    convertUnitToCentimeter = new StringBuffer("{\\colortbl;");
    // -1 means no tab width was set, so no \deftab is written.
    this.get = -1;

    this.deIndent = 1;
    this.delete = 1;
    this.dispose = 1026;
    this.cyan = -1;
    getAscent = 0;
    charAt = false;

    // Without an encoding from the communicator, Cp1252 is used.
    add = (clear.getEncoding() != null ? clear.getEncoding()
           : "Cp1252");

    getClass = new ImageEngine();
    BW1();
  }

  private synchronized void BW1() throws FileNotFoundException,
      UnsupportedEncodingException {
      JRLog.indent("Create temp file");
      File file;
      do
        {
          // The name combines hashCode and the current time. The loop retries until it finds a
          // name that does not exist yet.
          _width = addImage + File.separatorChar + Integer.toString(this.hashCode())
              + Long.toString(System.currentTimeMillis()) + ".tmp";
          file = new File(_width);
      }
      while (file.exists());
      // The writer encodes the body with the same encoding that BW2 turns into the \ansicpg code
      // page, so the bytes match the declared code page. This is why add is set before BW1 is
      // called.
      close = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
          add));
      if (JRLog.isTrace(5)) {
          JRLog.trace(5, 5403001,
                      _width);
      }
      JRLog.deIndent("Create temp file");
  }

  private void BW2() {
    String rtfCodePage = "\\ansi" + EncodingTable.getRtfEncoding(add);

    convertInchToPixel.append("{\\rtf1").append("\\ansi").append(rtfCodePage);

    if (rtfCodePage.endsWith("cpg936")) {
      convertInchToPixel.append("\\uc2 ");
    }
    else {
      convertInchToPixel.append("\\uc1 ");
    }

    convertInchToPixel.append("\\deff0\\deflang1033\\deflangfe1033\\jexpand");
  }

  @SuppressWarnings("unchecked")
  public Stack publish() throws IOException, JRStopEngineException {
      JRLog.indent("build RTF file.");
    if (JRLog.isTrace(4)) {
      JRLog.trace(4, 4403002);
    }
    Stack fileList = new Stack();
    try {
        BH();
        BW2();
        // The resolution must be set before pages are enumerated so the unit conversions below use
        // it.
        clear.setResolution(Unit.getResolution());

        background = ((DataStream) clear.getDataStream(0)).ie() == 1;
        int curPage = 0;
        CommEnumeration commEnum = new CommEnumeration(clear);
        StringBuffer html = new StringBuffer(64);
        while (commEnum.hasMoreElements() ) {
            DSPage page = (DSPage)commEnum.nextElement();
            curPage++;
            Rectangle pageArea = page.getPageArea();
            Rectangle printableArea = page.getPrintableArea();
            // A page without a page area still advances curPage but writes nothing. The next page
            // with an area is then not numbered 1 and gets a \sect break.
            if (pageArea != null) {
                // In append mode the margins are not recomputed and keep whatever values the
                // fields already hold, zero on the first run.
                if (!append) {
                    getBlue = Unit.convertUnitToPixel(printableArea.y, 1440);
                    getBounds = Unit.convertUnitToPixel(printableArea.x, 1440);
                    getBytes = Unit.convertUnitToPixel(
                            (pageArea.width -
                            (printableArea.x + printableArea.width)), 1440);
                    getBooleanPropertyByName = Unit.convertUnitToPixel(
                            (pageArea.height -
                            (printableArea.y + printableArea.height)), 1440);
                }
                // RTF reads these sizes as twips, 1440 per inch, so a page 8.5 inches wide must
                // come out as 12240.
                endsWith = Unit.convertUnitToPixel(pageArea.width, 1440);
                equals = Unit.convertUnitToPixel(pageArea.height, 1440);
                elementAt = 0;
                writePage(page, curPage, html);
            }
        }

        // The final section header is written after all pages and uses the size and margins of the
        // last page that had a page area.
        StringBuffer header = new StringBuffer(128);

        header.append("\\sectd");
        // Landscape is flagged only when the width is strictly greater than the height, so a
        // square page stays portrait.
        if (endsWith > equals) {
            header.append("\\lndscpsxn");
        }
        header
                .append("\\pgwsxn").append(endsWith)
                .append("\\pghsxn").append(equals)
                .append("\\marglsxn").append(getBounds)
                .append("\\margrsxn").append(getBytes)
                .append("\\margtsxn").append(getBlue + getCell)
                .append("\\margbsxn").append(getBooleanPropertyByName + getCells);
        header.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        close.write(header.toString());
        close.write('}');
        close.close();
        if (get != -1) {
            convertInchToPixel.append("\\deftab").append(get);
        }
        // The font and color tables are closed with '}' only here, after every page has been
        // written. The assembled order is: prolog, optional \deftab, font table, color table, then
        // the document settings built on page 1.
        convertInchToPixel.append(convertPixelToUnit.append('}').toString())
                .append(convertUnitToCentimeter.append('}').toString()).append(html.toString())
                .append("\n");
        // Stream output has no file name, so the result goes through getHeight and publish returns
        // null instead of a file list.
        if (_rowSpan == null) {
            getHeight();
            return null;
        }
        getHeaderInfo(_width, _rowSpan);
        fileList.push(_rowSpan);
    } finally {
        // This cleanup runs on failure too: it closes the output stream and writer, clears the
        // image engine and deletes the temp file.
        if (getChildren != null) {
            getChildren.close();
        }
        if (getClass != null) {
            getClass.clear();
        }
        if (close != null) {
            close.close();
        }
        File tmpFile = new File(_width);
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

    // This first pass collects the heights of the visible 514 and 517 sections before any margin
    // is written, because the top and bottom margins below add them. The values are not reset per
    // page, so a page without such a section keeps the previous page's height.
    for (int m = 0; m < page.size(); m++){
      JRObjectResult objRes = page.getObject(m);
      if (objRes instanceof DSSection) {
        DSSection section = (DSSection) objRes;
        int secCode = section.getObjectType();
          if (secCode == 514 && !CCUtil.getBooleanPropertyByName(objRes, "Invisible")) {
          getCell = Unit.convertUnitToPixel(section.getHeight(), 1440);
        }
          else if (secCode == 517 && !CCUtil.getBooleanPropertyByName(objRes, "Invisible")) {
          getCells = Unit.convertUnitToPixel(section.getHeight(), 1440);
        }
      }
    }
    Color background = clear.getHeaderInfo(0).background;
    // Only page 1 writes the document-level paper size, margins and background shape into buffer.
    // Every later page starts with a section break instead.
    if (pageNum == 1) {

      buffer.append("{\\stylesheet")
          .append("\\viewkind1\\viewscale100}")
          .append("\\paperw").append(endsWith)
          .append("\\paperh").append(equals)
          .append("\\margl").append(getBounds)
          .append("\\margr").append(getBytes)
          .append("\\margt").append(getBlue + getCell)
          .append("\\margb").append(getBooleanPropertyByName + getCells);
      if (endsWith > equals) {
        buffer.append("\\landscape");
      }
      buffer.append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1");
      buffer.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getFloatPropertyByName(background)).append("}}");
      buffer.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");

      StringBuffer header = new StringBuffer(128);

      header.append("\\sectd");
      if (endsWith > equals) {
        header.append("\\lndscpsxn");
      }
      header
          .append("\\pgwsxn").append(endsWith)
          .append("\\pghsxn").append(equals)
          .append("\\marglsxn").append(getBounds)
          .append("\\margrsxn").append(getBytes)
          .append("\\margtsxn").append(getBlue + getCell)
          .append("\\margbsxn").append(getBooleanPropertyByName + getCells);
      header.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
      
      close.write(header.toString());
    
    } 
    else {
      StringBuffer sectBuffer = new StringBuffer(128);
      // The section break sits in a 1-point paragraph (\fs2 is in half-points) so it adds almost
      // no height.
      sectBuffer.append("{\\fs2 \\sect}\n");
       
      sectBuffer.append("\\sectd");
      if (endsWith > equals) {
        sectBuffer.append("\\lndscpsxn");
      }
      sectBuffer
          .append("\\pgwsxn").append(endsWith)
          .append("\\pghsxn").append(equals)
          .append("\\marglsxn").append(getBounds)
          .append("\\margrsxn").append(getBytes)
          .append("\\margtsxn").append(getBlue + getCell)
          .append("\\margbsxn").append(getBooleanPropertyByName + getCells);
      sectBuffer.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
      close.write(sectBuffer.toString());
    }
    int objSize;
    JRObjectResult object;
    int objType;
    Vector shapeList = new Vector();
    Vector bShapeList = new Vector();
    for (int i = 0; i < page.size(); i++) {
      object = page.getObject(i);
      objType = object.getObjectType();

      // These per-object values are reset before each object so nothing carries over from the
      // previous one.
      fillColor = 0;
      getAlignment = 0;
      fillRect = 0;
      if (object instanceof DSSection) {
        getAscent = 1;
        DSSection section = (DSSection) object;
        int secCode = section.getObjectType();
        if (secCode == 514 && !CCUtil.getBooleanPropertyByName(object, "Invisible")) {
          FB(section);
        } else if (secCode == 517 && !CCUtil.getBooleanPropertyByName(object, "Invisible")) {
          DEF_COLOR(section);
        } else {
          getAscent = 0;
          CONTACT(object);
        }
      } else {
        getAscent = 0;
        CONTACT(object);
        if (objType == 16) {
          if (objType == 22) {
            bShapeList.insertElementAt(object, 0);
          } else {
            shapeList.insertElementAt(object, 0);
          }
        }
      }
    }

    // currentTimeMillis entries are written from last to first.
    objSize = currentTimeMillis.size();
    while (--objSize >= 0) {
      close.write(getBounds( (ShapeInfo) currentTimeMillis.elementAt(objSize)));
    }

    // shapeList was filled by inserting at index 0, so reading it from the end restores page
    // order. bShapeList below is read from the front, which gives reverse page order.
    objSize = shapeList.size();
    while (--objSize >= 0) {
      getBlue( (DSShape) shapeList.elementAt(objSize));
    }

    shapeList = bShapeList;
    for (Enumeration elems = shapeList.elements(); elems.hasMoreElements(); ) {
      getBlue( (DSShape) elems.nextElement());
    }


    // The extra pass runs only when the first datastream reported ie() == 1.
    if (this.background) {
      getBooleanPropertyByName();
    }
  }

  private void CONTACT(JRObjectResult object) throws IOException {
    int code = object.getObjectType();
    // follow references to the object they point at
    while (code == 8192) {
      object = ( (DSReference) object).getRefData();
      code = object.getObjectType();
    }
    // Invisible is checked on the resolved target, not on the reference itself.
    if (CCUtil.getBooleanPropertyByName(object, "Invisible")) {
      return;
    }
    else if (object instanceof DSSubReport) {
      convertInchToPixel( (DSSubReport) object);
    }
    else if (object instanceof DSShape) {
      getBlue( (DSShape) object);
    } else if (object instanceof DSSection) {
      NEWBORDERCOLOR( (DSSection) object);
    }
    else if (object instanceof DSCrossTab) {
      delete( (DSCrossTab) object);
    } else if (object instanceof DSTextObj) {
      deIndent( (DSTextObj) object);
    } else if (object instanceof DSBody) {
      FT( (DSBody) object);
    } else if (object instanceof DSParagraph) {
      WHITE( (DSParagraph) object);
    } else if (object instanceof DSParagraphText) {
      _isMergeHead( (DSParagraphText) object);
    } else if (object instanceof DSTabular) {
      QOIV( (DSTabular) object);
    } else if (object instanceof DSTabularCell) {
      TW( (DSTabularCell) object);
    } else if (object instanceof DSTableObject) {
      elementAt( (DSTableObject) object);
    } else if (object instanceof DSTextBox) {
      fillRect( (DSTextBox) object);
    } else if (object instanceof DSMap) {
      FMB( (DSMap) object);
    } else if (object instanceof DSTable) {
      getAlignment( (DSTable) object);
    } else if ( (code & 0x80) == 128) {
      if (code == 128) {
        convertUnitToPixel( (DSPicture) object);
      } else if (code == 129) {
        convertUnitToCentimeter( (DSPicture) object);
      }
    } else if (object instanceof DSChartPlatform) {
      if (code == 71) {
        cyan( (DSChartPlatform) object);
      }
    }
    else if (object instanceof DSField) {
      _isMergeRowHead((DSField)object);
    }
    else if (object instanceof DSMultiValueContainer) {
      FMT((DSMultiValueContainer)object);
    }
    else if (code == 4096) {
      convertPixelToUnit((JRVisiableResult) object);
    } else if (JRLog.isTrace(3)) {
        JRLog.trace(3, 3403001,
                    object);
    }
  }

  private void DEF_COLOR(DSSection section) throws IOException {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5403003, section);
    }

    // The footer group opened here is closed at the end of the method, so the section's children
    // are written inside the footer.
    close.write("{" + "\\footer" + "\\pard\\plain ");
    Point origin = getImage(section);
    int x = Unit.convertUnitToPixel(origin.x, 1440);
    int y = Unit.convertUnitToPixel(origin.y, 1440);
    int width = Unit.convertUnitToPixel(section.getWidth(), 1440);
    int height = Unit.convertUnitToPixel(section.getHeight(), 1440);
    Color color = CCUtil.getColorPropertyByName(section, "Background");
    // The background fill is drawn only when the section has a Background color.
    if (color != null) {
      getChildren(x, y, width, height, color);
      getColorPropertyByName(section);
    }

    Vector children = section.getChildren();
    for (int i = 0; i < children.size(); i++) {
      CONTACT( (JRObjectResult) children.get(i));
    }
    close.write("}");
  }
    
    private void FB(DSSection hdr) throws IOException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5403002, hdr);
        }

        Color color;
        
        // Everything written until the closing brace, including the children's output, belongs to
        // the header group.
        close.write("{\\header\\pard\\plain ");
        
        Point p = getImage( hdr );
        // Values are scaled with 1440, the number of twips in an inch, because the RTF position
        // and size controls take twips.
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(hdr.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel( hdr.getHeight(), 1440);
        if ((color = CCUtil.getColorPropertyByName(hdr, "Background")) != null) {
            getChildren(x, y, wid, hgt, color);
            getColorPropertyByName(hdr);
        }
        Vector childs = hdr.getChildren();
        for (int i = 0; i < childs.size(); )
            CONTACT((JRObjectResult) childs.get(i++));
        // Closes the \header group only after all children are written.
        close.write("}");
    }
    
    private void FMB(DSMap layer) throws IOException {
        Point p = getImage(layer);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int w = layer.getWidth();
        int h = layer.getHeight();
        // w2 and h2 are the right and bottom edges: the converted size added to the converted
        // origin. w and h stay unconverted for the image calls.
        int w2 = x + Unit.convertUnitToPixel(w, 1440);
        int h2 = y + Unit.convertUnitToPixel(h, 1440);
        
        JReportMap map = new JReportMap();
        Image image = map.getMapImage(layer);
        switch (getFontName(layer)) {
            case 1: currentTimeMillis(image, false, x, y, w, h, w2, h2, 0, null);
                    break;
            case 2: currentTimeMillis(image, true, x, y, w, h, w2, h2, 0, null);
                    break;
            case 3: createImage(image, w, h);
                    break;
            default: 
                    // A map inside a paragraph that is not its first child is preceded by a
                    // paragraph break, so it starts on its own line. A break is written after it
                    // in every default case.
                    if (!(((JRVisiableResult) layer.getParent()) instanceof DSParagraph) ||
                        layer.equals(layer.getParent().getChildren().get(0)))
                        createImage(image, w, h);
                    else {
                        close.write("{\\par}");
                        createImage(image, w, h);
                    }
                    close.write("{\\par}");
                    break;
        }
    }
    private void FMT(DSMultiValueContainer c) throws IOException {
        _object(c.getRender(), c);
        getColorPropertyByName(c);
    }
    /**
     * Writes the body's background, if it has one, then exports each child in order. An empty body
     * writes only the background.
     */
    private void FT(DSBody body) throws IOException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5403004, body);
        }

    	Object obj = null;
        Vector children = body.getChildren();
        Color color;
        
        Point p = getImage(body);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(body.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel( body.getHeight(), 1440);
        if ((color = CCUtil.getColorPropertyByName(body, "Background")) != null)
            getChildren(x, y, wid, hgt, color); 
    	  for( int i = 0; i < children.size(); ) {
            CONTACT((JRObjectResult) children.get(i++));
        }
    }
    /**
     * getFontName 1 exports the section's background and children directly. Any other value wraps
     * them in a table cell.
     */
    private void NEWBORDERCOLOR(DSSection section) throws IOException {
        Vector children = section.getChildren();
        
        switch (getFontName(section)) {
        case 1: Color color;
                ++fillRect;

                Point p = getImage(section);
                int x = Unit.convertUnitToPixel(p.x, 1440);
                int y = Unit.convertUnitToPixel(p.y, 1440);
                int wid = Unit.convertUnitToPixel(section.getWidth(), 1440);
                int hgt = Unit.convertUnitToPixel( section.getHeight(), 1440);
                if ((color = CCUtil.getColorPropertyByName(section, "Background")) != null) {
                    getChildren(x, y, wid, hgt, color);
                    getColorPropertyByName(section);
                }
                for (int i=0; i<children.size(); ) {
                    CONTACT((JRObjectResult) children.elementAt(i++));
                }

                --fillRect;
                break;
        // fillColor counts the table nesting depth. It is incremented before the cell is opened
        // and decremented after it is closed, so the open and close calls see the same \itap
        // level.
        default:fillColor++;
                NEWBORDERWIDTH(section);
                for (int i=0; i<children.size(); ) {
                    CONTACT((JRObjectResult) children.elementAt(i++));
                }
                PHONE(section);
                fillColor--;
                break;
        }
    }
    /**
     * Opens a one-cell row as wide as the container; PHONE later closes it. When fillColor is 1 or
     * less this is a first-level row. Deeper levels only start a paragraph at \itap fillColor, and
     * the row definition is written when the cell is closed.
     */
    private void NEWBORDERWIDTH(DSContainer s) {
        StringBuffer sb = new StringBuffer(256);
        
        Color color;
        int width = Unit.convertUnitToPixel( s.getWidth(), 1440);
        int height = Unit.convertUnitToPixel( s.getHeight(), 1440);
        color = CCUtil.getColorPropertyByName(s, "Background");

        if (fillColor <= 1) {
            // first level table
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getEncoding(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\n");                        
            
        } else {
            // nested table paragraph
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0").append("\\itap").append(fillColor).append("\n");
        }
                
        close.write(sb.toString());
    }
    /**
     * Closes the cell opened by NEWBORDERWIDTH, so both must run at the same fillColor with the
     * section's children in between. At the top level it writes {\cell}, then repeats the row
     * definition before \row so the row properties appear both before and after the cell text.
     * Nested levels use \nestcell and \nestrow instead.
     */
    private void PHONE(DSContainer s) {
        StringBuffer sb = new StringBuffer(256);
        
        int width = Unit.convertUnitToPixel( s.getWidth(), 1440);
        int height = Unit.convertUnitToPixel( s.getHeight(), 1440);
        Color color = CCUtil.getColorPropertyByName(s, "Background");
                
        if (fillColor <= 1) {
            // first level table
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-")
              .append(height).append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getEncoding(color));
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
            sb.append("\\clcbpat").append(getEncoding(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\\row }");

            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto")
              .append("\n");
        } else {
            // nested table: close the cell, then the nested row
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0");
            
            // Nested cells must end with \nestcell rather than \cell. The {\nonesttables\par}
            // group gives readers without nested-table support a paragraph break in its place.
            sb.append("\\itap").append(fillColor).append("{\\nestcell{\\nonesttables\\par}}")
              .append("\n");
            
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto")
              .append("\\rin0\\lin0");
            // For nested rows the row definition goes inside {\*\nesttableprops ...}, and \nestrow
            // closes the row at level \itap fillColor, for example \itap2 for one level of
            // nesting.
            sb.append("\\itap").append(fillColor).append("{{\\*\\nesttableprops");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-").append(height)
              .append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt")
              .append("\\clbrdrt\\brdrtbl")
              .append("\\clbrdrl\\brdrtbl")
              .append("\\clbrdrb\\brdrtbl")
              .append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(getEncoding(color));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width);
            sb.append("\\cellx").append(width).append("\\nestrow}{\\nonesttables\\par}}")
              .append("\n");
        }
        close.write(sb.toString());
    }
    private void QOIV(DSTabular tabular) throws IOException {
        Vector children = tabular.getChildren();

        Color color;

        Point p = getImage(tabular);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(tabular.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel(tabular.getHeight(), 1440);
        
        // Case 1 and the fall-through path differ only in the placeholder picture written by TH.
        // fillRect is raised around the children on both paths.
        switch (getFontName(tabular)) {
            case 1: ++fillRect;
                    if ((color = CCUtil.getColorPropertyByName(tabular, "Background")) != null)
                        getChildren(x, y, wid, hgt, color);
                    
                    for (int i=0; i<children.size();)
                        CONTACT((JRObjectResult) children.elementAt(i++));
                    getColorPropertyByName(tabular);
                    --fillRect;
                    return;
        	}
        	
        	++fillRect;
        	TH(wid, hgt);
          // write background.
          if ((color = CCUtil.getColorPropertyByName(tabular, "Background")) != null)
              getChildren(x, y, wid, hgt, color);
          for (int i=0; i<children.size();)
              CONTACT((JRObjectResult) children.elementAt(i++));
          getColorPropertyByName(tabular);
          --fillRect;
    }
    /**
     * Writes an empty picture of the given size (\picwgoal, \pichgoal) marked to lay out inside
     * the cell. It stands in for the table frame when the tabular is not exported through case 1.
     */
    private void TH(int width, int height) {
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
        close.write(sb.toString());
    }    
    private void TW(DSTabularCell tableCell) throws IOException {
        Vector children = tableCell.getChildren();
        Color color;
        
        Point p = getImage(tableCell);
        int x = Unit.convertUnitToPixel(p.x, 1440);
        int y = Unit.convertUnitToPixel(p.y, 1440);
        int wid = Unit.convertUnitToPixel(tableCell.getWidth(), 1440);
        int hgt = Unit.convertUnitToPixel(tableCell.getHeight(), 1440);
        
        // For the duration of the children's export, black is true, and exists and error hold this
        // cell's height and width.
        black = true;
        exists = hgt;
        error = wid;
        if ((color = CCUtil.getColorPropertyByName(tableCell, "Background")) != null)
            getChildren(x, y, wid, hgt, color);

        for (int i=0; i<children.size();)
            CONTACT((JRObjectResult) children.elementAt(i++));
        getColorPropertyByName(tableCell);
        black = false;
    }
    private void WHITE(DSParagraph paragraph) throws IOException {
        Vector postPaint = new Vector();
        Vector children = paragraph.getChildren();
        int fontSize;
        
        switch (getFontName(paragraph)) {
        case 1: 
                Point p = getImage(paragraph);
                int x = Unit.convertUnitToPixel(p.x, 1440);
                int y = Unit.convertUnitToPixel(p.y, 1440);
                int wid = Unit.convertUnitToPixel(paragraph.getWidth(), 1440);
                int hgt = Unit.convertUnitToPixel(paragraph.getHeight(), 1440);
                Color color;
                
                if ((color = CCUtil.getColorPropertyByName(paragraph, "Background")) != null)
                    getChildren(x, y, wid, hgt, color);
                for (int i=0; i<children.size(); )
                    CONTACT((JRObjectResult) children.elementAt(i++));
                return;
        }

        _colSpan(paragraph);
        for (int i=0; i<children.size(); ) {
            JRObjectResult child = (JRObjectResult) children.elementAt(i++);
            // Pictures of type 2 are inserted at index 0. They are therefore drawn after all other
            // children, and in reverse order: pictures A then B are drawn as B, then A.
            if ((child instanceof DSPicture) &&
                 (getFontName((JRVisiableResult) child) == 2))
                // pictures of this kind are painted after the other children
                postPaint.insertElementAt(child, 0);
            else CONTACT(child);
        }

        for (Enumeration e = postPaint.elements(); e.hasMoreElements();)
            convertUnitToPixel((DSPicture) e.nextElement());
        
        // set fontsize after paragraph symbol
        fontSize = getDefault( CCUtil.getIntPropertyByName(paragraph, "FontSize"));
        // The font size goes on the paragraph mark itself, so the final line's height follows the
        // paragraph's FontSize.
        close.write("{\\fs" + fontSize + "\\par}\n");
    }
    /**
     * Starts a paragraph with its alignment, indents, spacing, tab stops and line spacing, tagged
     * with the current table level through \itap fillColor.
     */
    private void _colSpan(DSParagraph paragraph) {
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
        
        if (get != 0) get = CCUtil.getIntPropertyByName(paragraph, "TAB_defaultStop");
        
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
        // A hanging indent is written as a negative first-line indent. For example, a hanging
        // indent of 360 writes \fi-360. A negative firstLine with no hanging indent ends up as
        // \fi0.
        if ((firstLine >= 0) && (hangingIndent == 0))
            buf.append("\\fi").append(firstLine);
        else buf.append("\\fi").append(-hangingIndent);
        buf.append("\\li").append(leftIndent).append("\\ri").append(rightIndent);
        
        // When charAt is set, the paragraph's Y offset is added to the space before it, so its
        // vertical position is kept as \sb spacing.
        if (charAt) {
            Spacing_Before += Unit.convertUnitToPixel(paragraph.getY(), 1440);
        }

        // \sb is written only when positive, while \sa is always written, even as 0.
        if (Spacing_Before > 0)
            buf.append("\\sb").append(Spacing_Before);
        buf.append("\\sa").append(Spacing_After).append("\\widctlpar");
        // alignment and leaders are read at the same index as stops, so they must be at least as
        // long as stops. Stop positions are written without conversion.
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
                    // Leader 1, and any value not listed, adds no leader control.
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
        // \slmult1 when Spacing_type is true makes \sl a multiple of single line spacing. \slmult0
        // makes it a distance.
        buf.append("\\sl").append((int) Spacing_line).append("\\slmult").append(Spacing_type ? 1 : 0);
        buf.append("\\nowidctlpar\\aspalpha\\aspnum")
            .append("\\faauto\\adjustright").append("\\itap").append(fillColor).append("\\cgrig\\langnp1033\\langfeng2052 ");
        close.write(buf.toString());
    }


/**  导出到 RTF 页流  */

   private void _height(DSField field)

     throws IOException
   {
     // Layout is 0 bold, 1 italic, 2 strike, 3 underline, 4 converted size, 5 strike style, 6
     // underline style. lineColors holds the strike color at 0 and the underline color at 1.
     int[] styles = new int[7];
     int[] bounds = new int[4];
     Color[] lineColors = new Color[2];

     //获得（x,y)的坐标点
     Point location = getImage(field);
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
     int fontStyle = getDefaultToolkit(fontFace);
     String fontName = getDescent(fontFace);

     // Strike and underline details are read only when the flag is set. Otherwise their slots stay
     // 0 and their colors stay null.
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

     // When the font face yields a style other than -1, its bits replace the Bold and Italic
     // properties: bit 1 is bold and bit 2 is italic, so 3 sets both.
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

     styles[4] = getDefault(fontSize);
     Render render = field.getRender();
     switch (getFontName(field))
     {
     case 1:
       _object(render, field);
       break;
     default:
       if ((render instanceof RenderText)) {
         Vector lines = ((RenderText)render).getVLines();
         // Afterwards content holds the last entry of lines. A null or empty vector leaves it as
         // the empty string.
         if ((lines != null) && (lines.size() != 0)) {
           for (int index = 0; index < lines.size(); index++) {
             content = (String)lines.get(index);
           }
         }
         close(content, styles, 1, fontName, lineColors, foregroundColor, backgroundColor);
       }
       else if (((render instanceof RenderList)) || ((render instanceof RenderDropDownList)))
       {
         _rowSpan(render, field);
       }
       else {
         _width(field);
       }
       break;
     }
   }

   /**
    * Hidden renders write nothing.
    */
   private void _isMergeRowHead(DSField field)
     throws IOException
   {
     Render render = field.getRender();
     if ((render instanceof RenderHidden))
       return;
     // Only type 264 is cast to DSBarcode. Any exception there is logged and swallowed, so export
     // goes on with the next field.
     if (field.getObjectType() == 264) {
       try {
         black((DSBarcode)field);
       } catch (Exception e) {
         if (JRLog.isError(2))
           JRLog.error(2, 2403002, e);
       }
     }
     // This is a separate test rather than an else, so a barcode never falls into the text path,
     // even when its export failed.
     if (field.getObjectType() != 264) {
       if (((field.getParent() instanceof DSParagraph)) || ((field.getParent() instanceof DSTextBox) && (getFontName(field) == 3)))
         _height(field);
       else {
         _object(render, field);
       }
     }
   }

   private void _object(Render render, JRVisiableResult result)
     throws IOException
   {
     if ((render instanceof RenderText))
       add((RenderText)render, result);
     else if (((render instanceof RenderList)) || ((render instanceof RenderDropDownList)))
       _rowSpan(render, result);
     else
       _width(result);
   }

   private void _rowSpan(Render render, JRVisiableResult result)
     throws IOException
   {
     Point location = getImage(result);
     int left = Unit.convertUnitToPixel(location.x, 1440);
     int top = Unit.convertUnitToPixel(location.y, 1440);
     // Width and height stay in report units. Left, top, right and bottom are converted at 1440,
     // and the image calls receive both kinds.
     int width = result.getWidth();
     int height = result.getHeight();
     int right = left + Unit.convertUnitToPixel(width, 1440);
     int bottom = top + Unit.convertUnitToPixel(height, 1440);

     int floatMode = CCUtil.getIntPropertyByName(result, "float");
     if (floatMode == 2)
       floatMode = 3;
     Image image = render.getImage();
     switch (getFontName(result))
     {
     case 1:
       currentTimeMillis(image, false, left, top, width, height, right, bottom, 0, null);
       break;
     case 2:
       // Mode 2 takes the positioned path only while getAlignment is 0. Otherwise it writes the
       // image inline like mode 3.
       if (this.getAlignment == 0) {
         currentTimeMillis(image, true, left, top, width, height, right, bottom, 0, null);
         break;
       }
       createImage(image, width, height);
       break;
     case 3:
       createImage(image, width, height);
       break;
     default:
       // Inside a paragraph, every child except the first gets a leading {\par}, so siblings are
       // separated. The trailing {\par} ends this child. The first child is found with equals.
       if (((JRVisiableResult)result.getParent() instanceof DSParagraph)) {
         if (!result.equals(result.getParent().getChildren().get(0)))
           this.close.write("{\\par}");
       }
       createImage(image, width, height);
       this.close.write("{\\par}");
       break;
     }
   }

   private void _width(JRObjectResult result)
     throws IOException {
     DSField field = (DSField)result;
     Point location = getImage(field);
     int left = Unit.convertUnitToPixel(location.x, 1440);
     int top = Unit.convertUnitToPixel(location.y, 1440);
     int width = field.getWidth();
     int height = field.getHeight();
     int right = left + Unit.convertUnitToPixel(width, 1440);
     int bottom = top + Unit.convertUnitToPixel(height, 1440);
     int floatMode = CCUtil.getIntPropertyByName(field, "float");
     if (floatMode == 2)
       floatMode = 3;
     int horizontalAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
     Color backgroundColor = CCUtil.getColorPropertyByName(field, "Background");
     Render render = field.getRender();
     Image image = this.getClass.getImage(true, false, render);

     // Without an image only a background fill is written: placed at the position in mode 1,
     // inline otherwise. With no background nothing is written.
     if (image == null) {
       if ((backgroundColor != null) && 
         (getFontName(field) == 1)) {
         getChildren(left, top, Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), backgroundColor);
       }
       if ((backgroundColor != null) && 
         (getFontName(field) != 1)) {
         addImage(Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), backgroundColor);
       }

       return;
     }

     switch (getFontName(field)) {
     case 1:
       currentTimeMillis(image, false, left, top, width, height, right, bottom, horizontalAlignment, backgroundColor);
       break;
     case 2:
       if (this.getAlignment == 0) {
         currentTimeMillis(image, true, left, top, width, height, right, bottom, horizontalAlignment, backgroundColor);
         break;
       }
       createImage(image, width, height);
       break;
     case 3:
       createImage(image, width, height);
       break;
     default:
       if (((JRVisiableResult)field.getParent() instanceof DSParagraph)) {
         if (!field.equals(field.getParent().getChildren().get(0)))
           this.close.write("{\\par}");
       }
       createImage(image, width, height);
       this.close.write("{\\par}");
       break;
     }
   }

   private void _isMergeHead(DSParagraphText text)
   {
     int[] styles = new int[7];
     int[] bounds = new int[4];
     Color[] lineColors = new Color[2];

     boolean isTab = text.getIsTab();
     Point location = getImage(text);
     int height = text.getHeight();
     // clip the text at the bottom limit, skip it if it starts below
     if ((this.cyan > 0) && (this.cyan < location.y + height))
       if (this.cyan < location.y)
         return;
       else
         height = this.cyan - location.y;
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
     int fontStyle = getDefaultToolkit(fontFace);
     String fontName = getDescent(fontFace);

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

     styles[4] = getDefault(fontSize);

     int superSubScript = CCUtil.getIntPropertyByName(text, "SupersubScript");

     // The Font is built from the Bold and Italic properties, not from the font face style bits
     // used for styles.
     Font font = FontSets.getFont(fontName, (bold ? 1 : 0) | (italic ? 2 : 0), Unit.convertUnitToPixel(fontSize));
     // A tab writes only {\tab} and none of the text, except in mode 1.
     if ((isTab) && (getFontName(text) != 1)) {
       this.close.write("{\\tab}");
     } else {
       switch (getFontName(text))
       {
       case 1:
         if (superSubScript > 0) {
           // Super and subscripts shrink to two thirds by integer division: 12 becomes 8, and 10
           // becomes 6.
           fontSize = 2 * fontSize / 3;
         }
         styles[4] = getDefault(fontSize);
         Vector words = text.getWords();
         int[] wordsPosition = text.getWordsPosition();
         int left = bounds[0];
         int width = bounds[2];
         // Positioned words use the text height rather than the clipped box height.
         bounds[3] = Unit.convertUnitToPixel(text.getTextHeight(), 1440);

         if (words.size() != 0) {
           // Bounds are reset every pass because they are shifted in place. Each word starts at
           // left plus its offset and its width shrinks by the same amount, keeping the right edge
           // fixed. With left 100, width 500 and offset 40, this gives 140 and 460. wordsPosition
           // needs at least one entry per word.
           for (int index = 0; index < words.size(); index++) {
             bounds[0] = left;
             bounds[2] = width;
             String word = (String)words.get(index);
             int offset = Unit.convertUnitToPixel(wordsPosition[index], 1440);
             bounds[0] += offset;
             bounds[2] -= offset;
             background(false, bounds, word, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, fontName, foregroundColor, backgroundColor, null, false);
           }
         }
         else
         {
           background(false, bounds, content, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, fontName, foregroundColor, backgroundColor, null, false);
         } break;
       default:
         close(content, styles, superSubScript, fontName, lineColors, foregroundColor, backgroundColor);
       }
     }
   }

   private void add(RenderText text, JRObjectResult result)
     throws IOException
   {
     int[] bounds = new int[4];
     Color[] lineColors = new Color[2];
     DSField field = (DSField)result;

     Point location = getImage(field);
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
     // The single line style is the first nonzero of left, top, right, bottom, in that order.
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
     int fontStyle = getDefaultToolkit(fontFace);
     String content = field.toString();
     String fontName = getDescent(fontFace);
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
     styles[4] = getDefault(fontSize);

     Font font = FontSets.getFont(CCUtil.getStringPropertyByName(field, "FontFace"), (CCUtil.getBooleanPropertyByName(field, "Bold") ? 1 : 0) | (CCUtil.getBooleanPropertyByName(field, "Italic") ? 2 : 0), Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(field, "FontSize")));

     // A paragraph child whose position is not 3 always uses 6, whatever its alignment.
     if (((field.getParent() instanceof DSParagraph)) && (CCUtil.getIntPropertyByName(field, "position") != 3)) {
       textPosition = 6;
     } else {
       int verticalAlignment = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
       int horizontalAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
       // Vertical alignment 0, 1, 2 picks a row and horizontal 0, 2, 1, 3 picks a column. Vertical
       // 1 with horizontal 2 gives 1. Any pair outside this grid keeps the default of 1.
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
     Vector lines = text.getVLines();
     int lineCount = lines == null ? 0 : lines.size();
     // Inside a paragraph only the first rendered line is written.
     if ((lineCount > 0) && ((field.getParent() instanceof DSParagraph)))
     {
       content = (String)lines.get(0);
     }
     Color foregroundColor = CCUtil.getColorPropertyByName(field, "Foreground");
     boolean wordWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");

     double fieldWidth = Unit.convertUnitToPixel((double)field.getWidth());
     // Without word wrap, content is fitted by getGridInfo against the field width in pixels.
     if (!wordWrap) {
       content = getGridInfo(content, font, textPosition, fieldWidth);
     }
     int[] borderLineFlag = new int[4];
     int[] borderWidths = new int[4];
     Color[] borderColors = new Color[4];
     // Border settings are first read as one BorderWidth and BorderColor shared by all four sides.
     // If that throws NullPointerException, all four entries are refilled from the per-side names,
     // with the line flag passed through getDataStream.
     try {
       for (int side = 4; --side >= 0; ){
         borderLineFlag[side] = CCUtil.getIntPropertyByName(field, WHITE[side]);
         borderWidths[side] = CCUtil.getIntPropertyByName(field, "BorderWidth");
         borderColors[side] = CCUtil.getColorPropertyByName(field, "BorderColor");
       }
     }
     catch (NullPointerException e) {
       for (int side = 4; --side >= 0; ){
         borderLineFlag[side] = getDataStream(CCUtil.getIntPropertyByName(field, WHITE[side]));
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
       _width(field);
       return;
     }
     // Modes 1 and 2 differ only in the first flag passed to background. Mode 3 and the default
     // use append, and the default adds the same paragraph separators as images.
     switch (getFontName(field)) {
     case 1:
       background(false, bounds, content, styles, lineColors, font, lineStyle, borderWidth, textPosition, lineCount, fontSize, floatMode, fontName, foregroundColor, backgroundColor, borderColor, wordWrap);
       break;
     case 2:
       background(true, bounds, content, styles, lineColors, font, lineStyle, borderWidth, textPosition, lineCount, fontSize, floatMode, fontName, foregroundColor, backgroundColor, borderColor, wordWrap);
       break;
     case 3:
       append(bounds, content, styles, lineColors, lineStyle, borderWidth, textPosition, fontName, font, fontSize, lineCount, foregroundColor, backgroundColor, borderColor, wordWrap);
       break;
     default:
       if (((JRVisiableResult)field.getParent() instanceof DSParagraph)) {
         if (!field.equals(((DSParagraph)field.getParent()).getChildren().get(0)))
           this.close.write("{\\par}");
       }
       append(bounds, content, styles, lineColors, lineStyle, borderWidth, textPosition, fontName, font, fontSize, lineCount, foregroundColor, backgroundColor, borderColor, wordWrap);
       this.close.write("{\\par}");
     }
   }


/**
 * Writes report objects as RTF drawing shapes, fields and pictures to the writer held in close,
 * which must be set before any of these methods run. Each method builds its output in a buffer and
 * writes it with one call.
 */

    /**
     * Writes a SHAPE field whose text box holds only an empty paragraph. The picture group that
     * follows is the field result, filled with backColor and placed behind the document. width and
     * height go out unchanged as both shape extent and picture goal.
     */
    void addImage(int width, int height, Color backColor) {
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
        // Closes the font, shptxt, shpinst, shp and lang groups. The field and fldrslt groups stay
        // open so the picture below lands inside the field result.
        buf.append("}}}}}");
        buf.append("{{\\pict{\\*\\picprop\\defshp")
                .append("{\\sp{\\sn shapeType}{\\sv 75}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
                .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fillColor}{\\sv ").append(getFloatPropertyByName(backColor)).append("}}")
                .append("{\\sp{\\sn fFilled}{\\sv 1}}")
                .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}")
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        buf.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                .append("\\picwgoal").append(width).append("\\pichgoal").append(height)
                .append("\\wmetafile8").append("}}}}").append("\n");
        buf.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        close.write(buf.toString());
    }

    /**
     * Same layout as addImage, but the text box carries the given text, and the shape is filled
     * only when backColor is not null. bounds[2] and bounds[3] are the width and height.
     * flags[0..3] turn on bold, italic, strike and underline when equal to 1, and flags[4] is
     * written after \fs.
     */
    void append(int[] bounds, String context, int[] flags, Color[] colors,
                        int style, int lineWeight, int textAlign, String faceName,
                        Font font, int columnSpace, int rowHeight, Color foreColor,
                        Color backColor, Color lineColor, boolean isWrap) {
        StringBuffer buf = new StringBuffer(256);
        // textAlign 0..8 maps to left, center, right by remainder, for example 4 gives 1 ("\qc")
        // and 9 gives 0 ("\ql"). Any value of 10 or more selects "\qj".
        int align = textAlign < 10 ? textAlign % 3 : 3;
        int isFilled = backColor == null ? 0 : 1;
        // The line weight goes out in units of 1/360000 cm, so 0.1 cm becomes 36000.
        int tempInt = (int)(Unit.convertUnitToCentimeter(lineWeight) * 360000);
        buf.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
                .append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}")
                .append("{\\fldrslt");
        buf.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
                .append("\\shpleft0\\shptop0\\shpright").append(bounds[2])
                .append("\\shpbottom").append(bounds[3]);
        buf.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor")
                .append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[5]).append("}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fillColor}{\\sv ").append(getFloatPropertyByName(backColor)).append("}}")
                .append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled).append("}}");
        getCell(buf, style, tempInt, lineColor);
        buf.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        buf.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
        if(isWrap == false) buf.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        buf.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
                .append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buf.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
                .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
                .append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        buf.append("{\\shptxt\\pard\\plain").append(_colSpan[align]);
        FontMetrics fontSize = getFont(font);
        // Free vertical space in the box: its height less columnSpace lines of rowHeight,
        // converted at 1440 per inch.
        tempInt = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], 1440) - columnSpace * rowHeight, 1440);
        // space before the paragraph for vertically centered or bottom aligned text
        int space = -1;
        // Groups 3..5 and 10 center the text, groups 6..8 and 11 put it at the bottom, and any
        // other value keeps it at the top. If the computed space is zero or negative, no \sb is
        // written and the text starts at the top.
        if((textAlign > 2 && textAlign <= 5) || textAlign == 10) space = tempInt / 2 - fontSize.getAscent() - fontSize.getDescent();
        else if((textAlign > 5 && textAlign <= 8) || textAlign == 11) space = tempInt - fontSize.getAscent() - fontSize.getDescent();
        if(space > 0) buf.append("\\sb").append(space).append("\\sl240\\slmult1");
        buf.append("\\li0\\ri0\\widctlpar")
                .append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        buf.append("{\\fs").append(flags[4]);
        if(foreColor != null) buf.append("\\cf").append(getEncoding(foreColor));
        if(faceName != null) {
            // A face name missing from the createImage table falls back to font index 0.
            Integer tempObj = (Integer)createImage.get(faceName);
            buf.append("\\f").append(tempObj == null ? 0 : tempObj.intValue());
        }
        buf.append(flags[0] == 1 ? _isMergeHead[0] : "")
                .append(flags[1] == 1 ? _isMergeHead[1] : "")
                .append(flags[2] == 1 ? _isMergeHead[2] : "")
                .append(flags[3] == 1 ? _isMergeHead[3] : "");
        // each character as a unicode escape followed by its hex code
        StringBuffer temp = new StringBuffer(256);
        for(int i = 0; i < context.length(); i++) {
            char count = context.charAt(i);
            temp.append("\\uc2\\u").append((int)count).append("\\'")
                    .append(_height[(count >> 12) & 0x000F])
                    .append(_height[(count >> 8) & 0x000F]).append("\\'")
                    .append(_height[(count >> 4) & 0x000F])
                    .append(_height[count & 0x000F]);
        }
        buf.append(' ').append(temp.toString());
        buf.append("\\par");
        // Same brace count as in addImage. Changing the group nesting above means changing this
        // count too.
        buf.append("}}}}}");
        buf.append("{{\\pict{\\*\\picprop\\defshp")
                .append("{\\sp{\\sn shapeType}{\\sv 75}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
                .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        buf.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                .append("\\picwgoal").append(bounds[2]).append("\\pichgoal").append(bounds[3])
                .append("\\wmetafile8").append("}}}}").append("\n");
        buf.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        close.write(buf.toString());
    }

    /**
     * Writes a standalone shape with no field wrapper and no picture fallback. With isFirst set,
     * it is anchored at 0,0 of the paragraph with posh taken from font_len. Otherwise it is placed
     * at bounds[0], bounds[1]. In that case the placement is relative to the page and shifted down
     * by getBlue when getAscent is 1, and relative to the margin and shifted up by getCell
     * otherwise.
     */
    void background(boolean isFirst, int[] bounds, String context, int[] flags, Color[] colors,
        Font font, int style, int lineWeight, int textAlign, int columnSpace, int rowHeight, int font_len,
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
            if(this.getAscent == 1) {
                buf.append("\\shpleft").append(bounds[0])
                   .append("\\shptop").append(bounds[1] + this.getBlue)
                   .append("\\shpright").append(bounds[0] + bounds[2])
                   .append("\\shpbottom").append(bounds[1] + bounds[3] + this.getBlue);
                   buf.append("\\shpbxmargin\\shpbypage");
            } else {
                int tempObj = bounds[1] - this.getCell;
                buf.append("\\shpleft").append(bounds[0])
                   .append("\\shptop").append(tempObj)
                   .append("\\shpright").append(bounds[0] + bounds[2])
                   .append("\\shpbottom").append(bounds[1] + bounds[3] - this.getCell);
                buf.append("\\shpbxmargin\\shpbymargin");
            }
            buf.append("\\shpwr3\\shpwrk2");
        }
        // Every shape gets the next z-order and the next shape id. charAt draws from the same
        // dispose counter, so ids stay distinct across shapes and pictures.
        buf.append("\\shpfblwtxt0").append("\\shpz").append(this.elementAt++)
           .append("\\shplid").append(this.dispose++);
        buf.append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[5]).append("}}")
           .append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
           .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
           .append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
           .append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
           .append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
           .append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
        if(backColor != null) buf.append("{\\sp{\\sn fillColor}{\\sv ")
                                    .append(getFloatPropertyByName(backColor)).append("}}")
                                    .append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled).append("}}");
        else buf.append("{\\sp{\\sn fFilled}{\\sv ").append(isFilled).append("}}");
        getCell(buf, style, tempInt, lineColor);
        if(isFirst) {
            buf.append("{\\sp{\\sn posh}{\\sv ").append(font_len).append("}}");
            buf.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
            buf.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        }
        if(this.getAscent == 1) buf.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        else buf.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        if(isWrap == false) buf.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        if(isFirst) buf.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buf.append("{\\shptxt\\pard\\plain").append(_colSpan[align]);
        FontMetrics fontSize = getFont(font);
        tempInt = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], 1440) - rowHeight * columnSpace, 1440);
        // space before the paragraph for vertically centered or bottom aligned text
        int space = -1;
        if((textAlign > 2 && textAlign <= 5) || textAlign == 10) space = tempInt / 2 - fontSize.getAscent() - fontSize.getDescent();
        else if((textAlign > 5 && textAlign <= 8) || textAlign == 11) space = tempInt - fontSize.getAscent() - fontSize.getDescent();
        if(space > 0) buf.append("\\sb").append(space).append("\\sl240\\slmult1");
        buf.append("\\li0\\ri0\\widctlpar");
        buf.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");
        buf.append("\\dntblnsbdb\\fs").append(flags[4]);
        if(flags[3] == 1) this.getGraphics(buf, flags[6]);
        if(colors[1] != null)
            buf.append("\\ulc").append(getEncoding(colors[1]));
        if(foreColor != null) buf.append("\\cf").append(getEncoding(foreColor));
        if(faceName != null) {
            Integer tempObj = (Integer)createImage.get(faceName);
            buf.append("\\f").append(tempObj == null ? 0 : tempObj.intValue());
        }
        buf.append(flags[0] == 1 ? _isMergeHead[0] : "").append(flags[1] == 1 ? _isMergeHead[1] : "")
           .append(flags[2] == 1 ? _isMergeHead[2] : "");
        // each character as a unicode escape followed by its hex code
        StringBuffer temp = new StringBuffer(256);
        for(int i = 0; i < context.length(); i++) {
            char count = context.charAt(i);
            temp.append("\\uc2\\u").append((int)count).append("\\'")
                .append(_height[(count >> 12) & 0x000F])
                .append(_height[(count >> 8) & 0x000F]).append("\\'")
                .append(_height[(count >> 4) & 0x000F])
                .append(_height[count & 0x000F]);
        }
        buf.append(' ').append(temp.toString());
        buf.append("\\par");
        // Four braces close shptxt, shpinst, shp and lang. No field group is open here.
        buf.append("}}}}").append("\n");
        close.write(buf.toString());
    }

    /**
     * Paints the barcode into an image and hands it to currentTimeMillis or createImage depending
     * on getFontName.
     */
    private void black(DSBarcode o) throws IOException {
    	Point pt = getImage(o);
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
        Image image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // A new TYPE_INT_RGB image starts all black, so it is filled white before the barcode is
        // painted.
        g.setColor(Color.white);
        g.fillRect(0, 0, r.width, r.height);
        render.paint(g);
        switch(this.getFontName(o)) {
            case 1:
                this.currentTimeMillis(image, false, positionX, positionY, width, height, appendX, appendY, 0, null);
                break;
            case 2:
                this.currentTimeMillis(image, true, positionX, positionY, width, height, appendX, appendY, 0, null);
                break;
            case 3:
                this.createImage(image, width, height);
                break;
            default:
                // Inside a paragraph, a barcode that is not the first child first ends the
                // previous line, so it starts on its own paragraph.
                if(((JRVisiableResult)o.getParent() instanceof DSParagraph && !o.equals(o.getParent().getChildren().get(0))))
                    this.close.write("{\\par}");
                this.createImage(image, width, height);
                this.close.write("{\\par}");
                break;
        }
    }

    /**
     * Appends the field's image as a PNG picture to anchor. If no image is available, nothing is
     * appended and no shape id is used up.
     */
    void charAt(DSField field, StringBuffer anchor) throws IOException {
        Render render = field.getRender();
        Point point = this.getImage(field);
        int positionX = Unit.convertUnitToPixel(point.x, 1440);
        int positionY = Unit.convertUnitToPixel(point.y, 1440);
        int width = render.getWidth();
        int height = render.getHeight();
        int appendX = Unit.convertUnitToPixel(positionX + width - 1, 1440);
        int appendY = Unit.convertUnitToPixel(positionY + height - 1, 1440);
        Image image = getClass.getImage(true, false, render);
        if(image == null) return ;
        anchor.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid")
              .append(this.dispose++)
              .append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[6]).append("}}")
              .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
              .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
              .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
              .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
            .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
            .append("\\picw").append(appendX + 216).append("\\pich").append(appendY + 48)
            .append("\\pngblip ");
        ImageEncoder enc = new ImageEncoder();
        // The PNG bytes pass through getGreen before they go into the \pngblip group.
        byte[] temp = enc.renderImageToPNG(image);
        anchor.append(getGreen(temp));
        anchor.append("}}}").append("\n");
    }


    /**
     * Appends one formatted text run to the caller's buffer and writes nothing itself; close
     * writes its run straight to the output.
     */
    void clear(DSField field, int indent, int spaceBefore, StringBuffer buffer) {
        int style = -1;
        // flags holds 0 bold, 1 italic, 2 strike, 3 underline and 4 font size; close also reads
        // index 6.
        int[] flags = new int[7];
        String text = field.toString();
        String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
        Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
        flags[4] = getDefault(CCUtil.getIntPropertyByName(field, "FontSize"));
        int fontStyle = getDefaultToolkit(fontFace);
        String fontKey = getDescent(fontFace);
        // A style derived from the font face (bit 1 bold, bit 2 italic) overrides the Bold and
        // Italic properties; those properties are read only when it is -1.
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
        // Strike-out and underline always come from the field properties, whatever the font face
        // gives.
        if (CCUtil.getBooleanPropertyByName(field, "StrikeOut")) {
            flags[2] = 1;
        }
        if (CCUtil.getBooleanPropertyByName(field, "Underline")) {
            flags[3] = 1;
        }
        // The same indent is applied on both sides.
        buffer.append("{\\li").append(indent).append("\\ri").append(indent).append("\\sb").append(spaceBefore);
        buffer.append("\\fs").append(flags[4]);
        if (foreground != null) {
            getEncoding(foreground);
            buffer.append("\\cf").append(convertUnitToPixel.get(foreground));
        }
        if (fontKey != null) {
            Integer integer = (Integer) createImage.get(fontKey);
            // A font key with no entry in createImage falls back to font 0.
            buffer.append("\\f").append(integer == null ? 0 : integer.intValue());
        }
        buffer.append(
                flags[0] == 1 ? _isMergeHead[0] : "")
                .append(flags[1] == 1 ? _isMergeHead[1] : "")
                .append(flags[2] == 1 ? _isMergeHead[2] : "")
                .append(flags[3] == 1 ? _isMergeHead[3] : "");

        Color background = CCUtil.getColorPropertyByName(field, "Background");

        if (background != null) {
            getEncoding(background);
            buffer.append("\\chshdng0")
                    .append("\\chcbpat").append(convertUnitToPixel.get(background)).append("");
        }
        // each character as \\u code point followed by a two-byte hex fallback
        StringBuffer encoded = new StringBuffer();
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            encoded.append("\\uc2\\u")
                    .append((int) c).append("\\'")
                    .append(_height[c >> 12 & 0xf]).append(_height[c >> 8 & 0xf]).append("\\'")
                    .append(_height[c >> 4 & 0xf]).append(_height[c & 0xf]);
        }
        buffer.append(' ').append(encoded.toString());
        buffer.append("}");
    }

    /**
     * Writes one text run with its own newline. Position 2 is superscript, 3 is subscript, and any
     * other value is normal.
     */
    void close(String text, int[] flags, int position, String fontKey, Color[] colors, Color foreground, Color background) {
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
            getGraphics(buffer, flags[6]);
        }
        // colors[1] supplies the underline colour.
        if (colors[1] != null) {
            buffer.append("\\ulc").append(getEncoding(colors[1]));
        }
        if (foreground != null) {
            buffer.append("\\cf").append(getEncoding(foreground));
        }
        if (fontKey != null) {
            Integer integer = (Integer) createImage.get(fontKey);
            buffer.append("\\f").append(integer == null ? 0 : integer.intValue());
        }
        buffer.append(
                flags[0] == 1 ? _isMergeHead[0] : "")
                .append(flags[1] == 1 ? _isMergeHead[1] : "")
                .append(flags[2] == 1 ? _isMergeHead[2] : "");
        if (background != null) {
            buffer.append("\\chshdng0")
                    .append("\\chcbpat").append(getEncoding(background));
        }
        // each character as \\u code point followed by a two-byte hex fallback
        StringBuffer encoded = new StringBuffer(256);
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            // Same per-character encoding as in clear, so both kinds of run render text
            // identically.
            encoded.append("\\uc2\\u")
                    .append((int) c).append("\\'")
                    .append(_height[c >> 12 & 0xf]).append(_height[c >> 8 & 0xf]).append("\\'")
                    .append(_height[c >> 4 & 0xf]).append(_height[c & 0xf]);
        }
        buffer.append(' ').append(encoded.toString());
        buffer.append("}").append("\n");
        close.write(buffer.toString());
    }

    private void convertInchToPixel(DSSubReport report)
            throws IOException {
        Vector shapes = new Vector();
        Vector otherShapes = new Vector();
        Vector children = report.getChildren();
        switch (getFontName(report)) {
            case 1:
                // fillRect counts nesting for this branch and must stay paired with the decrement
                // after the children are written.
                fillRect++;
                Point location = getImage(report);
                // Every coordinate and size goes through the same 1440 factor, the number of RTF
                // twips per inch, so they stay in one unit.
                int x = Unit.convertUnitToPixel(location.x, 1440);
                int y = Unit.convertUnitToPixel(location.y, 1440);
                int width = Unit.convertUnitToPixel(report.getWidth(), 1440);
                int height = Unit.convertUnitToPixel(report.getHeight(), 1440);
                Color background = CCUtil.getColorPropertyByName(report, "Background");
                if (background != null) {
                    getChildren(x, y, width, height, background);
                }

                getColorPropertyByName(report);
                // tables first, following references to the referenced object
                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    // Object type 8192 marks a DSReference; the empty loop keeps calling
                    // getRefData until it reaches an object that is not a reference, so nested
                    // references are unwrapped to the real target.
                    for (child = (JRObjectResult) children.elementAt(index); child.getObjectType() == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (child instanceof DSTable) {
                        CONTACT(child);
                    }
                }

                // This second pass skips tables because the first pass already wrote them, so each
                // child is written exactly once and tables come before everything else.
                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    int objectType;
                    for (child = (JRObjectResult) children.elementAt(index); (objectType = child.getObjectType()) == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (!(child instanceof DSTable)) {
                        CONTACT(child);
                    }
                    if (objectType == 16) {
                        if (objectType == 22) {
                            otherShapes.insertElementAt(child, 0);
                        } else {
                            shapes.insertElementAt(child, 0);
                        }
                    }
                }
                fillRect--;
                break;
            default:
                // fillColor is the nesting counter for this branch, paired with the decrement
                // after PHONE.
                fillColor++;
                NEWBORDERWIDTH(report);
                // tables first, following references to the referenced object
                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    for (child = (JRObjectResult) children.elementAt(index); child.getObjectType() == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (child instanceof DSTable) {
                        CONTACT(child);
                    }
                }

                for (int index = 0; index < children.size(); index++) {
                    JRObjectResult child;
                    int objectType;
                    for (child = (JRObjectResult) children.elementAt(index); (objectType = child.getObjectType()) == 8192; child = ((DSReference) child).getRefData()) {
                    }
                    if (!(child instanceof DSTable)) {
                        CONTACT(child);
                    }
                    if (objectType == 16) {
                        if (objectType == 22) {
                            otherShapes.insertElementAt(child, 0);
                        } else {
                            shapes.insertElementAt(child, 0);
                        }
                    }
                }
                PHONE(report);
                fillColor--;
                break;
        }
        // Shapes are inserted at index 0, so walking from the end restores child order; A then B
        // is stored as [B, A] and is written as A, B.
        for (int index = shapes.size(); --index >= 0;) {
            getBlue((DSShape) shapes.elementAt(index));
        }

        for (Enumeration enumeration = otherShapes.elements(); enumeration.hasMoreElements();) {
            getBlue((DSShape) enumeration.nextElement());
        }

    }

    private void convertPixelToUnit(JRVisiableResult result)
            throws IOException {
        Point location = getImage(result);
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
            // The renderer class is named by the UDORenderName property and is cast to both
            // JRObjectRender and Component. A class that cannot be found, instantiated or accessed
            // is logged under its own code, and nothing is written for the object.
            render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) result.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (render != null) {
                render.setProperty(result);
                Rectangle bounds = result.getBounds();
                ((Component) render).setBounds(bounds);
                // The canvas uses the result's bounds, not the converted width and height; a zero
                // or negative bounds width or height makes the BufferedImage constructor throw
                // IllegalArgumentException.
                BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                Graphics graphics = image.getGraphics();
                try {
                    graphics.setClip(0, 0, bounds.width, bounds.height);
                    ((Component) render).paint(graphics);
                } finally {
                    // Disposing in finally releases the Graphics even when the renderer's paint
                    // throws.
                    graphics.dispose();
                }
                // Modes 1 and 2 differ only in the boolean passed to currentTimeMillis; mode 3
                // writes the picture inline with no paragraph breaks.
                switch (getFontName(result)) {
                    case 1:
                        currentTimeMillis(image, false, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 2:
                        currentTimeMillis(image, true, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 3:
                        createImage(image, width, height);
                        break;

                    default:
                        // In the default layout the picture gets a paragraph of its own: a {\par}
                        // goes before it unless it is the first child of its DSParagraph, and
                        // another always follows it.
                        if (result.getParent() instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
                            close.write("{\\par}");
                        }
                        createImage(image, width, height);
                        close.write("{\\par}");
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

    private void convertUnitToCentimeter(DSPicture picture)
            throws IOException {
        Point location = getImage(picture);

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
        // A null cell produces no output at all, not even paragraph breaks.
        if (!cell.isNull()) {
            byte[] bytes = cell.get();
            BitmapReader reader;
            int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if (bytes != null && bytes.length > 0) {
                // Media type 2 means the real format is detected from the bytes before decoding.
                if (mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(bytes);
                }
                // Types 4 and 0 are decoded by the AWT toolkit and type 1 through BitmapReader;
                // any other type leaves image null and nothing is written.
                if (mediaType == 4 || mediaType == 0) {
                    image = toolkit.createImage(bytes);
                } else if (mediaType == 1) {
                    reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                    image = toolkit.createImage(reader.getMemImgSrc());
                }
            }

            if (image != null) {
                switch (getFontName(picture)) {
                    case 1:
                        currentTimeMillis(image, false, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 2:
                        currentTimeMillis(image, true, x, y, width, height, right, bottom, 0, null);
                        break;

                    case 3:
                        createImage(image, width, height);
                        break;

                    default:
                        // Same paragraph rule as the default case of convertPixelToUnit.
                        if (picture.getParent() instanceof DSParagraph && !picture.equals(picture.getParent().getChildren().get(0))) {
                            close.write("{\\par}");
                        }
                        createImage(image, width, height);
                        close.write("{\\par}");
                        break;
                }
            }
        }
    }

    private void convertUnitToPixel(DSPicture picture)
            throws IOException {
        Point location = getImage(picture);
        int x = Unit.convertUnitToPixel(location.x, 1440);
        int y = Unit.convertUnitToPixel(location.y, 1440);
        int width = picture.getWidth();
        int height = picture.getHeight();
        Image image = getClass.getImage(true, false, picture);
        if (image == null) {
            return;
        }
        // clip the picture at the bottom limit, skip it when it starts below
        if (cyan > 0 && cyan < location.y + height) {
            if (cyan < location.y) {
                return;
            }
            // Worked example: with cyan 500, location.y 400 and height 200, the height becomes 100
            // and the picture is cut at the limit. With location.y 600 the method has already
            // returned.
            height = cyan - location.y;
        }
        int right = x + Unit.convertUnitToPixel(width, 1440);
        int bottom = y + Unit.convertUnitToPixel(height, 1440);
        switch (getFontName(picture)) {
            case 1:
                currentTimeMillis(image, false, x, y, width, height, right, bottom, 0, null);
                break;

            case 2:
                currentTimeMillis(image, true, x, y, width, height, right, bottom, 0, null);
                break;

            case 3:
                createImage(image, width, height);
                break;

            default:
                // Same paragraph rule as the default case of convertPixelToUnit.
                if (picture.getParent() instanceof DSParagraph && !picture.equals(picture.getParent().getChildren().get(0))) {
                    close.write("{\\par}");
                }
                createImage(image, width, height);
                close.write("{\\par}");
                break;
        }
    }

    void createImage(Image image, int width, int height)
            throws IOException {
        // A null image writes nothing.
        if (image != null) {
            int pixelWidth = Unit.convertUnitToPixel(width, 1440);
            int pixelHeight = Unit.convertUnitToPixel(height, 1440);
            getFontMetrics(image);
            // wait for the image to be loaded
            if (pixelWidth != 0 && pixelHeight != 0 && image.getWidth(null) == 0 && image.getHeight(null) == 0) {
                // Polling is capped at 200 attempts so an image that never reports a size cannot
                // stall the export; after the cap it is written with whatever size it has.
                for (int attempt = 0; attempt < 200 && image.getWidth(null) == 0 && image.getHeight(null) == 0; attempt++) {
                    getFontMetrics(image);
                }
            }
            StringBuffer buffer = new StringBuffer();
            // dispose++ gives every picture its own shplid. Only QOIV[6] (75) is used here, as the
            // shapeType value.
            buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(dispose++).append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[6]).append("}}").append("{\\sp{\\sn pibFlags}{\\sv ").append(2).append("}}").append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(image.getWidth(null) + 216).append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
            buffer.append(getGreen(new ImageEncoder().renderImageToPNG(image)));
            buffer.append("}}}").append("\n");
            close.write(buffer.toString());
        }
    }

	void currentTimeMillis(Image image,boolean isInCell,int areaX,int areaY,int areaWidth,int areaHeight,int shapeLeft,int shapeTop,int alignment,Color shapeColor) throws IOException{
		if(image == null){
			return;
		}
		// give the image a chance to finish loading before its size is used
		if(areaWidth != 0 && areaHeight != 0 && ( image.getWidth(null) == 0 && image.getHeight(null) == 0)){
			// The wait is capped at 200 tries. An image that never reports a size is still
			// written, with \picw216 and \pich48.
			for(int i=0;i<200 && ( image.getWidth(null) == 0 && image.getHeight(null) == 0);i++){
				getFontMetrics(image);
			}
		}
		StringBuffer buffer=new StringBuffer();
		buffer
			.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		if(isInCell){
			// In a cell the shape starts at 0,0, and shapeLeft and shapeTop are written as the
			// right and bottom edges.
			buffer.append("\\shpleft0")
			.append("\\shptop0")
			.append("\\shpright")
			.append(shapeLeft)
			.append("\\shpbottom")
			.append(shapeTop);
			buffer
			.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
			buffer.append("\\shpwr2\\shpwrk0");
		}
		else{
			// When getAscent is 1, the shape is placed against the page with getBlue added.
			// Otherwise it is placed against the margin with getCell subtracted. The posrelv
			// choice further down must follow the same test.
			if( getAscent==1 ){
				buffer
					.append("\\shpleft")
					.append(areaX)
					.append("\\shptop")
					.append(areaY+getBlue)
					.append("\\shpright")
					.append(shapeLeft)
					.append("\\shpbottom")
					.append(shapeTop+getBlue);
				buffer
					.append("\\shpbxmargin\\shpbypage");
			}else{
				buffer
					.append("\\shpleft")
					.append(areaX)
					.append("\\shptop")
					.append(areaY-getCell)
					.append("\\shpright")
					.append(shapeLeft)
					.append("\\shpbottom")
					.append(shapeTop-getCell);
				buffer
					.append("\\shpbxmargin\\shpbymargin");
			}
			buffer.append("\\shpwr3\\shpwrk2");
		}
		// Every shape takes the next z-order and a fresh shape id. The inner picture takes another
		// id, so each image uses two.
		buffer.append("\\shpfblwtxt0")
			  .append("\\shpz")
			  .append(elementAt++)
			  .append("\\shplid")
			  .append(dispose++);
		
		buffer.append("{\\sp{\\sn shapeType}{\\sv ")
			  .append(QOIV[5])
			  .append("}}")
			  .append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
			  .append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
			  .append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
			  .append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
			  .append("{\\sp{\\sn fFlipH}{\\sv 0}}")
			  .append("{\\sp{\\sn fFlipV}{\\sv 0}}")
			  .append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
			  .append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

		// With no color the shape is written unfilled and no fillColor property is emitted.
		if(shapeColor == null){
			buffer
				.append("{\\sp{\\sn fFilled}{\\sv ").
				append(0).
				append("}}");
		}else{
			buffer
				.append("{\\sp{\\sn fillColor}{\\sv ")
				.append(getFloatPropertyByName(shapeColor))
				.append("}}");
			buffer
				.append("{\\sp{\\sn fFilled}{\\sv ")
				.append(1)
				.append("}}");
		}
		getCell(buffer,0,0,null);
		
		if(isInCell){
			buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
			buffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
		}
		
		if( getAscent==1 ){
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
		// Codes 0, 1 and 2 mean left, right and centre, which is not the order of the _colSpan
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
			.append(dispose++)
			.append("{\\sp{\\sn shapeType}{\\sv ")
			.append(QOIV[6])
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
		String pNGstr = getGreen(bs);
		buffer.append(pNGstr);
		buffer.append("}}}");
		
		// These four braces close shptxt, shpinst, shp and the language group opened at the start.
		// A group added in between needs its own closing brace before this point.
		buffer
			.append("}}}}")
			.append("\n");
		
		// The whole shape is built first and written in one call.
		close.write(buffer.toString());
	}
	private void cyan(DSChartPlatform chartPlatform)throws IOException {
		Point imagePoint = getImage(chartPlatform);
		int chartX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int chartY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int chartWidth = chartPlatform.getWidth();
		int chartHeight = chartPlatform.getHeight();
		int shapeLeft = chartX+Unit.convertUnitToPixel(chartWidth, 1440);
		int shapeTop = chartY+Unit.convertUnitToPixel(chartHeight, 1440);
		int _float = CCUtil.getIntPropertyByName(chartPlatform, "float");
		_float = _float==2?3:_float;
		Rectangle rectangle = chartPlatform.getBounds();
		Image image = new BufferedImage(rectangle.width,rectangle.height,BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		// A TYPE_INT_RGB image starts black, so it is filled white before painting. Otherwise
		// unpainted areas would come out black.
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0,0,rectangle.width,rectangle.height);
		chartPlatform.paint(graphics);
		// Mode 1 writes a positioned shape and mode 2 a shape laid out in a cell. Mode 3 writes an
		// inline picture with no paragraph breaks. Any other mode writes the picture between
		// paragraph breaks.
		switch(getFontName(chartPlatform)){
			case 1:
				currentTimeMillis(image,false,chartX,chartY,chartWidth,chartHeight,shapeLeft,shapeTop,0,null);
				break;
			case 2:
				currentTimeMillis(image,true,chartX,chartY,chartWidth,chartHeight,shapeLeft,shapeTop,0,null);
				break;
			case 3:{
				createImage(image,chartWidth,chartHeight);
				break;
			}
			default:
				// The parent must be a JRVisiableResult or the cast throws.
				JRVisiableResult chartParentRes = (JRVisiableResult)chartPlatform.getParent();
				// A break goes before the chart only when it is not the first child of its
				// paragraph, so a paragraph never opens with an empty line.
				if(chartParentRes instanceof DSParagraph && (!chartPlatform.equals(chartParentRes.getChildren().get(0)))){
					close.write("{\\par}");
				}
				createImage(image,chartWidth,chartHeight);
				close.write("{\\par}");
		}
	}
	private void deIndent(DSTextObj textObject) throws IOException{
		Point imagePoint = getImage(textObject);
		int textX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int textY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int textWidth = Unit.convertUnitToPixel(textObject.getWidth(), 1440);
		int textHeight = Unit.convertUnitToPixel(textObject.getHeight(), 1440);
		Color _background = CCUtil.getColorPropertyByName(textObject, "Background");
		getEncoding(_background);
		Vector children = textObject.getChildren();
		// The background box is written before the children so their content lies over it. Without
		// a background no box is written.
		if(_background != null){
			getChildren(textX,textY,textWidth,textHeight,_background);
		}
		getColorPropertyByName(textObject);
		for(int i = 0;i<children.size();i++){
			CONTACT((JRObjectResult)children.elementAt(i));
		}
	}
	private void delete(DSCrossTab crossTab) throws IOException{
		Point imagePoint = getImage(crossTab);
		int chartX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int chartY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int _width = crossTab.getWidth();
		int _height = crossTab.getHeight();
		Color _background = CCUtil.getColorPropertyByName(crossTab, "Background");
		int nameType = getFontName(crossTab);
		boolean hasBorder = CCUtil.getBooleanPropertyByName(crossTab,"Hasborder");
		Color _color = CCUtil.getColorPropertyByName(crossTab,"BorderColor");
		int hGap = crossTab.getHGap();
		int vGap = crossTab.getVGap();
		hGap = Unit.convertUnitToPixel(hGap,1440);
		vGap = Unit.convertUnitToPixel(vGap,1440);
		_width = Unit.convertUnitToPixel(_width, 1440);
		_height= Unit.convertUnitToPixel(_height, 1440);
		StringBuffer buffer = new StringBuffer();
		CTLayoutManager layoutManager = new CTLayoutManager(crossTab);
		layoutManager.manageLayout();
		Hashtable rows = layoutManager.getRows();
		// When black is set, the table is capped at error by exists.
		if(black){
			if(_width > error)
				_width = error;
			if(_height > exists)
				_height = exists;
		}
		elements(chartX,chartY,_width,_height,nameType,0,0,null,null,buffer);
		for(int i = 0;i<rows.size();i++){
			// Rows and cells are looked up by Integer keys 0 to size-1. A missing key yields null
			// and the loop throws.
			CrossTableRow ctRow = (CrossTableRow)rows.get(new Integer(i));
			Hashtable cells = ctRow.getCells();
			int offset = 0;
			for(int j = 0;j<cells.size();j++){
				CTCell ctCell = (CTCell)cells.get(new Integer(j));
				// The row definition is written once, before the first cell of each row. A
				// negative \trrh makes the row height exact.
				if(j == 0 && buffer != null){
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
				// offset carries the running right edge of the row, in twips.
				offset = dispose(ctCell,_background,_color,offset,hGap,vGap,hasBorder,buffer);
			}
			buffer.append("{\\row}\n");
		}
		endsWith(_width,_height,nameType,buffer);
		close.write(buffer.toString());
	}
	private int dispose(CTCell ctCell,Color _background,Color _color,int offset,int hGap,int vGap,
		boolean hasBorder,StringBuffer buffer) throws IOException{
		int rowspan = ctCell._rowSpan;
		int colspan = ctCell._colSpan;
		int _width = ctCell._width;
		CTGridInfo ctg = ctCell.getGridInfo();
		DSField dataField = ctCell._object;
		_width = Unit.convertUnitToPixel(_width,1440);
		// Merge flags are written only when the grid info has at most one child. The merge head
		// starts a merge with \clvmgf or \clmgf, and later spanned cells continue it.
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
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrl");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrb");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		buffer.append("\\clbrdrr");
		buffer.append("\\brdr");
		if(hasBorder){buffer.append("s");
			buffer.append("\\brdrw").append(1);
			buffer.append("\\brdrcf").append(getEncoding(_color));
		}else{
			buffer.append("tbl");
		}
		// Alignment values below 10 fold modulo 3 and anything from 10 up maps to index 3 (\qj).
		// For example, 4 gives \qc and 12 gives \qj. A negative alignment would give a negative
		// index, so it must not be negative.
		align = align<10?align%3:3;
			buffer.append("\\cltxlrtb");
			buffer.append("\\clftsWidth3");
			buffer.append("\\clwWidth").append(_width);
			buffer.append("\\clshdrawnil").append(_colSpan[align]);
			// The cell's own fill takes precedence over the table background. With neither, no
			// shading is written.
			Color fillColor = ctg.fillColor;
			if(fillColor != null){
				buffer.append("\\clcbpat").append(getEncoding(fillColor));
			}else{
				if(_background != null){
					buffer.append("\\clcbpat").append(getEncoding(_background));
				}
			}
			// \cellx is the cell's right edge measured from the row's left, pulled in by 5. For
			// example, offset 0 and width 1440 give \cellx1435. The returned offset drops the 5,
			// so the inset never builds up across the row.
			buffer.append("\\intbl").append("\\cellx").append(offset+_width-5).append(" ");
			buffer.append("{");
			if(dataField != null){
				fillColor(dataField,hGap,vGap,buffer);
			}
			buffer.append("}").append("\\cell").append("\n");
		return offset+_width;
	}
	private void elementAt(DSTableObject tableObject) throws IOException{
		StringBuffer buffer = new StringBuffer();
		Point imagePoint = getImage(tableObject);
		int chartX = Unit.convertUnitToPixel(imagePoint.x, 1440);
		int chartY = Unit.convertUnitToPixel(imagePoint.y, 1440);
		int _width = tableObject.getWidth();
		int _height = tableObject.getHeight();
		Color _background = CCUtil.getColorPropertyByName(tableObject, "Background");
		int nameType = getFontName(tableObject);
		_width = Unit.convertUnitToPixel(_width, 1440);
		_height= Unit.convertUnitToPixel(_height, 1440);
		if(black){
			if(_width > error)
				_width = error;
			if(_height > exists)
				_height = exists;
		}
		boolean _isHorizontal = CCUtil.getBooleanPropertyByName(tableObject, "Horizontal");
		elements(chartX,chartY,_width,_height,nameType,0,0,null,null,buffer);
		List rows = tableObject.getCells();
		for(int i = 0;i<rows.size();i++){
			List cells = (List)rows.get(i);
			if(cells.size()<=0){
				return;
			}
			DSTableCell cell = (DSTableCell)cells.get(0);
			DSTableRow row = (DSTableRow)cell.getParent();
			// The row is found through the first cell's parent, and invisible rows are left out.
			if(!CCUtil.getBooleanPropertyByName(row,"Invisible")){
				equals(cells,_background,_isHorizontal,buffer);
			}
		}
		endsWith(_width,_height,nameType,buffer);
		close.write(buffer.toString());
	}
	void elements(int frameX,int frameY,int frameWidth,int frameHeight,int layoutType,int shapeType,int thickness,Color fillColor,Color borderColor,StringBuffer out){
		int fillVisible = 1;
		if(fillColor == null){
			fillVisible = 0;
		}
		// Thickness goes from centimetres to EMU at 360000 per cm. For example, 0.1 cm gives
		// 36000.
		int unitLength =(int)(Unit.convertUnitToCentimeter(thickness)*360000.0);
		// Type 4 wraps the shape in a locked SHAPE field anchored to the paragraph at 0,0.
		// endsWith must get the same type to close these extra groups, so callers pass one
		// nameType to both.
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

			out.append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[5]).append("}}")
				.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
			out.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
				.append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
			out.append( "{\\sp{\\sn dxWrapDistLeft}{\\sv ").append( 0 ).append( "}}")
				.append( "{\\sp{\\sn dxWrapDistRight}{\\sv " ).append( 0 ).append( "}}" );
			out.append( "{\\sp{\\sn fFilled}{\\sv ").append( fillVisible ).append( "}}");
			out.append( "{\\sp{\\sn fillColor}{\\sv ").append( getFloatPropertyByName(fillColor) ).append( "}}")
				.append( "{\\sp{\\sn fLine}{\\sv " ).append( 0 ).append( "}}" );
			out.append( "{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
			out.append( "{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}" );
			out.append( "{\\sp{\\sn fBehindDocument}{\\sv 0}}");
			out.append( "{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
			getCell(out,shapeType,unitLength,borderColor);
			// The shptxt group is left open so the caller can write the object's content. endsWith
			// closes it.
			out.append("{\\shptxt")
				.append("\n");
		}else{
			// positioned shape
			out.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst");
			if(getAscent==1){
				out
					.append("\\shpleft")
					.append(frameX)
					.append("\\shptop")
					.append(frameY+getBlue)
					.append("\\shpright")
					.append(frameX+frameWidth)
					.append("\\shpbottom")
					.append(frameY+frameHeight+getBlue);
				out
					.append("\\shpbxmargin\\shpbypage");
			}else{
				out
					.append("\\shpleft")
					.append(frameX)
					.append("\\shptop")
					.append(frameY-getCell)
					.append("\\shpright")
					.append(frameX+frameWidth)
					.append("\\shpbottom")
					.append(frameY+frameHeight-getCell);
				out
					.append("\\shpbxmargin\\shpbymargin");
			}
			out.append("\\shpwr3\\shpwrk2");
			// Only the positioned branch uses a z-order and shape id.
			out.append("\\shpfblwtxt0")
				  .append("\\shpz")
				  .append(elementAt++)
				  .append("\\shplid")
				  .append(dispose++);
			out.append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[5]).append("}}")
				.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
				.append( "{\\sp{\\sn dxTextLeft}{\\sv 0}}").append( "{\\sp{\\sn dyTextTop}{\\sv 0}}" )
				  .append( "{\\sp{\\sn dxTextRight}{\\sv 0}}").append( "{\\sp{\\sn dyTextBottom}{\\sv 0}}" )
				.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
			
			if(getAscent==1){
				out.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
			}else{
				out.append( "{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
			}
			out.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
			out.append( "{\\sp{\\sn fFilled}{\\sv " ).append( fillVisible ).append( "}}");
			getCell(out,shapeType,unitLength,borderColor);
			out .append("{\\shptxt")
				.append("\n");
		}
	}
	void endsWith(int _width,int _height,int myType,StringBuffer buffer){
		if (myType == 4){
			// The trailing \wmetafile8 picture carries size goals but no data. The section break
			// that follows ends the field-based layout.
			buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
			// Closes shptxt, shpinst, shp and the language group left open by elements. The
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
 * Writes report results as flowing RTF. Positions and sizes are converted with a resolution of
 * 1440, which matches the twips RTF uses.
 */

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
        int right = Unit.convertUnitToPixel(width - 1, 1440);
        int bottom = Unit.convertUnitToPixel(height - 1, 1440);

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


/**
 * Writes report results as RTF shapes and border lines, and collects the font and color tables
 * that go into the header ahead of the body.
 */


  String getBounds(ShapeInfo info)
  {
    return getBytes(info.x, info.y, info.width, info.height, info.bdColor, info.bgColor, info.bdStyle, info.bdWidth, info.type);
  }

  /**
   * shapeno indexes QOIV, so it must be 0 to 7.
   */
  String getBytes(int x, int y, int width, int height, Color borderColor, Color bgColor, int stype, int lwidth, int shapeno)
  {
    // Shape 0 is a line: getCells reads the third and fourth arguments as the end point, not as a
    // size.
    if (shapeno == 0) {
      return getCells(x, y, width, height, borderColor, lwidth, stype);
    }

    StringBuffer buffer = new StringBuffer(128);
    buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");

    buffer.append("\\shpfhdr").append(elements);

    // Mode 1 anchors to the page and shifts down by getBlue; otherwise the shape anchors to the
    // margin and shifts up by getCell. The posrelv value written below must agree with this
    // choice.
    if (getAscent == 1) {
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y + getBlue)
        .append("\\shpbottom").append(y + height + getBlue)
        .append("\\shpright").append(x + width);
      buffer.append("\\shpbxmargin\\shpbypage");
    } else {
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y - getCell)
        .append("\\shpright").append(x + width)
        .append("\\shpbottom").append(y + height - getCell);
      buffer.append("\\shpbxmargin\\shpbymargin");
    }
    // elementAt and dispose are shared by every shape writer, so each shape gets its own z-order
    // and id.
    buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
      .append("\\shpz").append(this.elementAt++)
      .append("\\shplid").append(this.dispose++)
      .append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[shapeno]).append("}}")
      .append("{\\sp{\\sn fillColor}{\\sv ").append(getFloatPropertyByName(bgColor)).append("}}")
      .append("{\\sp{\\sn fFilled}{\\sv ").append(bgColor == null ? 0 : 1).append("}}");
    if (this.getAscent == 1) {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
    } else {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}")
        .append("{\\sp{\\sn posrelv}{\\sv 0}}");
    }
    // line width in EMU (360000 per centimeter)
    getCell(buffer, stype, (int)(Unit.convertUnitToCentimeter(lwidth) * 360000.0D), borderColor);

    buffer.append("}}}");
    return buffer.toString();
  }

  void getCell(StringBuffer target, int stype, int lwidth, Color borderColor)
  {
    // The line is on only when color, style and width are all set, but lineWidth is written either
    // way. Styles 0, 1 and unknown values add no dashing, leaving a solid line.
    if ((borderColor != null) && (stype != 0) && (lwidth != 0)) {
      target.append("{\\sp{\\sn lineColor}{\\sv ").append(getFloatPropertyByName(borderColor)).append("}}")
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

  String getCells(int x1, int y1, int x2, int y2, Color color, int lineWidth, int lineStyle)
  {
    StringBuffer buffer = new StringBuffer(128);
    buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buffer.append("\\shpfhdr").append(this.elements);
    if (this.getAscent == 1) {
      buffer.append("\\shpleft").append(x1)
        .append("\\shptop").append(y1 + this.getBlue)
        .append("\\shpright").append(x2)
        .append("\\shpbottom").append(y2 + this.getBlue);
      buffer.append("\\shpbxmargin\\shpbypage");
    } else {
      buffer.append("\\shpleft").append(x1)
        .append("\\shptop").append(y1 - getCell)
        .append("\\shpright").append(x2)
        .append("\\shpbottom").append(y2 - getCell);
      buffer.append("\\shpbxmargin\\shpbymargin");
    }
    buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
      .append("\\shpz").append(this.elementAt++)
      .append("\\shplid").append(this.dispose++)
      .append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[0]).append("}}");
    if (this.getAscent == 1) {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
    } else {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}")
        .append("{\\sp{\\sn posrelv}{\\sv 0}}");
    }
    getCell(buffer, lineStyle, (int)(Unit.convertUnitToCentimeter(lineWidth) * 360000.0D), color);
    buffer.append("}}}");
    return buffer.toString();
  }

  /**
   * Writes a filled, borderless rectangle directly to the output instead of returning it.
   */
  void getChildren(int x, int y, int width, int height, Color color)
  {
    StringBuffer buffer = new StringBuffer(128);
    buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
    buffer.append("\\shpfhdr").append(this.elements);
    if (this.getAscent == 1) {
      // Right and bottom are inclusive edges: x 100 with width 50 gives shpright 149.
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y + this.getBlue)
        .append("\\shpbottom").append(y + height - 1 + this.getBlue)
        .append("\\shpright").append(x + width - 1);
      buffer.append("\\shpbxmargin\\shpbypage");
    } else {
      buffer.append("\\shpleft").append(x)
        .append("\\shptop").append(y - this.getCell)
        .append("\\shpbottom").append(y + height - 1 - this.getCell)
        .append("\\shpright").append(x + width - 1);
      buffer.append("\\shpbxmargin\\shpbymargin");
    }
    buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0")
      .append("\\shpz").append(this.elementAt++)
      .append("\\shplid").append(this.dispose++)
      .append("{\\sp{\\sn shapeType}{\\sv ").append(QOIV[1]).append("}}")
      .append("{\\sp{\\sn fillColor}{\\sv ").append(getFloatPropertyByName(color)).append("}}")
      .append("{\\sp{\\sn fLine}{\\sv 0}}")
      .append("{\\sp{\\sn fBehindDocument}{\\sv 0}}");
    if (this.getAscent == 1) {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
    } else {
      buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}")
        .append("{\\sp{\\sn posrelv}{\\sv 0}}");
    }

    buffer.append("}}}")
      .append("\n");
    this.close.write(buffer.toString());
  }

  void getClass(JRVisiableResult result)
  {
    Point position = getImage(result);
    int x = Unit.convertUnitToPixel(position.x, 1440);
    int y = Unit.convertUnitToPixel(position.y, 1440);
    int width = Unit.convertUnitToPixel(result.getWidth(), 1440);
    int height = Unit.convertUnitToPixel(result.getHeight(), 1440);
    // A solid black line of width 98 along the bottom edge of the result.
    this.close.write(getCells(x, y + height, x + width, y + height, Color.black, 98, 1));
  }

  void getColorPropertyByName(JRVisiableResult result)
  {
    Point position = getImage(result);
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
      // WHITE.
      int i = 4;
      while (--i >= 0) {
        styles[i] = CCUtil.getIntPropertyByName(result, WHITE[i]);
        widths[i] = CCUtil.getIntPropertyByName(result, "BorderWidth");
        colors[i] = CCUtil.getColorPropertyByName(result, "BorderColor");
      }
    } catch (NullPointerException e) {
      // fall back to the per-side border properties
      int j = 4;
      while (--j >= 0) {
        styles[j] = getDataStream(CCUtil.getIntPropertyByName(result, WHITE[j]));
        widths[j] = CCUtil.getIntPropertyByName(result, NEWBORDERWIDTH[j]);
        colors[j] = CCUtil.getColorPropertyByName(result, NEWBORDERCOLOR[j]);
      }
    }
    StringBuffer buffer = new StringBuffer(256);

    int half;
    if ((styles[0] != 0) && (widths[0] != 0)) {
      // Each line moves inward by half its width so the stroke stays inside the box. The converted
      // width sets the offset, while getCells gets the raw width and converts it itself.
      half = Unit.convertUnitToPixel(widths[0], 1440) / 2;
      buffer.append(getCells(x, y + half, x + width, y + half, colors[0], widths[0], styles[0]));
    }
    if ((styles[1] != 0) && (widths[1] != 0)) {
      half = Unit.convertUnitToPixel(widths[1], 1440) / 2;
      buffer.append(getCells(x + half, y, x + half, y + height, colors[1], widths[1], styles[1]));
    }

    // For a section with ShowBottomLine, getClass writes the bottom line straight to the writer,
    // ahead of the top and left lines still in the buffer, and the side-2 style is ignored.
    if ((result instanceof DSSection) && CCUtil.getBooleanPropertyByName(result, "ShowBottomLine"))
    {
      getClass(result);
    } else if ((styles[2] != 0) && (widths[2] != 0)) {
      half = Unit.convertUnitToPixel(widths[2], 1440) / 2;
      buffer.append(getCells(x, y + height - half, x + width, y + height - half, colors[2], widths[2], styles[2]));
    }

    if ((styles[3] != 0) && (widths[3] != 0)) {
      half = Unit.convertUnitToPixel(widths[3], 1440) / 2;
      buffer.append(getCells(x + width - half, y, x + width - half, y + height, colors[3], widths[3], styles[3]));
    }

    buffer.append("\n");
    this.close.write(buffer.toString());
  }

  int getDataStream(int lineType)
  {
    // Values 0 to 5 pass through; anything else becomes 0, which leaves that side undrawn.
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

  int getDefault(int size)
  {
    // Twice the value Unit.convertUnitToPixel gives at resolution 72.
    return Unit.convertUnitToPixel(size, 72) * 2;
  }

  int getDefaultToolkit(String fontName) {
    // -1 marks a font that is not TrueType.
    if (FontSets.isTrueType(fontName)) {
      return FontSets.getTrueTypeFontStyle(fontName);
    }
    return -1;
  }

  String getDescent(String name)
  {
    // _object is static, so its name mapping is shared by all instances. An unmapped name falls
    // back to the platform font name in the default locale.
    String fontName = (String)_object.get(name);
    if ((fontName == null) || (fontName.length() == 0))
      fontName = FontSets.getFont(name, 0, 16).getFontName(Locale.getDefault());
    // A new font name is added to the font table once, under the next index. Repeats reuse the
    // stored index. The name, not the index, is returned.
    if (this.createImage.get(fontName) == null) {
      this.createImage.put(fontName, new Integer(this.deIndent));

      this.convertPixelToUnit.append("{\\f").append(this.deIndent++)
        .append("\\froman").append("\\charset0")
        .append("\\fprq1 ").append(fontName)
        .append(";}");
    }
    return fontName;
  }

  int getEncoding(Color color)
  {
    if (color == null) {
      return -1;
    }
    // Colors equal in RGB and alpha share one entry. The first new color gets 0, the next 1, and
    // so on. Null returns -1 without touching the table.
    if (this.convertUnitToPixel.get(color) == null) {
      this.convertUnitToPixel.put(color, new Integer(this.delete));

      this.convertUnitToCentimeter.append("\\red").append(color.getRed())
        .append("\\green").append(color.getGreen())
        .append("\\blue").append(color.getBlue())
        .append(";");
      this.delete += 1;
      return this.delete - 1;
    }
    return ((Integer)this.convertUnitToPixel.get(color)).intValue();
  }

  // color as a BGR integer string, white when no color is given
  String getFloatPropertyByName(Color color)
  {
    if (color == null) {
      color = Color.white;
    }
    // Red (255,0,0) gives "255" and pure blue gives "16711680".
    return Integer.toString((color.getBlue() << 16) + (color.getGreen() << 8) + color.getRed());
  }

  static FontMetrics getFont(Font font) {
    return toolkit.getFontMetrics(font);
  }

  void getFontMetrics(Image image) {
    // Blocks until the image loads; an interrupt is logged and the method returns.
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

  int getFontName(JRVisiableResult result)
  {
    // Sections of type 2562 with ToBottom always get mode 1.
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

    // Checks run in this order, so getAlignment and fillRect override the element's own position,
    // float and display. Display decides only when float is 2.
    if (this.getAlignment > 0)
      return 3;
    if (this.fillRect > 0)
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

  private void getGraphics(StringBuffer sb, int style)
  {
    // Styles 0 and 2 both give a single underline; 1 and unknown styles add nothing.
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

  String getGreen(byte[] imageData)
  {
    StringBuffer buffer = new StringBuffer();
    if (imageData != null) {
      for (int i = 0; i < imageData.length; i++)
        buffer.append(_height[(imageData[i] >> 4 & 0xF)]).append(_height[(imageData[i] & 0xF)]);
    }
    return buffer.toString();
  }

  /**
   * sub must not be empty, or start never advances. Matches are replaced left to right without
   * overlap: replace("aXbX", "X", "YY") gives "aYYbYY".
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

  String getGridInfo(String truncatedString, Font font, int truncatePos, double maxWidth)
  {
    int toggle = 0;
    String str = truncatedString;
    int width = getHGap(font, str);
    // Positions under 10 pick a mode by remainder of 3; anything else is mode 3. For example, 4
    // gives 1 and 12 gives 3. Modes 0 and 3 trim the end, 2 trims the start, and 1 alternates,
    // starting at the end.
    int mode = truncatePos < 10 ? truncatePos % 3 : 3;
    // The halving pass always keeps the leading half, whatever the mode.
    String half = str.substring(0, str.length() / 2);
    // Clamping is needed for the loop to end: an empty half measures 0, and against a negative
    // limit the halving loop below would never stop.
    if (maxWidth < 0.0D)
      maxWidth = 0.0D;
    // halve the text while the half is still too wide
    while (getHGap(font, half) > maxWidth) {
      width = getHGap(font, half);
      str = half;
      half = str.substring(0, half.length() / 2);
    }
    while ((str.length() > 0) && (width > maxWidth)) {
      if ((mode == 0) || (mode == 3) || ((mode == 1) && (toggle == 0)))
      {
        // Width drops by the single character's width, so the running total can drift from a fresh
        // measure of the shortened string.
        width -= getHGap(font, String.valueOf(str.charAt(str.length() - 1)));
        str = str.substring(0, str.length() - 1);
      }
      else if ((mode == 2) || ((mode == 1) && (toggle != 0)))
      {
        width -= getHGap(font, String.valueOf(str.charAt(0)));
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

  int getHGap(Font f, String str)
  {
    int size = Unit.convertPixelToUnit(f.getSize());
    int pdfSize = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(size));
    // When the PDF unit round trip shrinks the size, the smaller font is used for measuring,
    // keeping widths in step with PDF sizing.
    if (pdfSize < size) {
      int pixelSize = PDFUnit.convertUnitToPixel(pdfSize);
      f = FontSets.getFont(f.getFontName(), f.getStyle(), pixelSize);
    }
    // Rounded width, measured with fractional metrics on and antialiasing off.
    return (int)Math.round(f.getStringBounds(str, new FontRenderContext(f.getTransform(), false, true)).getWidth());
  }

  void getHeaderInfo(String tempFile, String outputFileName) throws IOException
  {
    int read = -1;
    File source = new File(tempFile);
    RandomAccessFile in = null;
    RandomAccessFile out = null;
    try {
      in = new RandomAccessFile(source, "r");
      File target = new File(outputFileName);

      if (target.exists()) {
        target.delete();
      }
      out = new RandomAccessFile(outputFileName, "rw");
      // The header buffer goes first, encoded with add, then the temp body is copied after it.
      // tempFile is left in place.
      out.write(this.convertInchToPixel.toString().getBytes(this.add));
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

  void getHeight() throws IOException {
    int read = -1;
    File file = new File(this._width);
    RandomAccessFile in = new RandomAccessFile(file, "r");
    // Same header-then-body copy, into the open stream; the temp file _width is deleted once
    // copied.
    this.getChildren.write(this.convertInchToPixel.toString().getBytes(this.add));
    byte[] bytes = new byte[4096];
    while ((read = in.read(bytes)) != -1)
      this.getChildren.write(bytes, 0, read);
    in.close();
    file.delete();
  }

  int getY(JRVisiableResult result, int c)
  {
    // Page children and tables keep their own y. A zero start position subtracts the parent's
    // start position c. Other non-sections give 0.
    if ((result.getParent() instanceof DSPage))
    {
      return result.getY();
    }
    if ((result instanceof DSTable)) {
      return result.getY();
    }
    if (result.getStartYPos() == 0) {
      return result.getY() - c;
    }

    if (!(result instanceof DSSection)) {
      return 0;
    }

    int offset = 0; int y = 0;
    if (result.getStartYPos() != 0) {
      int k = 0;
      if ((result instanceof DSSection)) {
        JRObjectResult parent = (JRObjectResult)((DSSection)result).getParent();

        // For a section in type 45, or an embedded one in type 33, y is its offset from the
        // parent's start position, never below 0. The parent is then cast to DSSubReport.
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
   * result needs a DSPage ancestor, and every ancestor below it must be a JRVisiableResult, or the
   * walk fails with a cast error.
   */
  Point getImage(JRVisiableResult result) {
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
