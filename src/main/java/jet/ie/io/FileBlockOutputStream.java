/*
 * Adapts a random output to OutputStream: each write goes straight to it without buffering, so the
 * bytes land at its position at the time of the call.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomOutputable;

/**
 * An OutputStream writing a block of data into a random output at its current position, for
 * example a record buffer saved into a result file.
 */
public class FileBlockOutputStream extends OutputStream
{
	private RandomOutputable out;

	public FileBlockOutputStream(RandomOutputable out)
	{
		this.out = out;
	}

	public void write(int b) throws IOException
	{
		out.write(b);
	}

	public void write(byte b[], int off, int len) throws IOException
	{
		out.write(b, off, len);
	}
}
