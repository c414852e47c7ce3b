/*
 * Lazily created singleton factory whose one method returns the shared BibInfoPanel, so the
 * bibliographic-info tab shows the same panel on every request.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.bibinfo;

import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.BibInfoFactory;

public class BibInfoFactoryImpl implements BibInfoFactory {
	private static BibInfoFactoryImpl instance;

	private BibInfoFactoryImpl() {
	}

	public static BibInfoFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (BibInfoFactoryImpl.class) {
				if (instance == null) {
					instance = new BibInfoFactoryImpl();
				}
			}
		}
		return instance;
	}

	public JPanel getBibInfoPanel() {
		return BibInfoPanel.getInstance();
	}
}
