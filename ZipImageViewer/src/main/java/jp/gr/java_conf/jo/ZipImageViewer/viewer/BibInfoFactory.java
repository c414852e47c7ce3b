/*
 * Supplies the panel shown in the bibliographic information tab.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import javax.swing.JPanel;

/** 書誌情報タブ */
public interface BibInfoFactory {

	public JPanel getBibInfoPanel();
}
