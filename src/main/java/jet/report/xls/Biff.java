/*
 * Base of records written little-endian to a RandomAccessStream: a subclass sets length before
 * output, calls super.output for the header and then writes its own body. The helpers build
 * shorts, ints and longs from single bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * A BIFF record: a 4-byte header (opcode, length; little-endian) followed by length bytes.
 */
public abstract class Biff {

    protected int length;

    /**
     * Writes the header and returns its size.
     */
    public int output(RandomAccessStream stream) throws IOException {
        writeShort(stream, (short) opcode());
        writeShort(stream, (short) length);
        return 4;
    }

    public abstract int opcode();

    public void input(RandomAccessStream stream) throws IOException {
    }

    public void writeShort(RandomAccessStream stream, short v) throws IOException {
        stream.writeByte((byte) v);
        // Low byte first: 0x1234 goes out as 34 and then 12.
        stream.writeByte((byte) (v >> 8));
    }

    public void writeInt(RandomAccessStream stream, int v) throws IOException {
        writeShort(stream, (short) v);
        writeShort(stream, (short) (v >> 16));
    }

    public void writeLong(RandomAccessStream stream, long v) throws IOException {
        writeInt(stream, (int) v);
        writeInt(stream, (int) (v >> 32));
    }

    public short readShort(RandomAccessStream stream) throws IOException {
        // Each byte is masked to 0..255 before shifting, so a low byte of 0x80 or more does not
        // spread sign bits into the high byte.
        return (short) ((stream.readByte() & 0xFF) | (stream.readByte() & 0xFF) << 8);
    }

    public long readLong(RandomAccessStream stream) throws IOException {
        // Each short is masked to 16 bits so its sign does not fill the upper bits of the long.
        long lo = (readShort(stream) & 0xFFFFL) | (readShort(stream) & 0xFFFFL) << 16;
        long hi = (readShort(stream) & 0xFFFFL) | (readShort(stream) & 0xFFFFL) << 16;
        return lo | hi << 32;
    }
}
