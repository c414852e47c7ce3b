package jp.gr.java_conf.jo.ZipImageViewer.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A scroll pane whose view jumps on a left double click so that the point clicked comes to the
 * centre of the visible area (as far as the view allows).
 */
public class JumpScrollPaneBy2Click extends JScrollPane {

	private final MouseAdapter jumper = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			Component view = getViewport().getView();
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && view != null) {
				jumpTo(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), view));
			}
		}
	};

	public JumpScrollPaneBy2Click() {
		addMouseListener(jumper);
	}

	/** The view gets the listener too, since clicks on it do not reach the pane. */
	@Override
	public void setViewportView(Component view) {
		Component old = getViewport() == null ? null : getViewport().getView();
		if (old != null && jumper != null) {
			old.removeMouseListener(jumper);
		}
		super.setViewportView(view);
		if (view != null && jumper != null) {
			view.addMouseListener(jumper);
		}
	}

	/** Centres the visible area on p (view coordinates). */
	public void jumpTo(Point p) {
		JViewport vp = getViewport();
		Dimension ext = vp.getExtentSize();
		Dimension size = vp.getView().getSize();
		int x = Math.max(0, Math.min(p.x - ext.width / 2, size.width - ext.width));
		int y = Math.max(0, Math.min(p.y - ext.height / 2, size.height - ext.height));
		vp.setViewPosition(new Point(x, y));
	}
}
