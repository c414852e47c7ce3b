/*
 * Declares how a book's pages are loaded and how files in a folder are deleted, renamed, moved and
 * copied, each operation also taking the encoding and password an archive entry may need.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/**
 * 本（フォルダまたは書庫）のページを読み込み、フォルダ内のファイルを操作する。
 */
public interface FolderLoader {
	/** 本のファイルが書庫なら対応するローダーで、そうでなければフォルダとして読む。 */
	Map<PageInBook, PageInBook> loadEntry(本 book) throws IOException;
	Map<PageInBook, PageInBook> loadEntry(File folder, String encoding, String password) throws IOException;
	/**
	 * Whether deleteElement and renameElement are supported.
	 */
	boolean isEditable();
	void deleteElement(File dir, String filename, String encoding, String password) throws IOException;
	void renameElement(File dir, String src, String dst, String encoding, String password) throws IOException;
	void moveTo(File srcFile, File destDir, String encoding, String password) throws IOException;
	/** is を destFile に書き出し、is を閉じる。 */
	void copyFileTo(File destFile, InputStream is, String encoding, String password) throws IOException;
}
