/*
 * Lazily created factory for support code 4; makeLoaders puts zip first, then RAR, then PDF
 * rendered by PDFRenderer.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/** 対応コード 4: zip, rar, PDF（PDFRenderer）。 */
public class LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl extends AbstractLoaderFactory {
	/**
	 * volatile so threads passing the unlocked null check in getInstance see a fully built object.
	 */
	private static volatile LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl instance;

	private LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl() {}

	public static LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl getInstance() {
		if (instance == null) {
			synchronized (LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl.class) {
				if (instance == null) instance = new LoaderFactoryWithZip4jAndJUnRarAndPdfRendererImpl();
			}
		}
		return instance;
	}

	@Override
	protected ArchiveLoader[] makeLoaders() {
		return new ArchiveLoader[] {ArchiveLoaderByZip4j.getInstance(), ArchiveLoaderByJUnRar.getInstance(), ArchiveLoaderByPdfRenderer.getInstance()};
	}
}
