/*
 * Writes and reads a six-byte cell record of row, column and XF index; the constructor with
 * arguments sets the length for writing, and the empty one serves input.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * BLANK record (0x201): row, column and XF index.
 */
public class Blank extends Biff {

    public int output(RandomAccessStream stream) throws IOException {
        super.output(stream);
        writeShort(stream, row);
        writeShort(stream, col);
        writeShort(stream, xf);
        // Returns 10: the 4-byte header and the six body bytes.
        return length + 4;
    }

    public void input(RandomAccessStream stream) throws IOException {
        row = readShort(stream);
        col = readShort(stream);
        xf = readShort(stream);
    }

    public int opcode() {
        return 0x201;
    }

    public Blank(int row, int col, int xf) {
        length = 6;
        this.row = (short) row;
        this.col = (short) col;
        this.xf = (short) xf;
    }

    public Blank() {
    }

    short row;
    short col;
    short xf;
}
