/*
 * Opens the environment settings in a new dialog. Each click builds a dialog and fills it with the
 * shared settings panel; show disposes a settings dialog already open, and the panel reloads its
 * fields from SystemEnv once it becomes visible.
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
 * 環境設定メニュー
 */
public class EnvSettingMenu extends IBooksMenuItem implements ActionListener {

	private static final EnvSettingMenu[] instance = new EnvSettingMenu[2];

	private EnvSettingMenu() {
		super("環境設定(E)", KeyEvent.VK_E);
		this.addActionListener(this);
	}

	public static EnvSettingMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (EnvSettingMenu.class) {
				if (instance[i] == null) {
					instance[i] = new EnvSettingMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
		IBooksInfoDialog dialog = factory.getIBooksInfoDialog();
		// show only fills, titles and sizes the dialog; the setVisible call after it is what puts
		// it on screen.
		dialog.show(IBooksInfoDialog.viewType.ENV_SETTING, factory.getEnvSettingPanel());
		((JDialog) dialog).setVisible(true);
	}
}
