/*
 * Drives JReportViewer over a real result. open() has the ReportEngine write a report from
 * teams.csv into memory and loads it back as a Communicator. viewer() shows its first data stream,
 * and texts(), find(), paint() and dark() inspect the field views and their pixels. The tests walk
 * pages forward, back, past both ends and through undo and redo, reload at a doubled resolution,
 * and click a linked picture to see the drill-down host receive the page. Each test opens its own
 * Communicator, because the last one adds an object to page 1 before the viewer is built.
 */
package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import engine.ReportEngine;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.datastream.DataStream;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;

/**
 * A viewer over a result the engine stand-in writes from teams.csv: three groups (Red, Blue,
 * Green) on pages 1-3, the chart on page 4 and the table on page 5.
 */
public class JReportViewerTest
{
	static Communicator open() throws Exception
	{
		ReportEngine engine = new ReportEngine();
		engine.load(new File(JReportViewerTest.class.getResource("/jet/thinviewer/teams.csv").toURI()), "Teams");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		engine.write(bos, false);
		// The result never touches disk: the bytes the engine wrote are read back through an
		// in-memory stream.
		RSTLoadControler loader = new RSTLoadControler(new RAByteArrayInputStream(bos.toByteArray()));
		loader.openFile();
		Map infos = loader.getReportInfos();
		// Takes the first report listed and the first type recorded for it. With a single report
		// in the result, this is the one the engine wrote.
		String name = (String) infos.keySet().iterator().next();
		String type = ((String[]) ((Vector) infos.get(name)).get(0))[0];
		return loader.getCommunicator(name, type);
	}

	static JReportViewer viewer(Communicator comm) throws Exception
	{
		JReportViewer v = new JReportViewer((DataStream) comm.getDataStream(0));
		// The asserts read the components right after firstViewReport returns, so the first page
		// must already be laid out by then.
		v.setUsingThread(false);
		v.firstViewReport(0, 0, 100, 100);
		return v;
	}

	/** the texts of the field views under c */
	static Vector texts(Container c, Vector out)
	{
		// Walks depth first and collects every JReportField's text in the containers' component
		// order, including fields nested inside sections.
		for(int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if(child instanceof JReportField)
				out.addElement(((JReportField) child).text);
			if(child instanceof Container)
				texts((Container) child, out);
		}
		return out;
	}

	static Component find(Container c, Class type, String text)
	{
		for(int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			// A null text matches the first component of the type. With a text, the type has to be
			// JReportField or a subclass, or the cast fails.
			if(type.isInstance(child) && (text == null || text.equals(((JReportField) child).text)))
				return child;
			if(child instanceof Container) {
				Component found = find((Container) child, type, text);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	static BufferedImage paint(JReportViewer v)
	{
		BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The clip covers the whole viewer, so paint is asked for every view on the page.
		g.setClip(0, 0, v.getWidth(), v.getHeight());
		v.paint(g);
		g.dispose();
		return img;
	}

	/** the dark pixels of the view in the painted page */
	static int dark(BufferedImage img, Component view)
	{
		Rectangle r = view.getBounds();
		// View bounds are relative to the parent, so each parent's offset up to the viewer is
		// added. The result is the rectangle in the painted image, whose origin is the viewer's.
		for(Container p = view.getParent(); !(p instanceof JReportViewer); p = p.getParent())
			r.translate(p.getX(), p.getY());
		int n = 0;
		for(int x = r.x; x < r.x + r.width; x++)
			for(int y = r.y; y < r.y + r.height; y++)
				if(new Color(img.getRGB(x, y)).getRed() < 128)
					n++;
		return n;
	}

	@Test
	public void pagesArePaintedAndWalked() throws Exception
	{
		JReportViewer v = viewer(open());
		assertEquals(1, v.getCurrentPageNumber());
		assertEquals(5, v.getTotalPageNumber());
		Vector page1 = texts(v, new Vector());
		assertTrue(page1.toString(), page1.containsAll(java.util.Arrays.asList(new String[] {"Teams", "Player", "Red", "Ann", "Cid", "Page 1 of 5"})));
		assertFalse(page1.contains("Bob"));
		BufferedImage img = paint(v);
		// The reload test doubles this to 1632 at resolution 192, so 816 goes with 96 pixels per
		// inch, an 8.5 inch page.
		assertEquals(816, img.getWidth());
		assertTrue(dark(img, find(v, JReportField.class, "Teams")) > 20);
		assertTrue(dark(img, find(v, JReportField.class, "Ann")) > 10);

		// Moves answer "OK" when they succeed and another string when they are refused.
		assertEquals("OK", v.nextPage());
		assertEquals(2, v.getCurrentPageNumber());
		Vector page2 = texts(v, new Vector());
		assertTrue(page2.contains("Bob") && page2.contains("Eve") && !page2.contains("Ann"));
		// The images painted before and after the move must differ, so the painting follows the
		// page shown.
		assertFalse(java.util.Arrays.equals(pixels(img), pixels(paint(v))));
		// the chart paints itself
		assertEquals(4, v.toPage(4));
		// The chart has no field views, so its JReportObjectView is found by type alone and must
		// paint more than 100 dark pixels.
		assertTrue(dark(paint(v), find(v, JReportViewer.JReportObjectView.class, null)) > 100);

		assertEquals("OK", v.lastPage());
		assertEquals(5, v.getCurrentPageNumber());
		// past the last page: refused, the viewer stays
		assertFalse("OK".equals(v.nextPage()));
		// toPage returns the page it lands on; 6 is past the end, so the viewer stays on 5.
		assertEquals(5, v.toPage(6));
		assertEquals(5, v.getCurrentPageNumber());
		assertTrue(texts(v, new Vector()).contains("Page 5 of 5"));

		// The history so far is 1, 2, 4, 5, 1. The refused moves past page 5 were not recorded, so
		// undo goes to 5, then 4, and redo returns to 5.
		assertEquals(1, v.toPage(1));
		v.undo();
		assertEquals(5, v.getCurrentPageNumber());
		v.undo();
		assertEquals(4, v.getCurrentPageNumber());
		v.redo();
		assertEquals(5, v.getCurrentPageNumber());
		// before the first page: refused too
		assertEquals("OK", v.firstPage());
		assertFalse("OK".equals(v.prevPage()));
		assertEquals(1, v.getCurrentPageNumber());
	}

	static int[] pixels(BufferedImage img)
	{
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	public void reloadLaysThePageOutAtTheNewResolution() throws Exception
	{
		Communicator comm = open();
		JReportViewer v = viewer(comm);
		v.nextPage();
		int width = find(v, JReportField.class, "Bob").getWidth();
		// The resolution is changed on the Communicator, and the viewer's data stream is cleared
		// before reload. The assertions show the same page laid out again at 192.
		comm.setResolution(192);
		v.setDataStream(null);
		v.reload();
		assertEquals(2, v.getCurrentPageNumber());
		assertEquals(1632, v.getWidth());
		// Bob's field must be twice as wide within one pixel, which allows for rounding at each
		// resolution.
		assertEquals(2 * width, find(v, JReportField.class, "Bob").getWidth(), 1);
	}

	@Test
	public void aPictureLinkOpensThePageThroughTheDrillDownHost() throws Exception
	{
		Communicator comm = open();
		// The picture is added to the first object of page 1 before the viewer is built, so it
		// gets a view of its own.
		DSSection header = (DSSection) comm.getPage(1).getObject(0);
		DSTemplate t = new DSTemplate(128, "Logo");
		t.setLinkable(true);
		t.setProperty("RecordLocation", new Integer(0));
		DSPicture picture = new DSPicture();
		picture.setTemplate(t);
		picture.setBounds(0, 0, 600, 300);
		// The link's second argument, 3, is the page number the drill-down card receives.
		picture.setLink(0, 3, -1);
		header.add(picture);

		JReportViewer v = viewer(comm);
		final Vector cards = new Vector();
		// This host only records addDrillDownCard calls, so every other card request is ignored.
		v.setDrillDownImplement(new JetRptDrillDown() {
			public void addDrillDownCard(DSPage page, String title, String name, DataStream ds)
			{
				cards.addElement(new Object[] {page, title, name, ds});
			}

			public void addTableContentsCard(DSPage page, String title, String name, DataStream ds)
			{
			}

			public void removeAllDrillDownCard()
			{
			}
		});
		Component view = find(v, JReportPicture.class, null);
		assertNotNull(view);
		// A single click at 5,5, inside the picture's bounds, follows the link.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		assertEquals(1, cards.size());
		Object card[] = (Object[]) cards.elementAt(0);
		assertEquals(3, ((DSPage) card[0]).getPageNum());
		assertEquals("Logo", card[1]);
		// The card carries the page, the template's name as its title and the Communicator's own
		// first DataStream, the same object and not a copy.
		assertTrue(card[3] == comm.getDataStream(0));
		// the viewer itself stays on its page
		assertEquals(1, v.getCurrentPageNumber());
	}
}
