/*
 * Radio items for the four rotation angles, with one item per angle and screen mode. getInstance
 * checks the angle and picks row rotate/90 and the column given by the full-screen flag. Each item
 * fires the RotateAction for its angle. setLocalSelected changes both screens' items of one angle
 * through their models.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import javax.swing.JRadioButtonMenuItem;

import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.RotateAction;

/** 回転角 (0, 90, 180, 270) を選ぶラジオ項目。角度ごと、スクリーンごとに 1 つ。 */
public class RotateSubMenu extends JRadioButtonMenuItem {

	/** [angle / 90][0 normal, 1 full screen] */
	private static final RotateSubMenu[][] instance = new RotateSubMenu[4][2];
	/**
	 * Indexed by angle / 90: 0° gets VK_0, 90° VK_9, 180° VK_1 and 270° VK_2, the first digit of
	 * each label.
	 */
	private static final int[] MNEMONIC = { KeyEvent.VK_0, KeyEvent.VK_9, KeyEvent.VK_1, KeyEvent.VK_2 };

	private RotateSubMenu(int rotate) {
		// The item starts selected when ImageInfo's current rotation equals this angle.
		super(rotate + "°", ImageInfo.getInstance().getRotate() == rotate);
		setMnemonic(MNEMONIC[rotate / 90]);
		addActionListener(RotateAction.getInstance(rotate));
	}

	/** rotate must be 0, 90, 180 or 270. */
	public static RotateSubMenu getInstance(int rotate) {
		// Rejects anything but the four angles: 45, -90 and 360 all throw.
		if (rotate % 90 != 0 || rotate < 0 || rotate > 270) {
			throw new IllegalArgumentException("rotate: " + rotate);
		}
		RotateSubMenu[] items = instance[rotate / 90];
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (items[i] == null) {
			synchronized (RotateSubMenu.class) {
				if (items[i] == null) {
					items[i] = new RotateSubMenu(rotate);
				}
			}
		}
		return items[i];
	}

	/** Sets both screens' items of the angle (the button groups clear the others). */
	public void setLocalSelected(boolean b, int rotate) {
		// There is no range check here: rotate 45 falls into row 0, and 360 throws
		// ArrayIndexOutOfBoundsException.
		for (RotateSubMenu item : instance[rotate / 90]) {
			if (item != null) {
				item.getModel().setSelected(b);
			}
		}
	}
}
