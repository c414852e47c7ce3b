/*
 * Submenu holding the register and import items for outer bookshelves, with one instance per
 * screen mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * 外部本棚メニュー (登録と読み込みのサブメニュー)
 */
public class OuterBookshelfMenu extends IBooksJMenu {

	private static final OuterBookshelfMenu[] instance = new OuterBookshelfMenu[2];

	private OuterBookshelfMenu() {
		super("外部本棚(O)", KeyEvent.VK_O);
		// サブメニューも同じスクリーン用のインスタンスになる
		this.add(OuterBookshelfRegisterSubMenu.getInstance());
		// The order of the add calls fixes the order shown: register first, then import.
		this.add(OuterBookshelfImportSubMenu.getInstance());
	}

	public static OuterBookshelfMenu getInstance() {
		// Index 0 is the normal screen and 1 is full screen. The children are fetched under the
		// same flag value while the constructor runs.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (OuterBookshelfMenu.class) {
				if (instance[i] == null) {
					instance[i] = new OuterBookshelfMenu();
				}
			}
		}
		return instance[i];
	}
}
