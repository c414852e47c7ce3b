/*
 * Menu item that hands the import of an outer bookshelf to IBooksUtils.importOuterBookShelf. Its
 * only state is one lazily built instance per screen mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * 外部本棚を読み込むサブメニュー
 */
public class OuterBookshelfImportSubMenu extends IBooksMenuItem implements ActionListener {

	private static final OuterBookshelfImportSubMenu[] instance = new OuterBookshelfImportSubMenu[2];

	private OuterBookshelfImportSubMenu() {
		super("外部本棚を読み込む(I)", KeyEvent.VK_I);
		this.addActionListener(this);
	}

	public static OuterBookshelfImportSubMenu getInstance() {
		// The full-screen flag at call time chooses the slot, so the two screens' menus never
		// share this component.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (OuterBookshelfImportSubMenu.class) {
				if (instance[i] == null) {
					instance[i] = new OuterBookshelfImportSubMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		IBooksUtils.getInstance().importOuterBookShelf();
	}
}
