package jet.ie;

import com.jinfonet.util.JRLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipInputStream;

import jet.datastream.Communicator;
import jet.ie.io.PJFDataInput;
import jet.ie.io.RAByteArrayInputStream;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

/**
 * Opens a result file and hands out the communicators of its reports.
 * <p>
 * The layout of a result file (big-endian, as DataOutput writes; offsets count from the start of
 * the file):
 * <pre>
 * int     FILE_MARK
 * int     version (VersionControlable.PJF_VER_NO)
 * long    length of the whole file
 * int     CRC-32 of the bytes that follow it, up to the end of the file
 * boolean report set (false: one report)
 * int     report count, then for each report: UTF name, UTF type, int page count, long offset
 *         of its block
 * </pre>
 * The block of a report (read by PJFCommunicator):
 * <pre>
 * UTF encoding, UTF locale (language_country_variant), UTF time zone id ("" for none)
 * int resolution, byte evaluation flag (1: made without a licence), boolean high precision,
 * int from encoding, int to encoding, boolean predefined columns
 * int count, ReportHeaderInfo each
 * int count, parameters: UTF name, UTF value
 * int count, field value translations: UTF key, UTF text
 * int count, queries: int records, int filtered records (-1: not computed), int pages
 * int count, data streams as DataStream reads them (the first is the main stream)
 * int count, summaries: byte kind (0 field, 1 chart), int stream or page, int template or
 *     chart, int count and int key, UTF value each (key 0 the function, 1 the group, 2 the
 *     summarized field, 3 its suffix)
 * int count, link conditions: int condition, int page
 * int count, linked infos: int page, UTF info
 * boolean TOC present, then its template block (RSTReadTool) and the DSTOC object (int type
 *     first, as DSContainer reads objects)
 * int count, long offset of each page
 * int count, drill-down pages: int stream sub index, int record, short template, int branch,
 *     long offset
 * int count, long offset of the block of each linked report
 * </pre>
 * A page at its offset is what DSPage.write gives.
 */
public class RSTLoadControler
{
	/** the first four bytes of a result file */
	public static final int FILE_MARK = 0x52535446;

	/** the bytes before the ones the check sum covers */
	public static final int HEAD_LENGTH = 20;

	/** the report infos key of a file holding one report */
	public static final String NO_REPORT_SET = "noReportSet";

	private RandomInputable in;
	private boolean opened;
	private int version;
	private boolean reportSet;
	private String names[] = new String[0];
	private String types[] = new String[0];
	private int pageCounts[] = new int[0];
	private long offsets[] = new long[0];
	private Hashtable comms = new Hashtable();

	public RSTLoadControler(RandomInputable in)
	{
		this.in = in;
	}

	public RSTLoadControler(String fileName) throws IOException
	{
		this(new RAFile(fileName, "r"));
	}

	/**
	 * Reads the whole stream. A zipped stream gives its first entry. A stream from a web page
	 * (isHtml) may have text before the result, which is skipped up to the file mark.
	 */
	public RSTLoadControler(InputStream stream, boolean isHtml) throws IOException
	{
		PushbackInputStream pin = new PushbackInputStream(stream, 2);
		byte head[] = new byte[2];
		int n = pin.read(head);
		if(n > 0)
			pin.unread(head, 0, n);
		InputStream src = pin;
		if(n == 2 && head[0] == 'P' && head[1] == 'K') {
			ZipInputStream zin = new ZipInputStream(pin);
			if(zin.getNextEntry() == null)
				throw new IOException("Empty zip stream");
			src = zin;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte b[] = new byte[8192];
		while((n = src.read(b)) != -1)
			bos.write(b, 0, n);
		byte bytes[] = bos.toByteArray();
		if(isHtml) {
			int at = markAt(bytes);
			if(at > 0) {
				byte rest[] = new byte[bytes.length - at];
				System.arraycopy(bytes, at, rest, 0, rest.length);
				bytes = rest;
			}
		}
		this.in = new RAByteArrayInputStream(bytes);
	}

	private static int markAt(byte b[])
	{
		for(int i = 0; i + 4 <= b.length; i++) {
			int v = ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
			if(v == FILE_MARK)
				return i;
		}
		return -1;
	}

	/**
	 * Reads the head of the file and its list of reports.
	 *
	 * @throws VersionException when it is not a result file of a version read here, or is broken
	 */
	public synchronized void openFile() throws VersionException
	{
		if(opened)
			return;
		try {
			long length = in.length();
			PJFDataInput din = new PJFDataInput(in, 0, 0);
			if(length < HEAD_LENGTH || din.readInt() != FILE_MARK)
				throw new VersionException("Not a report result file");
			version = din.readInt();
			if(version != VersionControlable.PJF_VER_NO)
				throw new VersionException("Result file version " + version + " is not supported");
			din.setVersion(version);
			long stated = din.readLong();
			if(stated != length)
				throw new VersionException("The result file has " + length + " bytes, not " + stated + ": it is cut short or broken");
			int crc = din.readInt();
			if(crc != crc(din, length - HEAD_LENGTH))
				throw new VersionException("The result file is broken: its check sum does not match");
			din = new PJFDataInput(in, HEAD_LENGTH, version);
			reportSet = din.readBoolean();
			int n = din.readInt();
			if(n < 1 || n > length)
				throw new VersionException("Bad report count " + n);
			names = new String[n];
			types = new String[n];
			pageCounts = new int[n];
			offsets = new long[n];
			for(int i = 0; i < n; i++) {
				names[i] = din.readUTF();
				types[i] = din.readUTF();
				pageCounts[i] = din.readInt();
				offsets[i] = din.readLong();
				if(offsets[i] < 0 || offsets[i] >= length)
					throw new VersionException("Report " + names[i] + " lies outside the file");
			}
			opened = true;
		} catch(IOException e) {
			throw new VersionException("Broken result file: " + e, e);
		}
	}

	/**
	 * Closes the file or stream the result is read from; its communicators read no pages after it.
	 */
	public void close() throws IOException
	{
		in.close();
	}

	private static int crc(PJFDataInput din, long n) throws IOException
	{
		CRC32 crc = new CRC32();
		byte b[] = new byte[8192];
		while(n > 0) {
			int len = (int) Math.min(b.length, n);
			din.readFully(b, 0, len);
			crc.update(b, 0, len);
			n -= len;
		}
		return (int) crc.getValue();
	}

	/**
	 * The version of the file; 0 before openFile.
	 */
	public int readVersionNumber()
	{
		return version;
	}

	/**
	 * The reports of the file by name, in file order; each holds one String[] whose first item is
	 * the report's type. A file of one report lists it under "noReportSet".
	 */
	public Map getReportInfos() throws VersionException
	{
		openFile();
		Map infos = new LinkedHashMap();
		for(int i = 0; i < names.length; i++) {
			Vector v = new Vector();
			v.addElement(new String[] {types[i], names[i]});
			infos.put(reportSet ? names[i] : NO_REPORT_SET, v);
		}
		return infos;
	}

	/**
	 * The sheets of the file by name, in file order; each holds one String[] of the sheet's type
	 * and its page count. Empty before openFile.
	 */
	public Map getReportAttachInfo()
	{
		Map infos = new LinkedHashMap();
		for(int i = 0; i < names.length; i++) {
			Vector v = new Vector();
			v.addElement(new String[] {types[i], String.valueOf(pageCounts[i])});
			infos.put(names[i], v);
		}
		return infos;
	}

	/**
	 * The index of the report of a name and type; the first report when none has them.
	 */
	private int indexOf(String name, String type)
	{
		for(int i = 0; i < names.length; i++) {
			if(names[i].equals(name) && (type == null || types[i].equals(type)))
				return i;
		}
		for(int i = 0; i < names.length; i++) {
			if(names[i].equals(name))
				return i;
		}
		return 0;
	}

	/**
	 * The communicator of a report of the file. A name or type the file does not hold (such as
	 * "noReportSet" or null) gives its first report.
	 */
	public synchronized Communicator getCommunicator(String name, String type) throws VersionException
	{
		openFile();
		int i = indexOf(name, type);
		Integer key = new Integer(i);
		PJFCommunicator comm = (PJFCommunicator) comms.get(key);
		if(comm == null) {
			try {
				comm = new PJFCommunicator(in, offsets[i], version);
			} catch(IOException e) {
				throw new VersionException("Broken report " + names[i] + ": " + e, e);
			} catch(RuntimeException e) {
				throw new VersionException("Broken report " + names[i] + ": " + e, e);
			}
			comm.setFieldNLSManager(nlsManager(comm));
			comms.put(key, comm);
		}
		return comm;
	}

	/**
	 * The manager translating the field values of a report; null when it has no translations.
	 */
	public JFieldValueNLSManager getNLSManager(String name, String type)
	{
		try {
			return ((PJFCommunicator) getCommunicator(name, type)).getFieldNLSManager();
		} catch(VersionException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	private static JFieldValueNLSManager nlsManager(PJFCommunicator comm)
	{
		Hashtable table = comm.getNLSTable();
		if(table.size() == 0)
			return null;
		return new JFieldValueNLSManager(table);
	}
}
