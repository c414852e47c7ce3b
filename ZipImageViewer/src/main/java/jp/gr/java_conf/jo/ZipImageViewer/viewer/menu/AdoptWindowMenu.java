/*
 * A check item for fitting to the window size, one per screen mode, kept in step with its twin on
 * the other screen and exclusive with the width-fit item.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * ウィンドウサイズに合わせるメニュー。選ぶと幅に合わせるの選択を外す。
 */
public class AdoptWindowMenu extends IBooksCheckBoxMenu implements ActionListener {

	static final AdoptWindowMenu[] instance = new AdoptWindowMenu[2];

	private AdoptWindowMenu() {
		super("ウィンドウサイズに合わせる(W)", SystemEnv.getInstance().isウィンドウサイズに合わせる());
		setMnemonic(KeyEvent.VK_W);
		addActionListener(this);
	}

	public static AdoptWindowMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (AdoptWindowMenu.class) {
				if (instance[i] == null) {
					instance[i] = new AdoptWindowMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		boolean v = isSelected();
		// The clicked item's state is handed to setBoth with both screens' items; selecting also
		// unchecks the width-fit pair and clears that setting, and only the final call passes true
		// as its second argument.
		setBoth(instance, v);
		if (v) {
			setBoth(AdoptWindowWidthMenu.instance, false);
			SystemEnv.getInstance().setウィンドウサイズ幅に合わせる(false, false);
		}
		SystemEnv.getInstance().setウィンドウサイズに合わせる(v, true);
	}

	/** 本.set現在ページ re-selects the checked item after a page change: the fit is applied again. */
	@Override
	public void setSelected(boolean b) {
		boolean was = isSelected();
		super.setSelected(b);
		if (b && was) {
			SystemEnv.getInstance().setウィンドウサイズに合わせる(true, true);
		}
	}
}
