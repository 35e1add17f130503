package jet.export.rtf;

import com.jinfonet.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

 /**  导出到 RTF 页流  */


 public class ExportToRtfFlow extends RTFExporter

 {
   /**
    * Order is top, left, bottom, right, and must match NEWBORDERWIDTH, NEWBORDERCOLOR and the
    * index checks in add, where 0 is top and 1 is left.
    */
   private static final String[] WHITE = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
   /**
    * 边框颜色和宽
    */
   public static final String[] NEWBORDERWIDTH = { "border-top-width", "border-left-width", "border-bottom-width", "border-right-width" };
   public static final String[] NEWBORDERCOLOR = { "border-top-color", "border-left-color", "border-bottom-color", "border-right-color" };

   private static final int _isMergeRowHead = Unit.convertPixelToUnit(1, 1440);
   private PrintWriter close;
   private BufferedOutputStream getChildren;
   private Hashtable convertUnitToPixel;
   private Hashtable createImage;
   private Vector currentTimeMillis;
   private String _width;
   private String _rowSpan;
   private ImageEngine getClass;
   private boolean append;
   private boolean background;
   private boolean black;
   private String add;
   private String addImage;
   private int getAlignment;
   private int cyan;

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

   /**
    * RTF control words for bold, italic, strike and underline, in the same order as styles 0 to 3.
    */
   private static final String[] _isMergeHead = { "\\b", "\\i", "\\strike", "\\ul" };

   /**
    * Static, so one table is shared by every exporter instance.
    */
   private static final Hashtable _object = new Hashtable();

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
    * Lowercase hex digits, where the index equals the digit value.
    */
   private static final char[] _height = "0123456789abcdef".toCharArray();
 }
