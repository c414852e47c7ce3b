/*
 * Holds the single page spinner of the toolbar. setProperties changes range, value and tooltip
 * under a flag so those programmatic changes never reach the book; only other value changes turn
 * the current book's page.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/** Page spinner: a new value turns the open book to that page. */
public class CanvasSpinnerImpl extends JSpinner implements CanvasSpinner, ChangeListener {
	private static CanvasSpinnerImpl instance;
	private final SpinnerNumberModel model;
	private boolean setting = false;

	private CanvasSpinnerImpl() {
		// Starts at range 1..1 until setProperties gives the real page count.
		super(new SpinnerNumberModel(1, 1, 1, 1));
		model = (SpinnerNumberModel) getModel();
		((JSpinner.DefaultEditor) getEditor()).getTextField().setColumns(4);
		setMaximumSize(getPreferredSize());
		addChangeListener(this);
	}

	public static CanvasSpinnerImpl getInstance() {
		if (instance == null) {
			synchronized (CanvasSpinnerImpl.class) {
				if (instance == null) instance = new CanvasSpinnerImpl();
			}
		}
		return instance;
	}

	public void setProperties(int min, int max, int value, String tooltip) {
		setting = true;
		try {
			model.setMinimum(min);
			// The maximum is raised to at least the minimum, e.g. min 1 and max 0 for an empty
			// book give range 1..1.
			model.setMaximum(Math.max(min, max));
			model.setValue(value);
			setToolTipText(tooltip);
			getEditor().setToolTipText(tooltip);
		} finally {
			// Reset in finally so an exception cannot leave later user changes ignored.
			setting = false;
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (setting) return;
		int page = (Integer) getValue();
		本 book = IBooksVO.getInstance().get現在開いている本();
		// Skips the call when the book is already on that page, so a value that echoes the book's
		// own page does nothing.
		if (book != null && book.get現在ページ(false) != page) {
			book.set現在ページ(page, false);
		}
	}
}
