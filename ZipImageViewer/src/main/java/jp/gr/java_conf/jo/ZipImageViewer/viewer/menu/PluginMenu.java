/*
 * Menu with one settings submenu per loaded plugin, built through MenuFactoryImpl once per screen
 * mode.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginInterface;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginManager;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * プラグインメニュー。読み込んだプラグインごとに設定サブメニューを持つ。
 */
public class PluginMenu extends IBooksJMenu {

	private static final PluginMenu[] instance = new PluginMenu[2];

	private PluginMenu() {
		super("プラグイン(P)", KeyEvent.VK_P);
		// The plugins are read only when the instance is first built. Plugins loaded later do not
		// appear in an existing menu.
		for (PluginInterface plugin : PluginManager.getInstance().getPlugins()) {
			this.add(MenuFactoryImpl.getInstance().getPluginSubMenu(plugin));
		}
		// With no plugins the menu stays visible but is disabled.
		this.setEnabled(getItemCount() > 0);
	}

	public static PluginMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (PluginMenu.class) {
				if (instance[i] == null) {
					instance[i] = new PluginMenu();
				}
			}
		}
		return instance[i];
	}
}
