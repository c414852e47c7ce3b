/*
 * Provides the tab-view check box item: a click toggles the tab view on the canvas, reads the
 * resulting setting from SystemEnv, updates both copies of the item, and enables or disables the
 * add and delete tab items to match.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.TabList;

/** タブ表示メニュー。 */
public class ViewTabMenu extends IBooksCheckBoxMenu implements ActionListener {

	private static final ViewTabMenu[] instance = new ViewTabMenu[2];

	private ViewTabMenu() {
		// The initial check mark follows the saved tab-view setting.
		super("タブ表示(B)", SystemEnv.getInstance().isタブ表示());
		setMnemonic(KeyEvent.VK_B);
		addActionListener(this);
	}

	public static ViewTabMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (ViewTabMenu.class) {
				if (instance[i] == null) {
					instance[i] = new ViewTabMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		IBooksFactory.getInstance().getViewerFactory().getCanvasFactory().getIBooksCanvas().toggleTabView();
		// Read after the toggle, so it is the new state, not the old one.
		boolean tab = SystemEnv.getInstance().isタブ表示();
		setBoth(instance, tab);
		// 追加・削除はタブ表示中だけ
		AddTabMenu.getInstance().setEnabled(tab && IBooksVO.getInstance().isEnableAddTabMenu());
		// Deleting needs at least two tabs; with one tab, size() > 1 is false and the item stays
		// off even while tabs are shown.
		DeleteTabMenu.getInstance().setEnabled(tab && TabList.getInstance().size() > 1);
	}
}
