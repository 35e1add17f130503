/*
 * Holds a string as chars plus an option flags byte: bit 1 marks two-byte characters, bit 4
 * extended data and bit 8 rich text. A count before the characters takes one byte or two,
 * depending on byteCount. computeLayout plans how the bytes split between the current record and
 * CONTINUE records and stores blockCount, blockSizes and headerInRecord. output follows that plan,
 * flushing the stream to out or file after each record and seeking back to 0. input reads the
 * string back, pulling further CONTINUE records from file.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

public class BUnicode
    implements DataConstants {

    // Computes how the string is split between the current record and CONTINUE records.
    int computeLayout(BUnicode unicode, int offset, int available){

        continueOffset = 0;
	// need is the character bytes plus the count plus the flags byte.
	int need = getLength();
	blockSizes = new int[3];
	int MAXBLOCK = 8224 - (((flags & 0x01) == 0x01) ? 2 : 1);

	// With fewer bytes left than the count plus the flags byte, the whole string starts in a new
	// CONTINUE record.
	if(available < (byteCount ? 1 : 2) + 1 + 0){
	    headerInRecord = false;
		if(need <= 8224){
		blockSizes[0] = need - (byteCount ? 1 : 2) ;
		blockSizes[1] = 0;
		blockSizes[2] = 0;
		blockCount = 1;
	    }else{
		// a CONTINUE record can't split a two-byte character
                blockSizes[0] = 8224 - (byteCount ? 1 : 2) - ( ((flags & 0x01) == 0x01) ? 1 : 0 );
		int R = need - (blockSizes[0]+(byteCount ? 1 : 2));
		int cc = R / MAXBLOCK;
		int residual = R % MAXBLOCK;
		blockCount = residual != 0 ? cc + 1 + 1 : cc + 1;
		blockSizes[2] = 8224 - ((flags & 0x01) == 0x01 ? 1 : 0);
		blockSizes[1] = R - (blockSizes[2] -1) * (blockCount - 2) + 1;
	    }
	    if(unicode != null){
		unicode.continueOffset = offset - 4;
	    }
	}else{
	    headerInRecord = true;
	    if(flags == 0){
		blockSizes[0] = available - (byteCount ? 1 : 2) ;
	    }else{
                // blockSizes[0] is the flags byte plus the character bytes that fit here. With
                // two-byte characters, one byte is dropped when needed to keep the character bytes
                // even. For available 8218 with a short count: 8216 remain, 8217 is odd, so
                // blockSizes[0] is 8215, that is 1 flags byte and 8214 bytes, or 4107 characters.
                blockSizes[0] = available - (byteCount ? 1 : 2) - ((available - (byteCount ? 1 : 2) + 1) % 2 == 0 ? 0 : 1);
	    }
	    int R = need - blockSizes[0] - (byteCount ? 1 : 2);
	    int cc = R / MAXBLOCK;
            int residual = R % MAXBLOCK;
	    // One further block is counted for a remainder that does not fill MAXBLOCK.
	    blockCount = residual != 0 ? cc + 1 + 1 : cc + 1;
	    blockSizes[2] = 8224 - ((flags & 0x01) == 0x01 ? 1 : 0);
	    blockSizes[1] = R - (blockSizes[2] -1) * (blockCount - 2) + 1;
	    if(unicode != null){
		unicode.continueOffset = offset - 4 + (blockSizes[0] + (byteCount ? 1 : 2));
	    }
	}
	// Example: 5000 two-byte characters with a short count, available 8218. need is 10003,
	// blockSizes[0] is 8215, R is 1786, blockCount is 2 and blockSizes[1] is 1787. The result is
	// 8215 + 2 + 1787 + 4 = 10008.
	return  blockSizes[0] + (headerInRecord ? (byteCount ? 1 : 2) : ((byteCount ? 1 : 2) + 4)) + blockSizes[1] + (blockSizes[1] != 0 ? 4 : 0)  + (blockSizes[2] + 4) * (blockCount > 1 ? blockCount - 2 : 0);
    }




    public int getLength() {
        int size = (flags & 0x01) == 0x01 ? chars.length * 2 : chars.length;
        // The count adds 1 or 2 bytes, and 1 more is the flags byte.
        return byteCount ? size + 2 : size + 3;
    }

    public void setHighByte(boolean flag) {
        // ANDing with 0xfe clears bit 1 only.
        flags = (byte) (flag ? flags | 1 : flags & 0xfe);
    }

    public boolean hasHighByte() {
        return (flags & 1) == 1;
    }

    public void setExtSt(boolean flag) {
        flags = (byte) (flag ? flags | 4 : flags & 0xfb);
    }

    public boolean hasExtSt() {
        return (flags & 4) == 4;
    }

    public void setRichSt(boolean flag) {
        flags = (byte) (flag ? flags | 8 : flags & 0xf7);
    }

    public boolean hasRichSt() {
        return (flags & 8) == 8;
    }


    BUnicode copy(){
        BUnicode dup = new BUnicode(byteCount);
        dup.flags = flags;
        // The copy shares the same char array and does not carry over the layout, continueOffset
        // or output targets.
        dup.chars = chars;
        return dup;
    }

    public int output(RandomAccessStream stream, Biff biff) throws IOException {

        int length = 0;

        // blockSizes is null unless computeLayout ran, and then the count and all characters go
        // out together.
        if(blockSizes == null){
            // no layout computed, the whole string fits in the current record
            length  = writeCount(stream, biff, chars.length);
            length += writeChars(stream, 0, (flags & 0x01) == 0x01 ? 2 * chars.length : chars.length);
	    return length;
        }


        int start = 0;
        int end   = blockSizes[0] - 1;

	if(headerInRecord){
	    length  = writeCount(stream, biff, chars.length);
	    length += writeChars(stream, start, end);

	    // Each finished record is flushed to out if it is set, otherwise to file, and the buffer
	    // restarts at 0. One of the two targets must be set.
	    if (out != null)
		stream.write(stream.getPointer(), out);
	    else
		stream.write(stream.getPointer(), file);
	    stream.seek(0);
	}else{
	    int len = (continueOffset == 0 || blockCount != 1) ? (blockSizes[0] + (byteCount ? 1 : 2)) : continueOffset;
	    length = writeContinue(stream, biff, len);
	    length += writeCount(stream, biff, chars.length);
	    length += writeChars(stream,start, end);

	    if (out != null)
		stream.write(stream.getPointer(), out);
	    else
		stream.write(stream.getPointer(), file);
	    stream.seek(0);
	}

        if (blockCount > 1){
	    // start and end are byte offsets into the character data; writeChars halves them for
	    // two-byte characters.
	    start = end - 0 ;
            for(int i = 1; i < blockCount - 1; i++){
		length += writeContinue(stream, biff, blockSizes[2]);
                length += writeChars(stream, start , start + blockSizes[2] - 1);
                if (out != null)
                    stream.write(stream.getPointer(), out);
                else
                    stream.write(stream.getPointer(), file);
                stream.seek(0);
                // Each middle block's size includes its own flags byte, so the data advances by
                // one less.
                start += blockSizes[2] - 1 ;
            }

	    length += writeContinue(stream, biff, continueOffset == 0 ? blockSizes[1] : continueOffset);
	    length += writeChars(stream, start, start + blockSizes[1] - 1);
	    if (out != null)
		stream.write(stream.getPointer(), out);
	    else
		stream.write(stream.getPointer(), file);
	    stream.seek(0);
	}

        return length;
    }

    /**
     * len is cut down to one byte or one short.
     */
    int writeCount(RandomAccessStream stream, Biff biff, int len) throws IOException {
        if(byteCount){
            stream.writeByte((byte)len);
            return 1;
        }else{
            biff.writeShort(stream, (short) len);
            return 2;
        }
    }

    int writeContinue(RandomAccessStream stream, Biff biff, int contSize) throws IOException {

	// CONTINUE record header
	biff.writeShort(stream, (short) 60);
	biff.writeShort(stream, (short) contSize);
        return 4;
    }

    int writeChars(RandomAccessStream stream, int start, int end) throws IOException {

        // option flags
        stream.writeByte(flags);

        byte[] bytes = new byte[end - start];
        int count = 0;
        // Each two-byte character is written low byte first. In one-byte mode, only the low 8 bits
        // of each character are kept.
        if((flags & 0x01) == 0x01){
            for(int i = start / 2; i < end / 2; i++){
                bytes[count++] = (byte) chars[i];
                bytes[count++] = (byte) (chars[i] >> 8);
            }


        }else{
            for(int i = start; i < end; i++){
                bytes[count++] = (byte) (chars[i] & 0xff);
            }
        }
        stream.writeByteArray(bytes);
        // The flags byte plus end - start data bytes is exactly the number of bytes written.
        return end - start + 1;
    }

    int readChars(RandomAccessStream stream, int start, int len) throws IOException {

	byte [] buf2  = new byte[len];
	byte [] chars_1 = stream.readByteArray(len);
	// start is a character index and len is a byte count. Pairs are rebuilt low byte first.
	if((flags & 0x01) == 0x01){
            for(int i = 0; i < len / 2; i++){
                this.chars[start] = (char) (chars_1[2*i] & 0xFF);
		this.chars[start] += (char) ((chars_1[2*i+1] & 0xFF) << 8);
		start++;
            }
	}else{
            for(int i = 0; i < len; i++){
                this.chars[start++] = (char) (chars_1[i] & 0xFF);
            }
        }
        return len;
    }




    public void input(RandomAccessStream stream, Biff biff) throws IOException {
	int sum = 0;
	short len;

        if(byteCount){
            len = stream.readByte();
        }else{
	    len = biff.readShort(stream);
	}

	flags = stream.readByte();

        chars = new char[len];
	int rLen = (flags & 0x01) == 0x01 ? len * 2 : len;

        int start  = 0;
        int baseLe = 8224;
	// offset is the room left before 8224 in the current buffer. Characters beyond it come from
	// CONTINUE records.
	int offset = baseLe - (int) stream.getPointer() - (byteCount ? 0 : 1);
	if(rLen <= offset){
	    sum += readChars(stream, start, rLen);
	}else{
	    sum += readChars(stream, start, offset);
	    int length = 0;
	    while(sum < rLen){
		stream.seek(0);

		// CONTINUE record header followed by the option flags
		stream.read(5, file);
		biff.readShort(stream);
		length = biff.readShort(stream);
		stream.readByte();
		length -= 1;

		stream.seek(0);
		stream.read(length, file);

		// sum counts bytes, so it is halved to index two-byte characters.
		final int charPosition = (flags & 0x01) == 0x01 ? sum / 2 : sum;
		sum += readChars(stream, charPosition, length);
	    }
	}
	return;
    }


    /**
     * byteCount stays false, giving a two-byte count, and the flags stay 0 until setHighByte is
     * called.
     */
    public BUnicode(String vals) {
        chars = new char[vals.length()];
        vals.getChars(0, chars.length, chars, 0);
    }

    public BUnicode(char[] chars) {
        this.chars = chars;
    }

    public BUnicode(boolean badOK) {
        byteCount = badOK;
    }

    public BUnicode(char[] chars, boolean byteCount) {
        this.chars = chars;
        this.byteCount = byteCount;
    }

    public BUnicode(String vals, boolean byteCount) {
        this(vals);
        this.byteCount = byteCount;
    }

    public String toString() {
	return new String(chars);
    }


    boolean byteCount;
    byte flags;
    char[] chars;


    //how many records to output
    int blockCount;
    //how many bytes for each block
    int blockSizes [];
    //header in this record
    boolean headerInRecord;

    int continueOffset;

    OutputStream out;
    RandomAccessFile file;


}
