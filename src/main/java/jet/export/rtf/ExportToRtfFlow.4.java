package jet.export.rtf;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;

/**
 * Writes report objects as RTF drawing shapes, fields and pictures to the writer held in close,
 * which must be set before any of these methods run. Each method builds its output in a buffer and
 * writes it with one call.
 */
public class ExportToRtfFlow extends RTFExporter {

    private String addImage;
    private boolean append;
    private boolean background;
    private boolean black;
    private boolean charAt;
    private PrintWriter close;
    private Hashtable createImage;
    private Vector currentTimeMillis;
    private int dispose;
    private int elementAt;
    private int getAscent;
    private int getBlue;
    private int getCell;
    private ImageEngine getClass;

    private static final int[] QOIV = {20, 1, 2, 3, 19, 202, 75, 24};
    private static final String[] _colSpan = {"\\ql", "\\qc", "\\qr", "\\qj"};
    private static final String[] _isMergeHead = {"\\b", "\\i", "\\strike", "\\ul"};
    private static final char[] _height = { '0', '1', '2', '3', '4', '5', '6', '7',
                                            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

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
        int width = Unit.convertUnitToPixel(o.getWidth(), 1440);
        int height = Unit.convertUnitToPixel(o.getHeight(), 1440);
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
        Image image = getClass.getImage(true, false, field);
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
}
