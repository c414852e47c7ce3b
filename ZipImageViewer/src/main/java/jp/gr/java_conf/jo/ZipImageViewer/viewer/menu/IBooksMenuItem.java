package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import javax.swing.JMenuItem;

/** A menu item with a label and a mnemonic (-1 = none). */
public class IBooksMenuItem extends JMenuItem {
	public IBooksMenuItem(String label, int mnemonic) {
		super(label);
		if (mnemonic != -1) {
			setMnemonic(mnemonic);
		}
	}
}
