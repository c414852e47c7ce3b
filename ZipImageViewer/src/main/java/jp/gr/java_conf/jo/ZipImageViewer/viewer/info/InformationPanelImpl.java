/*
 * A lazily created single object that passes each call straight to the JOptionPane static method
 * of the same name.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** InformationPanel through JOptionPane. */
public class InformationPanelImpl extends JPanel implements InformationPanel {
	private static InformationPanelImpl instance;

	private InformationPanelImpl() {
	}

	public static InformationPanelImpl getInstance() {
		if (instance == null) {
			synchronized (InformationPanelImpl.class) {
				if (instance == null) instance = new InformationPanelImpl();
			}
		}
		return instance;
	}

	public int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		// Blocks until the user answers and returns the chosen JOptionPane option constant, such
		// as YES_OPTION or CLOSED_OPTION.
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	public void showMessageDialog(Component parent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}
}
