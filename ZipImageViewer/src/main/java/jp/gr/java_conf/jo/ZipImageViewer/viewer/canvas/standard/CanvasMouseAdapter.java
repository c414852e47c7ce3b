package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

/**
 * The one mouse adapter of all canvases. While active (and in the default or loupe state), a left
 * click turns to the next page and a right click to the previous one, once no second click has
 * followed within the desktop's double-click interval (a double click jumps within the page shown,
 * see JumpScrollPaneBy2Click). It also keeps the rectangle
 * last dragged on an image canvas, in image coordinates, for the page it was dragged on.
 */
public class CanvasMouseAdapter extends MouseAdapter {

	private static CanvasMouseAdapter instance;

	private volatile boolean active = true;
	private Point pressed;
	private Rectangle selectedRect;
	/** the book and page that selectedRect was dragged on */
	private 本 rectBook;
	private int rectPage;
	/** +1 or -1, the turn that clickTimer makes */
	private int turn;
	private final Timer clickTimer;

	private CanvasMouseAdapter() {
		Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		clickTimer = new Timer(interval instanceof Integer ? (Integer) interval : 500, e -> {
			本 book = IBooksVO.getInstance().get現在開いている本();
			if (book != null) {
				book.set現在ページ(book.get現在ページ(false) + turn, false);
			}
		});
		clickTimer.setRepeats(false);
	}

	public static CanvasMouseAdapter getInstance() {
		if (instance == null) {
			synchronized (CanvasMouseAdapter.class) {
				if (instance == null) {
					instance = new CanvasMouseAdapter();
				}
			}
		}
		return instance;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** The rectangle last dragged on the page shown (image pixels), or null; it is handed out once. */
	public Rectangle getSelectedRect() {
		本 book = IBooksVO.getInstance().get現在開いている本();
		Rectangle rect = book != null && book == rectBook && book.get現在ページ(false) == rectPage ? selectedRect : null;
		selectedRect = null;
		return rect;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		CanvasState.StateType state = SystemEnv.getInstance().getState();
		if (e.getClickCount() > 1) {
			clickTimer.stop();
		}
		if (!active || e.isConsumed() || e.getClickCount() != 1
				|| !(state == CanvasState.StateType.DEFAULT || state == CanvasState.StateType.DRAW_LOUPE)) {
			return;
		}
		if (SwingUtilities.isLeftMouseButton(e) || SwingUtilities.isRightMouseButton(e)) {
			turn = SwingUtilities.isLeftMouseButton(e) ? 1 : -1;
			clickTimer.restart();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressed = e.getComponent() instanceof JPanel ? e.getPoint() : null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Point p = e.getPoint();
		if (pressed == null || pressed.equals(p)) {
			return;
		}
		ImageInfo info = ImageInfo.getInstance();
		double s = info.isViewOriginalSize() || info.getScale() <= 0 ? 1.0 : info.getScale();
		int x = Math.min(pressed.x, p.x), y = Math.min(pressed.y, p.y);
		selectedRect = new Rectangle((int) Math.round(Math.max(0, x) / s), (int) Math.round(Math.max(0, y) / s),
				(int) Math.round(Math.abs(p.x - pressed.x) / s), (int) Math.round(Math.abs(p.y - pressed.y) / s));
		pressed = null;
		rectBook = IBooksVO.getInstance().get現在開いている本();
		rectPage = rectBook == null ? 0 : rectBook.get現在ページ(false);
	}
}
