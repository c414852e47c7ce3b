package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

/**
 * AUTO_PLAY: paints as the default state, but every menu except auto play is locked and the other
 * tabs cannot be chosen.
 */
public class CanvasStateAutoPlay extends CanvasStateDefault {

	public CanvasStateAutoPlay() {
		super(CanvasState.StateType.AUTO_PLAY);
	}

	@Override
	protected void preProcess(JTabbedPane c) {
		for (int i = 0; i < c.getTabCount(); i++) {
			c.setEnabledAt(i, i == c.getSelectedIndex());
		}
	}

	@Override
	protected void preProcessMenu(JPanel c) {
		postProcessMenu(c);
		enableAutoPlayMenu();
	}
}
