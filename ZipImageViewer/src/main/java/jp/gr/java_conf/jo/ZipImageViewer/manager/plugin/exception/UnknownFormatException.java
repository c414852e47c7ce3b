/*
 * Carries no message or cause; the type alone says the format was not recognised.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception;

/** プラグインが読めない形式。 */
public class UnknownFormatException extends PluginException {
	private static final long serialVersionUID = 1L;
	public UnknownFormatException() {}
}
