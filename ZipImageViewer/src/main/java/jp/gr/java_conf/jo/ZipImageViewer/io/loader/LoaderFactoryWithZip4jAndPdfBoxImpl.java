/*
 * Lazily created factory for support code 1: the zip loader first, then PDF through PDFBox, with
 * no RAR loader.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/** 対応コード 1: zip, PDF（PDFBox）。 */
public class LoaderFactoryWithZip4jAndPdfBoxImpl extends AbstractLoaderFactory {
	/**
	 * volatile so the unlocked null check sees a complete object.
	 */
	private static volatile LoaderFactoryWithZip4jAndPdfBoxImpl instance;

	private LoaderFactoryWithZip4jAndPdfBoxImpl() {}

	public static LoaderFactoryWithZip4jAndPdfBoxImpl getInstance() {
		if (instance == null) {
			synchronized (LoaderFactoryWithZip4jAndPdfBoxImpl.class) {
				if (instance == null) instance = new LoaderFactoryWithZip4jAndPdfBoxImpl();
			}
		}
		return instance;
	}

	@Override
	protected ArchiveLoader[] makeLoaders() {
		return new ArchiveLoader[] {ArchiveLoaderByZip4j.getInstance(), ArchiveLoaderByPdfBox.getInstance()};
	}
}
