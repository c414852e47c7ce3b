/*
 * A check item that turns history recording on or off, one per screen mode; a click copies its new
 * state to both items and stores it in SystemEnv.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * 履歴を記録するかのメニュー
 */
public class EnableHistoryMenu extends IBooksCheckBoxMenu implements ActionListener {

	private static final EnableHistoryMenu[] instance = new EnableHistoryMenu[2];

	private EnableHistoryMenu() {
		super("履歴を記録する(H)", SystemEnv.getInstance().is履歴());
		this.setMnemonic(KeyEvent.VK_H);
		this.addActionListener(this);
	}

	public static EnableHistoryMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (EnableHistoryMenu.class) {
				if (instance[i] == null) {
					instance[i] = new EnableHistoryMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		boolean selected = isSelected();
		for (EnableHistoryMenu menu : instance) {
			if (menu != null) {
				// Setting the model fires no action event, so this loop does not call back into
				// actionPerformed.
				menu.getModel().setSelected(selected);
			}
		}
		SystemEnv.getInstance().set履歴(selected);
	}
}
