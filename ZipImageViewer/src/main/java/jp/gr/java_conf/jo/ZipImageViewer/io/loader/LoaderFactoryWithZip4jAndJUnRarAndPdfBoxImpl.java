/*
 * Lazily created factory for support code 3; makeLoaders lists the zip, RAR and PDFBox loaders in
 * that order, so zip is tried first.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/** 対応コード 3: zip, rar, PDF（PDFBox）。 */
public class LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl extends AbstractLoaderFactory {
	/**
	 * volatile so the double-checked creation publishes a complete instance.
	 */
	private static volatile LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl instance;

	private LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl() {}

	public static LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl getInstance() {
		if (instance == null) {
			synchronized (LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl.class) {
				if (instance == null) instance = new LoaderFactoryWithZip4jAndJUnRarAndPdfBoxImpl();
			}
		}
		return instance;
	}

	@Override
	protected ArchiveLoader[] makeLoaders() {
		return new ArchiveLoader[] {ArchiveLoaderByZip4j.getInstance(), ArchiveLoaderByJUnRar.getInstance(), ArchiveLoaderByPdfBox.getInstance()};
	}
}
