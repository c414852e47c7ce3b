/*
 * Singleton loader for PDF through PDFRenderer; each getArchiveFile call returns a new
 * ArchiveFileByPdfRenderer, so every call gets its own parsed document.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/**
 * pdf のローダー（PDFRenderer、読み取り専用）。
 */
public class ArchiveLoaderByPdfRenderer extends AbstractArchiveLoader {
	/**
	 * volatile so the unlocked first check in getInstance sees a completely built object.
	 */
	private static volatile ArchiveLoaderByPdfRenderer instance;

	private ArchiveLoaderByPdfRenderer() { super(null); }

	public static ArchiveLoaderByPdfRenderer getInstance() {
		if (instance == null) {
			synchronized (ArchiveLoaderByPdfRenderer.class) {
				if (instance == null) instance = new ArchiveLoaderByPdfRenderer();
			}
		}
		return instance;
	}

	@Override
	protected AbstractArchiveFile getArchiveFile(Object obj) { return new ArchiveFileByPdfRenderer(); }
}
