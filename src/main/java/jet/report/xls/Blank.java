package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * BLANK record (0x201): row B, column D and XF index F.
 */
public class Blank extends Biff {

    public int output(RandomAccessStream stream) throws IOException {
        super.output(stream);
        writeShort(stream, B);
        writeShort(stream, D);
        writeShort(stream, F);
        return length + 4;
    }

    public void input(RandomAccessStream stream) throws IOException {
        B = readShort(stream);
        D = readShort(stream);
        F = readShort(stream);
    }

    public int opcode() {
        return 0x201;
    }

    public Blank(int row, int col, int xf) {
        length = 6;
        B = (short) row;
        D = (short) col;
        F = (short) xf;
    }

    public Blank() {
    }

    short B;
    short D;
    short F;
}
