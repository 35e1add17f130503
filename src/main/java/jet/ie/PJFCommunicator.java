/*
 * Reads one report's block of a result file and serves it to viewers through the Communicator
 * interface. The constructor reads every header section in a fixed order: settings, header infos,
 * parameters, translations, query totals, data streams, summaries, links, TOC, page offsets,
 * drill-down entries and linked report offsets. It then builds a PJFCommunicator for each linked
 * report from the same content. Pages are read lazily by offset through readPage, cached in pages
 * by number and dropped by clearMem. beStopping makes the page and stream getters throw
 * JRStopEngineException. Page numbers count from 1, except in the printing methods, which count
 * from 0.
 */
package jet.ie;

import com.jinfonet.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSOtherField;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.ie.io.PJFDataInput;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;
import jet.util.TreeIterater;

/**
 * The communicator of one report of a result file: it reads the report's block of the file (see
 * RSTLoadControler for the layout) and gives its pages, data streams, TOC, drill-down pages and
 * linked reports. Pages are read when asked for and kept until clearMem.
 */
public class PJFCommunicator implements Communicator
{
	/**
	 * Shared with the linked reports and with every page read; getRecordBlock locks on it while it
	 * seeks and reads.
	 */
	private RandomInputable content;
	private int version;

	private String encoding;
	private Locale locale;
	private TimeZone timeZone;
	/**
	 * 0 or less means unset; getResolution then falls back to Unit.getResolution().
	 */
	private int resolution;
	/**
	 * Handed to every data stream as it is read.
	 */
	private byte evaluation;
	private boolean highPrecision;
	private int fromEncoding;
	private int toEncoding;
	private boolean preDefinedCol;

	/**
	 * ReportHeaderInfo objects in file order.
	 */
	private Vector headerInfos = new Vector();
	/**
	 * Parameter values by parameter name; getParameterBuffer and getparamsSting return this same
	 * table.
	 */
	private Hashtable parameters = new Hashtable();
	/** the field value translations, text by key */
	private Hashtable nlsTable = new Hashtable();
	/** per query: total records, filtered records (-1 when not computed), pages */
	private int queries[][] = new int[0][];
	/**
	 * DataStream objects in file order; index 0 is the main stream, and read rejects a block that
	 * has none.
	 */
	private Vector streams = new Vector();
	/**
	 * Summary tables keyed "a_b", built from two ints written together with the summary; each maps
	 * Integer keys to strings.
	 */
	private Hashtable fieldSummaries = new Hashtable();
	private Hashtable chartSummaries = new Hashtable();
	/**
	 * Link condition index to linked page number, both Integers.
	 */
	private Hashtable linkConditions = new Hashtable();
	/**
	 * Page number to the link info string.
	 */
	private Hashtable linkedInfos = new Hashtable();
	private DSTOC toc;
	/**
	 * File offset of each page; page p is at pageOffsets[p - 1], and the length is the page count.
	 */
	private long pageOffsets[] = new long[0];
	/** per drill-down page: root, record, template, branch, offset */
	private long drillDowns[][] = new long[0][];
	/**
	 * One PJFCommunicator per linked report, built by read.
	 */
	private Vector linkComms = new Vector();

	/**
	 * Cache of pages already read, keyed by Integer page number.
	 */
	private Hashtable pages = new Hashtable();
	/**
	 * Built on first use by getDbBuffer and dropped by clearMem.
	 */
	private JDbBufferCursor dbBuffer;
	/**
	 * While true, getPage, getDataStream and getDrillDownPage throw JRStopEngineException.
	 */
	private boolean beStopping;
	private JFieldValueNLSManager fieldNLSManager;
	private DirtyFieldInParagraphManager dirtyFieldManager;

	/**
	 * Reads the block of a report.
	 *
	 * @param content the result file
	 * @param offset where the block of the report begins
	 * @param version the version of the file
	 */
	public PJFCommunicator(RandomInputable content, long offset, int version) throws IOException
	{
		this.content = content;
		this.version = version;
		// The whole block, linked reports included, is read here, so a broken file fails at
		// construction with IOException.
		read(new PJFDataInput(content, offset, version));
	}

	private void read(PJFDataInput in) throws IOException
	{
		// Every stored offset is checked against this length.
		long length = content.length();
		encoding = emptyToNull(in.readUTF());
		String loc = in.readUTF();
		if(loc.length() > 0) {
			// Padding with "__" and splitting with limit -1 always gives at least three parts.
			// Example: "en_US" becomes "en_US__", which splits to en, US, "", "" and gives
			// Locale("en", "US", ""); "en" gives Locale("en", "", "").
			String p[] = (loc + "__").split("_", -1);
			locale = new Locale(p[0], p[1], p[2]);
		}
		String tz = in.readUTF();
		if(tz.length() > 0)
			timeZone = TimeZone.getTimeZone(tz);
		resolution = in.readInt();
		evaluation = in.readByte();
		highPrecision = in.readBoolean();
		fromEncoding = in.readInt();
		toEncoding = in.readInt();
		preDefinedCol = in.readBoolean();

		int n = count(in);
		for(int i = 0; i < n; i++) {
			ReportHeaderInfo info = new ReportHeaderInfo();
			info.read(in);
			headerInfos.addElement(info);
		}
		n = count(in);
		for(int i = 0; i < n; i++) {
			String name = in.readUTF();
			parameters.put(name, in.readUTF());
		}
		n = count(in);
		for(int i = 0; i < n; i++) {
			String key = in.readUTF();
			nlsTable.put(key, in.readUTF());
		}
		n = count(in);
		// Each row holds total records, filtered records and pages, in that order.
		queries = new int[n][3];
		for(int i = 0; i < n; i++) {
			queries[i][0] = in.readInt();
			queries[i][1] = in.readInt();
			queries[i][2] = in.readInt();
		}
		n = count(in);
		for(int i = 0; i < n; i++) {
			DataStream ds = new DataStream(this);
			ds.read(in);
			// Each stream gets the report's evaluation setting as soon as it is read.
			ds.setEvaluation(evaluation);
			streams.addElement(ds);
		}
		// Methods such as mainStream, getIndexColumn and getBlob use stream 0 without checking, so
		// a block with no stream is refused here.
		if(streams.size() == 0)
			throw new IOException("No data stream");
		n = count(in);
		for(int i = 0; i < n; i++) {
			int kind = in.readByte();
			// The two ints are joined with "_". Example: 3 and 7 give "3_7", the same key that
			// getFldSummaryInfo(3, 7) builds.
			String key = in.readInt() + "_" + in.readInt();
			int m = count(in);
			Hashtable info = new Hashtable();
			for(int j = 0; j < m; j++) {
				Integer k = new Integer(in.readInt());
				info.put(k, in.readUTF());
			}
			(kind == 0 ? fieldSummaries : chartSummaries).put(key, info);
		}
		n = count(in);
		for(int i = 0; i < n; i++) {
			Integer cond = new Integer(in.readInt());
			linkConditions.put(cond, new Integer(in.readInt()));
		}
		n = count(in);
		for(int i = 0; i < n; i++) {
			Integer page = new Integer(in.readInt());
			linkedInfos.put(page, in.readUTF());
		}
		if(in.readBoolean()) {
			// The TOC has its own template, so it is read with a separate stream built from it. A
			// stop during that read becomes an IOException, which ends construction.
			DataStream tocStream = new DataStream(this, RSTReadTool.readTemplate(null, in));
			try {
				toc = (DSTOC) DSContainer.readObject(in, tocStream, null);
			} catch(JRStopEngineException e) {
				throw new IOException("Stopped while reading the TOC");
			}
		}
		n = count(in);
		pageOffsets = new long[n];
		for(int i = 0; i < n; i++)
			pageOffsets[i] = offset(in, length);
		n = count(in);
		drillDowns = new long[n][5];
		for(int i = 0; i < n; i++) {
			drillDowns[i][0] = in.readInt();
			drillDowns[i][1] = in.readInt();
			// The template is stored as a short, matching the short c that getDrillDownPage
			// compares against it.
			drillDowns[i][2] = in.readShort();
			drillDowns[i][3] = in.readInt();
			drillDowns[i][4] = offset(in, length);
		}
		n = count(in);
		// All link offsets are read before any linked report is built, so the whole outer block
		// has been read before a nested read starts on the same content.
		long links[] = new long[n];
		for(int i = 0; i < n; i++)
			links[i] = offset(in, length);
		for(int i = 0; i < n; i++)
			linkComms.addElement(new PJFCommunicator(content, links[i], version));
	}

	private static String emptyToNull(String s)
	{
		return s.length() == 0 ? null : s;
	}

	/**
	 * A count of entries; each takes a byte at least, so there cannot be more than the file has.
	 */
	private int count(DataInput in) throws IOException
	{
		// Each entry takes at least one byte, so a count larger than the file cannot be real.
		// Example: a count of 5000 in a 1000-byte file throws; a negative count also throws.
		int n = in.readInt();
		if(n < 0 || n > content.length())
			throw new IOException("Bad count " + n);
		return n;
	}

	private static long offset(DataInput in, long length) throws IOException
	{
		long off = in.readLong();
		// The offset must point inside the file, in the range 0 to length - 1.
		if(off < 0 || off >= length)
			throw new IOException("Offset " + off + " out of the file (" + length + " bytes)");
		return off;
	}

	private DataStream mainStream()
	{
		return (DataStream) streams.elementAt(0);
	}

	/**
	 * Reads a page at an offset of the file with a stream.
	 */
	private DSPage readPage(long off, DSDataStreamable stream) throws JRStopEngineException
	{
		// Each page gets its own PJFDataInput starting at the page's offset.
		try {
			DSPage page = new DSPage(stream);
			page.read(new PJFDataInput(content, off, version), stream);
			return page;
		} catch(IOException e) {
			// Read errors are logged and turn into null, which callers treat as no such page.
			if(JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		} catch(RuntimeException e) {
			// a broken page, such as one naming a template its stream does not have
			if(JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	/**
	 * An out-of-range index falls back to the first header; null comes back only when there is no
	 * header at all.
	 */
	public ReportHeaderInfo getHeaderInfo(int index)
	{
		if(headerInfos.size() == 0)
			return null;
		if(index < 0 || index >= headerInfos.size())
			index = 0;
		return (ReportHeaderInfo) headerInfos.elementAt(index);
	}

	public Hashtable getTemplates(int index)
	{
		if(index < 0 || index >= streams.size())
			return null;
		return ((DataStream) streams.elementAt(index)).getTemplates();
	}

	/**
	 * A buffer of the records of the main stream, the same for every page.
	 */
	public synchronized JDbBufferCursor getDbBuffer(int pageIndex)
	{
		// Built once from every record of the main stream and shared by all pages; clearMem
		// releases it and the next call builds it again.
		if(dbBuffer == null) {
			DataStream ds = mainStream();
			DbBuffer buffer = new DbBuffer(ds.getRecordModel());
			for(int r = 0; r < ds.getRecordCount(); r++)
				buffer.addRecord(ds.getRecord(r));
			buffer.finish();
			dbBuffer = new JDbBufferCursor(buffer);
		}
		return dbBuffer;
	}

	public DSDataStreamable getDataStream(int streamIdx) throws JRStopEngineException
	{
		if(beStopping)
			throw new JRStopEngineException();
		if(streamIdx < 0 || streamIdx >= streams.size())
			return null;
		return (DSDataStreamable) streams.elementAt(streamIdx);
	}

	/**
	 * The stream of the branch of a stream; the stream itself when it has no such branch.
	 */
	public DSDataStreamable getDataStream(DSDataStreamable datastream, int branchIdx)
	{
		// Branch streams point to their parent by its index in streams. A stream that is not in
		// streams gives -1, which no child is expected to have, and then the same stream comes
		// back.
		int parent = streams.indexOf(datastream);
		for(int i = 0; i < streams.size(); i++) {
			DataStream ds = (DataStream) streams.elementAt(i);
			if(ds.getParentStream() == parent && ds.getBranchIndex() == branchIdx)
				return ds;
		}
		return datastream;
	}

	/**
	 * A page counted from 1; null when there is no such page or it cannot be read.
	 */
	public synchronized DSPage getPage(int pageIndex) throws JRStopEngineException
	{
		if(beStopping)
			throw new JRStopEngineException();
		// Page numbers count from 1. Example: with 10 offsets, pages 1 to 10 are valid, and page 3
		// is read from pageOffsets[2].
		if(pageIndex < 1 || pageIndex > pageOffsets.length)
			return null;
		Integer key = new Integer(pageIndex);
		DSPage page = (DSPage) pages.get(key);
		if(page == null) {
			page = readPage(pageOffsets[pageIndex - 1], mainStream());
			// A page that fails to read is not cached, so a later call tries the file again.
			if(page != null)
				pages.put(key, page);
		}
		return page;
	}

	public InputStream getRecordBlock(int offset, int length)
	{
		try {
			// The sum is taken as a long so a large offset cannot wrap around. Example: offset
			// 2147483647 with length 10 wraps to a negative number in int but gives 2147483657
			// here, which is past the end.
			if(offset < 0 || length < 0 || (long) offset + length > content.length())
				return null;
			byte b[] = new byte[length];
			// seek and readFully share the content's position with other readers, so the pair runs
			// under the content's lock.
			synchronized(content) {
				content.seek(offset);
				content.readFully(b);
			}
			return new ByteArrayInputStream(b);
		} catch(IOException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	public InputStream getIndexColumn(DbColDesc dbColDesc)
	{
		String cols[] = mainStream().getColumnNames();
		for(int i = 0; i < cols.length; i++) {
			// The column name is matched ignoring case, and the first match is used.
			if(cols[i].equalsIgnoreCase(dbColDesc.getColName()))
				return getIndexColumn(i);
		}
		return null;
	}

	/**
	 * The values of a column of the main stream, record by record, in DSOtherField's DbValue
	 * format.
	 */
	public InputStream getIndexColumn(int colId)
	{
		DataStream ds = mainStream();
		if(colId < 0 || colId >= ds.getColumnNames().length)
			return null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			// One value per record, in record order, so the n-th value belongs to record n.
			for(int r = 0; r < ds.getRecordCount(); r++)
				DSOtherField.writeDbValue(out, ds.getValue(r, colId));
			out.flush();
			return new ByteArrayInputStream(bos.toByteArray());
		} catch(IOException e) {
			return null;
		}
	}

	/**
	 * The pages (int numbers counted from 1) holding a DB field that shows the value.
	 */
	public InputStream getIndexPages(DbValue value)
	{
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			String text = value.toString();
			// Every page is read through getPage, which also fills the page cache.
			for(int p = 1; p <= getPageNum(); p++) {
				DSPage page = getPage(p);
				if(page == null)
					continue;
				TreeIterater it = new TreeIterater(page, false);
				Object o;
				while((o = it.next()) != null) {
					if(o instanceof DSDBField) {
						DbValue v = ((DSDBField) o).getValue();
						// A match needs the same value class and the same text. Example: a DbChar
						// "10" does not match a number value that prints "10".
						if(v != null && v.getClass() == value.getClass() && text.equals(v.toString())) {
							out.writeInt(p);
							// Each page number is written at most once, however many fields on it
							// match.
							break;
						}
					}
				}
			}
			out.flush();
			return new ByteArrayInputStream(bos.toByteArray());
		} catch(Exception e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	public int getPageNum()
	{
		return pageOffsets.length;
	}

	/**
	 * A result file is complete.
	 */
	public boolean isEngineFinished()
	{
		return true;
	}

	/**
	 * The index of the stream bound to the template, -1 for none.
	 */
	public int getSubIdx(DSTemplatible template)
	{
		if(template == null)
			return -1;
		for(int i = 0; i < streams.size(); i++) {
			// The first stream whose bound name equals the template's instance name wins.
			if(((DataStream) streams.elementAt(i)).getBoundName().equals(template.getInstName()))
				return i;
		}
		return -1;
	}

	/**
	 * The group branches of a page: for each innermost group (opened and closed with no group
	 * opened inside it), its enclosing groups from the outermost down to it.
	 */
	private Vector groupBranches(int pageIndex)
	{
		Vector branches = new Vector();
		DSPage page;
		try {
			page = getPage(pageIndex);
		} catch(JRStopEngineException e) {
			return branches;
		}
		if(page == null)
			return branches;
		// A stack of the groups open so far, outermost first.
		Vector open = new Vector();
		boolean innermost = false;
		TreeIterater it = new TreeIterater(page, false);
		Object o;
		while((o = it.next()) != null) {
			if(!(o instanceof DSGroup))
				continue;
			DSGroup g = (DSGroup) o;
			// Flag -1 opens a group. Setting innermost means the next close, if no other group
			// opens first, ends a leaf.
			if(g.getFlag() == -1) {
				open.addElement(g);
				innermost = true;
			} else if(g.getFlag() == 1 && open.size() > 0) {
				// Example: open A, open B, close B, open C, close C, close A gives the branches
				// [A, B] and [A, C]. Closing A adds nothing, because closing C cleared innermost.
				if(innermost) {
					DSLeafGroup branch[] = new DSLeafGroup[open.size()];
					for(int i = 0; i < branch.length; i++)
						branch[i] = (DSLeafGroup) ((DSGroup) open.elementAt(i)).dup(new DSLeafGroup());
					branches.addElement(branch);
				}
				open.removeElementAt(open.size() - 1);
				innermost = false;
			}
		}
		return branches;
	}

	/**
	 * The innermost group of a branch of a page; null when there is no such branch.
	 */
	public DSLeafGroup getGroupBranch(int pageIndex, int leafIndex)
	{
		// The branches are worked out again from the page on each call. Indexes stay consistent
		// with getLeafGroupIndexes because both walk the page in the same order.
		Vector branches = groupBranches(pageIndex);
		if(leafIndex < 0 || leafIndex >= branches.size())
			return null;
		DSLeafGroup branch[] = (DSLeafGroup[]) branches.elementAt(leafIndex);
		// The last element of a branch is its innermost group.
		return branch[branch.length - 1];
	}

	public DSLeafGroup[][] getAllGroupBranch(int pageIndex)
	{
		Vector branches = groupBranches(pageIndex);
		DSLeafGroup all[][] = new DSLeafGroup[branches.size()][];
		// Each element of branches is a DSLeafGroup[], so copyInto fills the rows directly.
		branches.copyInto(all);
		return all;
	}

	/**
	 * The indexes of the branches of a page, for getGroupBranch.
	 */
	public Vector getLeafGroupIndexes(int pageIndex)
	{
		Vector indexes = new Vector();
		int n = groupBranches(pageIndex).size();
		for(int i = 0; i < n; i++)
			indexes.addElement(new Integer(i));
		return indexes;
	}

	public DSPage getDrillDownPage(int root, int level, int r, short c, int v) throws JRStopEngineException
	{
		// The shorter forms pass -1 for the record set and null for the rest. The page picked
		// depends only on root, r, c and v.
		return getDrillDownPage(root, level, r, c, v, -1, null, null, null);
	}

	public DSPage getDrillDownPage(int root, int level, int r, short c, int v, JRObjectResult result)
			throws JRStopEngineException
	{
		return getDrillDownPage(root, level, r, c, v, -1, null, null, result);
	}

	public DSPage getDrillDownPage(int root, int level, int r, short c, int v, int rs, String newcf,
			String staticAV) throws JRStopEngineException
	{
		return getDrillDownPage(root, level, r, c, v, rs, newcf, staticAV, null);
	}

	/**
	 * The detail page of a group: the one stored for the stream (by its sub index), record and
	 * template of the group section. The page it is asked from (level), the record set, filter and
	 * values of a new query do not change which page is stored. A branch index that has no page
	 * of its own takes the one stored for the section.
	 */
	public DSPage getDrillDownPage(int root, int level, int r, short c, int v, int rs, String newcf,
			String staticAV, JRObjectResult result) throws JRStopEngineException
	{
		if(beStopping)
			throw new JRStopEngineException();
		long found[] = null;
		for(int i = 0; i < drillDowns.length; i++) {
			long d[] = drillDowns[i];
			// Entries must match the sub index, record and template. Among those, an entry with
			// the exact branch wins; otherwise the first matching entry is used. Example: entries
			// for root 0, record 5, template 2 with branches 1 and 3: v = 3 gives the second, v =
			// 7 gives the first.
			if(d[0] == root && d[1] == r && d[2] == c) {
				if(d[3] == v) {
					found = d;
					break;
				}
				if(found == null)
					found = d;
			}
		}
		if(found == null)
			return null;
		DSDataStreamable stream = mainStream();
		for(int i = 0; i < streams.size(); i++) {
			// The page is read with the stream whose sub index equals root, or with the main
			// stream when there is none.
			if(((DataStream) streams.elementAt(i)).getSubIndex() == root) {
				stream = (DSDataStreamable) streams.elementAt(i);
				break;
			}
		}
		// Drill-down pages are read from the file on every call and are not cached.
		return readPage(found[4], stream);
	}

	/**
	 * The bytes of a binary cell of the main stream from offset on; null when the cell is not
	 * binary.
	 */
	public InputStream getBlob(int rowIndex, int colIndex, long offset)
	{
		DbValue v = mainStream().getValue(rowIndex, colIndex);
		if(!(v instanceof DbBinary) || v.isNull())
			return null;
		byte b[] = ((DbBinary) v).get();
		// An offset equal to the length gives an empty stream; beyond it, null. The int cast is
		// within range because offset is at most b.length.
		if(offset < 0 || offset > b.length)
			return null;
		return new ByteArrayInputStream(b, (int) offset, b.length - (int) offset);
	}

	public FindResult findNext(String txt, int fromPage, boolean matchCase, boolean wholeWord)
			throws JRStopEngineException
	{
		// A start below 1 begins at page 1. A stop signal from getPage passes out to the caller.
		if(fromPage < 1)
			fromPage = 1;
		for(int p = fromPage; p <= getPageNum(); p++) {
			FindResult r = find(p, txt, matchCase, wholeWord, true);
			if(r != null)
				return r;
		}
		return null;
	}

	public FindResult findPrev(String txt, int fromPage, boolean matchCase, boolean wholeWord)
	{
		// A start outside the pages begins at the last page. Unlike findNext, a stop here is
		// logged and gives null.
		if(fromPage < 1 || fromPage > getPageNum())
			fromPage = getPageNum();
		try {
			for(int p = fromPage; p >= 1; p--) {
				FindResult r = find(p, txt, matchCase, wholeWord, false);
				if(r != null)
					return r;
			}
		} catch(JRStopEngineException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
		return null;
	}

	/**
	 * The first (or last) field of a page whose text holds txt.
	 */
	private FindResult find(int pageIndex, String txt, boolean matchCase, boolean wholeWord, boolean first)
			throws JRStopEngineException
	{
		DSPage page = getPage(pageIndex);
		if(page == null || txt == null || txt.length() == 0)
			return null;
		// Without matchCase, both the search text and each field's text are lowercased before
		// comparing.
		String what = matchCase ? txt : txt.toLowerCase();
		FindResult found = null;
		TreeIterater it = new TreeIterater(page, false);
		Object o;
		while((o = it.next()) != null) {
			if(!(o instanceof DSField))
				continue;
			String text = o.toString();
			if(text == null)
				continue;
			if(!matchCase)
				text = text.toLowerCase();
			int at = text.indexOf(what);
			// For a whole word, the search moves on one character past each match that is not
			// bounded. Example: in "cart art", "art" is first found at 1, preceded by 'c', and
			// then at 5, preceded by a space and ending the text, which is accepted.
			while(at >= 0 && wholeWord && !isWord(text, at, what.length()))
				at = text.indexOf(what, at + 1);
			if(at >= 0) {
				// The position is an index into the field's text, lowercased when matchCase is
				// false.
				found = new FindResult(pageIndex, (JRObjectResult) o, at);
				// Forward search stops at the first field; backward search keeps going, so the
				// last matching field on the page is returned.
				if(first)
					break;
			}
		}
		return found;
	}

	private static boolean isWord(String text, int at, int len)
	{
		// The start or end of the text counts as a word edge; otherwise the neighbouring character
		// must not be a letter or digit.
		return (at == 0 || !Character.isLetterOrDigit(text.charAt(at - 1)))
				&& (at + len == text.length() || !Character.isLetterOrDigit(text.charAt(at + len)));
	}

	/**
	 * Drops the pages and records read so far; they are read again when asked for.
	 */
	public synchronized void clearMem()
	{
		pages.clear();
		if(dbBuffer != null) {
			// The buffer's own memory is released before the reference is dropped; getDbBuffer
			// rebuilds it on the next call.
			dbBuffer.getDbBuffer().clearMem();
			dbBuffer = null;
		}
		for(int i = 0; i < streams.size(); i++)
			((DataStream) streams.elementAt(i)).clearRecords();
		// Linked reports are cleared as well.
		for(int i = 0; i < linkComms.size(); i++)
			((Communicator) linkComms.elementAt(i)).clearMem();
	}

	public RandomInputable getContent()
	{
		return content;
	}

	public void setResolution(int res)
	{
		resolution = res;
	}

	public int getResolution()
	{
		// A stored resolution of 0 or less falls back to Unit.getResolution().
		return resolution > 0 ? resolution : Unit.getResolution();
	}

	public void initFonts() throws IOException
	{
		jet.util.FontSets.preLoadAllFonts();
	}

	/**
	 * Adds the value lists of the charts of a page to the dataset; the category and series names
	 * of the first of them are taken when the dataset has none.
	 */
	public void makeChartDataset(int pageIndex, DSChartDataset dataset)
	{
		DSPage page;
		try {
			page = getPage(pageIndex);
		} catch(JRStopEngineException e) {
			return;
		}
		if(page == null)
			return;
		TreeIterater it = new TreeIterater(page, false);
		Object o;
		while((o = it.next()) != null) {
			if(!(o instanceof DSChartPlatform))
				continue;
			DSChartDataset data = ((DSChartPlatform) o).getDataset();
			// Names are copied only while the dataset has neither category names nor series names,
			// so the first chart on the page sets them.
			if(dataset.getCategoryNames().size() == 0 && dataset.getSeriesNames().size() == 0) {
				dataset.setCategoryNames(new Vector(data.getCategoryNames()));
				dataset.setSeriesNames(new Vector(data.getSeriesNames()));
			}
			Vector lists = data.getValueLists();
			// The value lists of every chart on the page are added, in page order.
			for(int i = 0; i < lists.size(); i++)
				dataset.addValueList((Vector) lists.elementAt(i));
		}
	}

	/**
	 * The number of records of a data stream.
	 */
	public int sizeOfRecord(int recId)
	{
		if(recId < 0 || recId >= streams.size())
			return 0;
		return ((DataStream) streams.elementAt(recId)).getRecordCount();
	}

	/**
	 * 0 is this report, 1 and up its linked reports; null past the last.
	 */
	public Communicator getLinkedComm(int linkIdx)
	{
		if(linkIdx == 0)
			return this;
		// Index 0 is this report; 1 to n are the linked reports. Example: with two linked reports,
		// 1 gives the first, 2 the second, and 3 gives null.
		if(linkIdx < 0 || linkIdx > linkComms.size())
			return null;
		return (Communicator) linkComms.elementAt(linkIdx - 1);
	}

	/**
	 * The page a link condition leads to, -1 for none.
	 */
	public int getLinkedPage(int linkIdx) throws JRStopEngineException
	{
		Integer page = (Integer) linkConditions.get(new Integer(linkIdx));
		return page == null ? -1 : page.intValue();
	}

	public String getLinkedInfo(int pageIndex)
	{
		return (String) linkedInfos.get(new Integer(pageIndex));
	}

	/**
	 * The pages of this report and of all its linked reports.
	 */
	public int getPhysicalTotalPageNum()
	{
		int n = getPageNum();
		// Counted recursively, so pages of reports linked from linked reports are included too.
		for(int i = 0; i < linkComms.size(); i++)
			n += ((Communicator) linkComms.elementAt(i)).getPhysicalTotalPageNum();
		return n;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public boolean isPreDefinedCol()
	{
		return preDefinedCol;
	}

	public void setPreDefinedCol(boolean flag)
	{
		preDefinedCol = flag;
	}

	/**
	 * A result file holds its final pages, none made in a fast pass.
	 */
	public boolean isFastPass()
	{
		return false;
	}

	public DSPage getFastPassPage(int pageIndex) throws JRStopEngineException
	{
		return getPage(pageIndex);
	}

	public Vector getLinkComms()
	{
		return linkComms;
	}

	/**
	 * Whether a page index is one of this report's own pages.
	 */
	public boolean isMain(int pIdx)
	{
		return pIdx >= 1 && pIdx <= getPageNum();
	}

	public DSTOC getDSTOC()
	{
		return toc;
	}

	public Hashtable getParameterBuffer()
	{
		return parameters;
	}

	public boolean isBeStopping()
	{
		return beStopping;
	}

	public void setBeStopping(boolean beStopping)
	{
		this.beStopping = beStopping;
	}

	Hashtable getNLSTable()
	{
		return nlsTable;
	}

	public JFieldValueNLSManager getFieldNLSManager()
	{
		return fieldNLSManager;
	}

	/**
	 * Sets the manager that translates field values, for this report and its data streams.
	 */
	public void setFieldNLSManager(JFieldValueNLSManager mgr)
	{
		fieldNLSManager = mgr;
		for(int i = 0; i < streams.size(); i++)
			((DataStream) streams.elementAt(i)).setNlsManager(mgr);
	}

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager()
	{
		return dirtyFieldManager;
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager ddInParaMgr)
	{
		dirtyFieldManager = ddInParaMgr;
	}

	public boolean isHighPrecision()
	{
		return highPrecision;
	}

	public int getFromEncoding()
	{
		return fromEncoding;
	}

	public int getToEncoding()
	{
		return toEncoding;
	}

	/**
	 * The records a query gave, all or those its filter kept; -1 when not computed.
	 */
	public int getTotalRecordsOfQuery(int queryIdx, boolean filtered)
	{
		if(queryIdx < 0 || queryIdx >= queries.length)
			return -1;
		// Column 1 holds the filtered count and column 0 the total; an out-of-range query gives
		// -1.
		return queries[queryIdx][filtered ? 1 : 0];
	}

	public boolean totalRecordsNull()
	{
		// True when no query has a total of 0 or more, and also when there are no queries.
		for(int i = 0; i < queries.length; i++) {
			if(queries[i][0] >= 0)
				return false;
		}
		return true;
	}

	public int getTotalPageNumber(int queryIndex)
	{
		// An out-of-range query falls back to this report's own page count.
		if(queryIndex < 0 || queryIndex >= queries.length)
			return getPageNum();
		return queries[queryIndex][2];
	}

	public Hashtable getparamsSting()
	{
		return parameters;
	}

	public boolean isFinish()
	{
		return true;
	}

	/**
	 * The summary a field of a data stream shows (keys as the engine stored them); null for none.
	 */
	public Hashtable getFldSummaryInfo(int pageIdx, int loc)
	{
		// The key is built the same way read built it, with the two ints joined by "_".
		return (Hashtable) fieldSummaries.get(pageIdx + "_" + loc);
	}

	public Hashtable getChartSummaryInfo(int pageIdx, int cIdx)
	{
		return (Hashtable) chartSummaries.get(pageIdx + "_" + cIdx);
	}

	/**
	 * The pages of a result file are final, none left dirty for a chart.
	 */
	public boolean chartInDirtyPages(int cIdx)
	{
		return false;
	}

	public void waitFinished()
	{
	}

	public int getNumberOfPages()
	{
		return getPageNum();
	}

	/**
	 * The page's size and printable area, in points.
	 */
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
	{
		// Here the page index counts from 0, as in printing, and printPage adds 1.
		DSPage page = printPage(pageIndex);
		Rectangle area = page.getPageArea();
		Rectangle printable = page.getPrintableArea();
		// A missing or empty printable area falls back to the whole page.
		if(printable == null || printable.isEmpty())
			printable = new Rectangle(0, 0, area.width, area.height);
		Paper paper = new Paper();
		// Sizes are converted by Unit.convertUnitToPixel at 72 per inch, the point unit that Paper
		// uses.
		paper.setSize(Unit.convertUnitToPixel((double) area.width, 72), Unit.convertUnitToPixel((double) area.height, 72));
		paper.setImageableArea(Unit.convertUnitToPixel((double) printable.x, 72),
				Unit.convertUnitToPixel((double) printable.y, 72),
				Unit.convertUnitToPixel((double) printable.width, 72),
				Unit.convertUnitToPixel((double) printable.height, 72));
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		return pf;
	}

	/**
	 * Paints the page (counted from 0 here, as Pageable does) at the printer's 72 points an inch.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		// The page is fixed here; the printable ignores the index it is given and always reports
		// PAGE_EXISTS.
		final DSPage page = printPage(pageIndex);
		return new Printable() {
			public int print(Graphics g, PageFormat pf, int index) throws PrinterException
			{
				Graphics2D g2 = (Graphics2D) g.create();
				try {
					// Maps report pixels to printer points. Example: at resolution 96 the scale is
					// 0.75, so an object 960 wide prints 720 points wide, which is ten inches.
					double scale = 72.0 / getResolution();
					g2.scale(scale, scale);
					for(int i = 0; i < page.size(); i++) {
						JRObjectResult obj = page.getObject(i);
						if(!(obj instanceof JRVisiableResult))
							continue;
						Rectangle b = ((JRVisiableResult) obj).getBounds();
						// Each visible object paints into its own graphics, moved to the object's
						// bounds and clipped to them. It is disposed even if paint throws.
						Graphics cg = g2.create(b.x, b.y, b.width, b.height);
						try {
							((JRVisiableResult) obj).paint(cg);
						} finally {
							cg.dispose();
						}
					}
				} finally {
					g2.dispose();
				}
				return PAGE_EXISTS;
			}
		};
	}

	private DSPage printPage(int pageIndex)
	{
		DSPage page = null;
		try {
			// A stop signal is treated like a missing page, so both end in
			// IndexOutOfBoundsException.
			page = getPage(pageIndex + 1);
		} catch(JRStopEngineException e) {
		}
		if(page == null)
			throw new IndexOutOfBoundsException("No page " + pageIndex);
		return page;
	}
}
