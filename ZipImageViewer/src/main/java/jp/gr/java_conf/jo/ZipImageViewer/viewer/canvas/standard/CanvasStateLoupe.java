/*
 * Draws a square loupe on top of the default painting. A tracker added in preProcess(JPanel) and
 * removed in postProcess records the pointer and repaints the old and new loupe boxes.
 * postPaintComponent then repaints the page inside the box around the pointer, magnified about
 * that point.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

/**
 * DRAW_LOUPE: as the default state, plus a square loupe that shows the page around the mouse
 * magnified ZOOM times.
 */
public class CanvasStateLoupe extends CanvasStateDefault {

	/**
	 * The box is 2*RADIUS+1 = 201 pixels square, centred on the pointer.
	 */
	static final int RADIUS = 100;
	static final double ZOOM = 2.0;

	/**
	 * The field is written by the tracker and read while painting.
	 */
	private volatile Point mouse;

	private final MouseAdapter tracker = new MouseAdapter() {
		@Override
		public void mouseMoved(MouseEvent e) {
			move(e, e.getPoint());
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			move(e, e.getPoint());
		}

		@Override
		public void mouseExited(MouseEvent e) {
			move(e, null);
		}
	};

	public CanvasStateLoupe() {
		super(CanvasState.StateType.DRAW_LOUPE);
	}

	/** Repaints the old and the new loupe area. */
	private void move(MouseEvent e, Point p) {
		Point old = mouse;
		mouse = p;
		// Repainting the old box erases the loupe from where it was, and the new box draws it. On
		// exit p is null, so only the old box is repainted and the loupe disappears.
		for (Point q : new Point[] { old, p }) {
			if (q != null) {
				Rectangle r = box(q);
				e.getComponent().repaint(r.x, r.y, r.width, r.height);
			}
		}
	}

	private static Rectangle box(Point p) {
		return new Rectangle(p.x - RADIUS, p.y - RADIUS, 2 * RADIUS + 1, 2 * RADIUS + 1);
	}

	@Override
	protected void preProcess(JPanel c) {
		super.preProcess(c);
		// The tracker is removed before it is added so that entering the state twice does not
		// register it twice.
		c.removeMouseListener(tracker);
		c.removeMouseMotionListener(tracker);
		c.addMouseListener(tracker);
		c.addMouseMotionListener(tracker);
	}

	@Override
	protected void postProcess(JPanel c) {
		super.postProcess(c);
		c.removeMouseListener(tracker);
		c.removeMouseMotionListener(tracker);
		// Clearing the point stops a later paint from drawing a stale loupe.
		mouse = null;
	}

	@Override
	protected void postPaintComponent(Graphics2D g) {
		super.postPaintComponent(g);
		Point p = mouse;
		if (p == null || getPageImage() == null) {
			return;
		}
		Rectangle box = box(p);
		// Drawing a rectangle outline covers width+1 pixels, so the shrunk 200-pixel outline stays
		// inside the 201-pixel area that move repaints.
		box.width--;
		box.height--;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clip(box);
		g2.setColor(canvas.getBackground());
		g2.fill(box);
		// These steps scale about p: a page point q lands at p + 2(q − p). With the pointer at
		// (300,200), page point (310,200) is drawn at (320,200).
		g2.translate(p.x, p.y);
		g2.scale(ZOOM, ZOOM);
		g2.translate(-p.x, -p.y);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Passing original draws the source image stretched to the shown size before magnifying
		// it, rather than enlarging the already scaled page.
		paintPage(g2, true);
		g2.dispose();
		g.setColor(Color.GRAY);
		g.draw(box);
	}
}
