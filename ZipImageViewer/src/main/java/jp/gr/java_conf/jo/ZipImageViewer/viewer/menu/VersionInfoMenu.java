/*
 * Provides the version-information menu item, which handles its own clicks by passing them to
 * IBooksUtils.handleAbout. One copy is kept per screen mode, like the other menu items.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * バージョン情報メニュー
 */
public class VersionInfoMenu extends IBooksMenuItem implements ActionListener {

	private static final VersionInfoMenu[] instance = new VersionInfoMenu[2];

	private VersionInfoMenu() {
		super("バージョン情報(V)", KeyEvent.VK_V);
		// The item is its own listener, so every click on either copy reaches actionPerformed
		// below.
		this.addActionListener(this);
	}

	public static VersionInfoMenu getInstance() {
		// 1 while in full screen, 0 otherwise; the two copies belong to different menu bars.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (VersionInfoMenu.class) {
				if (instance[i] == null) {
					instance[i] = new VersionInfoMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		IBooksUtils.getInstance().handleAbout();
	}
}
