/*
 * Shows one page of a communicator's result as child views. It keeps the page number, the page,
 * and two stacks of earlier and undone page numbers. Every move goes through gotoPage, which reads
 * the page, records the move unless doSaveUndoRedoInfo is off, and lays it out through addChild.
 * Undo, redo and reload switch recording off around their own moves. Links on pictures lead either
 * to the drill-down host or to the click listeners.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Shows one page of a result at a time, laid out as views of its objects, and moves between the
 * pages. Pages are counted from 1; a move to a page the result does not have is refused and the
 * viewer stays where it is. Every move is kept in a history that undo and redo walk.
 */
public class JReportViewer extends TContainer {
	/** true to paint text with fractional font metrics */
	public static boolean useFractionalMetrics = false;

	protected Communicator curComm;
	protected DataStream dataStream;
	/** the resolution the page is laid out at */
	protected int res;
	/** false while a move is not to be kept in the history */
	protected boolean doSaveUndoRedoInfo = true;
	protected DSPage page;
	/**
	 * This is 0 until a page has been shown, and gotoPage never records 0 in the history.
	 */
	protected int curPage = 0;

	/**
	 * Page numbers to go back to, newest last. redoPages holds the pages an undo left, also newest
	 * last.
	 */
	private Vector undoPages = new Vector();
	private Vector redoPages = new Vector();
	private JetRptDrillDown drillDown;
	private boolean usingThread = true;
	private Vector clickListeners = new Vector();

	public JReportViewer(DataStream dataStream) {
		this(dataStream.getCommunicator());
		// The delegated constructor runs first, so dataStream is set only after the communicator,
		// resolution and background.
		this.dataStream = dataStream;
	}

	/**
	 * A viewer of a communicator's pages; its data stream is taken when reload needs it.
	 */
	protected JReportViewer(Communicator comm) {
		curComm = comm;
		res = curComm.getResolution();
		setEraser(true);
		ReportHeaderInfo info = curComm.getHeaderInfo(0);
		// The header of report 0 gives the background. Without a header or a colour the viewer is
		// white.
		setBackground(info != null && info.background != null ? info.background : Color.white);
	}

	/**
	 * The view of a result object: a factory by the object's type. Null for objects that are not
	 * shown (groups, references, the TOC).
	 */
	public static JRObjectRender createView(JRObjectResult obj) {
		int type = obj.getObjectType();
		// This bit is tested before the switch, so any type carrying it becomes a plain container
		// whatever its other bits.
		if ((type & 0x1000000) != 0)
			return new JReportNewContainer();
		switch (type) {
			case 18 :
				return new JReportArcShape();
			case 19 :
			case 23 :
				return new JReportGTBox();
			case 20 :
				return new JReportRoundBoxShape();
			case 22 :
				return new JReportLine();
			case 33 :
			case 37 :
			case 45 :
				return new JReportSubReport();
			case 34 :
				return new JReportCTCrossTab();
			case 40 :
				return new JReportMap();
			case 41 :
				return new JReportArea();
			case 71 :
				return new JReportObjectView();
			case 128 :
			case 129 :
				return new JReportPicture();
			case 264 :
				return new JReportBarcode();
			case 16385 :
				return new JReportTable();
			case 16386 :
				return new JReportColumn();
			case 262177 :
			case 262182 :
				return new JReportBody();
			case 524291 :
				return new JReportParagraphText();
			case 42 :
			case 1024 :
			case 4096 :
			case 8192 :
				return null;
		}
		// Only types that match no case above reach this bit test. After it comes the class test:
		// fields first, then any other container.
		if ((type & 0x200) == 0x200)
			return new JReportSection();
		if (obj instanceof DSField)
			return new JReportField();
		if (obj instanceof DSContainer)
			return new JReportNewContainer();
		return null;
	}

	public void setDrillDownImplement(JetRptDrillDown drillDown) {
		this.drillDown = drillDown;
	}

	/**
	 * With a thread, the first page is read and laid out in a thread of its own.
	 */
	public void setUsingThread(boolean b) {
		usingThread = b;
	}

	public void addClickActionListener(ClickActionListener l) {
		clickListeners.addElement(l);
	}

	/**
	 * Places the viewer and shows the first page.
	 */
	public void firstViewReport(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		// With the thread, firstViewReport returns at once and the first page appears later.
		// Errors from it are only logged.
		if (usingThread) {
			new Thread(new Runnable() {
				public void run() {
					showFirst();
				}
			}).start();
		} else {
			showFirst();
		}
	}

	private void showFirst() {
		try {
			gotoPage(1, true);
		} catch (JRStopEngineException e) {
			ViewerTools.logError(2401503, e);
		}
	}

	public String firstPage() throws JRStopEngineException {
		return move(1);
	}

	public String prevPage() throws JRStopEngineException {
		return move(curPage - 1);
	}

	public String nextPage() throws JRStopEngineException {
		return move(curPage + 1);
	}

	public String lastPage() throws JRStopEngineException {
		return move(getTotalPageNumber());
	}

	/**
	 * "OK" after a move; a move before the first or past the last page is refused.
	 */
	private String move(int n) throws JRStopEngineException {
		// Bounds are checked first. On page 1, prevPage asks for page 0 and gets the first-page
		// message without reading anything.
		if (n < 1)
			return "Already at the first page";
		if (n > getTotalPageNumber())
			return "Already at the last page";
		gotoPage(n, true);
		// gotoPage leaves curPage unchanged when the page cannot be read, and that is the only way
		// the numbers differ here.
		return curPage == n ? "OK" : "Cannot read page " + n;
	}

	/**
	 * Goes to a page and returns the page shown after it: the one before when there is no such
	 * page.
	 */
	public int toPage(int n) throws JRStopEngineException {
		if (n >= 1 && n <= getTotalPageNumber())
			gotoPage(n, true);
		return curPage;
	}

	/**
	 * Back to the page shown before the last move.
	 */
	public void undo() throws JRStopEngineException {
		walk(undoPages, redoPages);
	}

	/**
	 * Forward again to the page an undo left.
	 */
	public void redo() throws JRStopEngineException {
		walk(redoPages, undoPages);
	}

	private void walk(Vector from, Vector to) throws JRStopEngineException {
		if (from.size() == 0)
			return;
		// Example: on page 5 with undoPages [1, 3], undo goes to 3, leaving undoPages [1] and
		// redoPages [5]. Redo then returns to 5.
		int n = ((Integer) from.lastElement()).intValue();
		boolean save = doSaveUndoRedoInfo;
		// Recording is off so this move neither pushes onto undoPages nor clears redoPages. The
		// previous flag is restored even if the move throws.
		doSaveUndoRedoInfo = false;
		try {
			int old = curPage;
			gotoPage(n, true);
			// The stacks change only when the page was really reached, so a failed read can be
			// tried again.
			if (curPage == n) {
				from.removeElementAt(from.size() - 1);
				to.addElement(new Integer(old));
			}
		} finally {
			doSaveUndoRedoInfo = save;
		}
	}

	/**
	 * Reads a page; when show is true, lays it out and repaints. The viewer stays where it is when
	 * the result has no such page.
	 */
	protected void gotoPage(int n, boolean show) throws JRStopEngineException {
		DSPage p = curComm.getPage(n);
		// A missing page leaves the page, the number and the history untouched.
		if (p == null)
			return;
		// Nothing is recorded for the first page shown or for the page already shown. Any recorded
		// move empties redoPages.
		if (doSaveUndoRedoInfo && curPage > 0 && curPage != n) {
			undoPages.addElement(new Integer(curPage));
			redoPages.removeAllElements();
		}
		curPage = n;
		page = p;
		if (show) {
			addChild();
			repaint();
		}
	}

	/**
	 * Lays out the current page as views of its objects, at the communicator's resolution.
	 */
	protected void addChild() throws JRStopEngineException {
		// Old views are removed before the null check, so with no page the viewer is left empty.
		removeAll();
		if (page == null)
			return;
		res = curComm.getResolution();
		Rectangle area = page.getPageArea();
		// The page area is in units, and the viewer is resized to it in pixels at the current
		// resolution.
		setSize(Unit.convertUnitToPixel(area.width, res), Unit.convertUnitToPixel(area.height, res));
		JRContainerImpl impl = new JRContainerImpl(this);
		List children = ExportUtil.getContainerChildren(page);
		for (int i = 0; i < children.size(); i++) {
			JRObjectRender view = impl.createComponent((JRObjectResult) children.get(i));
			if (view != null)
				add((Component) view, 0);
		}
	}

	public boolean reportEnd() {
		return curComm.isEngineFinished();
	}

	public int getCurrentPageNumber() {
		return curPage;
	}

	public int getTotalPageNumber() {
		return curComm.getPageNum();
	}

	/**
	 * Reads the current page again and lays it out at the communicator's resolution; the data
	 * stream is taken again when it was set to null.
	 */
	public void reload() {
		try {
			if (dataStream == null)
				dataStream = (DataStream) curComm.getDataStream(0);
			boolean save = doSaveUndoRedoInfo;
			doSaveUndoRedoInfo = false;
			try {
				// With no page shown yet, page 1 is read. Recording stays off for the move and is
				// restored in finally.
				gotoPage(curPage > 0 ? curPage : 1, true);
			} finally {
				doSaveUndoRedoInfo = save;
			}
		} catch (JRStopEngineException e) {
			ViewerTools.logError(2401504, e);
		}
	}

	/**
	 * Drops the views, the page and the history.
	 */
	public void clearMem() {
		// curPage is kept, so a later reload reads the same page number again.
		removeAll();
		page = null;
		undoPages.removeAllElements();
		redoPages.removeAllElements();
	}

	public void setDataStream(DataStream dataStream) {
		this.dataStream = dataStream;
	}

	/**
	 * True when the picture links to a page of a report or to a URL.
	 */
	public boolean hasLink(DSPicture picture) {
		// -1 stands for no linked report here. A URL needs a link condition that the communicator
		// resolves to text.
		return picture.getLinkComm() != -1 || linkURL(picture) != null;
	}

	/**
	 * Follows the picture's link: a page of a report opens through the drill-down host, a URL
	 * goes to the click listeners.
	 */
	public void followLink(DSPicture picture) throws JRStopEngineException {
		if (picture.getLinkComm() != -1) {
			Communicator linked = curComm.getLinkedComm(picture.getLinkComm());
			// Without the linked report or a drill-down host, the click does nothing.
			if (linked == null || drillDown == null)
				return;
			// files before conditions were written hold the page itself
			int n = picture.getLinkCondition() != -1 ? linked.getLinkedPage(picture.getLinkCondition()) : picture.getLinkPage();
			DSPage target = linked.getPage(n);
			if (target != null)
				drillDown.addDrillDownCard(target, picture.getJetObjInstName(), String.valueOf(n),
						(DataStream) linked.getDataStream(0));
		} else {
			String url = linkURL(picture);
			// A picture with no link text reaches no listener.
			for (int i = 0; url != null && i < clickListeners.size(); i++)
				((ClickActionListener) clickListeners.elementAt(i)).clickActionPerformed(url);
		}
	}

	private String linkURL(DSPicture picture) {
		return picture.getLinkCondition() == -1 ? null : curComm.getLinkedInfo(picture.getLinkCondition());
	}

	/**
	 * Paints without being shown, as a printer does.
	 */
	public void paintAll(Graphics g) {
		paint(g);
	}

	/**
	 * The view of an object that paints itself and its children, such as a chart.
	 */
	static class JReportObjectView extends TComponent implements JRObjectRender, JReportContainerable {
		JRVisiableResult obj;

		public void setProperty(PropertySetable property) {
			obj = (JRVisiableResult) property;
		}

		/**
		 * Empty, so no child views are ever built for this object.
		 */
		public void createChildren(DSContainer parent) {
		}

		public void paint(Graphics g) {
			obj.paint(g);
		}
	}
}
