/*
 * One loader exists per plugin rather than a singleton; getArchiveFile casts its argument to
 * ArchiverPlugin, so it must be given one.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ArchiverPlugin;

/**
 * 書庫プラグイン一つに一つのローダー（読み取り専用）。
 */
public class ArchiveLoaderByPlugin extends AbstractArchiveLoader {

	public ArchiveLoaderByPlugin(ArchiverPlugin plugin) { super(plugin); }

	@Override
	protected AbstractArchiveFile getArchiveFile(Object obj) { return new ArchiveFileByPlugin((ArchiverPlugin) obj); }
}
