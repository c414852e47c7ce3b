/*
 * Lazily created factory for support code 2: the zip loader followed by PDF through PDFRenderer,
 * with no RAR loader.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/** 対応コード 2: zip, PDF（PDFRenderer）。 */
public class LoaderFactoryWithZip4jAndPdfRendererImpl extends AbstractLoaderFactory {
	/**
	 * volatile so other threads see a fully built factory.
	 */
	private static volatile LoaderFactoryWithZip4jAndPdfRendererImpl instance;

	private LoaderFactoryWithZip4jAndPdfRendererImpl() {}

	public static LoaderFactoryWithZip4jAndPdfRendererImpl getInstance() {
		if (instance == null) {
			synchronized (LoaderFactoryWithZip4jAndPdfRendererImpl.class) {
				if (instance == null) instance = new LoaderFactoryWithZip4jAndPdfRendererImpl();
			}
		}
		return instance;
	}

	@Override
	protected ArchiveLoader[] makeLoaders() {
		return new ArchiveLoader[] {ArchiveLoaderByZip4j.getInstance(), ArchiveLoaderByPdfRenderer.getInstance()};
	}
}
