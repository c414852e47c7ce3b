/*
 * One radio item per screen mode for the bilinear scaling method. Selection syncing and repainting
 * come from InterPollationMenu.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils.InterPollation;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/** 拡大縮小法: バイリニア(L) */
public class UseBilinearMenu extends InterPollationMenu {

	private static final UseBilinearMenu[] instance = new UseBilinearMenu[2];

	private UseBilinearMenu() {
		// The superclass constructor registers each instance in the shared list, so both screens'
		// copies are selected together.
		super("バイリニア(L)", KeyEvent.VK_L, InterPollation.BILINEAR);
	}

	public static UseBilinearMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (UseBilinearMenu.class) {
				if (instance[i] == null) {
					instance[i] = new UseBilinearMenu();
				}
			}
		}
		return instance[i];
	}
}
