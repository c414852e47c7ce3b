/*
 * Checked plugin exception that wraps the underlying I/O cause.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception;

/** プラグインの入出力エラー。 */
public class FileIOException extends PluginException {
	private static final long serialVersionUID = 1L;
	public FileIOException(Throwable t) { super(t); }
}
