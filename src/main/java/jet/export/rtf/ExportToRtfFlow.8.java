package jet.export.rtf;

import com.jinfonet.util.JRLog;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Locale;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.Containable;
import jet.util.FontSets;

/**
 * Writes report results as RTF shapes and border lines, and collects the font and color tables
 * that go into the header ahead of the body.
 */
public class ExportToRtfFlow extends RTFExporter
{
  private static final Toolkit C = Toolkit.getDefaultToolkit();
  // RTF shape types, indexed by shape number
  private static final int[] QOIV = { 20, 1, 2, 3, 19, 202, 75, 24 };
  public static final String[] NEWBORDERWIDTH = { "border-top-width", "border-left-width", "border-bottom-width", "border-right-width" };

  public static final String[] NEWBORDERCOLOR = { "border-top-color", "border-left-color", "border-bottom-color", "border-right-color" };
  private static final String[] WHITE = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
  /**
   * Lowercase hex digits used by getGreen.
   */
  private static final char[] _height = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  private static final Hashtable _object = new Hashtable();
  private String _width;
  private String add;
  private PrintWriter close;
  private StringBuffer convertInchToPixel;
  private StringBuffer convertPixelToUnit;
  private StringBuffer convertUnitToCentimeter;
  private Hashtable convertUnitToPixel;
  private Hashtable createImage;
  private int deIndent;
  private int delete;
  private int dispose;
  private int elementAt;
  private int elements;
  private int fillRect;
  private int getAlignment;
  private int getAscent;
  private int getBlue;
  private int getBounds;
  private int getBytes;
  private int getCell;
  private int getCells;
  private BufferedOutputStream getChildren;
  private ImageEngine getClass;


  String getBounds(ShapeInfo info)
  {
    return getBytes(info.x, info.y, info.I, info.Z, info.F, info.J, info.C, info.B, info.D);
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
    return C.getFontMetrics(font);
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
