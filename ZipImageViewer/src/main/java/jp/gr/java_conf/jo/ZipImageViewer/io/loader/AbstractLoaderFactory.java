/*
 * Creates the archive loader array once, on the first request and under the instance lock, then
 * keeps returning that same array. Folders always use the FolderLoaderImpl singleton.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/**
 * LoaderFactory の共通部分: フォルダは FolderLoaderImpl、書庫のローダーは初回に makeLoaders で作る。
 */
public abstract class AbstractLoaderFactory implements LoaderFactory {
	private ArchiveLoader[] loaders;

	protected abstract ArchiveLoader[] makeLoaders();

	@Override
	public synchronized ArchiveLoader[] getArchiveLoaders() {
		if (loaders == null)
			loaders = makeLoaders();
		return loaders;
	}

	@Override
	public FolderLoader getFolderLoader() { return FolderLoaderImpl.getInstance(); }
}
