/*
 * Replaces page painting with a grid of CELL-square cells, one per page entry, with as many
 * columns as fit the parent's width. paintComponent draws cached thumbnails. For a missing one it
 * draws an empty frame, and request queues that page once on a single daemon thread. That thread
 * loads and shrinks the image, caches it, frees pages it had to load, and repaints. A click
 * listener installed by preProcess(JPanel) opens the page under the pointer and switches to
 * DEFAULT; postProcess removes it.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageImage;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

import org.apache.log4j.Logger;

/**
 * THUMBNAIL_VIEW: the book's pages as a grid of thumbnails (made on a background thread). A click
 * opens that page and returns to the default state.
 */
public class CanvasStateThumbnail extends CanvasStateDefault {
	static Logger log = Logger.getLogger(CanvasStateThumbnail.class.getName());

	static final int SIZE = 150;
	/**
	 * Each 174-pixel cell holds a SIZE box at offset (12,4) and a caption row below it.
	 */
	static final int CELL = SIZE + 24;

	/**
	 * The keys are weak, so thumbnails go with their pages. The map is synchronized because the
	 * loader thread writes it while paint reads it.
	 */
	private final Map<PageInBook, BufferedImage> thumbs = Collections.synchronizedMap(new WeakHashMap<PageInBook, BufferedImage>());
	/**
	 * A page stays in this set after its task has run, so repeated paints submit each page only
	 * once.
	 */
	private final Set<PageInBook> queued = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<PageInBook, Boolean>()));
	/**
	 * With one thread, thumbnails are made one at a time in request order. The thread is a daemon,
	 * so it does not keep the JVM alive.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "thumbnail");
		t.setDaemon(true);
		return t;
	});

	private final MouseAdapter clicker = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			int i = pageAt(e.getComponent(), e.getX(), e.getY());
			本 book = canvas == null ? null : canvas.book;
			// pageAt gives -1 beyond the last column. Cells in rows past the last page are caught
			// by the page count check.
			if (book == null || i < 0 || i >= book.getページ数()) {
				return;
			}
			// Consuming the click makes listeners that check isConsumed, as CanvasMouseAdapter
			// does, ignore it.
			e.consume();
			// Pages are numbered from 1 here, so cell 0 opens page 1.
			book.set現在ページ(i + 1, false);
			SystemEnv.getInstance().setState(CanvasState.StateType.DEFAULT);
		}
	};

	public CanvasStateThumbnail() {
		super(CanvasState.StateType.THUMBNAIL_VIEW);
	}

	private static int columns(Component c) {
		Component parent = c.getParent();
		int width = parent != null ? parent.getWidth() : c.getWidth();
		// The column count is at least 1. For a width of 700 it is 700 / 174 = 4.
		return Math.max(1, width / CELL);
	}

	/** Index of the page whose cell holds (x, y), or -1. */
	int pageAt(Component c, int x, int y) {
		int cols = columns(c);
		// With 4 columns, a click at (400,380) gives 380/174 × 4 + 400/174 = 2 × 4 + 2, which is
		// index 10. A click at x = 720 gives column 4, so the result is -1.
		return x / CELL >= cols ? -1 : (y / CELL) * cols + x / CELL;
	}

	@Override
	protected void preProcess(JPanel c) {
		super.preProcess(c);
		c.removeMouseListener(clicker);
		// The listener is removed first so that it is never registered twice.
		c.addMouseListener(clicker);
		// Revalidating makes the layout ask the grid size again.
		c.revalidate();
		c.repaint();
	}

	@Override
	protected void postProcess(JPanel c) {
		super.postProcess(c);
		c.removeMouseListener(clicker);
		ImageInfo.getInstance().setAlterViewMethod(true);
		c.revalidate();
	}

	@Override
	protected void preProcessMenu(JPanel c) {
		super.preProcessMenu(c);
		// In the boolean disable forms, true means disabled.
		disableLoupeMenu(true);
		disableRotateMenu(true);
		disableWindowAdoptMenu(true);
		disableImageRangeSelectMenu(true);
		disableThumbnailViewMenu(true);
		disableImageCustomizeMenu();
	}

	@Override
	public Dimension getPreferedSize(JPanel panel) {
		// This method also sets canvas, which paintComponent, the click listener and request read.
		canvas = (ImageCanvasImpl) panel;
		PageInBook[] pages = canvas.book == null ? null : canvas.book.getPageEntries();
		int n = pages == null ? 0 : pages.length;
		int cols = columns(panel);
		// For 25 pages in 4 columns there are (25+3)/4 = 7 rows, giving 696 × 1218. A book with no
		// pages still gets one row.
		return new Dimension(cols * CELL, Math.max(1, (n + cols - 1) / cols) * CELL);
	}

	@Override
	public void paintComponent(Graphics2D g) {
		PageInBook[] pages = canvas == null || canvas.book == null ? null : canvas.book.getPageEntries();
		if (pages == null) {
			return;
		}
		int cols = columns(canvas);
		int current = canvas.book.get現在ページ(false);
		Rectangle clip = g.getClipBounds();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (int i = 0; i < pages.length; i++) {
			Rectangle cell = new Rectangle((i % cols) * CELL, (i / cols) * CELL, CELL, CELL);
			// Only cells meeting the clip are painted and requested, so only visible thumbnails
			// get loaded.
			if (clip != null && !clip.intersects(cell)) {
				continue;
			}
			BufferedImage t = thumbs.get(pages[i]);
			if (t == null) {
				request(pages[i]);
				g.setColor(Color.LIGHT_GRAY);
				g.drawRect(cell.x + 12, cell.y + 4, SIZE - 1, SIZE - 1);
			} else {
				// The thumbnail is centred in the SIZE box, so a 150×100 thumbnail moves 25 pixels
				// down.
				g.drawImage(t, cell.x + 12 + (SIZE - t.getWidth()) / 2, cell.y + 4 + (SIZE - t.getHeight()) / 2, null);
			}
			if (i + 1 == current) {
				g.setColor(Color.RED);
				// A red frame marks the current page.
				g.drawRect(cell.x + 2, cell.y + 1, CELL - 5, CELL - 3);
			}
			g.setColor(Color.GRAY);
			g.drawString(String.valueOf(i + 1), cell.x + 12, cell.y + CELL - 6);
		}
	}

	/** Makes the page's thumbnail on the loader thread, then repaints the canvas. */
	private void request(final PageInBook page) {
		// add returns false when the page was already requested.
		if (!queued.add(page)) {
			return;
		}
		// The canvas is captured now because the field can change before the task runs.
		final ImageCanvasImpl target = canvas;
		loader.execute(() -> {
			// loaded records whether the page had image info before this task loaded it.
			boolean loaded = page.get画像情報() != null;
			PageImage[] images = page.load画像情報();
			if (images != null && images[0] != null) {
				thumbs.put(page, shrink(images[0].getOriginalImage()));
			}
			// Frees pages decoded only for the thumbnail.
			if (!loaded && (target.book == null || page != target.book.getCurrentPageInBook())) {
				page.dispose(false);
			}
			target.repaint();
		});
	}

	static BufferedImage shrink(BufferedImage img) {
		// s fits the image inside SIZE without enlarging it. For 600×900, s = min(0.25, 0.167) =
		// 0.167, which gives 100×150. Math.max keeps each side at least 1 pixel, because
		// BufferedImage rejects a size of 0.
		double s = Math.min(1.0, Math.min((double) SIZE / img.getWidth(), (double) SIZE / img.getHeight()));
		int w = Math.max(1, (int) (img.getWidth() * s)), h = Math.max(1, (int) (img.getHeight() * s));
		BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = t.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		return t;
	}
}
