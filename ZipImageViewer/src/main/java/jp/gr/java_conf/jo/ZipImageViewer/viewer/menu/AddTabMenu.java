/*
 * A menu item that adds a tab to the shared tabbed image canvas. One item exists per screen mode,
 * index 0 for the normal window and 1 for full screen, chosen by the full-screen flag at the time
 * getInstance is called and built on first use.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.TabbedScrollingImageCanvasImpl;

/** タブ追加メニュー。 */
public class AddTabMenu extends IBooksMenuItem implements ActionListener {

	private static final AddTabMenu[] instance = new AddTabMenu[2];

	private AddTabMenu() {
		super("タブを追加(A)", KeyEvent.VK_A);
		addActionListener(this);
	}

	public static AddTabMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (AddTabMenu.class) {
				if (instance[i] == null) {
					instance[i] = new AddTabMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		TabbedScrollingImageCanvasImpl.getInstance().incrementTab();
	}
}
