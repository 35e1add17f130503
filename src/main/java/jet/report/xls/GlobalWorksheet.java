/*
 * Gathers, while the sheets are built, everything the workbook globals need and hands out the
 * indexes that cells refer to. Colors go into the palette; fonts, cell formats and number formats
 * are deduplicated and numbered; sheet names give reference indexes; and pictures are stored once.
 * output then writes everything in a fixed order. Colors are looked up in the palette only there,
 * so every color must go through addColor before the palette is reduced and output is called.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * The workbook globals: the palette every color is registered in, the number formats, the fonts,
 * the cell formats (XF) and the sheets. output writes them as the globals substream; colors are
 * turned into palette indexes there, after the palette has been reduced.
 */
public class GlobalWorksheet {

    Palette palette = new Palette();
    /**
     * Maps a format string to its index; the map's size gives the next free index.
     */
    Hashtable formats = new Hashtable();
    /** BFont and its 0xRRGGBB color, in the order added; the same font is added once */
    Vector fonts = new Vector();
    Vector fontColors = new Vector();
    /** int[] {font, format, alignment, wrap, fill color or -1, border style, border color} */
    Vector xfs = new Vector();
    /**
     * Maps the comma-joined XF fields to the index already handed out, so equal XFs share one
     * record.
     */
    Hashtable xfIndexes = new Hashtable();
    Vector sheetNames = new Vector();
    /** the shapes of each drawing (a sheet with charts), the group shape included */
    Vector drawingShapes = new Vector();
    /** the PNG pictures, each once */
    Vector pictures = new Vector();

    public void addColor(int rgb) {
        // Only the low 24 bits are kept, so 0xFF336699 registers 0x336699.
        palette.registerColor(rgb & 0xFFFFFF);
    }

    /**
     * User formats are numbered from 164 on, in the order they are first asked for.
     */
    public short getFormatIndex(String fmt, String locale) {
        // The same string always gets the same index: the first format asked for gets 164 and the
        // second 165.
        Short index = (Short) formats.get(fmt);
        if (index == null) {
            index = new Short((short) (164 + formats.size()));
            formats.put(fmt, index);
        }
        return index.shortValue();
    }

    /**
     * The index of the font in the FONT records; the four default records come first and index 4
     * does not exist, so the first font added is 5.
     */
    public int getFontIndex(BFont font, int rgb) {
        // The color is registered even when the font is already known, so it always reaches the
        // palette.
        addColor(rgb);
        for (int i = 0; i < fonts.size(); i++) {
            // A match needs both isSame and the exact color, so the same font in two colors gives
            // two entries.
            if (((BFont) fonts.elementAt(i)).isSame(font) && ((Integer) fontColors.elementAt(i)).intValue() == rgb)
                return i + 5;
        }
        fonts.addElement(font);
        fontColors.addElement(new Integer(rgb));
        // After the add, size is one past the new entry's position, so size + 4 equals position +
        // 5, matching the lookup above.
        return fonts.size() + 4;
    }

    /**
     * The index of the cell XF; the 15 style XFs and the default cell XF (15) come first.
     * align is the horizontal alignment (0 general, 1 left, 2 center, 3 right), fill -1 for none,
     * border the line style of all four sides (0 none).
     */
    public int getXFIndex(int font, int format, int align, boolean wrap, int fill, int border, int borderColor) {
        // Only colors that will be written are registered: no fill color when fill is -1, and no
        // border color when border is 0.
        if (fill != -1)
            addColor(fill);
        if (border != 0)
            addColor(borderColor);
        // Every argument is part of the key, so XFs that differ in any field, even a border color
        // with no border, get separate indexes.
        String key = font + "," + format + "," + align + "," + wrap + "," + fill + "," + border + "," + borderColor;
        Integer index = (Integer) xfIndexes.get(key);
        if (index == null) {
            xfs.addElement(new int[] {font, format, align, wrap ? 1 : 0, fill, border, borderColor & 0xFFFFFF});
            // The first XF added gets 16, right after the 15 style XFs and the default cell XF at
            // 15.
            index = new Integer(xfs.size() + 15);
            xfIndexes.put(key, index);
        }
        return index.intValue();
    }

    public void addSheet(String name) {
        sheetNames.addElement(name);
    }

    /**
     * The index of the sheet, which is also its EXTERNSHEET entry; -1 for an unknown name.
     */
    public int getSheetIndex(String name) {
        // Indexes follow the order of addSheet; a name added twice resolves to its first position.
        return sheetNames.indexOf(name);
    }

    /**
     * The formula tokens of a reference such as Sheet1!$A$1:$B$3 or a list of them joined by
     * commas: an absolute 3D area (or cell) per part, joined by union operators. null when a part
     * names no known sheet.
     */
    public byte[] getRefTokens(String ref) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.util.StringTokenizer parts = new java.util.StringTokenizer(ref, ",");
        int count = 0;
        while (parts.hasMoreTokens()) {
            String part = parts.nextToken().trim();
            // lastIndexOf lets a sheet name itself contain '!'. A part without one, or with an
            // unknown sheet, makes the whole result null.
            int bang = part.lastIndexOf('!');
            int sheet = bang < 0 ? -1 : getSheetIndex(part.substring(0, bang));
            if (sheet < 0)
                return null;
            String cells = part.substring(bang + 1);
            int colon = cells.indexOf(':');
            // A single cell is written as an area whose first and last cells are the same.
            int[] first = cellOf(colon < 0 ? cells : cells.substring(0, colon));
            int[] last = colon < 0 ? first : cellOf(cells.substring(colon + 1));
            // Each area token holds the sheet index, the first and last row, then the first and
            // last column, all as little-endian 16-bit values.
            out.write(0x3B);
            short2(out, sheet);
            short2(out, first[0]);
            short2(out, last[0]);
            short2(out, first[1]);
            short2(out, last[1]);
            // The union operator follows every area after the first, giving postfix order: for
            // A,B,C the tokens are A B union C union.
            if (count++ > 0)
                out.write(0x10);
        }
        // An empty ref yields an empty array, not null.
        return out.toByteArray();
    }

    /**
     * {row, column} of a cell name such as $B$3 (0-based).
     */
    static int[] cellOf(String name) {
        // Letters build the column in base 26 with A as 1, digits build the row, and '$' or any
        // other character is skipped. $B$3 gives {2, 1}; a name with no letters or no digits
        // yields -1 for that part.
        int col = 0;
        int row = 0;
        for (int i = 0; i < name.length(); i++) {
            char c = Character.toUpperCase(name.charAt(i));
            if (c >= 'A' && c <= 'Z')
                col = col * 26 + (c - 'A' + 1);
            else if (c >= '0' && c <= '9')
                row = row * 10 + (c - '0');
        }
        return new int[] {row - 1, col - 1};
    }

    static void short2(java.io.ByteArrayOutputStream out, int v) {
        // Writes the low byte first, so 0x1234 becomes 34 12; write keeps only 8 bits of each
        // value, so bits above 16 are lost.
        out.write(v);
        out.write(v >> 8);
    }

    /**
     * The index (from 1) of the picture in the workbook's picture store.
     */
    public int addPicture(byte[] png) {
        // Pictures are compared by content, so equal bytes in different arrays share one number;
        // the first picture is 1.
        for (int i = 0; i < pictures.size(); i++)
            if (java.util.Arrays.equals(png, (byte[]) pictures.elementAt(i)))
                return i + 1;
        pictures.addElement(png);
        return pictures.size();
    }

    int colorIndex(int rgb) {
        // Masks the same way addColor does, so the lookup matches how the color was registered.
        return palette.indexOf(rgb & 0xFFFFFF);
    }

    /**
     * Writes the globals substream; the palette must have been reduced first. offsets are the stream positions of the sheets' BOF records.
     * Returns the bytes written.
     */
    public int output(RandomAccessStream stream, int[] offsets) throws IOException {
        // Fixed records come first; sum adds up the length that each out call reports.
        int sum = new Record(0x809).s(0x600).s(5).s(0x0DBB).s(0x07CC).i(0x41).i(6).out(stream);
        sum += new Record(0x42).s(1200).out(stream);
        sum += new Record(0x3D).s(0x168).s(0x10E).s(0x3A5C).s(0x23BE).s(0x38).s(0).s(0).s(1).s(0x258).out(stream);
        sum += new Backup().output(stream);
        sum += new Record(0x22).s(0).out(stream);
        BFont dflt = new BFont();
        // Four default font records come before the added fonts, which is why getFontIndex starts
        // at 5.
        for (int i = 0; i < 4; i++) {
            dflt.getLength();
            sum += dflt.output(stream);
        }
        for (int i = 0; i < fonts.size(); i++) {
            BFont font = (BFont) fonts.elementAt(i);
            // Font colors become palette indexes only here, after the palette has been reduced.
            font.setColor((short) colorIndex(((Integer) fontColors.elementAt(i)).intValue()));
            font.getLength();
            sum += font.output(stream);
        }
        // The records come out in Hashtable order, not index order; each one carries its own
        // index.
        for (Enumeration e = formats.keys(); e.hasMoreElements();) {
            String fmt = (String) e.nextElement();
            // Each record holds the index, the character count and a flag byte 1, followed by two
            // bytes per character.
            Record r = new Record(0x41E).s(((Short) formats.get(fmt)).shortValue()).s(fmt.length()).b(1);
            for (int i = 0; i < fmt.length(); i++)
                r.s(fmt.charAt(i));
            sum += r.out(stream);
        }
        // The 15 style XFs and the default cell XF are written before the added XFs, which gives
        // the added ones the indexes from 16 that getXFIndex returned.
        for (int i = 0; i < 15; i++)
            sum += xf(0, 0, 0xFFF5, 0, 0xF400, 0, 0, 0x20C0).out(stream);
        sum += xf(0, 0, 1, 0, 0, 0, 0, 0x20C0).out(stream);
        for (int i = 0; i < xfs.size(); i++) {
            int[] x = (int[]) xfs.elementAt(i);
            // The border style is repeated in four 4-bit fields, one per side, so style 1 gives
            // 0x1111 in the low bits; the border color index is placed at two positions in both
            // lines and colors.
            int line = x[5];
            int lc = line == 0 ? 0 : colorIndex(x[6]);
            // Without a fill, the pattern flag is 0 and the foreground falls back to 0x40; with a
            // fill, the fill color's palette index is used.
            int fill = x[4] == -1 ? 0 : 1;
            int fore = x[4] == -1 ? 0x40 : colorIndex(x[4]);
            // Wrapping sets bit 8 of the alignment word: right-aligned wrapped text gives 3 | 8 |
            // 0x20 = 0x2B.
            sum += xf(x[0], x[1], 1, x[2] | (x[3] == 1 ? 8 : 0) | 0x20, 0xFC00,
                      line | line << 4 | line << 8 | line << 12 | lc << 16 | lc << 23, lc | lc << 7 | fill << 26,
                      fore | 0x41 << 7).out(stream);
        }
        sum += new Record(0x293).s(0x8000).b(0).b(0xFF).out(stream);
        sum += palette.output(stream);
        for (int i = 0; i < sheetNames.size(); i++) {
            String name = (String) sheetNames.elementAt(i);
            // Each sheet record takes that sheet's stream position from offsets, so offsets needs
            // one entry per added sheet, in the same order.
            Record r = new Record(0x85).i(offsets[i]).s(0).b(name.length()).b(1);
            for (int c = 0; c < name.length(); c++)
                r.s(name.charAt(c));
            sum += r.out(stream);
        }
        sum += new Record(0x1AE).s(sheetNames.size()).s(0x401).out(stream);
        // Has one entry per sheet, each naming sheet i as both first and last, so entry i refers
        // to sheet i as getSheetIndex promises.
        Record extern = new Record(0x17).s(sheetNames.size());
        for (int i = 0; i < sheetNames.size(); i++)
            extern.s(0).s(i).s(i);
        sum += extern.out(stream);
        // The drawing group is written only when drawing shapes were recorded; without them,
        // stored pictures are not written either.
        if (drawingShapes.size() > 0) {
            int shapes = 0;
            for (int i = 0; i < drawingShapes.size(); i++)
                shapes += ((Integer) drawingShapes.elementAt(i)).intValue();
            int clusters = drawingShapes.size();
            // Record(0) serves only as a byte buffer here; its body is taken and the record itself
            // is never written.
            Record store = new Record(0);
            for (int i = 0; i < pictures.size(); i++) {
                byte[] png = (byte[]) pictures.elementAt(i);
                byte[] uid = new byte[16];
                // Only the first id byte is set, to the picture's 1-based number, which matches
                // addPicture.
                uid[0] = (byte) (i + 1);
                store.s(0x62).s(0xF007).i(36 + 25 + png.length).b(6).b(6).bytes(uid).s(0xFF).i(25 + png.length)
                     .i(1).i(0).b(0).b(0).b(0).b(0);
                store.s(0x6E00).s(0xF01E).i(17 + png.length).bytes(uid).b(0xFF).bytes(png);
            }
            byte[] blips = store.body.toByteArray();
            // The outer length counts the inner record's 8-byte header, its four 4-byte fields and
            // 8 bytes per drawing, plus the picture store and its 8-byte header when there is one;
            // two drawings and no pictures give 40.
            Record group = new Record(0).s(0xF).s(0xF000).i(8 + 16 + 8 * clusters + (blips.length > 0 ? 8 + blips.length : 0))
                .s(0).s(0xF006).i(16 + 8 * clusters).i((clusters + 1) * 1024).i(clusters + 1).i(shapes).i(clusters);
            for (int i = 0; i < drawingShapes.size(); i++)
                group.i(i + 1).i(((Integer) drawingShapes.elementAt(i)).intValue());
            if (blips.length > 0)
                group.s(0xF | pictures.size() << 4).s(0xF001).i(blips.length).bytes(blips);
            // records hold 8224 bytes at most; the rest goes on in CONTINUE records
            byte[] data = group.body.toByteArray();
            // 10000 bytes go out as 8224 in the first record and 1776 in one following record.
            for (int at = 0; at < data.length; at += 8224) {
                byte[] part = new byte[Math.min(8224, data.length - at)];
                System.arraycopy(data, at, part, 0, part.length);
                sum += new Record(at == 0 ? 0xEB : 0x3C).bytes(part).out(stream);
            }
        }
        // The last, empty record closes the substream.
        sum += new Record(0x0A).out(stream);
        return sum;
    }

    static Record xf(int font, int format, int flags, int align, int used, int lines, int colors, int pattern) {
        // The 32-bit lines and colors values are each split into a low and a high 16-bit half.
        return new Record(0xE0).s(font).s(format).s(flags).s(align).s(used).s(lines).s(lines >> 16)
            .s(colors).s(colors >> 16).s(pattern);
    }

    /**
     * A record built from its fields.
     */
    public static class Record extends Biff {
        int op;
        /**
         * Fields build up here in order, little-endian, until out writes them.
         */
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();

        public Record(int op) {
            this.op = op;
        }

        public int opcode() {
            return op;
        }

        public Record b(int v) {
            body.write(v);
            return this;
        }

        /**
         * Writes two bytes, low byte first; i writes four bytes as two such halves.
         */
        public Record s(int v) {
            body.write(v);
            body.write(v >> 8);
            return this;
        }

        public Record i(int v) {
            return s(v).s(v >> 16);
        }

        public Record bytes(byte[] data) {
            body.write(data, 0, data.length);
            return this;
        }

        public int out(RandomAccessStream stream) throws IOException {
            byte[] data = body.toByteArray();
            // length is set from the body before super.output is called, and the value returned
            // counts the body plus 4 bytes.
            length = data.length;
            super.output(stream);
            stream.writeByteArray(data);
            return length + 4;
        }
    }
}
