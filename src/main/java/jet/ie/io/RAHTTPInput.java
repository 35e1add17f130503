/*
 * Fetches a result over HTTP on a daemon thread that the first read or length call starts,
 * appending its bytes to a growing buffer. Readers wait on the instance monitor until the bytes
 * they ask for have arrived or the load has ended. The loader notifies them after each chunk and
 * when it finishes. Reads are served from the buffer, so any position can be read again once its
 * bytes are in.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import jet.util.RandomInputable;

/**
 * Random access to a result on the report server. The result is fetched over HTTP with the
 * session cookie, and its bytes are kept as they arrive; a read waits until the bytes it asks for
 * have come or the result has ended. While the server answers 202 (result not ready) it asks
 * again after the interval.
 */
public class RAHTTPInput extends RandomInputBase implements Runnable
{
	private URL url;
	private String sessionId;
	private int interval;

	private byte buf[] = new byte[8192];
	private int count;
	private long pos;
	private boolean finished;
	private IOException error;
	private Thread loader;

	public RAHTTPInput(URL url, String sessionId, int interval)
	{
		this.url = url;
		this.sessionId = sessionId;
		// A zero or negative interval falls back to 30000 milliseconds.
		this.interval = interval > 0 ? interval : 30000;
	}

	public RandomInputable getRandomInputable()
	{
		return this;
	}

	private synchronized void start()
	{
		// Only one loader thread is ever made.
		if(loader == null) {
			loader = new Thread(this, "RAHTTPInput");
			loader.setDaemon(true);
			loader.start();
		}
	}

	public void run()
	{
		InputStream in = null;
		try {
			while(true) {
				URLConnection conn = url.openConnection();
				if(sessionId != null)
					conn.setRequestProperty("Cookie", sessionId);
				// Non-HTTP connections skip the status check and are read directly.
				if(conn instanceof HttpURLConnection) {
					int code = ((HttpURLConnection) conn).getResponseCode();
					if(code == 202) {
						((HttpURLConnection) conn).disconnect();
						Thread.sleep(interval);
						continue;
					}
					if(code != 200)
						throw new IOException("HTTP " + code + " from " + url);
				}
				in = conn.getInputStream();
				break;
			}
			byte b[] = new byte[8192];
			int n;
			while((n = in.read(b)) != -1) {
				synchronized(this) {
					// The buffer doubles, or grows further when one chunk needs it. Example: 8192
					// bytes held plus 4096 arriving gives 16384.
					if(count + n > buf.length) {
						byte nb[] = new byte[Math.max(buf.length * 2, count + n)];
						System.arraycopy(buf, 0, nb, 0, count);
						buf = nb;
					}
					System.arraycopy(b, 0, buf, count, n);
					count += n;
					notifyAll();
				}
			}
		} catch(IOException e) {
			// The error is kept for readers, and bytes already received stay readable.
			error = e;
		} catch(InterruptedException e) {
			error = new IOException("Interrupted while waiting for " + url);
		} finally {
			try {
				if(in != null)
					in.close();
			} catch(IOException e) {
			}
			synchronized(this) {
				// Set in finally so waiting readers always wake, whether the load ended or failed.
				finished = true;
				notifyAll();
			}
		}
	}

	/**
	 * Waits until the byte at p has arrived or the result has ended.
	 */
	private synchronized void waitFor(long p) throws IOException
	{
		start();
		// wait releases the lock, so the loader can append in the meantime.
		while(p >= count && !finished) {
			try {
				wait();
			} catch(InterruptedException e) {
				throw new IOException("Interrupted while reading " + url);
			}
		}
		// The error is thrown only for a position not yet received; past the end of a complete
		// result the caller sees the end instead.
		if(error != null && p >= count)
			throw error;
	}

	public synchronized void seek(long p) throws IOException
	{
		if(p < 0)
			throw new IOException("Negative seek offset");
		pos = p;
	}

	public synchronized long getPosition()
	{
		return pos;
	}

	/**
	 * The whole length, known once the result has come.
	 */
	public synchronized long length() throws IOException
	{
		// No position is that large, so this waits until the load has finished.
		waitFor(Long.MAX_VALUE);
		return count;
	}

	public synchronized int read(byte b[], int off, int len) throws IOException
	{
		if(len == 0)
			return 0;
		// Waits only for the first byte; the read then returns whatever has arrived, which may be
		// fewer than len bytes.
		waitFor(pos);
		if(pos >= count)
			return -1;
		int n = (int) Math.min(len, count - pos);
		System.arraycopy(buf, (int) pos, b, off, n);
		pos += n;
		return n;
	}

	public void close()
	{
	}
}
