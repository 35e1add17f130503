package jet.datastream;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.util.Propertiable;

/**
 * A property of a result template. The tag is the kind of its value (one of the TYPE_ codes):
 * set(String) reads a value of that kind, so a copy that keeps the tag reads values from record
 * cells the same way. A "changed by other" property holds, besides its normal value, the name of
 * the column its value comes from.
 * <p>
 * Layout (write/read): byte tag, the normal value by its kind, boolean changed by other and the
 * UTF column name. A null normal value of a kind is its tag plus NULL_OF_KIND, with no value.
 */
public class PropertyValue implements Propertiable
{
	public static final int TYPE_NULL = 0;
	public static final int TYPE_STRING = 1;
	public static final int TYPE_INTEGER = 2;
	public static final int TYPE_BOOLEAN = 3;
	/** a Color, as its int ARGB value */
	public static final int TYPE_COLOR = 4;
	public static final int TYPE_DOUBLE = 5;
	public static final int TYPE_LONG = 6;
	public static final int TYPE_FLOAT = 7;
	/** a Vector of values, written as their tag and value each */
	public static final int TYPE_VECTOR = 8;
	public static final int TYPE_BYTES = 9;
	/** an Image, written as PNG bytes */
	public static final int TYPE_IMAGE = 10;
	/** a Font: UTF name, int style, int size */
	public static final int TYPE_FONT = 11;
	/** added to the tag of a property whose normal value is null, which is then not written */
	static final int NULL_OF_KIND = 0x80;

	public int tag;

	protected Object value;

	protected Object changeByObject;

	public PropertyValue()
	{
	}

	public PropertyValue(Object value)
	{
		this.tag = tagOf(value);
		this.value = value;
	}

	public PropertyValue(int tag, Object value)
	{
		this.tag = tag;
		this.value = value;
	}

	public Object getObject()
	{
		return changeByObject != null ? changeByObject : value;
	}

	public Object getNormalObject()
	{
		return value;
	}

	public void setObject(Object o)
	{
		value = o;
	}

	/**
	 * Reads a value of the kind of the tag from its string form.
	 */
	public void set(String s)
	{
		value = parse(tag, s);
	}

	public boolean isChangeByOther()
	{
		return changeByObject != null;
	}

	public void setChangeByObject(Object o)
	{
		changeByObject = o;
	}

	public Object getChangeByObject()
	{
		return changeByObject;
	}

	public String toString()
	{
		Object o = getObject();
		return o == null ? "" : o.toString();
	}

	/**
	 * The value of kind tag that s stands for; null for null or an empty string, except for
	 * strings.
	 */
	static Object parse(int tag, String s)
	{
		if(s == null)
			return null;
		if(tag == TYPE_STRING)
			return s;
		s = s.trim();
		if(s.length() == 0)
			return null;
		switch(tag) {
			case TYPE_INTEGER:
				return Integer.valueOf((int) Double.parseDouble(s));
			case TYPE_BOOLEAN:
				return Boolean.valueOf(s);
			case TYPE_COLOR:
				return new Color(Long.decode(s).intValue(), s.length() > 8);
			case TYPE_DOUBLE:
				return Double.valueOf(s);
			case TYPE_LONG:
				return Long.valueOf(s);
			case TYPE_FLOAT:
				return Float.valueOf(s);
			case TYPE_VECTOR:
				Vector v = new Vector();
				for(StringTokenizer st = new StringTokenizer(s, ","); st.hasMoreTokens();)
					v.addElement(st.nextToken().trim());
				return v;
			case TYPE_FONT:
				return Font.decode(s);
			default:
				return s;
		}
	}

	/**
	 * The tag for a value by its class.
	 */
	public static int tagOf(Object o)
	{
		if(o == null)
			return TYPE_NULL;
		if(o instanceof String)
			return TYPE_STRING;
		if(o instanceof Integer || o instanceof Short || o instanceof Byte)
			return TYPE_INTEGER;
		if(o instanceof Boolean)
			return TYPE_BOOLEAN;
		if(o instanceof Color)
			return TYPE_COLOR;
		if(o instanceof Double)
			return TYPE_DOUBLE;
		if(o instanceof Long)
			return TYPE_LONG;
		if(o instanceof Float)
			return TYPE_FLOAT;
		if(o instanceof Vector)
			return TYPE_VECTOR;
		if(o instanceof byte[])
			return TYPE_BYTES;
		if(o instanceof Image)
			return TYPE_IMAGE;
		if(o instanceof Font)
			return TYPE_FONT;
		return TYPE_STRING;
	}

	/**
	 * Writes any property: its normal value and its column when changed by other.
	 */
	public static void write(DataOutput out, Propertiable p) throws IOException
	{
		if(p.getNormalObject() == null && p instanceof PropertyValue && ((PropertyValue) p).tag != TYPE_NULL)
			out.writeByte(((PropertyValue) p).tag | NULL_OF_KIND);
		else
			writeValue(out, p.getNormalObject());
		out.writeBoolean(p.isChangeByOther());
		if(p.isChangeByOther())
			out.writeUTF(String.valueOf(p.getObject()));
	}

	public static PropertyValue read(DataInput in) throws IOException
	{
		int tag = in.readByte() & 0xFF;
		PropertyValue p = (tag & NULL_OF_KIND) != 0 ? new PropertyValue(tag & ~NULL_OF_KIND, null) : new PropertyValue(tag, readValue(tag, in));
		if(in.readBoolean())
			p.changeByObject = in.readUTF();
		return p;
	}

	/**
	 * The number of bytes write gives for p.
	 */
	public static int length(Propertiable p) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(new DataOutputStream(bos), p);
		return bos.size();
	}

	static void writeValue(DataOutput out, Object o) throws IOException
	{
		int tag = tagOf(o);
		out.writeByte(tag);
		switch(tag) {
			case TYPE_NULL:
				break;
			case TYPE_INTEGER:
				out.writeInt(((Number) o).intValue());
				break;
			case TYPE_BOOLEAN:
				out.writeBoolean(((Boolean) o).booleanValue());
				break;
			case TYPE_COLOR:
				out.writeInt(((Color) o).getRGB());
				break;
			case TYPE_DOUBLE:
				out.writeDouble(((Double) o).doubleValue());
				break;
			case TYPE_LONG:
				out.writeLong(((Long) o).longValue());
				break;
			case TYPE_FLOAT:
				out.writeFloat(((Float) o).floatValue());
				break;
			case TYPE_VECTOR:
				Vector v = (Vector) o;
				out.writeInt(v.size());
				for(int i = 0; i < v.size(); i++)
					writeValue(out, v.elementAt(i));
				break;
			case TYPE_BYTES:
				out.writeInt(((byte[]) o).length);
				out.write((byte[]) o);
				break;
			case TYPE_IMAGE:
				byte[] png = toPNG((Image) o);
				out.writeInt(png.length);
				out.write(png);
				break;
			case TYPE_FONT:
				Font f = (Font) o;
				out.writeUTF(f.getName());
				out.writeInt(f.getStyle());
				out.writeInt(f.getSize());
				break;
			default:
				out.writeUTF(o.toString());
		}
	}

	static Object readValue(int tag, DataInput in) throws IOException
	{
		switch(tag) {
			case TYPE_NULL:
				return null;
			case TYPE_STRING:
				return in.readUTF();
			case TYPE_INTEGER:
				return Integer.valueOf(in.readInt());
			case TYPE_BOOLEAN:
				return Boolean.valueOf(in.readBoolean());
			case TYPE_COLOR:
				return new Color(in.readInt(), true);
			case TYPE_DOUBLE:
				return Double.valueOf(in.readDouble());
			case TYPE_LONG:
				return Long.valueOf(in.readLong());
			case TYPE_FLOAT:
				return Float.valueOf(in.readFloat());
			case TYPE_VECTOR:
				int n = in.readInt();
				Vector v = new Vector(n);
				for(int i = 0; i < n; i++)
					v.addElement(readValue(in.readByte(), in));
				return v;
			case TYPE_BYTES:
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				return b;
			case TYPE_IMAGE:
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				return ImageIO.read(new ByteArrayInputStream(png));
			case TYPE_FONT:
				return new Font(in.readUTF(), in.readInt(), in.readInt());
			default:
				throw new IOException("unknown property value kind " + tag);
		}
	}

	private static byte[] toPNG(Image image) throws IOException
	{
		BufferedImage bi;
		if(image instanceof BufferedImage) {
			bi = (BufferedImage) image;
		} else {
			bi = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
			Graphics g = bi.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", bos);
		return bos.toByteArray();
	}
}
