/*
 * Provides the thumbnail menu item, whose clicks go straight to the shared ThumbnailAction; it
 * keeps one copy per screen mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.ThumbnailAction;

/** サムネイル表示メニュー。 */
public class ViewThumbnailMenu extends IBooksMenuItem {

	private static final ViewThumbnailMenu[] instance = new ViewThumbnailMenu[2];

	private ViewThumbnailMenu() {
		super("サムネイル表示(T)", KeyEvent.VK_T);
		// The same ThumbnailAction instance listens to both copies, so the item holds no handling
		// of its own.
		addActionListener(ThumbnailAction.getInstance());
	}

	public static ViewThumbnailMenu getInstance() {
		// 0 for the windowed bar, 1 for the full-screen bar.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (ViewThumbnailMenu.class) {
				if (instance[i] == null) {
					instance[i] = new ViewThumbnailMenu();
				}
			}
		}
		return instance[i];
	}
}
