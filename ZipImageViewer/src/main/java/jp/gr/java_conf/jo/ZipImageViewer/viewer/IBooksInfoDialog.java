package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import javax.swing.JPanel;

/** A dialog showing one information panel; implementations are JDialogs. */
public interface IBooksInfoDialog {
	public enum viewType {
		MEMORY_INFO, ENV_SETTING, IMAGE_CUSTOMIZE, AUTO_PLAY
	}

	/** Puts panel in the dialog under the type's title; a dialog shown before for the type is closed. */
	public void show(viewType type, JPanel panel);
}
