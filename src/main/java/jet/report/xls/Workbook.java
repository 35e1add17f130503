/*
 * Collects sheets in memory and serializes them only in write. Each openSheet starts a Sheet that
 * later add and set calls fill, while sheet names, colors and pictures go to the shared
 * GlobalWorksheet. write first lays out the globals to learn their size, then writes each sheet
 * substream behind them, and then rewrites the globals with the sheet offsets it now knows.
 */
package jet.report.xls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import util.RandomAccessStream;

/**
 * A BIFF8 workbook: the globals of a GlobalWorksheet and the sheets added one after another
 * (cells, merged areas, column widths, row heights, embedded charts, pictures and shapes). write
 * puts the records
 * into the "Workbook" stream of an OLE2 compound file.
 */
public class Workbook {

    GlobalWorksheet globals;
    Vector sheets = new Vector();
    /**
     * The sheet that the add and set calls work on; it is null until openSheet, so calling them
     * earlier throws NullPointerException.
     */
    Sheet sheet;

    public Workbook(GlobalWorksheet globals) {
        this.globals = globals;
    }

    public GlobalWorksheet getGlobalWorksheet() {
        return globals;
    }

    /**
     * Starts a new sheet; the following calls add to it.
     */
    public void openSheet(String name) {
        sheet = new Sheet();
        sheet.name = name;
        sheets.addElement(sheet);
        // The name is also registered with the globals, so the globals list the sheets in the
        // order they were opened, the same order write uses.
        globals.addSheet(name);
    }

    public String getSheetName() {
        return sheet.name;
    }

    /**
     * Column widths in 1/256 of a character.
     */
    public void setColumnWidths(int[] widths) {
        sheet.widths = widths;
    }

    /**
     * Rows without a set height stay null: setRowHeight(5, 300) on an empty sheet grows heights to
     * 6 with rows 0-4 null, and output writes a row record only for row 5.
     */
    public void setRowHeight(int row, int twips) {
        if (row >= sheet.heights.size())
            sheet.heights.setSize(row + 1);
        sheet.heights.setElementAt(new Integer(twips), row);
    }

    /**
     * A LABEL, NUMBER or BLANK record.
     */
    public void addCell(Blank cell) {
        sheet.cells.addElement(cell);
    }

    /**
     * A FORMULA record with its cached result and its parsed tokens.
     */
    public void addFormula(int row, int col, int xf, double value, byte[] tokens) {
        sheet.cells.addElement(new Formula(row, col, xf, value, tokens));
    }

    public void mergeCells(int firstRow, int lastRow, int firstCol, int lastCol) {
        sheet.merged.addElement(new int[] {firstRow, lastRow, firstCol, lastCol});
    }

    /**
     * A chart embedded at the location.
     */
    public void addChart(ChartInfo chart, ChartLocInfo loc) {
        sheet.drawings.addElement(new Object[] {chart, loc});
    }

    /**
     * A picture (PNG) placed at the location; the same picture is stored once in the workbook.
     */
    public void addPicture(byte[] png, ChartLocInfo loc) {
        // The drawing holds the picture index returned by globals.addPicture instead of the bytes.
        sheet.drawings.addElement(new Object[] {new Integer(globals.addPicture(png)), loc});
    }

    public void addShape(ShapesInfo shape) {
        sheet.drawings.addElement(new Object[] {shape, shape.loc});
    }

    public void write(OutputStream out) throws IOException {
        // The palette is reduced before anything is laid out, so both output passes of the globals
        // see the same palette.
        globals.palette.reducePalette();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] offsets = new int[sheets.size()];
        // Each sheet that has drawings adds its drawing count plus one for the group shape that
        // drawing() writes first: two charts and a picture give 4. Sheets without drawings add
        // nothing, so the entries line up with the drawing numbers counted below.
        globals.drawingShapes = new Vector();
        for (int i = 0; i < sheets.size(); i++) {
            Sheet s = (Sheet) sheets.elementAt(i);
            if (s.drawings.size() > 0)
                globals.drawingShapes.addElement(new Integer(s.drawings.size() + 1));
        }
        RandomAccessStream stream = new RandomAccessStream();
        // First pass: the offsets are still all zero, and only the returned size is used, to place
        // the sheets.
        int globalSize = globals.output(stream, offsets);
        stream.seek(0);
        int drawing = 0;
        for (int i = 0; i < sheets.size(); i++) {
            Sheet s = (Sheet) sheets.elementAt(i);
            // A sheet starts right after the globals and all earlier sheets: globals of 3000 bytes
            // and a first sheet of 1200 bytes put the second sheet at 4200.
            offsets[i] = globalSize + body.size();
            // drawing numbers only the sheets that have drawings, from 1. A sheet without drawings
            // gets the current count but writes no drawing records.
            if (s.drawings.size() > 0)
                drawing++;
            s.output(body, drawing);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // The second pass over the rewound stream writes the globals again with the real offsets.
        // It must come to globalSize bytes again, or every sheet offset would be off.
        globals.output(stream, offsets);
        stream.write(stream.getPointer(), all);
        body.writeTo(all);
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(new ByteArrayInputStream(all.toByteArray()), "Workbook");
        fs.writeFilesystem(out);
    }

    /**
     * A cell whose record adds the cached double result and the formula tokens after what
     * Blank.output writes.
     */
    static class Formula extends Blank {
        double value;
        byte[] tokens;

        Formula(int row, int col, int xf, double value, byte[] tokens) {
            super(row, col, xf);
            this.value = value;
            this.tokens = tokens;
            // The body length is 22 fixed bytes plus the tokens. The fixed part includes the
            // 8-byte value, the 2-byte flags, the 4-byte zero and the 2-byte token count written
            // in output.
            length = 22 + tokens.length;
        }

        public int opcode() {
            return 0x06;
        }

        public int output(RandomAccessStream stream) throws IOException {
            super.output(stream);
            writeLong(stream, Double.doubleToLongBits(value));
            writeShort(stream, (short) 2);
            writeInt(stream, 0);
            writeShort(stream, (short) tokens.length);
            stream.writeByteArray(tokens);
            // Returns the body length plus the 4-byte record header.
            return length + 4;
        }
    }

    /**
     * Everything added to one sheet, kept until write calls output.
     */
    static class Sheet {
        String name;
        int[] widths = new int[0];
        Vector heights = new Vector();
        Vector cells = new Vector();
        Vector merged = new Vector();
        /** Object[] {ChartInfo, ShapesInfo or the Integer picture index; ChartLocInfo} */
        Vector drawings = new Vector();

        /**
         * Writes the sheet substream; drawing is the number of its drawing (from 1) when it has
         * charts, pictures or shapes.
         */
        void output(ByteArrayOutputStream out, int drawing) throws IOException {
            RandomAccessStream stream = new RandomAccessStream();
            // Cells may be added in any order, so they are sorted by row and then by column:
            // (2,1), (0,3), (0,1) go out as (0,1), (0,3), (2,1).
            Collections.sort(cells, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Blank b1 = (Blank) o1;
                    Blank b2 = (Blank) o2;
                    return b1.row != b2.row ? b1.row - b2.row : b1.col - b2.col;
                }
            });
            // The row count covers both the rows with a set height and the rows with cells:
            // heights of size 3 and a cell in row 9 give 10.
            int rows = heights.size();
            for (int i = 0; i < cells.size(); i++)
                rows = Math.max(rows, ((Blank) cells.elementAt(i)).row + 1);
            // Each flush writes one record into the scratch stream, passes getPointer() bytes of
            // it to out, and rewinds so the next record starts at 0.
            flush(stream, out, new GlobalWorksheet.Record(0x809).s(0x600).s(0x10).s(0x0DBB).s(0x07CC).i(0x41).i(6));
            flush(stream, out, new GlobalWorksheet.Record(0x225).s(0).s(0xFF));
            // One record per entry of widths, each covering the single column c to c.
            for (int c = 0; c < widths.length; c++)
                flush(stream, out, new GlobalWorksheet.Record(0x7D).s(c).s(c).s(widths[c]).s(15).s(0).s(0));
            // Records the used range, with rows and widths.length as the end values.
            flush(stream, out, new GlobalWorksheet.Record(0x200).i(0).i(rows).s(0).s(widths.length).s(0));
            // Only rows that were given a height get a record; the null entries left by
            // setRowHeight's growth are skipped.
            for (int r = 0; r < heights.size(); r++) {
                Integer h = (Integer) heights.elementAt(r);
                if (h != null)
                    flush(stream, out, new GlobalWorksheet.Record(0x208).s(r).s(0).s(widths.length).s(h.intValue())
                          .s(0).s(0).s(0x140).s(15));
            }
            for (int i = 0; i < cells.size(); i++) {
                Blank cell = (Blank) cells.elementAt(i);
                if (cell instanceof BLabel) {
                    ((BLabel) cell).getLength();
                    ((BLabel) cell).out = out;
                }
                // Each cell goes through the scratch stream the same way flush handles a record.
                cell.output(stream);
                stream.write(stream.getPointer(), out);
                stream.seek(0);
            }
            // All shapes are built before any drawing record is written, because the first
            // record's container lengths need the total size of all of them.
            byte[][] shapes = new byte[drawings.size()][];
            for (int i = 0; i < shapes.length; i++)
                shapes[i] = shape(drawing, i, (Object[]) drawings.elementAt(i));
            for (int i = 0; i < shapes.length; i++) {
                Object[] d = (Object[]) drawings.elementAt(i);
                // The first drawing record carries the container headers and the first shape; each
                // later one carries only its own shape. Each is followed by its object record.
                flush(stream, out, new GlobalWorksheet.Record(0xEC).bytes(i == 0 ? drawing(drawing, shapes) : shapes[i]));
                // The object type is 5 for a chart, the ShapesInfo shapeType for a shape and 8 for
                // a picture; objects are numbered from 1 in drawing order.
                int ot = d[0] instanceof ChartInfo ? 5 : d[0] instanceof ShapesInfo ? ((ShapesInfo) d[0]).shapeType : 8;
                flush(stream, out, new GlobalWorksheet.Record(0x5D).s(0x15).s(0x12).s(ot).s(i + 1).s(0x6011)
                      .i(0).i(0).i(0).s(0).s(0));
                // A chart's own records follow its object record directly.
                if (d[0] instanceof ChartInfo) {
                    ((ChartInfo) d[0]).output(stream);
                    stream.write(stream.getPointer(), out);
                    stream.seek(0);
                }
            }
            flush(stream, out, new GlobalWorksheet.Record(0x23E).s(0x6B6).s(0).s(0).i(0x40).s(0).s(0).i(0));
            // Merged areas go out in records of at most 1024 areas, 8 bytes each: 2500 areas give
            // records of 1024, 1024 and 452.
            for (int i = 0; i < merged.size(); i += 1024) {
                int n = Math.min(1024, merged.size() - i);
                GlobalWorksheet.Record r = new GlobalWorksheet.Record(0xE5).s(n);
                for (int j = i; j < i + n; j++) {
                    int[] m = (int[]) merged.elementAt(j);
                    r.s(m[0]).s(m[1]).s(m[2]).s(m[3]);
                }
                flush(stream, out, r);
            }
            flush(stream, out, new GlobalWorksheet.Record(0x0A));
        }

        /**
         * The shape of a chart, picture or shape: its type, properties (picture, fill and line)
         * and its anchor.
         */
        byte[] shape(int drawing, int index, Object[] d) {
            // opt collects the property entries, each a 2-byte id and a 4-byte value; props counts
            // them for the instance field of the property record's header.
            GlobalWorksheet.Record opt = new GlobalWorksheet.Record(0);
            int props = 1;
            int type = 201;
            // Every drawing gets this one property; a picture adds one more and a shape adds six.
            opt.s(0x7F).i(0x1040104);
            if (d[0] instanceof Integer) {
                type = 75;
                opt.s(0x4104).i(((Integer) d[0]).intValue());
                props++;
            } else if (d[0] instanceof ShapesInfo) {
                ShapesInfo shape = (ShapesInfo) d[0];
                // line, rectangle, oval, arc and rounded rectangle
                type = shape.shapeType == 1 ? 20 : shape.shapeType == 3 ? 3 : shape.shapeType == 4 ? 19
                     : shape.shapeType == 30 ? 2 : 1;
                // Colors are stored in swapped byte order. The line width converts points to EMU
                // at 12700 per point, so 1.5 points give 19050. A fillColor or borderStyle of -1
                // switches the value of the flag property that follows, and a borderStyle of -1 is
                // written as 0.
                opt.s(0x181).i(bgr(shape.fillColor)).s(0x1BF).i(shape.fillColor == -1 ? 0x100000 : 0x100010)
                   .s(0x1C0).i(bgr(shape.borderColor)).s(0x1CB).i((int) (shape.lineWidth * 12700))
                   .s(0x1CE).i(Math.max(0, (int) shape.borderStyle)).s(0x1FF).i(shape.borderStyle == -1 ? 0x80000 : 0x80008);
                props += 6;
            }
            ChartLocInfo loc = (ChartLocInfo) d[1];
            byte[] options = opt.body.toByteArray();
            GlobalWorksheet.Record r = new GlobalWorksheet.Record(0);
            // The container length is the sum of its children: 16 for the shape record, 8 plus the
            // options for the property record, 26 for the anchor and 8 for the empty last record.
            escher(r, 0xF, 0, 0xF004, 16 + 8 + options.length + 26 + 8);
            // Shape ids are drawing * 1024 + index + 1, so drawing 2 numbers its shapes 2049, 2050
            // and so on; drawing * 1024 itself goes to the group shape.
            escher(r, 2, type, 0xF00A, 8).i(drawing * 1024 + index + 1).i(0xA00);
            escher(r, 3, props, 0xF00B, options.length).bytes(options);
            // The anchor is the column, row and offsets within them of the two corners, taken from
            // loc.
            escher(r, 0, 0, 0xF010, 18).s(0).s(loc.col1).s(loc.dx1).s(loc.row1).s(loc.dy1)
                .s(loc.col2).s(loc.dx2).s(loc.row2).s(loc.dy2);
            escher(r, 0, 0, 0xF011, 0);
            return r.body.toByteArray();
        }

        /**
         * Swaps the low and high color bytes and drops the top byte: 0x112233 becomes 0x332211,
         * and -1 becomes 0xFFFFFF.
         */
        static int bgr(int rgb) {
            return (rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >> 16) & 0xFF;
        }

        /**
         * The first drawing record of the sheet: the drawing container (its lengths cover the
         * shapes of all the records that follow) with the group shape, then the first shape.
         */
        byte[] drawing(int drawing, byte[][] shapes) {
            // size totals all the shapes, including the ones written in later records.
            int size = 0;
            for (int i = 0; i < shapes.length; i++)
                size += shapes[i].length;
            GlobalWorksheet.Record r = new GlobalWorksheet.Record(0);
            // 16 for the record below, 8 for the group container header and 48 for the group shape
            // container (8 + 40), plus all the shapes.
            escher(r, 0xF, 0, 0xF002, 16 + 8 + 48 + size);
            // Stores the shape count including the group shape (shapes.length + 1) and the last
            // shape id, drawing * 1024 + shapes.length.
            escher(r, 0, drawing, 0xF008, 8).i(shapes.length + 1).i(drawing * 1024 + shapes.length);
            escher(r, 0xF, 0, 0xF003, 48 + size);
            escher(r, 0xF, 0, 0xF004, 40);
            escher(r, 1, 0, 0xF009, 16).i(0).i(0).i(0).i(0);
            escher(r, 2, 0, 0xF00A, 8).i(drawing * 1024).i(5);
            return r.bytes(shapes[0]).body.toByteArray();
        }

        /**
         * Writes an 8-byte header with the version in the low 4 bits and the instance above it,
         * then the type and the length: version 2 with instance 201 packs to 2 | 201 << 4 = 3218.
         */
        static GlobalWorksheet.Record escher(GlobalWorksheet.Record r, int version, int instance, int type, int size) {
            return r.s(version | instance << 4).s(type).i(size);
        }

        static void flush(RandomAccessStream stream, ByteArrayOutputStream out, GlobalWorksheet.Record r) throws IOException {
            r.out(stream);
            stream.write(stream.getPointer(), out);
            stream.seek(0);
        }
    }
}
