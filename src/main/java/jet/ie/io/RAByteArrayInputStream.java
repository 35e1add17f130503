/*
 * Gives random access over a byte array in memory; seek, read and getPosition share pos under the
 * instance lock.
 */
package jet.ie.io;

import java.io.IOException;

/**
 * Random access to a result held in memory.
 */
public class RAByteArrayInputStream extends RandomInputBase
{
	protected byte buf[];
	protected int pos;
	protected int count;

	public RAByteArrayInputStream(byte buf[])
	{
		this.buf = buf;
		this.count = buf.length;
	}

	public synchronized void seek(long p) throws IOException
	{
		if(p < 0)
			throw new IOException("Negative seek offset");
		// A seek past the end stops at count, so the next read returns -1 instead of failing.
		pos = p > count ? count : (int) p;
	}

	public synchronized long getPosition()
	{
		return pos;
	}

	public long length()
	{
		return count;
	}

	public synchronized int read(byte b[], int off, int len)
	{
		if(pos >= count)
			return -1;
		// A read near the end returns only the bytes that remain.
		if(len > count - pos)
			len = count - pos;
		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	public void close()
	{
	}
}
