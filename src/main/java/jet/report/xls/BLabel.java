/*
 * Writes a LABEL record (opcode 516) holding a row, a column, an XF index and a BUnicode text.
 * output lends its out/file targets to the text only for the duration of the write. The text uses
 * those targets to flush each finished record when it has to spill into CONTINUE records.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

public class BLabel extends Blank
    implements DataConstants {

    public int output(RandomAccessStream stream) throws IOException {
        int sum = 6;
        super.output(stream);
        text.out = out;
        text.file= file;
        sum += text.output(stream, this);
        text.out = null;
        text.file = null;
        return sum + 4;
    }


    public int getLength(){
	int sum = 0;
	// Text longer than 8218 bytes is laid out with computeLayout, using offset 10 and 8218 bytes
	// of room. In that case length becomes 8223 with two-byte characters or 8224 otherwise, and
	// sum already includes every CONTINUE header.
	int reCordSize = 8218;
	length = text.getLength();
	// long labels are split into CONTINUE records
	if(length > reCordSize){            
            sum  = text.computeLayout(null , 10, reCordSize);
	    length = (text.flags & 0x01) == 0x01 ? 8223 : 8224;
	    sum += 6+ 4;
	}else{
            length += 6;
	    sum = 4 + length;
	}
	return sum;
    }

    BLabel() {
        text = new BUnicode(false);
    }

    /**
     * The format argument is not used. The text always gets two-byte characters and a two-byte
     * count.
     */
    public BLabel(int row, int col, int index, String value, String format) {
        super(row, col, index);
        text = new BUnicode(value);
        text.setHighByte(true);
    }

    
    public void setLable(String values) {
	text = new BUnicode(values);
	text.setHighByte(true);
    }

    public String getLabel() {
	return text.toString();
    }

    public void input(RandomAccessStream stream) throws IOException {
        row = readShort(stream);
        col = readShort(stream);
        xf = readShort(stream);
        text.file= file;
        text.input(stream, this);
        text.file= null;
    }

    public final int opcode() {
	return 516;
    }

    BUnicode text;
    OutputStream out;
    RandomAccessFile file;


}
