/*
 * Supplies the panel that LeftTabbedPaneImpl shows under its credits tab.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import javax.swing.JPanel;

/** クレジットタブ */
public interface CreditFactory {

	public JPanel getCreditPanel();
}
