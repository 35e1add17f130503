/*
 * Builds a BIFF FONT record (opcode 49) from a height, style flags, colour, weight,
 * super/subscript mode, underline, family, charset byte and a font name. output writes the fixed
 * fields, a zero byte and then the name as two-byte characters. It returns length + 4, and length
 * is only refreshed by getLength, so getLength should run first. isSame compares fonts field by
 * field.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BFont extends Biff {

    // Font flags
    public static final int ITALIC = 0x02;
    public static final int STRIKEOUT = 0x08;
    public static final int OUTLINE = 0x10;
    public static final int SHADOW = 0x20;

    public static final short SS_NONE = 0x00;
    public static final short SS_SUPER = 0x01;
    public static final short SS_SUB = 0x02;

    public static final byte U_NONE = 0x00;
    public static final byte U_SINGLE = 0x01;
    public static final byte U_DOUBLE = 0x02;
    public static final byte U_SINGLE_ACCOUNTING = 0x21;
    public static final byte U_DOUBLE_ACCOUNTING = 0x22;

    public int output(RandomAccessStream stream) throws IOException {
        // The write order here is the record layout: five shorts, then underline, family, charset
        // and a zero byte, then the name.
        super.output(stream);
        writeShort(stream, height);
        writeShort(stream, flags);
        writeShort(stream, color);
        writeShort(stream, weight);
        writeShort(stream, superSub);
        stream.writeByte(underline);
        stream.writeByte(family);
        stream.writeByte(charset);
        stream.writeByte((byte) 0);
        fontName.setHighByte(true);
        fontName.output(stream, this);
        return length + 4;
    }

    public int getLength() {
        fontName.setHighByte(true);
        // The 14 fixed bytes are five shorts (10) plus four single bytes. For "Arial" with
        // two-byte characters, the name takes 5*2 + 2 = 12 bytes, so length becomes 26 and the
        // method returns 30.
        length = 14 + fontName.getLength();
        return length + 4;
    }

    public void input(RandomAccessStream stream) throws IOException {
    }

    public final int opcode() {
        return 49;
    }

    public void setFontHeight(short val) {
        height = val;
    }

    public void setItalic(boolean flag) {
        // Each flag setter ORs its bit in or ANDs it out with the complement, leaving the other
        // bits unchanged.
        flags = (short) (flag ? flags | ITALIC : flags & ~ITALIC);
    }

    public void setStrickout(boolean flag) {
        flags = (short) (flag ? flags | STRIKEOUT : flags & ~STRIKEOUT);
    }

    public void setOutline(boolean flag) {
        flags = (short) (flag ? flags | OUTLINE : flags & ~OUTLINE);
    }

    public void setShadow(boolean flag) {
        flags = (short) (flag ? flags | SHADOW : flags & ~SHADOW);
    }

    public boolean getItalic() {
        return (flags & ITALIC) == ITALIC;
    }

    public boolean getStrickout() {
        return (flags & STRIKEOUT) == STRIKEOUT;
    }

    public boolean getOutline() {
        return (flags & OUTLINE) == OUTLINE;
    }

    public boolean getShadow() {
        return (flags & SHADOW) == SHADOW;
    }

    public void setColor(short val) {
        color = val;
    }

    public void setBoldStyle(boolean val) {
        // Only 700 or 400 can be set here, so passing false also replaces any other weight that
        // came from the constructor.
        weight = (short) (val ? 700 : 400);
    }

    public void setSuperSubScript(short val) {
        superSub = val;
    }

    public void setUnderline(byte val) {
        underline = val;
    }

    public void setFamily(byte val) {
        family = val;
    }

    public void setCharset(byte val) {
        charset = val;
    }

    public void setFontName(String fontName) {
        this.fontName = new BUnicode(fontName, true);
        this.fontName.setHighByte(true);
    }

    public BFont() {
        // Defaults are height 200, no flags, colour 32767, weight 400, no super/subscript, no
        // underline, family 0 and the name Arial.
        this((short) 200, (short) 0, (short) 32767, (short) 400,
             (short) 0, (byte) 0, (byte) 0, (byte) 0,
             "Arial");
    }

    public BFont(BFont font) {
        // The copy rebuilds the name from its text and passes through the main constructor, which
        // fixes the charset byte again.
        this(font.height, font.flags, font.color, font.weight, font.superSub, font.underline, font.family, font.charset, font.fontName.toString());
    }

    public BFont(short height, short flags, short color,
                 short weight, short superSub, byte underline,
                 byte family, byte charset, String fontName) {
        this.height = height;
        this.flags = flags;
        this.color = color;
        this.weight = weight;
        this.superSub = superSub;
        this.underline = underline;
        this.family = family;
        // the charset argument is ignored; a fixed charset byte is always used
        this.charset = -78;
        this.fontName = new BUnicode(fontName, true);

    }

    public String toString(){
	// Concatenates every field with no separator between them.
	return "" + height + flags + color + weight + superSub + underline + family + charset + fontName.toString();
    }

    /**
     * Returns false at the first field that differs, and compares the font name by its text rather
     * than by object.
     */
    boolean isSame(BFont fi) {

	if(height != fi.height){
	    return false;
	}

	if(!fontName.toString().equals(fi.fontName.toString())){
	    return false;
	}

	if(flags != fi.flags){
	    return false;
	}

	if(color != fi.color){
	    return false;
	}

	if(weight != fi.weight){
	    return false;
	}

	if(superSub != fi.superSub){
	    return false;
	}


	if(family != fi.family){
	    return false;
	}

	if(underline != fi.underline){
	    return false;
	}

	return (charset == fi.charset);
    }


    short height;
    short flags;
    short color;
    short weight;
    short superSub;
    byte underline;
    byte family;
    byte charset;
    BUnicode fontName;

}
