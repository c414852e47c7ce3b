/*
 * Pairs an ordered set of archive loaders with the folder loader for one support code.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

/**
 * 対応コード（SystemEnv.getSupportPDFandRAR）ごとのローダーの組。
 */
public interface LoaderFactory {
	/** 書庫のローダー。先に並ぶものが優先される。 */
	ArchiveLoader[] getArchiveLoaders();
	FolderLoader getFolderLoader();
}
