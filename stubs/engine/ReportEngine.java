package engine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;

import guitools.toolkit.Unit;

import jet.ReportEnv;
import chart.data.ChartTypeInfo;

import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSOtherField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableField;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplate;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TOCNode;
import jet.ie.RSTLoadControler;
import jet.ie.RSTReadTool;
import jet.util.VersionControlable;

/**
 * Stand-in for the report engine, which is not part of this code: it writes a report result file
 * from a CSV file, in the layout jet.ie.RSTLoadControler reads, with the result objects' own
 * write methods.
 * <p>
 * The first line of the CSV names the columns. The records are grouped by the first column, one
 * group to a page (continued on further pages when it does not fit): a page header with the
 * title and the column names, a group header with the group value (a TOC entry and a drill-down
 * page for each group), a detail section with the DB fields of each record, and a page footer
 * with the page number. A page with a bar chart of the last numeric column summed by group
 * follows the groups, with a picture (a blank placeholder image) and the group value below the
 * chart for each group, the picture linking to the group's first page, then pages with a table of
 * all records. Asked for a report set, it writes two sheets: the groups, and the table.
 * <p>
 * The licence is checked as the engine would (ReportEnv): without one, the results are
 * evaluation results.
 * <p>
 * Usage: ReportEngine input.csv output.rst [-set] [-title text]
 */
public class ReportEngine
{
	static final int PAGE_W = 10200;
	static final int PAGE_H = 13200;
	static final int MARGIN = 600;
	static final int WIDTH = PAGE_W - 2 * MARGIN;
	static final int HEADER_H = 900;
	static final int FOOTER_H = 400;
	static final int GROUP_H = 400;
	static final int ROW_H = 300;
	static final int BODY_TOP = MARGIN + HEADER_H;
	static final int BODY_BOTTOM = PAGE_H - MARGIN - FOOTER_H;

	// template indexes of the main stream
	static final short T_PH = 0, T_PF = 1, T_GH = 2, T_DETAIL = 3, T_RF = 4, T_LABEL = 5, T_GROUPFIELD = 6,
			T_GROUP = 7, T_TABLE = 8, T_HEADROW = 9, T_ROW = 10, T_CELL = 11, T_FIELD0 = 12;

	String title;
	String columns[];
	/** the records in group order */
	Vector records = new Vector();
	/** per group: first record index, record count, first page */
	Vector groups = new Vector();
	Hashtable templates = new Hashtable();
	byte evaluation;
	/** the last numeric column but the first, summed by group in the chart; -1 for no chart */
	int chartColumn = -1;

	public static void main(String args[]) throws IOException
	{
		if(args.length < 2) {
			System.err.println("Usage: ReportEngine input.csv output.rst [-set] [-title text]");
			System.exit(2);
		}
		boolean set = false;
		String title = null;
		for(int i = 2; i < args.length; i++) {
			if(args[i].equals("-set"))
				set = true;
			else if(args[i].equals("-title") && i + 1 < args.length)
				title = args[++i];
		}
		ReportEngine engine = new ReportEngine();
		if(title == null) {
			title = new File(args[0]).getName();
			if(title.indexOf('.') > 0)
				title = title.substring(0, title.indexOf('.'));
		}
		engine.load(new File(args[0]), title);
		OutputStream out = new FileOutputStream(args[1]);
		try {
			engine.write(out, set);
		} finally {
			out.close();
		}
		System.out.println("Wrote " + args[1] + (engine.evaluation == 1 ? " (evaluation result)" : ""));
	}

	public ReportEngine()
	{
		Object r[] = ReportEnv.checkEnv(this, null, ReportEnv.ENGINE_API);
		boolean licensed = ((Integer) r[0]).intValue() != -1 && !ReportEnv.ie();
		evaluation = (byte) (licensed ? 0 : 1);
	}

	/**
	 * Reads the CSV and groups its records by the first column, groups in the order they first
	 * appear.
	 */
	public void load(File csv, String title) throws IOException
	{
		this.title = title;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(csv), "UTF-8"));
		Vector rows = new Vector();
		try {
			String line = in.readLine();
			if(line == null)
				throw new IOException("Empty CSV file " + csv);
			columns = split(line);
			while((line = in.readLine()) != null) {
				if(line.trim().length() == 0)
					continue;
				String cells[] = split(line);
				String row[] = new String[columns.length];
				for(int i = 0; i < row.length; i++)
					row[i] = i < cells.length ? cells[i] : "";
				rows.addElement(row);
			}
		} finally {
			in.close();
		}
		Vector keys = new Vector();
		Hashtable byKey = new Hashtable();
		for(int i = 0; i < rows.size(); i++) {
			String key = ((String[]) rows.elementAt(i))[0];
			Vector g = (Vector) byKey.get(key);
			if(g == null) {
				g = new Vector();
				byKey.put(key, g);
				keys.addElement(key);
			}
			g.addElement(rows.elementAt(i));
		}
		Vector sorted = new Vector();
		for(int k = 0; k < keys.size(); k++) {
			Vector g = (Vector) byKey.get(keys.elementAt(k));
			groups.addElement(new int[] {sorted.size(), g.size(), 0});
			for(int i = 0; i < g.size(); i++)
				sorted.addElement(g.elementAt(i));
		}
		int types[] = new int[columns.length];
		for(int c = 0; c < columns.length; c++) {
			types[c] = columnType(sorted, c);
			if(c > 0 && types[c] != 0)
				chartColumn = c;
		}
		for(int r = 0; r < sorted.size(); r++) {
			String row[] = (String[]) sorted.elementAt(r);
			DbValue values[] = new DbValue[columns.length];
			for(int c = 0; c < columns.length; c++)
				values[c] = value(row[c], types[c]);
			records.addElement(values);
		}
		makeTemplates();
	}

	/** quoted cells may hold commas and doubled quotes */
	static String[] split(String line)
	{
		Vector cells = new Vector();
		StringBuffer cell = new StringBuffer();
		boolean quoted = false;
		for(int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if(quoted) {
				if(ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if(ch == '"') {
					quoted = false;
				} else {
					cell.append(ch);
				}
			} else if(ch == '"') {
				quoted = true;
			} else if(ch == ',') {
				cells.addElement(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(ch);
			}
		}
		cells.addElement(cell.toString());
		String a[] = new String[cells.size()];
		cells.copyInto(a);
		return a;
	}

	/** 0 text, 1 integer, 2 number, by what every non-empty cell of the column parses as */
	static int columnType(Vector rows, int c)
	{
		int type = 1;
		for(int r = 0; r < rows.size(); r++) {
			String s = ((String[]) rows.elementAt(r))[c].trim();
			if(s.length() == 0)
				continue;
			try {
				Integer.parseInt(s);
			} catch(NumberFormatException e) {
				try {
					Double.parseDouble(s);
					type = 2;
				} catch(NumberFormatException e2) {
					return 0;
				}
			}
		}
		return type;
	}

	static DbValue value(String s, int type)
	{
		s = s.trim();
		if(type == 1)
			return s.length() == 0 ? new DbInteger() : new DbInteger(Integer.parseInt(s));
		if(type == 2)
			return s.length() == 0 ? new DbDouble() : new DbDouble(Double.parseDouble(s));
		return new DbChar(s);
	}

	DSTemplate template(short index, int type, String name)
	{
		DSTemplate t = new DSTemplate(type, name);
		t.setProperty("RecordLocation", new Integer(0));
		t.setProperty("BranchIdx", new Integer(-1));
		templates.put(new Short(index), t);
		return t;
	}

	void makeTemplates()
	{
		template(T_PH, 514, "PageHeader1");
		template(T_PF, 517, "PageFooter1");
		template(T_GH, 515, "GroupHeader1");
		template(T_DETAIL, 519, "Detail1");
		template(T_RF, 516, "ReportFooter1");
		fieldProperties(template(T_LABEL, 257, "Label1"));
		DSTemplate g = template(T_GROUPFIELD, 258, "GroupField1");
		fieldProperties(g);
		g.setProperty("ColumnName", columns[0]);
		g.setProperty("GotoDetail", Boolean.TRUE);
		template(T_GROUP, 1024, "Group1");
		template(T_TABLE, 262179, "Table1");
		template(T_HEADROW, 16777220, "TableHeader1");
		template(T_ROW, 16777216, "TableRow1");
		template(T_CELL, 262180, "TableCell1").setProperty("rowNum", new Integer(1));
		for(int c = 0; c < columns.length; c++) {
			DSTemplate f = template((short) (T_FIELD0 + c), 258, "DBField_" + columns[c]);
			fieldProperties(f);
			f.setProperty("ColumnName", columns[c]);
			DSTemplate tf = template((short) (T_FIELD0 + columns.length + c), 267, "TableField_" + columns[c]);
			fieldProperties(tf);
			tf.setProperty("RuntimeColumnName", columns[c]);
		}
		if(chartColumn >= 0) {
			DSTemplate ct = template(chartTemplate(), 71, "Chart1");
			ct.setProperty("PrimaryType", new Integer(ChartTypeInfo.BAR | ChartTypeInfo.SIDEBYSIDE));
			ct.setProperty("ShowLegend", Boolean.TRUE);
			// the background and pattern properties a designed chart carries
			ct.setProperty("PlatformBackgroundFillPatternType", new Integer(1));
			ct.setProperty("PlatformBackgroundFillPatternColor", Color.white);
			ct.setProperty("PlatformBackgroundBorderStyle", new Integer(1));
			ct.setProperty("PatternList", new Vector());
			String[] filters = {"PrimaryDataFilter", "SecondaryDataFilter", "CategoryFilter", "SeriesFilter"};
			for(int i = 0; i < filters.length; i++)
				ct.setProperty(filters[i], (Object) null);
			// the pictures linking to the group pages, with link indexes
			DSTemplate pt = template((short) (chartTemplate() + 1), 128, "Picture1");
			pt.setLinkable(true);
			BufferedImage blank = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Graphics pen = blank.getGraphics();
			pen.setColor(Color.white);
			pen.fillRect(0, 0, 16, 16);
			pen.setColor(Color.gray);
			pen.drawRect(0, 0, 15, 15);
			pen.dispose();
			pt.setProperty("PictureName", blank);
		}
	}

	short chartTemplate()
	{
		return (short) (T_FIELD0 + 2 * columns.length);
	}

	/**
	 * The page with the chart of the numeric column summed by group.
	 */
	DSPage chartPage(int pageNum)
	{
		DSPage page = newPage(pageNum);
		int h = BODY_BOTTOM - BODY_TOP;
		DSSection rf = (DSSection) make(new DSSection(), T_RF, MARGIN, BODY_TOP, WIDTH, h);
		DSChartPlatform chart = (DSChartPlatform) make(new DSChartPlatform(), chartTemplate(), 0, 0, WIDTH, h / 2);
		Vector names = new Vector();
		Vector sums = new Vector();
		for(int g = 0; g < groups.size(); g++) {
			int grp[] = (int[]) groups.elementAt(g);
			names.addElement(((DbValue[]) records.elementAt(grp[0]))[0].toString());
			double sum = 0;
			for(int r = grp[0]; r < grp[0] + grp[1]; r++) {
				DbValue v = ((DbValue[]) records.elementAt(r))[chartColumn];
				if(!v.isNull())
					sum += Double.parseDouble(v.toString());
			}
			sums.addElement(new Double(sum));
		}
		DSChartDataset data = new DSChartDataset();
		data.setCategoryNames(names);
		Vector series = new Vector();
		series.addElement(columns[chartColumn]);
		data.setSeriesNames(series);
		Vector lists = new Vector();
		lists.addElement(sums);
		data.addValueList(lists);
		chart.setDataset(data);
		rf.add(chart);
		// below the chart, four groups to a row: a picture linking to the group's first page
		// through link condition g of this report, and the group value
		int cw = WIDTH / 4;
		for(int g = 0; g < groups.size(); g++) {
			int x = g % 4 * cw, y = h / 2 + GROUP_H + g / 4 * GROUP_H;
			DSPicture picture = (DSPicture) make(new DSPicture(), (short) (chartTemplate() + 1), x, y, ROW_H, ROW_H);
			picture.setLink(0, ((int[]) groups.elementAt(g))[2], g);
			rf.add(picture);
			rf.add(label((String) names.elementAt(g), x + ROW_H + 100, y, cw - ROW_H - 100, ROW_H));
		}
		page.add(rf);
		return page;
	}

	static void fieldProperties(DSTemplate t)
	{
		t.setProperty("Format", "");
		t.setProperty("DisplayNull", "");
		t.setProperty("ValueDelimiter", ",");
		t.setProperty("Foreground", Color.black);
		t.setProperty("FontFace", "Dialog");
		t.setProperty("FontSize", new Integer(Unit.convertInchToUnit(10 / 72.0)));
	}

	static void place(JRObjectResult obj, DSTemplate t, short index)
	{
		obj.setTemplate(t);
		obj.setTemplateIndex(index);
	}

	JRObjectResult make(JRObjectResult obj, short index, int x, int y, int w, int h)
	{
		place(obj, (DSTemplate) templates.get(new Short(index)), index);
		if(obj instanceof JRVisiableResult)
			((JRVisiableResult) obj).setBounds(x, y, w, h);
		// a field laid out on a page shows from its first line; the exporters pass over -1
		if(obj instanceof DSField)
			((DSField) obj).setStartLine(0);
		return obj;
	}

	DSField label(String text, int x, int y, int w, int h)
	{
		DSField f = (DSField) make(new DSField(), T_LABEL, x, y, w, h);
		f.setText(text);
		return f;
	}

	DSPage newPage(int pageNum)
	{
		DSPage page = new DSPage();
		page.setPageNum(pageNum);
		page.setPageArea(new Rectangle(0, 0, PAGE_W, PAGE_H));
		page.setPrintableArea(new Rectangle(MARGIN, MARGIN, WIDTH, PAGE_H - 2 * MARGIN));
		DSSection ph = (DSSection) make(new DSSection(), T_PH, MARGIN, MARGIN, WIDTH, HEADER_H);
		ph.add(label(title, 0, 0, WIDTH, 450));
		int cw = WIDTH / columns.length;
		for(int c = 0; c < columns.length; c++)
			ph.add(label(columns[c], c * cw, 550, cw, ROW_H));
		page.add(ph);
		return page;
	}

	void footer(DSPage page, int total)
	{
		DSSection pf = (DSSection) make(new DSSection(), T_PF, MARGIN, BODY_BOTTOM, WIDTH, FOOTER_H);
		pf.add(label("Page " + page.getPageNum() + " of " + total, 0, 0, WIDTH, FOOTER_H));
		page.add(pf);
	}

	DSSection groupHeader(int g, int y)
	{
		int first = ((int[]) groups.elementAt(g))[0];
		DSSection gh = (DSSection) make(new DSSection(), T_GH, MARGIN, y, WIDTH, GROUP_H);
		gh.setRecordIndex(first);
		gh.groupLevel = 1;
		gh.groupValue = ((DbValue[]) records.elementAt(first))[0];
		gh.setAnchor("group" + g);
		gh.add(make(new DSDBField(), T_GROUPFIELD, 0, 0, WIDTH, GROUP_H));
		return gh;
	}

	DSSection detail(int r, int y)
	{
		DSSection d = (DSSection) make(new DSSection(), T_DETAIL, MARGIN, y, WIDTH, ROW_H);
		d.setRecordIndex(r);
		int cw = WIDTH / columns.length;
		for(int c = 0; c < columns.length; c++)
			d.add(make(new DSDBField(), (short) (T_FIELD0 + c), c * cw, 0, cw, ROW_H));
		return d;
	}

	DSGroup marker(int flag, int record)
	{
		DSGroup m = (DSGroup) make(new DSGroup(), T_GROUP, 0, 0, 0, 0);
		m.setFlag(flag);
		m.setRecordIndex(record);
		return m;
	}

	/**
	 * The group pages; toc gets an entry per group.
	 */
	Vector groupPages(int firstNum, TOCNode toc)
	{
		Vector pages = new Vector();
		DSPage page = null;
		int y = BODY_BOTTOM;
		for(int g = 0; g < groups.size(); g++) {
			int grp[] = (int[]) groups.elementAt(g);
			page = newPage(firstNum + pages.size());
			pages.addElement(page);
			grp[2] = page.getPageNum();
			y = BODY_TOP;
			page.add(marker(-1, grp[0]));
			DSSection gh = groupHeader(g, y);
			page.add(gh);
			toc.addNode(new TOCNode(gh.groupValue.toString(), page.getPageNum(), MARGIN, y, 515, gh.getAnchor()));
			y += GROUP_H;
			for(int r = grp[0]; r < grp[0] + grp[1]; r++) {
				if(y + ROW_H > BODY_BOTTOM) {
					page = newPage(firstNum + pages.size());
					pages.addElement(page);
					y = BODY_TOP;
				}
				page.add(detail(r, y));
				y += ROW_H;
			}
			page.add(marker(1, grp[0]));
		}
		return pages;
	}

	/**
	 * The pages of the table of all records, with a header row on each.
	 */
	Vector tablePages(int firstNum)
	{
		Vector pages = new Vector();
		int perPage = (BODY_BOTTOM - BODY_TOP) / ROW_H - 1;
		int cw = WIDTH / columns.length;
		int r = 0;
		do {
			DSPage page = newPage(firstNum + pages.size());
			pages.addElement(page);
			int n = Math.min(perPage, records.size() - r);
			DSSection rf = (DSSection) make(new DSSection(), T_RF, MARGIN, BODY_TOP, WIDTH, (n + 1) * ROW_H);
			DSTableObject table = (DSTableObject) make(new DSTableObject(), T_TABLE, 0, 0, WIDTH, (n + 1) * ROW_H);
			table.setColCnt(columns.length);
			table.setRowCnt(n + 1);
			table.setTotalBlockNum(1);
			DSTableRow head = (DSTableRow) make(new DSTableRow(), T_HEADROW, 0, 0, WIDTH, ROW_H);
			head.setRecordIndex(r);
			for(int c = 0; c < columns.length; c++) {
				DSTableCell cell = cell(c, 0, cw);
				cell.add(label(columns[c], 0, 0, cw, ROW_H));
				head.add(cell);
			}
			table.add(head);
			for(int i = 0; i < n; i++, r++) {
				DSTableRow row = (DSTableRow) make(new DSTableRow(), T_ROW, 0, (i + 1) * ROW_H, WIDTH, ROW_H);
				row.setRecordIndex(r);
				for(int c = 0; c < columns.length; c++) {
					DSTableCell cell = cell(c, i + 1, cw);
					cell.add(make(new DSTableField(), (short) (T_FIELD0 + columns.length + c), 0, 0, cw, ROW_H));
					row.add(cell);
				}
				table.add(row);
			}
			rf.add(table);
			page.add(rf);
		} while(r < records.size());
		return pages;
	}

	DSTableCell cell(int c, int row, int cw)
	{
		DSTableCell cell = (DSTableCell) make(new DSTableCell(), T_CELL, c * cw, 0, cw, ROW_H);
		cell.setGridX(c);
		cell.setGridY(row);
		cell.setColSpan(1);
		return cell;
	}

	/**
	 * The drill-down page of a group: its header and details.
	 */
	DSPage drillDownPage(int g)
	{
		int grp[] = (int[]) groups.elementAt(g);
		DSPage page = newPage(1);
		int y = BODY_TOP;
		page.add(groupHeader(g, y));
		y += GROUP_H;
		for(int r = grp[0]; r < grp[0] + grp[1] && y + ROW_H <= BODY_BOTTOM; r++, y += ROW_H)
			page.add(detail(r, y));
		footer(page, 1);
		return page;
	}

	/**
	 * Writes the result file; a report set holds the groups and the table as two sheets.
	 */
	public void write(OutputStream os, boolean reportSet) throws IOException
	{
		Vector sheets = new Vector();
		if(reportSet) {
			sheets.addElement(sheet(true, false));
			sheets.addElement(sheet(false, true));
		} else {
			sheets.addElement(sheet(true, true));
		}
		String names[] = reportSet ? new String[] {title + " Groups", title + " Table"} : new String[] {title};

		int headLen = RSTLoadControler.HEAD_LENGTH + 1 + 4;
		for(int i = 0; i < names.length; i++)
			headLen += utfLength(names[i]) + utfLength("Page") + 4 + 8;
		long offset = headLen;
		byte blocks[][] = new byte[names.length][];
		for(int i = 0; i < names.length; i++) {
			Object s[] = (Object[]) sheets.elementAt(i);
			blocks[i] = block(offset, (Vector) s[0], (Vector) s[1], (TOCNode) s[2]);
			offset += blocks[i].length;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeBoolean(reportSet);
		out.writeInt(names.length);
		offset = headLen;
		for(int i = 0; i < names.length; i++) {
			Object s[] = (Object[]) sheets.elementAt(i);
			out.writeUTF(names[i]);
			out.writeUTF("Page");
			out.writeInt(((Vector) s[0]).size());
			out.writeLong(offset);
			offset += blocks[i].length;
		}
		for(int i = 0; i < blocks.length; i++)
			out.write(blocks[i]);
		out.flush();
		byte rest[] = bos.toByteArray();
		CRC32 crc = new CRC32();
		crc.update(rest);
		DataOutputStream head = new DataOutputStream(os);
		head.writeInt(RSTLoadControler.FILE_MARK);
		head.writeInt(VersionControlable.PJF_VER_NO);
		head.writeLong(offset);
		head.writeInt((int) crc.getValue());
		head.write(rest);
		head.flush();
	}

	/**
	 * The pages, drill-down pages and TOC of a sheet.
	 */
	Object[] sheet(boolean withGroups, boolean withTable)
	{
		TOCNode toc = new TOCNode(title, 1, 0, 0, 42, null);
		Vector pages = new Vector();
		Vector drills = new Vector();
		if(withGroups) {
			pages.addAll(groupPages(1, toc));
			if(chartColumn >= 0)
				pages.addElement(chartPage(pages.size() + 1));
			for(int g = 0; g < groups.size(); g++)
				drills.addElement(drillDownPage(g));
		}
		if(withTable)
			pages.addAll(tablePages(pages.size() + 1));
		for(int i = 0; i < pages.size(); i++)
			footer((DSPage) pages.elementAt(i), pages.size());
		return new Object[] {pages, drills, withGroups ? toc : null};
	}

	static int utfLength(String s)
	{
		return 2 + JRObjectResult.UTFLength(s);
	}

	static byte[] bytes(DSPage page) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		page.write(out);
		out.flush();
		return bos.toByteArray();
	}

	/**
	 * The block of a sheet (layout in RSTLoadControler) placed at offset of the file.
	 */
	byte[] block(long offset, Vector pages, Vector drills, TOCNode tocNode) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeUTF("UTF-8");
		out.writeUTF("en_US");
		out.writeUTF("UTC");
		out.writeInt(0);
		out.writeByte(evaluation);
		out.writeBoolean(false);
		out.writeInt(0);
		out.writeInt(0);
		out.writeBoolean(false);
		ReportHeaderInfo info = new ReportHeaderInfo();
		info.background = Color.white;
		info.setRowsPerSheet(65536);
		out.writeInt(1);
		info.write(out);
		out.writeInt(1);
		out.writeUTF("Title");
		out.writeUTF(title);
		out.writeInt(0);
		out.writeInt(1);
		out.writeInt(records.size());
		out.writeInt(records.size());
		out.writeInt(pages.size());
		// the main stream, which the table is bound to
		out.writeInt(1);
		out.writeInt(-1);
		out.writeInt(-1);
		out.writeInt(-1);
		out.writeUTF("Table1");
		RSTReadTool.writeTemplate(templates, out);
		out.writeInt(columns.length);
		for(int c = 0; c < columns.length; c++) {
			out.writeUTF(columns[c]);
			// the first column groups the records
			out.writeBoolean(c == 0);
		}
		out.writeInt(records.size());
		for(int r = 0; r < records.size(); r++) {
			DbValue row[] = (DbValue[]) records.elementAt(r);
			for(int c = 0; c < row.length; c++)
				DSOtherField.writeDbValue(out, row[c]);
		}
		out.writeInt(0);
		// the link conditions of the group pictures: condition g leads to the page of group g
		out.writeInt(tocNode != null ? groups.size() : 0);
		for(int g = 0; tocNode != null && g < groups.size(); g++) {
			out.writeInt(g);
			out.writeInt(((int[]) groups.elementAt(g))[2]);
		}
		out.writeInt(0);
		out.writeBoolean(tocNode != null);
		if(tocNode != null) {
			Hashtable tocTemplates = new Hashtable();
			DSTemplate t = new DSTemplate(42, "TOC1");
			t.setProperty("Background", Color.white);
			t.setProperty("Foreground", Color.black);
			t.setProperty("FontFace", "Dialog");
			t.setProperty("FontSize", new Integer(Unit.convertInchToUnit(10 / 72.0)));
			t.setProperty("RootLabel", title);
			t.setProperty("RecordLocation", new Integer(0));
			tocTemplates.put(new Short((short) 0), t);
			RSTReadTool.writeTemplate(tocTemplates, out);
			DSTOC toc = new DSTOC();
			place(toc, t, (short) 0);
			toc.setTOCNode(tocNode);
			toc.write(out);
		}
		byte pageBytes[][] = new byte[pages.size()][];
		for(int i = 0; i < pageBytes.length; i++)
			pageBytes[i] = bytes((DSPage) pages.elementAt(i));
		byte drillBytes[][] = new byte[drills.size()][];
		for(int i = 0; i < drillBytes.length; i++)
			drillBytes[i] = bytes((DSPage) drills.elementAt(i));
		// the tables of offsets that follow: pages, drill-down pages, linked reports
		long at = offset + bos.size() + 4 + 8 * pageBytes.length + 4 + 22 * drillBytes.length + 4;
		out.writeInt(pageBytes.length);
		for(int i = 0; i < pageBytes.length; i++) {
			out.writeLong(at);
			at += pageBytes[i].length;
		}
		out.writeInt(drillBytes.length);
		for(int i = 0; i < drillBytes.length; i++) {
			DSSection gh = (DSSection) ((DSPage) drills.elementAt(i)).getObject(1);
			out.writeInt(-1);
			out.writeInt(gh.getRecordIndex());
			out.writeShort(T_GH);
			out.writeInt(-1);
			out.writeLong(at);
			at += drillBytes[i].length;
		}
		out.writeInt(0);
		for(int i = 0; i < pageBytes.length; i++)
			out.write(pageBytes[i]);
		for(int i = 0; i < drillBytes.length; i++)
			out.write(drillBytes[i]);
		out.flush();
		return bos.toByteArray();
	}
}
