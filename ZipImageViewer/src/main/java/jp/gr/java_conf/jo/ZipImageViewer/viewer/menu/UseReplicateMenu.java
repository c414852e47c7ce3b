/*
 * Provides the scale-mode menu item for replicate interpolation through InterPollationMenu, with
 * the R mnemonic and one instance per screen mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils.InterPollation;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/** 拡大縮小法: リプリケート(R) */
public class UseReplicateMenu extends InterPollationMenu {

	private static final UseReplicateMenu[] instance = new UseReplicateMenu[2];

	private UseReplicateMenu() {
		super("リプリケート(R)", KeyEvent.VK_R, InterPollation.REPLICATE);
	}

	public static UseReplicateMenu getInstance() {
		// The slot is chosen by the screen mode at call time: 0 for the window, 1 for full screen.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (UseReplicateMenu.class) {
				// Second null check inside the lock keeps the slot from being filled twice.
				if (instance[i] == null) {
					instance[i] = new UseReplicateMenu();
				}
			}
		}
		return instance[i];
	}
}
