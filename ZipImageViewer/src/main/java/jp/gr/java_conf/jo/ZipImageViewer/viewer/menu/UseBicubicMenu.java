/*
 * One radio item per screen mode for the bicubic scaling method. Selection syncing and repainting
 * come from InterPollationMenu.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils.InterPollation;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/** 拡大縮小法: バイキュービック(C) */
public class UseBicubicMenu extends InterPollationMenu {

	private static final UseBicubicMenu[] instance = new UseBicubicMenu[2];

	private UseBicubicMenu() {
		// The superclass constructor registers each instance in the shared list, so both screens'
		// copies are selected together.
		super("バイキュービック(C)", KeyEvent.VK_C, InterPollation.BICUBIC);
	}

	public static UseBicubicMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (UseBicubicMenu.class) {
				if (instance[i] == null) {
					instance[i] = new UseBicubicMenu();
				}
			}
		}
		return instance[i];
	}
}
