/*
 * Wraps a stream, or a random input read from a fixed offset, in a DataInputStream that also
 * carries the file version for the objects that read it. The version splits into two 16-bit
 * halves. RAInput lets several readers share one random input by seeking it before each read.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;
import jet.util.VersionControlable;

/**
 * The DataInput result objects are read from. It carries the version of the result file, so the
 * objects can read the layout of the version they were written in (see VersionControlable).
 * Version 0 stands for the current layout.
 */
public class PJFDataInput extends DataInputStream implements VersionControlable
{
	private int version;

	public PJFDataInput(InputStream in, int version)
	{
		super(in);
		this.version = version;
	}

	/**
	 * Reads the random input from the given position on.
	 */
	public PJFDataInput(RandomInputable in, long position, int version)
	{
		this(new RAInput(in, position), version);
	}

	public int getMajorVersion()
	{
		// Upper 16 bits; example: 0x00020003 gives major 2 and minor 3.
		return version >>> 16;
	}

	public int getMinorVersion()
	{
		return version & 0xffff;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getVersion()
	{
		return version;
	}

	/**
	 * An InputStream on a random input from a position. It seeks before each read, so several of
	 * them may read the same random input.
	 */
	static class RAInput extends InputStream
	{
		private RandomInputable in;
		/**
		 * This reader's own position, kept apart from the position of the shared input.
		 */
		private long pos;

		RAInput(RandomInputable in, long pos)
		{
			this.in = in;
			this.pos = pos;
		}

		public int read() throws IOException
		{
			byte b[] = new byte[1];
			int n = read(b, 0, 1);
			return n <= 0 ? -1 : b[0] & 0xff;
		}

		public int read(byte b[], int off, int len) throws IOException
		{
			if(len == 0)
				return 0;
			// Seek and read run as one step under the input's lock, so another RAInput cannot move
			// the position between them.
			synchronized(in) {
				in.seek(pos);
				int n = in.read(b, off, len);
				if(n > 0)
					pos += n;
				return n;
			}
		}

		public long skip(long n) throws IOException
		{
			// Skipping only moves pos, clamped to what is left; a negative n skips nothing.
			long left = in.length() - pos;
			if(n > left)
				n = left;
			if(n < 0)
				n = 0;
			pos += n;
			return n;
		}
	}
}
