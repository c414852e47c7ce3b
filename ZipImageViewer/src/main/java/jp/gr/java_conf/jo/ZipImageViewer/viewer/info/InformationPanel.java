/*
 * Confirm and message dialogs behind an interface, taking the same parameters as JOptionPane's.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.awt.Component;

/** JOptionPane-style confirm and message dialogs. */
public interface InformationPanel {
	public int showConfirmDialog(Component parent, Object message, String title, int optionType);

	public void showMessageDialog(Component parent, Object message, String title, int messageType);
}
