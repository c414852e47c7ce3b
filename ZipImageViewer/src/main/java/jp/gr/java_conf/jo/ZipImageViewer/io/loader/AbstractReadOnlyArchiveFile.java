/*
 * Gives read-only formats a cursor over a list of FileInfoVO entries rebuilt by listEntries at
 * each loopStart; the element getters read the entry under the cursor. Every editing call fails
 * with an exception naming the open file, and the output-entry hooks do nothing. Helpers let a
 * page-based format present n pages as numbered PNG entries and turn a rendered page into PNG
 * bytes.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import jp.gr.java_conf.jo.ZipImageViewer.exception.ArchiveIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.FileInfoVO;

/**
 * 読み取り専用の書庫形式（RAR, PDF, プラグイン）の共通部分。
 * 要素の一覧は listEntries が返し、削除・名前の変更・追加・書き出しは拒む。
 */
public abstract class AbstractReadOnlyArchiveFile extends AbstractArchiveFile {
	/** 開いている書庫 */
	protected File file;
	private List<FileInfoVO> entries;
	/**
	 * -1 means before the first entry, so next must run before any getter.
	 */
	private int index = -1;

	protected AbstractReadOnlyArchiveFile(String... suffixes) {
		archiveSuffix = new ArrayList<String>(Arrays.asList(suffixes));
	}

	/** 開いている書庫の全要素。 */
	protected abstract List<FileInfoVO> listEntries() throws PluginException;

	@Override
	public boolean isAbleArchive() { return false; }
	@Override
	public boolean isHaveInputStream() { return true; }
	@Override
	public boolean isEditable() { return false; }

	@Override
	public void loopStart() throws PluginException {
		// The list is rebuilt on each loopStart, so every loop sees whatever listEntries returns
		// at that moment.
		entries = listEntries();
		index = -1;
	}
	@Override
	public void loopEnd() { index = -1; }
	@Override
	public boolean hasMoreElements() { return entries != null && index < entries.size() - 1; }
	@Override
	public void next() { index++; }
	@Override
	public boolean isEntryDirectory() { return entries.get(index).isDirectory(); }
	@Override
	public String getElementName() { return entries.get(index).getFilename(); }
	@Override
	public long getElementSize() { return entries.get(index).getSize(); }
	@Override
	public Date getElementUpdateTime() { return entries.get(index).getUpdateTime(); }

	private ArchiveIOException readOnly() {
		return new ArchiveIOException(file + " は読み取り専用です。");
	}
	@Override
	public void delete(String filename) throws ArchiveIOException { throw readOnly(); }
	@Override
	public void rename(String src, String dst, String encoding, String password) throws ArchiveIOException { throw readOnly(); }
	@Override
	public void archiveTo(InputStream is, String destEntry, String encoding, String password) throws ArchiveIOException { throw readOnly(); }
	@Override
	public ArchiveOutputStream getArchiveOutputStream(String entryName, String encoding, String password) throws FileNotFoundException {
		throw new FileNotFoundException(file + " は読み取り専用です。");
	}
	@Override
	public void putNextEntry(OutputStream os, String fileName) {}
	@Override
	public void closeEntry(OutputStream os) {}
	@Override
	public void finish(OutputStream os) {}

	@Override
	public void dispose() {
		// Clears the file reference, the list and the cursor, so the next openFile starts fresh.
		file = null;
		entries = null;
		index = -1;
	}

	protected static FileInfoVO entry(String name, long size, Date date, boolean directory) {
		FileInfoVO vo = new FileInfoVO();
		vo.setFilename(name);
		// The size is narrowed to int, and larger values are capped at Integer.MAX_VALUE.
		vo.setSize((int) Math.min(size, Integer.MAX_VALUE));
		vo.setUpdateTime(date);
		vo.setDirectory(directory);
		return vo;
	}

	/** PDF 用: n ページを要素 "0001.png", "0002.png", ... とし、日時は書庫の更新日時。 */
	protected List<FileInfoVO> pageEntries(int n) {
		List<FileInfoVO> list = new ArrayList<FileInfoVO>();
		// Every page shares the archive file's modification time, so file must be set before this
		// runs.
		Date date = new Date(file.lastModified());
		for (int i = 1; i <= n; i++)
			list.add(entry(String.format("%04d.png", i), 0, date, false));
		return list;
	}

	/** PDF 用: 要素名 "0003.png" → ページ番号 3（1 始まり）。 */
	protected static int pageNo(String filename) {
		// Parses the text before the first dot: "0003.png" gives 3. A name without a dot, or with
		// non-digits before it, throws.
		return Integer.parseInt(filename.substring(0, filename.indexOf('.')));
	}

	/** PDF 用: 描画したページを PNG のバイト列にする。 */
	protected static InputStream png(BufferedImage img) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The whole page is encoded in memory and held as PNG bytes until the returned stream is
		// dropped.
		ImageIO.write(img, "png", os);
		return new ByteArrayInputStream(os.toByteArray());
	}
}
