/*
 * Lazily created singleton panel that holds whichever image canvas fits SystemEnv's tab-view flag:
 * the shared TabbedScrollingImageCanvasImpl, or a scrolled canvas taken once from the canvas
 * factory. getInstance builds the panel and runs applyTabView at once, so a canvas is in place
 * before set本 or getImageCanvas is called. toggleTabView flips the flag and applies it again. On
 * each later swap, the book IBooksVO reports as open is handed to the new canvas. refresh walks
 * the component tree to revalidate each ImageCanvasImpl.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.ImageCanvas;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.TabbedImageCanvas;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.ImageCanvasImpl;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.TabbedScrollingImageCanvasImpl;

import org.apache.log4j.Logger;

/**
 * Holds one ScrolledImageCanvasImpl, or TabbedScrollingImageCanvasImpl while SystemEnv's タブ表示 is on.
 */
public class IBooksCanvasImpl extends JPanel implements IBooksCanvas {
	static Logger log = Logger.getLogger(IBooksCanvasImpl.class.getName());
	private static IBooksCanvasImpl instance;

	/**
	 * Scrolled canvas, made on the first non-tab apply and reused after that, so switching back
	 * and forth does not build a new one.
	 */
	private ImageCanvas single;
	/**
	 * Canvas now in CENTER; null only until the first applyTabView, which getInstance runs.
	 */
	private ImageCanvas current;
	/**
	 * Guards the listener registration below so the tabbed canvas is added as its own change
	 * listener once, however often tab view is turned on.
	 */
	private boolean tabListening = false;

	private IBooksCanvasImpl() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	}

	public static IBooksCanvasImpl getInstance() {
		if (instance == null) {
			synchronized (IBooksCanvasImpl.class) {
				if (instance == null) {
					instance = new IBooksCanvasImpl();
					// current is still null here, so this call always builds a canvas, and because
					// keep comes out false it passes no book along.
					instance.applyTabView();
				}
			}
		}
		return instance;
	}

	/** The instance if the window has built it, else null (nothing is created). */
	public static IBooksCanvasImpl getCreatedInstance() {
		return instance;
	}

	public void toggleTabView() {
		SystemEnv env = SystemEnv.getInstance();
		env.setタブ表示(!env.isタブ表示());
		applyTabView();
	}

	/** Shows the canvas that SystemEnv's タブ表示 asks for; the current book moves along. */
	public synchronized void applyTabView() {
		boolean tab = SystemEnv.getInstance().isタブ表示();
		// A call whose flag already matches the shown canvas is a no-op, e.g. tab on with a
		// TabbedImageCanvas shown, so repeated calls neither rebuild nor reset the book.
		if (current != null && (current instanceof TabbedImageCanvas) == tab) {
			return;
		}
		ImageCanvas next;
		if (tab) {
			TabbedScrollingImageCanvasImpl tabbed = TabbedScrollingImageCanvasImpl.getInstance();
			if (!tabListening) {
				tabbed.addChangeListener(tabbed); // the tabbed canvas handles its own tab switches
				tabListening = true;
			}
			next = tabbed;
		} else {
			if (single == null) {
				single = IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getScrolledImageCanvas();
			}
			next = single;
		}
		// True only when an existing canvas is being replaced; the first build passes no book.
		boolean keep = current != null;
		current = next;
		// Clearing first leaves exactly one canvas in the panel.
		removeAll();
		add((Component) next, BorderLayout.CENTER);
		本 book = IBooksVO.getInstance().get現在開いている本();
		if (keep && book != null) {
			next.set本(book);
		}
		log.debug("タブ表示: " + tab);
		revalidate();
		repaint();
	}

	public void set本(本 book) {
		// Delegates to the canvas in use, which relies on getInstance having already run
		// applyTabView.
		current.set本(book);
	}

	public ImageCanvas getImageCanvas() {
		return current;
	}

	public void refresh() {
		revalidateCanvases(this);
		repaint();
	}

	/** The image canvases sit in scroll panes (validate roots), so each is revalidated itself. */
	private static void revalidateCanvases(Container c) {
		// Depth-first walk that stops at each ImageCanvasImpl without looking inside it and
		// descends into every other container.
		for (Component child : c.getComponents()) {
			if (child instanceof ImageCanvasImpl) {
				child.revalidate();
			} else if (child instanceof Container) {
				revalidateCanvases((Container) child);
			}
		}
	}
}
