/*
 * Provides the loupe check box item; a click is forwarded to ViewLoupeAction, which changes the
 * loupe setting, and the item then takes its check mark from SystemEnv.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.ViewLoupeAction;

/** ルーペ表示メニュー。 */
public class ViewRoupeMenu extends IBooksCheckBoxMenu implements ActionListener {

	private static final ViewRoupeMenu[] instance = new ViewRoupeMenu[2];

	private ViewRoupeMenu() {
		// Starts checked if the loupe setting is already on when this copy is built.
		super("ルーペ表示(L)", SystemEnv.getInstance().isルーペ表示());
		setMnemonic(KeyEvent.VK_L);
		addActionListener(this);
	}

	public static ViewRoupeMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (ViewRoupeMenu.class) {
				if (instance[i] == null) {
					instance[i] = new ViewRoupeMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		ViewLoupeAction.getInstance().actionPerformed(e);
		// The state is read back from SystemEnv rather than from isSelected, so both copies show
		// whatever the action settled on, even if that differs from the click.
		setBoth(instance, SystemEnv.getInstance().isルーペ表示());
	}
}
