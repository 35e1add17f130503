/*
 * Hosts one JReportViewer at a time inside a large inner container and forwards page navigation to
 * it. addViewer creates the container on first use, swaps out any earlier viewer, and attaches a
 * listener that keeps the container sized to the viewer. The navigation methods dereference
 * viewer, so addViewer must run first. clearMem drops the viewer, the container and the listener.
 */
package jet.thinviewer;

import guitools.UIResource;
import guitools.toolkit.TContainer;
import guitools.toolkit.TPaintBoard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jet.JRStopEngineException;

public class JReportRunnerViewerHolder extends TPaintBoard {

	JReportViewer viewer = null;
	TContainer container = null;

	public JReportRunnerViewerHolder(String str) {
		this();
	}

	public JReportRunnerViewerHolder() {
		setBackground(Color.lightGray);
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	/**
	 * lockUpdate and unlockUpdate bracket the swap. The container starts at 10000 by 10000 pixels
	 * until the viewer's first resize event sets its real size.
	 */
	public void addViewer(JReportViewer vie) {
		lockUpdate();
		if (container == null) {
			container = new TContainer() {
				public void paint(Graphics g) {
					// Clears the clip area with the background colour before the children paint,
					// so a smaller new viewer leaves no remains of the previous one.
					Rectangle rec = g.getClipBounds();
					g.setColor(getBackground());
					g.fillRect(rec.x, rec.y, rec.width, rec.height);
					super.paint(g);
				}
			};
			container.setBackground(UIResource.getColor("Window Background"));
			container.setSize(10000, 10000);
			add("Center", container);
		}

		if (viewer != null) {
			// Detaching the listener first keeps a replaced viewer from resizing the shared
			// container.
			viewer.removeComponentListener(resizeListener);
			container.remove(viewer);
		}
		viewer = vie;
		vie.addComponentListener(resizeListener);
		container.add("Center", vie);
		vie.requestFocus();
		unlockUpdate();
	}

	public JReportViewer getViewer() {
		return viewer;
	}

	public void scrolls(int delt, int dis) {
		super.scrolls(delt, dis);

	}

	public String firstPage() throws JRStopEngineException {
		return viewer.firstPage();
	}

	public String prevPage() throws JRStopEngineException {
		return viewer.prevPage();
	}

	public String nextPage() throws JRStopEngineException {
		return viewer.nextPage();
	}

	public String lastPage() throws JRStopEngineException {
		return viewer.lastPage();
	}

	public int toPage(int index) throws JRStopEngineException {
		return viewer.toPage(index);
	}

	/**
	 * Back and forward map to the viewer's undo and redo.
	 */
	public void back() throws JRStopEngineException {
		viewer.undo();
	}

	public void forward() throws JRStopEngineException {
		viewer.redo();
	}

	public boolean reportEnd() {
		return viewer.reportEnd();
	}

	public int getCurrentPageNumber() {
		return viewer.getCurrentPageNumber();
	}

	public int getTotalPageNumber() {
		return viewer.getTotalPageNumber();
	}

	public void reload() {
		viewer.reload();
	}

	private ComponentAdapter resizeListener = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			container.setSize(e.getComponent().getSize());
		}
	};

	/**
	 * The viewer's own memory is cleared before the references are dropped. Any Throwable from
	 * finalize is swallowed.
	 */
	public void clearMem() {
		if (viewer != null) {
			viewer.removeComponentListener(resizeListener);
			viewer.clearMem();
			viewer = null;

		}

		container = null;
		resizeListener = null;
		try {
			finalize();
		} catch (Throwable e) {
		}
	}
}
