/*
 * Base of each archive format handler. Subclasses provide opening, entry iteration, streams and
 * editing. The base keeps the handled extensions and decides, by extension alone, whether a name
 * belongs to this format. Iteration uses a cursor: next advances it, and the element getters read
 * the entry under it.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.exception.ArchiveIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;

import org.apache.log4j.Logger;

/**
 * 一つの書庫形式の読み書き。AbstractArchiveLoader が openFile のあと
 * loopStart, (hasMoreElements, next, getElement...)*, loopEnd の順で要素を走査する。
 */
public abstract class AbstractArchiveFile {
	static Logger log = Logger.getLogger(AbstractArchiveFile.class.getName());

	/** 扱う拡張子（小文字、ドットなし） */
	protected List<String> archiveSuffix;
	protected String password;
	protected String encoding;

	public abstract boolean isAbleArchive();
	public abstract boolean isHaveInputStream();
	public abstract boolean isEditable();
	/** file を開く。開けなければ false。 */
	public abstract boolean openFile(File file, String encoding, String password) throws IOException;
	public abstract InputStream getInputStream(String filename, String encoding, String password) throws ArchiveIOException;
	public abstract boolean isEntryDirectory();
	public abstract void loopStart() throws PluginException;
	public abstract void loopEnd();
	public abstract boolean hasMoreElements();
	public abstract void next();
	public abstract String getElementName();
	public abstract long getElementSize();
	public abstract Date getElementUpdateTime();
	public abstract void delete(String filename) throws ArchiveIOException;
	public abstract void rename(String src, String dst, String encoding, String password) throws ArchiveIOException;
	public abstract void archiveTo(InputStream is, String destEntry, String encoding, String password) throws ArchiveIOException;
	public abstract ArchiveOutputStream getArchiveOutputStream(String entryName, String encoding, String password) throws FileNotFoundException;
	public abstract void putNextEntry(OutputStream os, String fileName);
	public abstract void closeEntry(OutputStream os) throws IOException;
	public abstract void finish(OutputStream os) throws IOException;
	public abstract void dispose();

	/** filename の拡張子が archiveSuffix にあるか。 */
	public boolean isArchive(String filename) {
		// Only the text after the last dot counts. "book.cbz" tests "cbz", and a name with no dot
		// is never an archive.
		int i = filename.lastIndexOf('.');
		// Only the name side is lower-cased, so stored suffixes must be lower-case for a match:
		// "A.RAR" matches "rar" but would not match "RAR".
		return i >= 0 && archiveSuffix.contains(filename.substring(i + 1).toLowerCase());
	}

	/**
	 * Returns the list itself, not a copy, so a caller that changes it changes what isArchive
	 * accepts.
	 */
	public List<String> getSuffix() { return archiveSuffix; }
}
