/*
 * Lazily created factory for support code 5, offering only the zip and RAR loaders, in that order,
 * with no PDF support.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/** 対応コード 5: zip, rar。 */
public class LoaderFactoryWithZip4jAndJUnRarImpl extends AbstractLoaderFactory {
	/**
	 * volatile for the double-checked creation in getInstance.
	 */
	private static volatile LoaderFactoryWithZip4jAndJUnRarImpl instance;

	private LoaderFactoryWithZip4jAndJUnRarImpl() {}

	public static LoaderFactoryWithZip4jAndJUnRarImpl getInstance() {
		if (instance == null) {
			synchronized (LoaderFactoryWithZip4jAndJUnRarImpl.class) {
				if (instance == null) instance = new LoaderFactoryWithZip4jAndJUnRarImpl();
			}
		}
		return instance;
	}

	@Override
	protected ArchiveLoader[] makeLoaders() {
		return new ArchiveLoader[] {ArchiveLoaderByZip4j.getInstance(), ArchiveLoaderByJUnRar.getInstance()};
	}
}
