/*
 * Builds BIFF formula token strings for summary fields placed in a type1 Excel export. The walk
 * over a container maps each exported DB field to a sheet cell through the printable-object keys
 * and the row and column templates. A plain field appends its cell under its upper-cased column
 * name. A summary field looks up its function and summed column, then gets tokens over the cells
 * noted since the previous summary with the same function, field and group. Walk order therefore
 * decides which cells each summary covers, and the summaries table must persist across calls.
 */
package jet.export.excel.type1;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelConstant;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.FormulaInfo;

/**
 * The summaries of the result as Excel formulas. ExcelColorRegister fills the tables of the
 * summaries a result holds; searchContainer then notes the cell of every DB field placed on the
 * sheet, and a summary field gets a formula over the cells of the field it sums that were placed
 * since the last summary of the same function, field and group.
 */
public class ExcelFomular
{
	/**
	 * Maps an upper-cased summed name to the name its cells are recorded under.
	 */
	public Hashtable _parameter = new Hashtable();
	public Hashtable fldsOnsum = new Hashtable();
	public Hashtable groups = new Hashtable();
	public Hashtable subGps = new Hashtable();
	public Hashtable subSumOns = new Hashtable();
	public Hashtable subreport = new Hashtable();
	/**
	 * Keyed by function, summed field and group joined with asterisks; each FormulaInfo's start
	 * marks the first cell not yet covered by a formula.
	 */
	public Hashtable summaries = new Hashtable();

	private Communicator communicator;
	/** column name (upper case) -> Vector of int[] {row, col} of its cells */
	private Hashtable cells = new Hashtable();
	/** summary field -> formula tokens */
	private Hashtable formulas = new Hashtable();

	/** Excel's numbers of the functions ExcelConstant.functions names */
	private static Hashtable functionNumbers = new Hashtable();
	static
	{
		// Names and numbers pair by position; a function missing from this table gets no formula.
		String[] names = {"Sum", "Count", "Average", "Max", "Min", "DEVSQ1", "DEVSQ2", "DEVSQ3", "DEVSQ4"};
		int[] numbers = {4, 0, 5, 7, 6, 193, 12, 194, 46};
		for (int i = 0; i < names.length; i++)
			functionNumbers.put(names[i], new Integer(numbers[i]));
	}

	public ExcelFomular(Communicator communicator)
	{
		this.communicator = communicator;
	}

	/**
	 * Notes the cells of the container's DB fields and makes the formulas of its summary fields.
	 * startY and the flag are those of the caller's walk; rows are counted from rowOffset.
	 */
	public void searchContainer(DSContainer container, int startY, LongKeyHashtable colTemplate,
								LongKeyHashtable rowTemplate, ArrayList printableObjects, int rowOffset,
								boolean export, int subIdx)
	{
		// Each printable pair maps an object to its long[] of row key and column key in the
		// templates.
		Hashtable keys = new Hashtable();
		for (int i = 0; i < printableObjects.size(); i++)
		{
			Object[] pair = (Object[]) printableObjects.get(i);
			keys.put(pair[0], pair[1]);
		}
		walk(container, keys, colTemplate, rowTemplate, rowOffset, subIdx);
	}

	private void walk(DSContainer container, Hashtable keys, LongKeyHashtable colTemplate,
					  LongKeyHashtable rowTemplate, int rowOffset, int subIdx)
	{
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JRObjectResult child = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			// A child that is not exported is skipped along with its children, so its fields never
			// get cells.
			if (!ExcelToolkit.isExport(child, false))
				continue;
			if (child instanceof DSDBField)
			{
				long[] k = (long[]) keys.get(child);
				// A field without a key or template entry has no cell and is left out. The row is
				// shifted by rowOffset; the column is not.
				if (k == null || rowTemplate.get(k[0]) == null || colTemplate.get(k[1]) == null)
					continue;
				int row = rowOffset + ExcelToolkit.getFactor1FromKey(((Long) rowTemplate.get(k[0])).longValue());
				int col = ExcelToolkit.getFactor1FromKey(((Long) colTemplate.get(k[1])).longValue());
				addField((DSDBField) child, row, col, subIdx);
			}
			else if (child instanceof DSContainer)
			{
				// Tables and subreports switch the summary lookup to their own index for
				// everything below them.
				int idx = subIdx;
				if (child instanceof DSTableObject)
					idx = ((DSTableObject) child).getSubIdx();
				else if (child instanceof DSSubReport)
					idx = ((DSSubReport) child).getSubIdx();
				walk((DSContainer) child, keys, colTemplate, rowTemplate, rowOffset, idx);
			}
		}
	}

	private void addField(DSDBField field, int row, int col, int subIdx)
	{
		Hashtable info = communicator.getFldSummaryInfo(subIdx, field.getTemplateIndex());
		// No summary info means a plain field, so its cell is recorded for later summaries to use.
		if (info == null || info.isEmpty())
		{
			String name = CCUtil.getStringPropertyByName(field, "ColumnName");
			if (name == null || name.length() == 0)
				name = CCUtil.getStringPropertyByName(field, "RuntimeColumnName");
			if (name == null)
				return;
			Vector list = (Vector) cells.get(name.toUpperCase());
			if (list == null)
				cells.put(name.toUpperCase(), list = new Vector());
			list.addElement(new int[] {row, col});
			return;
		}
		// the same names ExcelColorRegister gave the summary
		String type = ((String) info.get(new Integer(0))).toUpperCase();
		String sum = ((String) info.get(new Integer(2))).toUpperCase();
		String group = (String) info.get(new Integer(1));
		String suffix = (String) info.get(new Integer(3));
		if (suffix != null && suffix.length() > 0)
			sum = sum + '_' + suffix.toUpperCase();
		if (_parameter.get(sum) != null)
			sum = (String) _parameter.get(sum);
		Integer number = null;
		// Function names match without regard to case; if several keys match, the last one
		// enumerated wins.
		for (Enumeration e = ExcelConstant.functions.keys(); e.hasMoreElements();)
		{
			String f = (String) e.nextElement();
			if (f.equalsIgnoreCase(type))
				number = (Integer) functionNumbers.get(ExcelConstant.functions.get(f));
		}
		Vector list = (Vector) cells.get(sum);
		String id = type + '*' + sum + '*' + group;
		FormulaInfo formula = (FormulaInfo) summaries.get(id);
		// The summary entry is created even when no formula can be made below.
		if (formula == null)
			summaries.put(id, formula = new FormulaInfo(-1, -1, -1, 0, 15.0, group));
		// The field gets no formula when there is no function number, no recorded cells, or no new
		// cells since the last formula of its id. For example, start 2 and 5 cells give tokens
		// over cells 2 to 4, and start becomes 5.
		if (number == null || list == null || list.size() <= formula.getStart())
			return;
		formulas.put(field, tokens(list, formula.getStart(), number.intValue()));
		formula.setStart(list.size());
	}

	/**
	 * The tokens of the function over the cells from start on: runs of cells one below the other
	 * become areas, up to the 30 arguments a function takes.
	 */
	private byte[] tokens(Vector list, int start, int function)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int args = 0;
		// The index advances inside the while loop, and each pass emits one argument. For example,
		// cells (3,2), (4,2), (5,2) and (9,2) give an area over rows 3 to 5 plus a single cell at
		// row 9, two arguments in all. Cells beyond 30 arguments are left out.
		for (int i = start; i < list.size() && args < 30; args++)
		{
			int[] first = (int[]) list.elementAt(i);
			int last = first[0];
			// A run continues only in the same column with the next row; a gap or a change of
			// column starts a new argument.
			while (++i < list.size() && ((int[]) list.elementAt(i))[1] == first[1]
				&& ((int[]) list.elementAt(i))[0] == last + 1)
				last++;
			if (last == first[0])
			{
				// A single cell is written as its token, its row and its flagged column. An area
				// is written as its token, first and last row, and the flagged column twice.
				out.write(0x24);
				write2(out, first[0]);
				write2(out, first[1] | 0xC000);
			}
			else
			{
				out.write(0x25);
				write2(out, first[0]);
				write2(out, last);
				write2(out, first[1] | 0xC000);
				write2(out, first[1] | 0xC000);
			}
		}
		// The function token closes the list, followed by the argument count and the function
		// number.
		out.write(0x22);
		out.write(args);
		write2(out, function);
		return out.toByteArray();
	}

	private static void write2(ByteArrayOutputStream out, int v)
	{
		// Writes little-endian: ByteArrayOutputStream.write keeps only the low eight bits of each
		// call.
		out.write(v);
		out.write(v >> 8);
	}

	/**
	 * The formula tokens of a summary field, or null when it has none.
	 */
	public byte[] getFormula(DSDBField field)
	{
		// Filled only by addField, so a field has tokens only after a walk has reached it.
		return (byte[]) formulas.get(field);
	}
}
