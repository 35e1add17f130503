package jet.export.rtf;

import com.jinfonet.util.JRLog;
import com.jinfonet.util.loader.DynamicClassManager;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.JResource;
import jet.connect.DbBinary;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;

public class ExportToRtfFlow extends RTFExporter {

    private static final Toolkit C = Toolkit.getDefaultToolkit();
    private static final int[] QOIV = {20, 1, 2, 3, 19, 202, 75, 24};

    /**
     * Fixed order: top, left, bottom, right.
     */
    public static final String[] NEWBORDERWIDTH
            = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
    /**
     * Built once at class load from JResource messages.
     */
    public static final String CONTACT
            = new StringBuffer().append("to purchase contact ").append(JResource.getMessage("Sale")).toString();
    public static final String PHONE
            = new StringBuffer().append(JResource.getMessage("SalePhone")).append(" / ")
            .append(JResource.getMessage("homeURL")).toString();
    /**
     * Lowercase hex digits, indexed by a 4-bit value.
     */
    private static final char[] _height = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * The order matches flags indexes 0 to 3.
     */
    private static final String[] _isMergeHead = {"\\b", "\\i", "\\strike", "\\ul"};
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
    private int dispose;
    private int fillColor;
    private int fillRect;
    private int getBlue;
    private BufferedOutputStream getChildren;
    private ImageEngine getClass;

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
        int width = Unit.convertUnitToPixel(picture.getWidth(), 1440);
        int height = Unit.convertUnitToPixel(picture.getHeight(), 1440);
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
                    image = C.createImage(bytes);
                } else if (mediaType == 1) {
                    reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                    image = C.createImage(reader.getMemImgSrc());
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
}
