/*
 * A menu item that closes the selected tab of the shared tabbed image canvas; one item exists per
 * screen mode, index 0 normal and 1 full screen, each built on first use.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.TabbedScrollingImageCanvasImpl;

/** タブ削除メニュー: 選択中のタブを閉じる。 */
public class DeleteTabMenu extends IBooksMenuItem implements ActionListener {

	private static final DeleteTabMenu[] instance = new DeleteTabMenu[2];

	private DeleteTabMenu() {
		super("タブを削除(D)", KeyEvent.VK_D);
		addActionListener(this);
	}

	public static DeleteTabMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (DeleteTabMenu.class) {
				if (instance[i] == null) {
					instance[i] = new DeleteTabMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		// The canvas is one shared object, so both screens' items act on the same tabs.
		TabbedScrollingImageCanvasImpl.getInstance().deleteTab();
	}
}
