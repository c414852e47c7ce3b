package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import javax.swing.JCheckBoxMenuItem;

/** A check menu item with a label and its first state. */
public class IBooksCheckBoxMenu extends JCheckBoxMenuItem {
	public IBooksCheckBoxMenu(String label, boolean selected) {
		super(label, selected);
	}

	/** Sets both screens' items (an instance array) without firing their actions. */
	static void setBoth(IBooksCheckBoxMenu[] items, boolean v) {
		for (IBooksCheckBoxMenu m : items) {
			if (m != null) {
				m.getModel().setSelected(v);
			}
		}
	}
}
