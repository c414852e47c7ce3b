/*
 * Checkbox menu item for the right-top-origin display setting, with one instance per screen mode.
 * Each instance takes its initial check state from SystemEnv when it is built. Clicking writes the
 * new state back to SystemEnv. setLocalSelected copies a state onto this item and onto the other
 * mode's item, if it exists, so both bars agree.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * 右上原点表示メニュー
 */
public class ViewRightTopMenu extends IBooksCheckBoxMenu implements ActionListener {

	private static final ViewRightTopMenu[] instance = new ViewRightTopMenu[2];

	/**
	 * コンストラクタ
	 */
	private ViewRightTopMenu() {
		// The setting is read only at construction; later changes show only through clicks or
		// setLocalSelected.
		super("右上原点表示", SystemEnv.getInstance().isRightTopView());
		this.addActionListener(this);
	}

	/**
	 * シングルトンパターンです。
	 * @return このクラスのインスタンス
	 */
	public static ViewRightTopMenu getInstance() {
		// どっちのスクリーンで動いているか。判定する。
		boolean fullScreen =  SystemEnv.getInstance().isフルスクリーン();
		if(!fullScreen) {
			return getViewRightTopMenu(0);
		} else {
			return getViewRightTopMenu(1);
		}
	}

	private static ViewRightTopMenu getViewRightTopMenu(int index) {
		if(instance[index] == null) {
			synchronized (ViewRightTopMenu.class){
				if(instance[index] == null) {
					instance[index] = new ViewRightTopMenu();
				}
			}
		}
		return instance[index];
	}

	/*
	 * 選択状態を環境設定に反映する。
	 */
	public void actionPerformed(ActionEvent e){
		// The event source is cast to JCheckBoxMenuItem to read its new check state.
		JCheckBoxMenuItem menu = (JCheckBoxMenuItem)e.getSource();
		SystemEnv.getInstance().setRightTopView(menu.isSelected());
	}

	/*
	 * フルスクリーン時と通常時のメニューの選択状態を連動させる。
	 */
	public void setLocalSelected(boolean select) {
		// Setting the model fires no actionPerformed, so SystemEnv is not written here.
		this.getModel().setSelected(select);
		// Assumes the receiver belongs to the current mode: in full screen it also updates
		// instance[0], the normal-window item.
		if(SystemEnv.getInstance().isフルスクリーン()) {
			if(instance[0] != null) {
				instance[0].getModel().setSelected(select);
			}
		} else {
			if(instance[1] != null) {
				instance[1].getModel().setSelected(select);
			}
		}
	}
}
