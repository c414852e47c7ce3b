/*
 * Menu item for one plugin, titled with the plugin's name and acting as its own click listener. A
 * click opens the plugin's configuration dialog over the viewer window and passes the current
 * full-screen flag. A NotImplementedException from the plugin is ignored, and any other
 * PluginException is logged with the plugin's name.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginInterface;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.NotImplementedException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

import org.apache.log4j.Logger;

/**
 * プラグイン編集サブメニュー
 */
public class PluginSubMenu extends IBooksMenuItem implements ActionListener{

	static Logger log = Logger.getLogger(PluginSubMenu.class.getName());
	//初期化したものを保持して再利用
	private final PluginInterface plugin;

	/**
	 * コンストラクタ。
	 * @param plugin 対象のプラグイン。名前をメニューのタイトルに使う。
	 */
	public PluginSubMenu(PluginInterface plugin) {
		super(plugin.getPluginInfo().getPluginName(), -1);
		// Kept so each click configures this same plugin object.
		this.plugin = plugin;
		//イベントは全てこのクラスのactionPerformedに任せる。
		this.addActionListener(this);
	}

	/**
	 * イベントリスナー
	 */
	public void actionPerformed(ActionEvent event) {
		// The viewer is cast to Component to serve as the dialog's parent.
		Component parent = 
			(Component)IBooksFactory.getInstance().getViewerFactory().getViewer();
		boolean fullscreen = SystemEnv.getInstance().isフルスクリーン();
		try {
			plugin.configurationDlg(parent, fullscreen);
		} catch (NotImplementedException e) {
			//なにもしない。
		} catch (PluginException e) {
			String msg = "Plugin: " + plugin.getPluginInfo().getPluginName() + ": " + e.getMessage();
			log.error(msg);
		}
	}

	
}
