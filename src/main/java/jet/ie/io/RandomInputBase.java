/*
 * Supplies the DataInput reads for the random inputs here by feeding a DataInputStream from the
 * subclass's read at the current position. DataInputStream keeps no buffer of its own, so after
 * each call the position sits just after the value read and stays in step with the subclass's
 * seeks.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

/**
 * The DataInput side of the random inputs of this package, read at the current position through
 * read(byte[], int, int).
 */
abstract class RandomInputBase implements RandomInputable
{
	private DataInputStream data = new DataInputStream(new InputStream() {
		public int read() throws IOException
		{
			byte b[] = new byte[1];
			// A single-byte read maps "nothing read" to end of stream.
			return RandomInputBase.this.read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
		}

		public int read(byte b[], int off, int len) throws IOException
		{
			return RandomInputBase.this.read(b, off, len);
		}
	});

	public void readFully(byte b[]) throws IOException
	{
		readFully(b, 0, b.length);
	}

	public void readFully(byte b[], int off, int len) throws IOException
	{
		// Loops because read may return fewer bytes than asked for; reaching the end before len
		// bytes throws EOFException.
		while(len > 0) {
			int n = read(b, off, len);
			if(n < 0)
				throw new EOFException();
			off += n;
			len -= n;
		}
	}

	public int skipBytes(int n) throws IOException
	{
		long p = getPosition();
		// Clamped to the range from the position to the end: a negative n skips nothing, and near
		// the end only what remains is skipped and counted.
		long end = Math.min(length(), p + Math.max(n, 0));
		seek(end);
		return (int) (end - p);
	}

	public boolean readBoolean() throws IOException
	{
		return data.readBoolean();
	}

	public byte readByte() throws IOException
	{
		return data.readByte();
	}

	public int readUnsignedByte() throws IOException
	{
		return data.readUnsignedByte();
	}

	public short readShort() throws IOException
	{
		return data.readShort();
	}

	public int readUnsignedShort() throws IOException
	{
		return data.readUnsignedShort();
	}

	public char readChar() throws IOException
	{
		return data.readChar();
	}

	public int readInt() throws IOException
	{
		return data.readInt();
	}

	public long readLong() throws IOException
	{
		return data.readLong();
	}

	public float readFloat() throws IOException
	{
		return data.readFloat();
	}

	public double readDouble() throws IOException
	{
		return data.readDouble();
	}

	/**
	 * @deprecated as in DataInputStream
	 */
	public String readLine() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c;
		// Each byte becomes one char; a line ends at '\n' or at end of stream, and every '\r' is
		// dropped.
		while((c = data.read()) != -1 && c != '\n') {
			if(c != '\r')
				sb.append((char) c);
		}
		// Returns null only at end of stream with nothing read; an empty line gives "".
		return c == -1 && sb.length() == 0 ? null : sb.toString();
	}

	public String readUTF() throws IOException
	{
		return data.readUTF();
	}
}
