/*
 * Loads one data stream of a result from the layout above and serves its templates and records to
 * result objects. read fills the header fields, the template table, the column names with their
 * groupable flags, and the rows of DbValue cells. getRecordModel then builds a column model once
 * from the cells, and getRecord wraps each row in a JRecord that it caches by index. Pages and the
 * page area come from the communicator the stream was made with. The lazily built model and the
 * record cache are guarded by the object's lock.
 */
package jet.datastream;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.IOException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.RSTReadTool;
import jet.util.JFieldValueNLSManager;

/**
 * A data stream of a report result: the templates its result objects are made from and the
 * records they show. Stream 0 of a communicator is the main stream its pages are read with;
 * the others belong to bodies, tables and branches.
 * <p>
 * Layout (see read): int sub index (-1 for the main stream), int index of the parent stream and
 * int branch index (-1 for none), UTF instance name of the template bound to the stream ("" for
 * none), the template block (RSTReadTool), int column count and for each column its UTF name and
 * a boolean telling whether it groups the records, int record count and for each record its values
 * in DSOtherField's DbValue format, one per column.
 */
public class DataStream implements DSDataStreamable
{
	private Communicator comm;

	private int subIndex = -1;
	private int parentStream = -1;
	private int branchIdx = -1;
	private String boundName = "";

	private Hashtable templates = new Hashtable();
	private String columns[] = new String[0];
	private boolean groupable[] = new boolean[0];
	private Vector rows = new Vector();
	/**
	 * Cache of JRecord objects keyed by Integer row index; getRecord fills it and clearRecords
	 * empties it.
	 */
	private Hashtable records = new Hashtable();
	/**
	 * Built on first use by getRecordModel and kept for the life of the stream; clearRecords does
	 * not reset it.
	 */
	private DbRecordModel model;

	/** the evaluation flag of the result, 1 for an evaluation result */
	private byte evaluation;

	private JFieldValueNLSManager nlsManager;

	public DataStream(Communicator comm)
	{
		this.comm = comm;
	}

	public DataStream(Communicator comm, Hashtable templates)
	{
		this.comm = comm;
		this.templates = templates;
	}

	/**
	 * Reads the stream from the layout above.
	 */
	public void read(DataInput in) throws IOException
	{
		subIndex = in.readInt();
		parentStream = in.readInt();
		branchIdx = in.readInt();
		boundName = in.readUTF();
		templates = RSTReadTool.readTemplate(null, in);
		int n = in.readInt();
		// A negative count is rejected here as an IOException instead of failing when the arrays
		// are sized.
		if(n < 0)
			throw new IOException("Bad column count " + n);
		Vector names = new Vector();
		groupable = new boolean[n];
		for(int i = 0; i < n; i++) {
			names.addElement(in.readUTF());
			groupable[i] = in.readBoolean();
		}
		columns = new String[n];
		names.copyInto(columns);
		int count = in.readInt();
		// Records need at least one column to hold values, so a stream with no columns may only
		// have zero records.
		if(count < 0 || (count > 0 && n == 0))
			throw new IOException("Bad record count " + count);
		rows = new Vector();
		for(int r = 0; r < count; r++) {
			// Each row holds exactly n cells in column order, so getValue and getRecordModel can
			// index a row by column.
			DbValue row[] = new DbValue[n];
			for(int i = 0; i < n; i++)
				row[i] = DSOtherField.readDbValue(in);
			rows.addElement(row);
		}
	}

	public DSTemplatible getTemplate(short index)
	{
		// Templates are keyed by Short, so the index is boxed to match; a key of another type
		// would never be found.
		return (DSTemplatible) templates.get(new Short(index));
	}

	public Hashtable getTemplates()
	{
		return templates;
	}

	public JFieldValueNLSManager getNlsManager()
	{
		return nlsManager;
	}

	public void setNlsManager(JFieldValueNLSManager mgr)
	{
		nlsManager = mgr;
	}

	public Communicator getCommunicator()
	{
		return comm;
	}

	/**
	 * The record at index, its cells named by the column names; null out of range.
	 */
	public synchronized JRecord getRecord(int index)
	{
		if(index < 0 || index >= rows.size())
			return null;
		Integer key = new Integer(index);
		JRecord rec = (JRecord) records.get(key);
		if(rec == null) {
			// The model is built first, which also attaches each cell's column description, before
			// the row is wrapped.
			rec = new JRecord(getRecordModel(), (DbValue[]) rows.elementAt(index));
			rec.setRecordIndex(index);
			// Repeated calls for the same index return the same JRecord until clearRecords is
			// called.
			records.put(key, rec);
		}
		return rec;
	}

	/**
	 * The columns of the records, typed by the first value of each that is present, as wide as
	 * their longest text, groupable as the stream says.
	 */
	public synchronized DbRecordModel getRecordModel()
	{
		if(model == null) {
			DbColDesc descs[] = new DbColDesc[columns.length];
			for(int i = 0; i < columns.length; i++) {
				// Defaults for a column without any cell object: VARCHAR with width 1.
				int type = Types.VARCHAR;
				int precision = 1;
				boolean typed = false;
				for(int r = 0; r < rows.size(); r++) {
					DbValue v = ((DbValue[]) rows.elementAt(r))[i];
					// The type comes from the first non-null cell object, whether or not that cell
					// holds a null value.
					if(v != null && !typed) {
						type = v.getSqlType();
						typed = true;
					}
					// The width is the longest text among the non-null values and at least 1:
					// cells "ab" and "abcde" give 5.
					if(v != null && !v.isNull())
						precision = Math.max(precision, v.toString().length());
				}
				descs[i] = new DbColDesc(columns[i], type, precision, 0);
				descs[i].setGroupable(groupable[i]);
				// the values carry the description of their column
				for(int r = 0; r < rows.size(); r++) {
					DbValue v = ((DbValue[]) rows.elementAt(r))[i];
					if(v != null)
						v.setColDesc(descs[i]);
				}
			}
			model = new DbRecordModel(descs);
		}
		return model;
	}

	/**
	 * Drops the records made so far; they are made again when asked for.
	 */
	public synchronized void clearRecords()
	{
		// The model is kept, so records made again share the same column descriptions.
		records.clear();
	}

	/**
	 * The records of a result file hold their computed fields already.
	 */
	public JRecord getCalculateRecord(int index)
	{
		return getRecord(index);
	}

	public int getSubIndex()
	{
		return subIndex;
	}

	public int getParentStream()
	{
		return parentStream;
	}

	public int getBranchIndex()
	{
		return branchIdx;
	}

	public String getBoundName()
	{
		return boundName;
	}

	public int getRecordCount()
	{
		return rows.size();
	}

	public String[] getColumnNames()
	{
		return columns;
	}

	/**
	 * The value of a cell, null out of range.
	 */
	public DbValue getValue(int row, int col)
	{
		if(row < 0 || row >= rows.size() || col < 0 || col >= columns.length)
			return null;
		return ((DbValue[]) rows.elementAt(row))[col];
	}

	/**
	 * A page of the communicator, counted from 1.
	 */
	public DSPage getPage(int pageIndex) throws JRStopEngineException
	{
		return comm.getPage(pageIndex);
	}

	/**
	 * A copy of the page area of the first page, in units; an empty area when it cannot be read.
	 */
	public Rectangle getPageArea()
	{
		try {
			// Only page 1 is asked for. A missing page or an engine stop gives an empty rectangle
			// instead of an exception, and the rectangle returned is a new one the caller may
			// change.
			DSPage page = comm.getPage(1);
			if(page != null)
				return new Rectangle(page.getPageArea());
		} catch(JRStopEngineException e) {
		}
		return new Rectangle();
	}

	public void setEvaluation(byte flag)
	{
		evaluation = flag;
	}

	/**
	 * The evaluation flag stored in the result file: 1 for a result made without a licence.
	 */
	public int ie()
	{
		return evaluation;
	}
}
