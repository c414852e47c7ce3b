/*
 * A check item for auto play, one per screen mode. Selecting it turns the flag on and opens a new
 * dialog holding the shared auto-play panel; clearing it turns the flag off.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksInfoDialog;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.InformationFactory;

/**
 * オートプレイメニュー。選択で設定パネルを出し、解除で自動めくりを止める。
 */
public class AutoPlayMenu extends IBooksCheckBoxMenu implements ActionListener {

	private static final AutoPlayMenu[] instance = new AutoPlayMenu[2];

	private AutoPlayMenu() {
		super("オートプレイ(A)", false);
		this.setMnemonic(KeyEvent.VK_A);
		this.addActionListener(this);
	}

	public static AutoPlayMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (AutoPlayMenu.class) {
				if (instance[i] == null) {
					instance[i] = new AutoPlayMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		boolean selected = isSelected();
		// 両スクリーンの選択状態を揃える (モデルへの設定はアクションを起こさない)
		for (AutoPlayMenu menu : instance) {
			if (menu != null) {
				// Both screens' items end with the same check state, including the one clicked.
				menu.getModel().setSelected(selected);
			}
		}
		// show only fills and sizes the dialog, so it runs before setVisible; the JDialog cast
		// holds for the dialog InformationFactoryImpl creates.
		if (selected) {
			InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
			IBooksInfoDialog dialog = factory.getIBooksInfoDialog();
			dialog.show(IBooksInfoDialog.viewType.AUTO_PLAY, factory.getAutoPlayPanel());
			SystemEnv.getInstance().setオートプレイ(true);
			((JDialog) dialog).setVisible(true);
		} else {
			SystemEnv.getInstance().setオートプレイ(false);
		}
	}
}
