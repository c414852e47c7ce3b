/*
 * Carries no message or cause; the type alone marks the unsupported call.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception;

/** プラグインが未対応の機能。 */
public class NotImplementedException extends PluginException {
	private static final long serialVersionUID = 1L;
	public NotImplementedException() {}
}
