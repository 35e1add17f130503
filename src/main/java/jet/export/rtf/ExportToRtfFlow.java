package jet.export.rtf;

import com.jinfonet.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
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
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

/*
 * Writes datastream pages out as an RTF document.
 */
public class ExportToRtfFlow extends RTFExporter {
/**
- Constants -
*/
  private static final Toolkit C = Toolkit.getDefaultToolkit();

  public static final String EXP = ".rtf";

  private static final int[] QOIV =
  {
    20, 1, 2, 3, 19, 202, 75, 24
  };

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
   */
  public static final int TH = FMT.getHeight() * 20;

  public static final int BH = FMB.getHeight() * 20;

  public static final int TW =
      FMT.stringWidth("JReport Evaluation Copy") * 20;

  public static final int BW1 = FMB.stringWidth(CONTACT) * 20;

  public static final int BW2 = FMB.stringWidth(PHONE) * 20;

  public static final Color DEF_COLOR = Color.cyan;

  public static final int LINE_SPACEING = 280;

  private static final char[] _height =
  {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
    'f'
  };

  private static final String[] _isMergeHead =
  {
    "\\b", "\\i", "\\strike", "\\ul",
  };

  private static final int _isMergeRowHead = Unit.convertPixelToUnit(1, 1440);

  // maps Java font names to the names written into the RTF font table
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
                C(page, curPage, html);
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
  private void C(DSPage page, int pageNum, StringBuffer buffer)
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
}
// ExportToRtfFlow
