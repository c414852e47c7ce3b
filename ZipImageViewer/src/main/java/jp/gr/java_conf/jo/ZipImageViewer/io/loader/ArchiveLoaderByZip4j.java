/*
 * Singleton loader for zip archives; unlike the RAR and PDF loaders, getArchiveFile returns the
 * shared ArchiveFileByZip4j instance instead of a new object.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/**
 * zip, cbz のローダー（zip4j、編集可能）。
 */
public class ArchiveLoaderByZip4j extends AbstractArchiveLoader {
	/**
	 * volatile so the double-checked creation is seen whole by other threads.
	 */
	private static volatile ArchiveLoaderByZip4j instance;

	private ArchiveLoaderByZip4j() { super(null); }

	public static ArchiveLoaderByZip4j getInstance() {
		if (instance == null) {
			synchronized (ArchiveLoaderByZip4j.class) {
				if (instance == null) instance = new ArchiveLoaderByZip4j();
			}
		}
		return instance;
	}

	@Override
	protected AbstractArchiveFile getArchiveFile(Object obj) { return ArchiveFileByZip4j.getInstance(); }
}
