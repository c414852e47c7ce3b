/*
 * Lazily created factory for support code 6. Its loader list starts with the zip, RAR and PDFBox
 * singletons, followed by one new ArchiveLoaderByPlugin for each archiver plugin in
 * PluginManager's order, so a built-in format ranks above a plugin that claims the same suffix.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.ArchiverPlugin;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginManager;

/** 対応コード 6: zip, rar, PDF（PDFBox）と書庫プラグイン。 */
public class LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl extends AbstractLoaderFactory {
	private static volatile LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl instance;

	private LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl() {}

	public static LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl getInstance() {
		if (instance == null) {
			synchronized (LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl.class) {
				if (instance == null) instance = new LoaderFactoryWithZip4jAndJUnRarAndPdfBoxAndPluginImpl();
			}
		}
		return instance;
	}

	@Override
	protected ArchiveLoader[] makeLoaders() {
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and the
		// plugin loop below adds to it.
		List<ArchiveLoader> list = new ArrayList<ArchiveLoader>(Arrays.asList(
				ArchiveLoaderByZip4j.getInstance(), ArchiveLoaderByJUnRar.getInstance(), ArchiveLoaderByPdfBox.getInstance()));
		// getArchiverPlugins loads the plugin jars if they have not been loaded yet.
		for (ArchiverPlugin plugin : PluginManager.getInstance().getArchiverPlugins())
			list.add(new ArchiveLoaderByPlugin(plugin));
		return list.toArray(new ArchiveLoader[list.size()]);
	}
}
