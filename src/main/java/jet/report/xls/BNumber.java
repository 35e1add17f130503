/*
 * Writes a NUMBER record (opcode 515): a row, a column, an XF index and a double stored as its 8
 * IEEE bits.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BNumber extends Blank {


    public int output(RandomAccessStream stream) throws IOException {
        super.output(stream);
        writeLong(stream, Double.doubleToLongBits(value));
        return length + 4;
    }

    public void input(RandomAccessStream stream) throws IOException {
        row = readShort(stream);
        col = readShort(stream);
        xf = readShort(stream);
        value = Double.longBitsToDouble(readLong(stream));
    }

    public final int opcode() {
        return 515;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public BNumber(int row, int col, int xf, double value) {
	super(row, col, xf);
	// 14 is 2 + 2 + 2 for row, column and xf, plus 8 for the value.
	this.length = 14;
	this.value = value;
    }

    /**
     * This constructor leaves length at its default, so it suits input rather than output.
     */
    BNumber() {
    }

    double value;

}
