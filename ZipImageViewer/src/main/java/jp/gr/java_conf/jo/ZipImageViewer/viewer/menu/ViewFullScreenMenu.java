/*
 * Provides the full-screen check box item, which starts checked when SystemEnv reports full screen
 * and, when clicked, asks the Viewer to rebuild itself for full screen or for a window. The item
 * only reads its own selection; the Viewer does the switch.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.Viewer;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/** フルスクリーン表示メニュー。切り替えは Viewer が行う。 */
public class ViewFullScreenMenu extends IBooksCheckBoxMenu implements ActionListener {

	private static final ViewFullScreenMenu[] instance = new ViewFullScreenMenu[2];

	private ViewFullScreenMenu() {
		// The initial check mark copies the mode that is active when this copy is built, so slot 1
		// starts checked and slot 0 unchecked.
		super("フルスクリーン(F)", SystemEnv.getInstance().isフルスクリーン());
		setMnemonic(KeyEvent.VK_F);
		addActionListener(this);
	}

	public static ViewFullScreenMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (ViewFullScreenMenu.class) {
				if (instance[i] == null) {
					instance[i] = new ViewFullScreenMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		// A check box item has already flipped its selection when the action fires, so true here
		// means the user has just asked for full screen.
		boolean full = isSelected();
		Viewer viewer = IBooksFactory.getInstance().getViewerFactory().getViewer();
		if (full) {
			viewer.setViewerForFullScreen(null);
		} else {
			viewer.setViewerForWindow();
		}
		// After the switch, getInstance picks the other slot, so the whole array, not only this
		// copy, is handed to setBoth along with the new state.
		setBoth(instance, full);
	}
}
