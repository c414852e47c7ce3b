/*
 * Declares what one archive format supplies: capability flags for adding, streaming and editing,
 * entry-level delete, rename, add and read, a stream for writing a new archive entry by entry, and
 * loadEntry, which returns the archive's pages as a map keyed by PageInBook.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;

/**
 * 一つの書庫形式を読み（編集可能なら書き）、そのページを返す。
 */
public interface ArchiveLoader {
	/** ファイル名の拡張子がこのローダーの書庫か。 */
	boolean isArchive(String filename);
	/** 書庫へ要素を追加できるか。 */
	boolean isAbleArchive();
	/** 要素を InputStream で取り出せるか。 */
	boolean isHaveInputStream();
	/** 要素の削除・名前の変更ができるか。 */
	boolean isEditable();
	void deleteElement(File srcFile, String entryName, String encoding, String password) throws IOException;
	void renameElement(File srcFile, String srcEntry, String destEntry, String encoding, String password) throws IOException;
	void addArchiveTo(File destFile, InputStream is, String destEntry, String encoding, String password) throws IOException;
	/** 要素の中身。閉じるのは呼出し側。 */
	InputStream getInputStream(File file, String filename, String encoding, String password) throws IOException;
	/**
	 * The returned stream splits its bytes into entries through putNextEntry and closeEntry and
	 * must be closed to finish the archive.
	 */
	ArchiveOutputStream getOutputStream(File srcFile, String entryName, String encoding, String password) throws IOException;
	Map<PageInBook, PageInBook> loadEntry(File file, String encoding, String password) throws IOException;
	/** 扱う拡張子（小文字、ドットなし）。先頭が一時ファイルの拡張子になる。 */
	List<String> getSuffix();
	void dispose();
}
