/*
 * Singleton toolbar holding the canvas factory's page spinner and a scale spinner in percent. User
 * edits of the scale spinner reach ScaleAction through its change listener. Scale changes made
 * elsewhere arrive as "倍率" property changes from ImageInfo, and propertyChange copies them back
 * into the spinner.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.ScaleAction;

/** Toolbar: the page spinner and the scale spinner (percent, driven by ScaleAction). */
public class IBooksToolBarImpl extends JToolBar implements IBooksToolBar, PropertyChangeListener {
	private static IBooksToolBarImpl instance;
	/**
	 * Starts at 100 %, limited to 1..1000, stepping by 10.
	 */
	private final JSpinner scaleSpinner = new JSpinner(new SpinnerNumberModel(100, 1, 1000, 10));

	private IBooksToolBarImpl() {
		IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
		setFloatable(false);
		add(new JLabel(rBundle.getString("ページ") + " "));
		add((Component) IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getCanvasSpinner());
		addSeparator();
		add(new JLabel(rBundle.getString("倍率(%)") + " "));
		((JSpinner.DefaultEditor) scaleSpinner.getEditor()).getTextField().setColumns(4);
		// Capping the maximum at the preferred size stops the toolbar's layout from stretching the
		// spinner over the free width.
		scaleSpinner.setMaximumSize(scaleSpinner.getPreferredSize());
		scaleSpinner.addChangeListener(ScaleAction.getInstance());
		add(scaleSpinner);
		ImageInfo.getInstance().addPropertyChangeListener(this);
	}

	public static IBooksToolBarImpl getInstance() {
		if (instance == null) {
			synchronized (IBooksToolBarImpl.class) {
				if (instance == null) instance = new IBooksToolBarImpl();
			}
		}
		return instance;
	}

	/** Shows a scale set elsewhere (wheel, image panel); ScaleAction then sees the same scale (to 1%). */
	public void propertyChange(PropertyChangeEvent e) {
		if (!"倍率".equals(e.getPropertyName())) return;
		// Rounded to whole percent, e.g. scale 1.234 gives 123 and scale 0.004 gives 0.
		int percent = (int) Math.round(ImageInfo.getInstance().getScale() * 100);
		// Percentages under 1 fall outside the spinner's range and are ignored; an unchanged value
		// is left as it is.
		if (percent < 1 || percent == (Integer) scaleSpinner.getValue()) return;
		// Capped at the spinner's maximum, e.g. a scale of 15.0 (1500 %) shows as 1000.
		scaleSpinner.setValue(Math.min(percent, 1000));
	}
}
