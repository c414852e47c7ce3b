/*
 * Wraps a zip4j ZipFile for .zip and .cbz archives. openFile records the file and opens it,
 * creating an empty archive when the file is missing and applying the charset and password.
 * Reading goes through a cursor over the header list: loopStart, then hasMoreElements and next,
 * then the getElement methods, then loopEnd. Editing uses zip4j removeFile and addStream, and a
 * rename is an extract, remove and re-add through a temp file. getArchiveOutputStream rewrites the
 * file through a ZipOutputStream, and ArchiveOutputStream calls putNextEntry, closeEntry and
 * finish back on this object. openFile must come before any other call, because each of them uses
 * the ZipFile it sets.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.exception.ArchiveIOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import net.lingala.zip4j.util.Zip4jUtil;

/**
 * Zip4jを用いたZipFile, PasswordZipFileの管理を担うクラス。<br>
 */
public class ArchiveFileByZip4j extends AbstractArchiveFile {
	private ZipFile zipFile;
	private File file;
	private List<FileHeader> fileHeaderList;
	/**
	 * loopStart, hasMoreElements, next, 及びloopEndの各メソッドで用いられる為の
	 * 処理中カウンタである。
	 */
	private int index;
	
	/**
	 * Only getInstance creates instances. The inherited suffix list is filled here with the two
	 * names isArchive can match.
	 */
	private ArchiveFileByZip4j() {
		archiveSuffix = new ArrayList<String>();
		archiveSuffix.add("zip");
		archiveSuffix.add("cbz");
	}
	/**
	 * インスタンス化するのに設けられたFactoryメソッドである。<br>
	 * 
	 * @return 当クラスのインスタンス。
	 */
	public static AbstractArchiveFile getInstance() {
		// Returns a new object on every call, so each loader and each nested scan gets its own
		// file, header list and cursor.
		return new ArchiveFileByZip4j();
	}

	/**
	 * できる。
	 * @return true
	 */
	@Override
	public boolean isAbleArchive() { return true;}
	/**
	 * できる。
	 * @return true
	 */
	@Override
	public boolean isHaveInputStream() { return true; }
	/**
	 * できる。
	 * @return true.
	 */
	@Override
	public boolean isEditable() { return true; }
	/**
	 * 指定ファイルをzipとして開く。開けなかった場合は false を返す。
	 */
	@Override
	public boolean openFile(File file, String encoding, String password) throws IOException {
		try {
			this.file = file;
			zipFile = getZipFile(file, encoding, password);
			return true;
		} catch (ZipException e) {
			// Both branches return false and differ only in the debug message: an empty archive
			// versus any other zip4j failure.
			if (e.getMessage().endsWith("Negative seek offset")) {
				log.debug("空のアーカイブファイルです。");
				return false;
			} else {
				log.debug("例外が発生しました: " + e.getMessage());
				return false;
			}
		}
	}
	/**
	 * ZipFileを返す。ファイルが存在しない場合は空のzipを作成する。
	 */
	private ZipFile getZipFile(File file, String encoding, String password) throws ZipException, IOException {
		// Stored in inherited fields, so putNextEntry can later build its parameters with the same
		// password.
		this.password = password;
		this.encoding = encoding;
		ZipFile zip;
		// A missing file becomes a real archive. It is created holding one empty temp file, and
		// that entry and the temp file are then removed, leaving no entries.
		if (!file.exists()) {
			File tmp = File.createTempFile("ZipImageViewer ver1.5.12", null);
			ArrayList<File> fileList = new ArrayList<File>();
			fileList.add(tmp);
			zip = new ZipFile(file.getAbsolutePath());
			zip.createZipFile(fileList, getDefaultZipParameters(password));
			// Assigned before delete because delete works on the zipFile field, not on the local
			// variable.
			zipFile = zip;
			delete(tmp.getName());
			tmp.delete();
		} else {
			zip = new ZipFile(file);
		}
		// The charset is only set when the encoding is non-null and IBooksConstants.isNULL_STRING
		// does not flag it.
		if (encoding != null && !IBooksConstants.isNULL_STRING(encoding))
			zip.setFileNameCharset(encoding);
		// The password is applied only to archives that zip4j reports as encrypted.
		if (zip.isEncrypted())
			zip.setPassword(password);
		return zip;
	}
	/**
	 * filename をキーに、filename のzip 内のInputStream を返す。<br>
	 * 
	 * @param filename 検索対象ファイル名。
	 * @return InputStream 結果のInputStream。見つからなければ null。
	 * @throws ArchiveIOException
	 */
	@Override
	public InputStream getInputStream(String filename, String encoding, String password) 
		throws ArchiveIOException
	{
		try {
			// A name with no header yields null instead of an exception, so callers have to check
			// the result.
			FileHeader fh = zipFile.getFileHeader(filename);
			if (fh != null)
				return zipFile.getInputStream(fh);
			else {
				log.warn("" + filename + " is not found in " + file.getName() + "!");
				return null;
			}
		} catch (ZipException e) {
			throw new ArchiveIOException(e);
		}
	}
	/**
	 * loopStart()，
	 * hasMoreElements()，
	 * next()，
	 * loopEnd()とは対になっている。本メソッドは現在の位置が書庫内ディレクトリを指しているのかを調べることができる。
	 */
	@Override
	public boolean isEntryDirectory() { return fileHeaderList.get(index).isDirectory(); }
	/**
	 * 書庫内走査前に要素一覧を取得し、位置を初期化する。<br>
	 * hasMoreElements, next, 及びloopEnd とともに用いられる。
	 */
	@Override
	public void loopStart() {
		try {
			this.fileHeaderList = zipFile.getFileHeaders();
			// Starting at -1 makes the first next() land on entry 0. With 3 headers,
			// hasMoreElements checks 2 > index, which is true for -1, 0 and 1 and false once index
			// reaches 2. On ZipException only a log is written, and the list and index keep their
			// previous values.
			this.index = -1;
		} catch (ZipException e) {
			log.error(e.getMessage());
		}
	}
	/**
	 * 書庫内走査後に走査後処理をする。<br>
	 * 現時点では、loopStart()，
	 * hasMoreElements()，
	 * next()，
	 * isEntryDirectory()とは対になっている。
	 */
	@Override
	public void loopEnd() { this.index = -1; }
	/**
	 * 次の要素はあるか。
	 */
	@Override
	public boolean hasMoreElements() {  return fileHeaderList.size() - 1 > index; }
	/**
	 * 次の要素に進む。
	 */
	@Override
	public void next() { index++; }
	/**
	 * 現在の位置の要素名を返す。
	 * 
	 * @return zipFile上での現在の位置の要素名（ファイル名）
	 */
	@Override
	public String getElementName() { return fileHeaderList.get(index).getFileName(); }
	/**
	 * 現在の位置の要素サイズを返却する。<br>
	 * 返却するのは、非圧縮時のサイズ。
	 */
	@Override
	public long getElementSize() { return fileHeaderList.get(index).getUncompressedSize(); }
	
	/**
	 * 現在の位置の要素の更新日時を返す。
	 */
	@Override
	public Date getElementUpdateTime() { return new Date(Zip4jUtil.dosToJavaTme(fileHeaderList.get(index).getLastModFileTime())); }
	/**
	 * 指定名の要素を書庫から削除する。<br>
	 * 
	 * @param filename 対象要素名。
	 */
	@Override
	public void delete(String filename) throws ArchiveIOException {
		try {
			zipFile.removeFile(filename);
		} catch (ZipException e) {
			throw new ArchiveIOException(e);
		}
	}
	/**
	 * Size of the copy buffer used by rename.
	 */
	private final int BUFF_SIZE = 4096;
	/**
	 * 要素の名前を変更する。<br>
	 * 対象要素を一時ファイルに抽出したのち書庫から削除し、変名後の名前で一時ファイルを書庫に追加する。
	 * 最後に一時ファイルを削除する。
	 * 
	 * @param src 対象要素のエントリー文字列（ファイル名）
	 * @param dst 変名後文字列
	 */
	@Override
	public void rename(String src, String dst, String encoding, String password) 
		throws ArchiveIOException 
	{
		File tmp = null;
		try {
			// The entry is copied to a temp file before removeFile, because the entry's bytes are
			// gone once it is removed.
			FileHeader fileheader = zipFile.getFileHeader(src);
			tmp = File.createTempFile("ZipImageViewer ver1.5.12", null);
			try (InputStream is = zipFile.getInputStream(fileheader); OutputStream os = new FileOutputStream(tmp)) {
				int read = -1;
				byte[] buff = new byte[BUFF_SIZE];
				while ((read = is.read(buff)) != -1) {
					os.write(buff, 0, read);
				}
			}
			zipFile.removeFile(src);
			try (InputStream is = new FileInputStream(tmp)) {
				// The re-added entry is compressed and, when a password is given, encrypted by
				// getDefaultZipParameters rather than with the original entry's settings.
				archiveTo(is, dst, encoding, password);
			}
		} catch (ZipException e) {
			throw new ArchiveIOException(e);
		} catch (IOException e) {
			throw new ArchiveIOException(e);
		} finally {
			// 一時ファイルは失敗した場合も削除する
			if (tmp != null) {
				// Runs on both success and failure, so the extracted copy never stays on disk.
				tmp.delete();
			}
		}
	}
	/**
	 * 引数のInputStreamが表す要素を、引数のdestEntryで指定する位置に追加する。
	 */
	@Override
	public void archiveTo(InputStream is, String destEntry, String encoding, String password) 
		throws ArchiveIOException
	{
		ZipParameters params = getDefaultZipParameters(password);
		// Marks the source as an external stream, so the entry name comes from destEntry instead
		// of a file on disk.
		params.setSourceExternalStream(true);
		params.setFileNameInZip(destEntry);
		try {
			zipFile.addStream(is, params);
		} catch (ZipException e) {
			throw new ArchiveIOException(e);
		}
	}
	/**
	 * zip用のデフォルトのParameters。
	 * 
	 * @return new ZipParameters(); ただし、圧縮設定だけでなく、パスワードが設定されている場合、暗号化設定も実装される。
	 */
	public ZipParameters getDefaultZipParameters(String password) {
		ZipParameters params = new ZipParameters();
		// Deflate at normal level. AES-256 encryption is added only when the password is non-null
		// and not flagged by isNULL_STRING.
		params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		if (password != null && !IBooksConstants.isNULL_STRING(password)) {
			params.setEncryptFiles(true);
			params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			params.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			params.setPassword(password);
		}
		return params;
	}
	/**
	 * file に書き込む ArchiveOutputStream を返す。
	 */
	@Override
	public ArchiveOutputStream getArchiveOutputStream(String entryName, String encoding, String password) 
		throws FileNotFoundException  
	{
		// Opening a FileOutputStream on the file truncates it, so the archive's previous contents
		// are replaced by whatever is written through the returned stream.
		return new ArchiveOutputStream(new ZipOutputStream(new FileOutputStream(file)), this);
	}
	/**
	 * ArchiveOutputStreamに操作可能性を持たせるためのメソッド。ZipOutputStreamに次のエントリーを開始する。
	 */
	@Override
	public void putNextEntry(OutputStream os, String fileName) {
		try {
			// Uses the password stored by getZipFile, so openFile has to run first for the entry
			// to be encrypted.
			ZipParameters zipParams = getDefaultZipParameters(password);
			zipParams.setSourceExternalStream(true);
			zipParams.setFileNameInZip(fileName);
			((ZipOutputStream)os).putNextEntry(new File(fileName), zipParams);
		} catch (ZipException e) {
			log.error(e.getMessage());
		}
	}
	/**
	 * ArchiveOutputStreamに操作可能性を持たせるためのメソッド
	 */
	@Override
	public void closeEntry(OutputStream os) throws IOException {
		// A ZipException on close is only logged; IOException still propagates.
		try {
			((ZipOutputStream)os).closeEntry();
		} catch (ZipException e) {
			log.error(e.getMessage());
		}
	}
	/**
	 * ArchiveOutputStreamに操作可能性を持たせるためのメソッド
	 */
	@Override
	public void finish(OutputStream os) throws IOException {
		// As with closeEntry, only ZipException is swallowed and logged.
		try {
			((ZipOutputStream)os).finish();
		} catch (ZipException e) {
			log.error(e.getMessage());
		}
	}
	
	/**
	 * Drops the file, ZipFile and header list and resets the cursor. openFile must run again
	 * before this object can be used.
	 */
	@Override
	public void dispose() {
		file = null;
		zipFile = null;
		if (this.fileHeaderList != null)
			this.fileHeaderList.clear();
		this.index = -1;
	}
}
