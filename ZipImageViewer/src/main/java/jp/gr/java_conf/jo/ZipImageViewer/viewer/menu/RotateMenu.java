/*
 * Submenu of four rotation radio items, with one submenu per screen mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/** 回転メニュー: 0/90/180/270° のラジオ項目を持つ。 */
public class RotateMenu extends IBooksJMenu {

	private static final RotateMenu[] instance = new RotateMenu[2];

	private RotateMenu() {
		super("回転(R)", KeyEvent.VK_R);
		// Each menu instance gets a fresh group, so only one angle is selected within each
		// screen's menu. The other screen's items sit in their own group.
		ButtonGroup group = new ButtonGroup();
		// r takes the values 0, 90, 180 and 270, the only ones RotateSubMenu.getInstance accepts.
		for (int r = 0; r < 360; r += 90) {
			RotateSubMenu item = RotateSubMenu.getInstance(r);
			group.add(item);
			add(item);
		}
	}

	public static RotateMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (RotateMenu.class) {
				if (instance[i] == null) {
					instance[i] = new RotateMenu();
				}
			}
		}
		return instance[i];
	}
}
