/*
 * Declares what every plugin exposes: the PluginInfoVO that PluginManager reads for its name and
 * suffixes, and a configuration dialog.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin;

import java.awt.Component;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.PluginInfoVO;

/**
 * プラグインの共通インタフェース。jar のマニフェスト属性 Plugin-Class が実装クラスを指す。
 */
public interface PluginInterface {
	PluginInfoVO getPluginInfo();
	/** 設定ダイアログを出す。無いプラグインは NotImplementedException を投げる。 */
	void configurationDlg(Component parent, boolean fullscreen) throws PluginException;
}
