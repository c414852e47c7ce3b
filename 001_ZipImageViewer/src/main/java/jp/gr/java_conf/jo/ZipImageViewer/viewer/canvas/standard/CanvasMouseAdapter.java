package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.u672c;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

/**
 * The one mouse adapter of all canvases. While active (and in the default or loupe state), a left
 * click turns to the next page and a right click to the previous one. It also keeps the rectangle
 * last dragged on an image canvas, in image coordinates.
 */
public class CanvasMouseAdapter extends MouseAdapter {

	private static CanvasMouseAdapter instance;

	private volatile boolean active = true;
	private Point pressed;
	private Rectangle selectedRect;

	private CanvasMouseAdapter() {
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

	/** The rectangle last dragged on the page (image pixels), or null. */
	public Rectangle getSelectedRect() {
		return selectedRect;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		CanvasState.StateType state = SystemEnv.getInstance().getState();
		if (!active || e.isConsumed() || e.getClickCount() != 1
				|| !(state == CanvasState.StateType.DEFAULT || state == CanvasState.StateType.DRAW_LOUPE)) {
			return;
		}
		u672c book = IBooksVO.getInstance().get現在開いている本();
		if (book == null) {
			return;
		}
		int page = book.get現在ページ(false);
		if (SwingUtilities.isLeftMouseButton(e)) {
			book.set現在ページ(page + 1, false);
		} else if (SwingUtilities.isRightMouseButton(e)) {
			book.set現在ページ(page - 1, false);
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
	}
}
