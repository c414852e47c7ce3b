/*
 * Hands out the information components: each getter returns a shared lazily created panel, except
 * getIBooksInfoDialog, which builds a new dialog on each call.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksInfoDialog;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.InformationFactory;

public class InformationFactoryImpl implements InformationFactory {
	private static InformationFactoryImpl instance;

	private InformationFactoryImpl() {
	}

	public static InformationFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (InformationFactoryImpl.class) {
				if (instance == null) instance = new InformationFactoryImpl();
			}
		}
		return instance;
	}

	public IBooksInfoDialog getIBooksInfoDialog() {
		// A fresh dialog each time; its show disposes an earlier dialog of the same view type.
		return new IBooksInfoDialogImpl();
	}

	public InformationPanel getInformationPanel() {
		return InformationPanelImpl.getInstance();
	}

	public JPanel getMemoryInfoPanel() {
		return MemoryInfoPanel.getInstance();
	}

	public JPanel getEnvSettingPanel() {
		return EnvSettingPanel.getInstance();
	}

	public JPanel getImageCustomizingPanel() {
		return ImageCustomizingPanel.getInstance();
	}

	public JPanel getAutoPlayPanel() {
		return AutoPlayPanel.getInstance();
	}
}
