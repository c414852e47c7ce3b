/*
 * A check item for fitting to the window width, one per screen mode, mirroring its twin and
 * excluding the window-size item.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * ウィンドウの幅に合わせるメニュー。選ぶとウィンドウサイズに合わせるの選択を外す。
 */
public class AdoptWindowWidthMenu extends IBooksCheckBoxMenu implements ActionListener {

	static final AdoptWindowWidthMenu[] instance = new AdoptWindowWidthMenu[2];

	private AdoptWindowWidthMenu() {
		super("ウィンドウの幅に合わせる(H)", SystemEnv.getInstance().isウィンドウサイズ幅に合わせる());
		setMnemonic(KeyEvent.VK_H);
		addActionListener(this);
	}

	public static AdoptWindowWidthMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (AdoptWindowWidthMenu.class) {
				if (instance[i] == null) {
					instance[i] = new AdoptWindowWidthMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		boolean v = isSelected();
		setBoth(instance, v);
		if (v) {
			// The size-fit setting is cleared before the width fit is set, and only the last call
			// passes true as its second argument.
			setBoth(AdoptWindowMenu.instance, false);
			SystemEnv.getInstance().setウィンドウサイズに合わせる(false, false);
		}
		SystemEnv.getInstance().setウィンドウサイズ幅に合わせる(v, true);
	}

	/** Re-selecting the checked item (after a page change) applies the fit again. */
	@Override
	public void setSelected(boolean b) {
		boolean was = isSelected();
		super.setSelected(b);
		// Setting false, or selecting an item that was unchecked, changes only the check mark.
		if (b && was) {
			SystemEnv.getInstance().setウィンドウサイズ幅に合わせる(true, true);
		}
	}
}
