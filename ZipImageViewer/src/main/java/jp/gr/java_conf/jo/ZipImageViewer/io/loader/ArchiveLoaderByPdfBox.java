/*
 * Singleton loader for PDF through PDFBox; getArchiveFile ignores its argument and returns a fresh
 * ArchiveFileByPdfBox each time.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/**
 * pdf のローダー（PDFBox、読み取り専用）。
 */
public class ArchiveLoaderByPdfBox extends AbstractArchiveLoader {
	/**
	 * volatile so threads passing the unlocked null check see a fully built loader.
	 */
	private static volatile ArchiveLoaderByPdfBox instance;

	private ArchiveLoaderByPdfBox() { super(null); }

	public static ArchiveLoaderByPdfBox getInstance() {
		if (instance == null) {
			synchronized (ArchiveLoaderByPdfBox.class) {
				if (instance == null) instance = new ArchiveLoaderByPdfBox();
			}
		}
		return instance;
	}

	@Override
	protected AbstractArchiveFile getArchiveFile(Object obj) { return new ArchiveFileByPdfBox(); }
}
