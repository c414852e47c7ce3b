/*
 * Checked base of the plugin exceptions; the one-argument constructor keeps the cause.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception;

/** プラグインの例外の基底。 */
public class PluginException extends Exception {
	private static final long serialVersionUID = 1L;
	public PluginException() {}
	public PluginException(Throwable t) { super(t); }
}
