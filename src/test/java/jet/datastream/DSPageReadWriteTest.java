/*
 * Builds a page holding sections, fields, a table, a crosstab, a paragraph, a shape, a picture and
 * a TOC, writes it, and reads it back to check that the bytes and the object tree survive. Objects
 * refer to their templates by an index into a DSModelTestSupport.Stream. The templates are
 * therefore written in their own layout and read into a second stream, and the page is read
 * against that stream, so each stored index finds the same template. The second test paints a
 * DSArea twice and checks that its boundary width is unchanged.
 */
package jet.datastream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;

import org.junit.Test;

/**
 * A page holding every kind of result object is written and read back the same.
 */
public class DSPageReadWriteTest
{
	/**
	 * Builds a template from a type code and a name, so each object below can get its own.
	 */
	private static DSTemplate template(int type, String name)
	{
		return new DSTemplate(type, name);
	}

	/**
	 * The index that s.add returns is what ties the object to its template, and it is how the page
	 * finds the template again when read against another stream. Bounds are set only on visible
	 * results.
	 */
	private static JRObjectResult obj(JRObjectResult o, DSModelTestSupport.Stream s, DSTemplate t, int x, int y, int w, int h)
	{
		o.setTemplate(t);
		o.setTemplateIndex(s.add(t));
		if(o instanceof JRVisiableResult)
			((JRVisiableResult) o).setBounds(x, y, w, h);
		return o;
	}

	@Test
	public void pageWithEveryObjectKindRoundTrips() throws Exception
	{
		DSModelTestSupport.Stream s = new DSModelTestSupport.Stream();
		DSPage page = new DSPage(s);
		// The stream's communicator is built from this page, so it is set once the page exists.
		s.comm = DSModelTestSupport.communicator(new DSPage[] {page}, new Communicator[0]);
		page.setPageNum(1);
		page.setPageArea(new Rectangle(0, 0, 8500, 11000));
		page.setPrintableArea(new Rectangle(500, 500, 7500, 10000));

		// page header with a label, detail with a DB field
		DSSection header = (DSSection) obj(new DSSection(), s, template(514, "PageHeader"), 0, 0, 7500, 400);
		DSTemplate labelT = template(257, "Label1");
		labelT.setProperty("Text", "Sales");
		labelT.setProperty("Foreground", Color.red);
		// a colour taken from a column, with no colour of its own
		PropertyValue shade = new PropertyValue(PropertyValue.TYPE_COLOR, null);
		// ShadeColor holds no colour, only the column to take one from; after reading back, set
		// supplies a colour string and getNormalObject resolves it.
		shade.setChangeByObject("SHADE");
		labelT.setProperty("ShadeColor", shade);
		// labelT is used again in the table's header cell, so obj passes the same template to
		// s.add a second time.
		header.add(obj(new DSField(), s, labelT, 10, 20, 1000, 200));
		page.add(header);

		DSSection detail = (DSSection) obj(new DSSection(), s, template(519, "Detail"), 0, 400, 7500, 300);
		// The record index and group value must survive the round trip; both are checked after
		// reading.
		detail.setRecordIndex(3);
		detail.groupLevel = 1;
		detail.groupValue = new DbChar("East");
		DSDBField dbField = (DSDBField) obj(new DSDBField(), s, template(258, "Amount"), 0, 0, 900, 200);
		dbField.setValue(new DbInteger(42));
		detail.add(dbField);
		page.add(detail);

		// a table: header row and a data row, each with a cell
		DSTableObject table = (DSTableObject) obj(new DSTableObject(), s, template(262179, "Table1"), 0, 700, 4000, 600);
		// The first row is expected to come back as the table header, which isTableHeader confirms
		// after reading.
		table.setRowCnt(2);
		table.setColCnt(1);
		DSTableRow headerRow = (DSTableRow) obj(new DSTableRow(), s, template(16777220, "Header"), 0, 0, 4000, 300);
		DSTableCell headCell = (DSTableCell) obj(new DSTableCell(), s, template(262180, "Cell1"), 0, 0, 4000, 300);
		headCell.setColSpan(1);
		headCell.add(obj(new DSField(), s, labelT, 0, 0, 900, 200));
		headerRow.add(headCell);
		table.add(headerRow);
		DSTableRow row = (DSTableRow) obj(new DSTableRow(), s, template(16777216, "Row"), 0, 300, 4000, 300);
		row.setRecordIndex(5);
		DSTableCell cell = (DSTableCell) obj(new DSTableCell(), s, template(262180, "Cell2"), 0, 0, 4000, 300);
		cell.setColSpan(2);
		cell.add(obj(new DSTableField(), s, template(267, "TableField"), 0, 0, 900, 200));
		row.add(cell);
		table.add(row);
		page.add(table);
		// a table without a parameter key copies to the same length
		assertEquals(table.propLength(), ((DSTableObject) table.clone()).propLength());

		// a crosstab with one field in one grid cell
		DSCrossTab crossTab = (DSCrossTab) obj(new DSCrossTab(), s, template(34, "CrossTab1"), 0, 1300, 3000, 500);
		DSCTField ctField = (DSCTField) obj(new DSCTField(), s, template(263, "CTField"), 10, 10, 500, 200);
		ctField.setValue(new DbChar("total"));
		crossTab.add(ctField);
		// The grid cell lists ctField as its child; after reading, that child must be the very
		// object the crosstab holds, and its parent grid info must be this cell.
		CTGridInfo grid = new CTGridInfo();
		grid.bgRect = new Rectangle(0, 0, 600, 250);
		grid.fillColor = Color.yellow;
		grid.type = 2;
		grid.addChild(ctField);
		Vector gridRow = new Vector();
		gridRow.addElement(grid);
		crossTab.getGridInfos().addElement(gridRow);
		crossTab.setGaps(3, 4);
		page.add(crossTab);

		// a paragraph with a text run and a field
		DSParagraph paragraph = (DSParagraph) obj(new DSParagraph(), s, template(262178, "Para"), 0, 1800, 3000, 300);
		DSParagraphText run = (DSParagraphText) obj(new DSParagraphText(), s, template(524291, "Run"), 0, 0, 1000, 200);
		run.setText("Total of region");
		Vector words = new Vector();
		words.addElement("Total");
		words.addElement("of");
		// Each word gets a start position, 0 and 300, which getWordsPosition returns after
		// reading.
		run.setWords(words, new int[] {0, 300});
		paragraph.add(run);
		paragraph.add(obj(new DSDBField(), s, template(258, "ParaField"), 1000, 0, 500, 200));
		paragraph.getAllFieldKey().addElement("");
		paragraph.setTabs(new int[] {720}, new int[] {0}, new int[] {1});
		page.add(paragraph);

		// a shape, a picture and a TOC
		page.add(obj(new DSShape(), s, template(23, "Box"), 0, 2100, 500, 500));
		DSTemplate pictureT = template(128, "Picture");
		// The picture's image is a 4 by 3 ARGB image; only its width is checked after reading.
		pictureT.setProperty("PictureName", new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB));
		page.add(obj(new DSPicture(), s, pictureT, 600, 2100, 400, 300));
		DSTOC toc = (DSTOC) obj(new DSTOC(), s, template(42, "TOC"), 0, 2700, 3000, 1000);
		// The root has one child with anchor a1; the child's display value and anchor are checked
		// after reading.
		TOCNode root = new TOCNode("Report", 1, 0, 0, 0, null);
		root.addNode(new TOCNode("East", 1, 0, 400, 515, "a1"));
		toc.setTOCNode(root);
		page.add(toc);

		byte[] written = DSModelTestSupport.bytes(page);
		// page.length must equal the number of bytes actually written.
		assertEquals(written.length, page.length());

		// the templates go through their own layout too
		ByteArrayOutputStream tb = new ByteArrayOutputStream();
		DataOutputStream tout = new DataOutputStream(tb);
		// Templates are written as a count followed by each template's own write output, the
		// layout that is read back just below.
		tout.writeInt(s.templates.size());
		for(short i = 0; i < s.templates.size(); i++)
			((DSTemplate) s.getTemplate(i)).write(tout);
		DSModelTestSupport.VersionInput tin = new DSModelTestSupport.VersionInput(tb.toByteArray());
		// The second stream receives the templates in their written order, so each index stored by
		// the page refers to the same template.
		DSModelTestSupport.Stream s2 = new DSModelTestSupport.Stream();
		int n = tin.readInt();
		for(int i = 0; i < n; i++) {
			DSTemplate t = new DSTemplate();
			t.read(tin);
			s2.add(t);
		}

		// The read target gets its communicator built from itself, just as page did above.
		DSPage back = new DSPage();
		s2.comm = DSModelTestSupport.communicator(new DSPage[] {back}, new Communicator[0]);
		back.read(new DSModelTestSupport.VersionInput(written), s2);

		// Writing the read page again must give the same bytes, which covers every written field;
		// the checks after it follow values and links object by object.
		assertArrayEquals(written, DSModelTestSupport.bytes(back));
		// Eight top-level objects come back in the order added: header, detail, table, crosstab,
		// paragraph, shape, picture and TOC.
		assertEquals(8, back.size());
		DSSection h2 = (DSSection) back.getObject(0);
		assertEquals(514, h2.getObjectType());
		DSField label = (DSField) h2.getChildren().elementAt(0);
		assertEquals("Sales", label.toString());
		assertEquals(Color.red, label.getPropertyByName("Foreground").getObject());
		PropertyValue shade2 = (PropertyValue) ((DSTemplate) label.getTemplate()).getPropertyByName("ShadeColor");
		shade2.set("#ff0000");
		assertEquals(Color.red, shade2.getNormalObject());
		// Reading rebuilds parent links, so the label's parent is the section that was read.
		assertSame(h2, label.getParent());
		DSSection d2 = (DSSection) back.getObject(1);
		assertEquals(3, d2.getRecordIndex());
		assertEquals("East", d2.groupValue.toString());
		assertEquals("42", ((DSDBField) d2.getChildren().elementAt(0)).getValue().toString());
		DSTableObject t2 = (DSTableObject) back.getObject(2);
		assertTrue(((DSTableRow) t2.getChildren().elementAt(0)).isTableHeader());
		// getCells holds one list per row, so the data row's cell is element 0 of list 1.
		assertEquals(2, t2.getCells().size());
		assertTrue(((DSTableCell) ((java.util.List) t2.getCells().get(1)).get(0)).getChildren().elementAt(0) instanceof DSTableField);
		DSCrossTab c2 = (DSCrossTab) back.getObject(3);
		CTGridInfo g2 = (CTGridInfo) ((Vector) c2.getGridInfos().elementAt(0)).elementAt(0);
		assertSame(c2.getChildren().elementAt(0), g2.getChildren().elementAt(0));
		assertSame(g2, ((DSCTField) g2.getChildren().elementAt(0)).getParentGridInfo());
		assertEquals(Color.yellow, g2.fillColor);
		DSParagraphText r2 = (DSParagraphText) ((DSParagraph) back.getObject(4)).getChildren().elementAt(0);
		assertEquals("Total of region", r2.getText());
		assertEquals(300, r2.getWordsPosition()[1]);
		assertEquals(23, back.getObject(5).getObjectType());
		BufferedImage img = (BufferedImage) back.getObject(6).getPropertyByName("PictureName").getObject();
		assertEquals(4, img.getWidth());
		TOCNode n2 = ((DSTOC) back.getObject(7)).getTOCNode();
		assertEquals("East", n2.getNode(0).getNodeDisplayValue());
		assertEquals("a1", n2.getNode(0).getAnchor());
		assertEquals(new Rectangle(500, 500, 7500, 10000), back.getPrintableArea());
	}

	/** Painting an area drawn larger than its polygon leaves the boundary width it writes as it was. */
	@Test
	public void paintingAnAreaKeepsItsBoundaryWidth()
	{
		DSArea area = new DSArea();
		area.setTemplate(template(41, "Area1"));
		area.setShapeType(3);
		// The polygon spans 100 pixels in layout units while the bounds are twice that. Two paints
		// must leave the boundary width at the 2 it was given.
		int u = guitools.toolkit.Unit.convertPixelToUnit(100);
		area.setPolygon(new int[][] {{0, 0}, {u, 0}, {u, u}});
		area.setBounds(0, 0, 2 * u, 2 * u);
		area.setBoundaryColor(0);
		area.setBoundaryStyle(1);
		area.setBoundaryWidth(2);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		area.paint(img.getGraphics());
		area.paint(img.getGraphics());
		assertEquals(2, area.getBoundaryWidth());
	}
}
