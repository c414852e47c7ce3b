/*
 * Singleton loader for RAR archives; getArchiveFile ignores its argument and builds a new
 * ArchiveFileByJUnRar on every call.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/**
 * rar, cbr のローダー（junrar、読み取り専用）。
 */
public class ArchiveLoaderByJUnRar extends AbstractArchiveLoader {
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built loader.
	 */
	private static volatile ArchiveLoaderByJUnRar instance;

	private ArchiveLoaderByJUnRar() { super(null); }

	public static ArchiveLoaderByJUnRar getInstance() {
		if (instance == null) {
			synchronized (ArchiveLoaderByJUnRar.class) {
				if (instance == null) instance = new ArchiveLoaderByJUnRar();
			}
		}
		return instance;
	}

	@Override
	protected AbstractArchiveFile getArchiveFile(Object obj) { return new ArchiveFileByJUnRar(); }
}
