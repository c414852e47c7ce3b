/*
 * Accepts directories, and any file or entry name that is an image or an archive known to some
 * loader. It looks up the image factory and the loaders through IBooksFactory on every call.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.filter;

import java.io.File;
import java.io.FileFilter;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.ArchiveLoader;

/**
 * フォルダ、画像（ImageFactory.isImage）、そしてその時点の対応コードのローダーが扱う書庫だけを通す。
 */
public class NormalFilter implements FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || accept(f.getName());
	}

	/** 書庫内の要素名にも使う（フォルダは通さない）。 */
	public boolean accept(String name) {
		IBooksFactory factory = IBooksFactory.getInstance();
		if (factory.getImageFactory().isImage(name))
			return true;
		// Loaders are tried in array order, and the first match ends the search.
		for (ArchiveLoader loader : factory.getLoaderFactory().getArchiveLoaders())
			if (loader.isArchive(name))
				return true;
		return false;
	}
}
