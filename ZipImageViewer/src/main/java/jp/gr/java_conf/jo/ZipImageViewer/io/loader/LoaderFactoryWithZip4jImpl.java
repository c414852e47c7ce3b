/*
 * Lazily created factory for support code 0; its list holds only the zip loader.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/** 対応コード 0: zip。 */
public class LoaderFactoryWithZip4jImpl extends AbstractLoaderFactory {
	/**
	 * volatile for the double-checked creation.
	 */
	private static volatile LoaderFactoryWithZip4jImpl instance;

	private LoaderFactoryWithZip4jImpl() {}

	public static LoaderFactoryWithZip4jImpl getInstance() {
		if (instance == null) {
			synchronized (LoaderFactoryWithZip4jImpl.class) {
				if (instance == null) instance = new LoaderFactoryWithZip4jImpl();
			}
		}
		return instance;
	}

	@Override
	protected ArchiveLoader[] makeLoaders() {
		return new ArchiveLoader[] {ArchiveLoaderByZip4j.getInstance()};
	}
}
