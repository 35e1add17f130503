/*
 * Keeps bytes in one array indexed by pointer: writes and reads advance the pointer, ensure grows
 * the array ahead of writes, seek moves the pointer, and the bulk write methods always send bytes
 * from offset 0, so a record built from offset 0 is as long as the pointer after it.
 */
package util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A growable byte buffer with a pointer. Records are written into it from offset 0, flushed with
 * write(n, ...) and the buffer is rewound with seek(0); read(n, file) fills it from a file.
 */
public class RandomAccessStream {

    byte[] buf = new byte[8228];
    int pointer;

    /**
     * Grows to the larger of the needed size and double the old length, e.g. 8228 needing 9000
     * becomes 16456; old contents are kept and the new tail is zero.
     */
    void ensure(int size) {
        if (size > buf.length) {
            byte[] nbuf = new byte[Math.max(size, buf.length * 2)];
            System.arraycopy(buf, 0, nbuf, 0, buf.length);
            buf = nbuf;
        }
    }

    public void writeByte(byte b) {
        ensure(pointer + 1);
        buf[pointer++] = b;
    }

    public void writeByteArray(byte[] bytes) {
        ensure(pointer + bytes.length);
        System.arraycopy(bytes, 0, buf, pointer, bytes.length);
        pointer += bytes.length;
    }

    /**
     * Reads neither grow the array nor check against what was written; past the array end they
     * throw ArrayIndexOutOfBoundsException.
     */
    public byte readByte() {
        return buf[pointer++];
    }

    public byte[] readByteArray(int n) {
        byte[] bytes = new byte[n];
        System.arraycopy(buf, pointer, bytes, 0, n);
        pointer += n;
        return bytes;
    }

    public long getPointer() {
        return pointer;
    }

    public void seek(long pos) {
        // Growing here keeps the pointer from lying past the array's length, so a later write at
        // it only needs room for its own bytes.
        ensure((int) pos);
        pointer = (int) pos;
    }

    /**
     * Writes the first n bytes of the buffer.
     */
    public void write(long n, OutputStream out) throws IOException {
        // The pointer is neither used nor moved; the caller passes the length, which is cut to
        // int.
        out.write(buf, 0, (int) n);
    }

    public void write(long n, RandomAccessFile file) throws IOException {
        file.write(buf, 0, (int) n);
    }

    /**
     * Reads n bytes of the file into the buffer at the pointer; the pointer stays where it was.
     */
    public void read(long n, RandomAccessFile file) throws IOException {
        // The bytes are placed from the pointer on, so the caller reads them next with readByte or
        // readByteArray; readFully throws EOFException when the file ends first.
        ensure(pointer + (int) n);
        file.readFully(buf, pointer, (int) n);
    }
}
