/*
 * One radio item per screen mode for the area-averaging scaling method. Selection syncing and
 * repainting come from InterPollationMenu.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils.InterPollation;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/** 拡大縮小法: 面積平均法(A) */
public class UseAreaAveragingMenu extends InterPollationMenu {

	private static final UseAreaAveragingMenu[] instance = new UseAreaAveragingMenu[2];

	private UseAreaAveragingMenu() {
		// The superclass constructor registers each instance in the shared list, so both screens'
		// copies are selected together.
		super("面積平均法(A)", KeyEvent.VK_A, InterPollation.AREA_AVERAGING);
	}

	public static UseAreaAveragingMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (UseAreaAveragingMenu.class) {
				if (instance[i] == null) {
					instance[i] = new UseAreaAveragingMenu();
				}
			}
		}
		return instance[i];
	}
}
