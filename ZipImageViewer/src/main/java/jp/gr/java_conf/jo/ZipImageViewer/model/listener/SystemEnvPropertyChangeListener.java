package jp.gr.java_conf.jo.ZipImageViewer.model.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksCanvasImpl;

/**
 * Once the window is built: follows タブ表示 with the canvas and redraws it on any setting change.
 */
public class SystemEnvPropertyChangeListener implements PropertyChangeListener {

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		IBooksCanvasImpl canvas = IBooksCanvasImpl.getCreatedInstance();
		if (canvas == null) {
			return;
		}
		if ("タブ表示".equals(e.getPropertyName())) {
			canvas.applyTabView();
		}
		canvas.repaint();
	}
}
