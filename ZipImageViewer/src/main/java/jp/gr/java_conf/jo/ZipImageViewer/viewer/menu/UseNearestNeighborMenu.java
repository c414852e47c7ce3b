/*
 * Provides the scale-mode menu item for nearest-neighbour interpolation by handing its label, the
 * N mnemonic and InterPollation.NEAREST_NEIGHBOR to InterPollationMenu. One instance is kept per
 * screen mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils.InterPollation;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/** 拡大縮小法: ニアレストネイバー(N) */
public class UseNearestNeighborMenu extends InterPollationMenu {

	private static final UseNearestNeighborMenu[] instance = new UseNearestNeighborMenu[2];

	private UseNearestNeighborMenu() {
		super("ニアレストネイバー(N)", KeyEvent.VK_N, InterPollation.NEAREST_NEIGHBOR);
	}

	public static UseNearestNeighborMenu getInstance() {
		// Slot 0 serves the windowed menu bar and slot 1 the full-screen one, so each bar gets its
		// own component; a Swing component can have only one parent.
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (UseNearestNeighborMenu.class) {
				// Checked again under the lock so that two threads that both saw null build only
				// one item.
				if (instance[i] == null) {
					instance[i] = new UseNearestNeighborMenu();
				}
			}
		}
		return instance[i];
	}
}
