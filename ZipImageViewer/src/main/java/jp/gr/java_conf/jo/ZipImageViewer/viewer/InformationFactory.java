package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.InformationPanel;

public interface InformationFactory {
	/** A new dialog (a JDialog); show() puts a panel in it. */
	public IBooksInfoDialog getIBooksInfoDialog();

	public InformationPanel getInformationPanel();

	public JPanel getMemoryInfoPanel();

	public JPanel getEnvSettingPanel();

	public JPanel getImageCustomizingPanel();

	public JPanel getAutoPlayPanel();
}
