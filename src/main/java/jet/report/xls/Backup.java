/*
 * Writes a BACKUP record (opcode 64) holding one short. Its length is fixed at 2, so output
 * returns 6, and input reads nothing.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Backup extends Biff {

    public int output(RandomAccessStream stream) throws IOException {
        super.output(stream);
        writeShort(stream, backup);
        return length + 4;
    }

    public final int opcode() {
	return 64;
    }


    public void input(RandomAccessStream stream) throws IOException {
    }

    public Backup() {
	length = 2;
    }


    short backup;

}
