/*
 * Singleton page slider that both shows and sets the open book's page. setProperties loads the
 * range, value and tooltip while the setting flag is raised, so the change events it causes are
 * not written back to the book. stateChanged acts only on user moves that have finished (value no
 * longer adjusting), and only when the slider value differs from the book's page.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/** Page slider: moving it (on release) turns the open book to that page. */
public class IBooksSliderImpl extends JSlider implements IBooksSlider, ChangeListener {
	private static IBooksSliderImpl instance;
	private boolean setting = false;

	private IBooksSliderImpl() {
		// Range 1..1 at value 1 until setProperties supplies the real one.
		super(1, 1, 1);
		setFocusable(false);
		addChangeListener(this);
	}

	public static IBooksSliderImpl getInstance() {
		if (instance == null) {
			synchronized (IBooksSliderImpl.class) {
				if (instance == null) instance = new IBooksSliderImpl();
			}
		}
		return instance;
	}

	public void setProperties(int min, int max, int value, String tooltip) {
		setting = true;
		try {
			// max is raised to min if lower, e.g. (1, 0, 1) gives the range 1..1 rather than an
			// inverted one; extent 0, not adjusting.
			getModel().setRangeProperties(value, 0, min, Math.max(min, max), false);
			setToolTipText(tooltip);
		} finally {
			setting = false;
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (setting || getValueIsAdjusting()) return;
		本 book = IBooksVO.getInstance().get現在開いている本();
		if (book != null && book.get現在ページ(false) != getValue()) {
			book.set現在ページ(getValue(), false);
		}
	}
}
