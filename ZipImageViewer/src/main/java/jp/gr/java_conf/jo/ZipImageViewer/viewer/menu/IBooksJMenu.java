package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import javax.swing.JMenu;

/** A menu of the bar with a label and a mnemonic (-1 = none). */
public class IBooksJMenu extends JMenu {
	public IBooksJMenu(String label, int mnemonic) {
		super(label);
		if (mnemonic != -1) {
			setMnemonic(mnemonic);
		}
	}
}
