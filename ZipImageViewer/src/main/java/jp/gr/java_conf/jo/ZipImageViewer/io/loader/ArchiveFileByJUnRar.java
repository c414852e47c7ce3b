/*
 * Reads RAR and CBR archives through junrar and keeps one Archive open per instance until another
 * file is opened or dispose runs. Entries come from the archive's file headers. getInputStream
 * finds a header by exact name and extracts it fully into memory. The public methods synchronize
 * on the instance, so two threads never use the shared Archive at once.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.exception.ArchiveIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.FileInfoVO;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

/**
 * junrar による RAR 書庫（読み取り専用、RAR5 は不可）。
 */
public class ArchiveFileByJUnRar extends AbstractReadOnlyArchiveFile {
	private Archive archive;

	public ArchiveFileByJUnRar() { super("rar", "cbr"); }

	/** 同じファイルなら開いたままの書庫を使う。 */
	@Override
	public synchronized boolean openFile(File file, String encoding, String password) throws IOException {
		// Reopening the same file reuses the open archive, and any other file closes the previous
		// one first through dispose.
		if (archive != null && file.equals(this.file))
			return true;
		dispose();
		try {
			archive = new Archive(file, password);
			this.file = file;
			return true;
		} catch (RarException | IOException | RuntimeException e) {
			log.debug(file + " を RAR として開けません: " + e);
			return false;
		}
	}

	@Override
	protected List<FileInfoVO> listEntries() {
		List<FileInfoVO> list = new ArrayList<FileInfoVO>();
		for (FileHeader fh : archive.getFileHeaders())
			list.add(entry(fh.getFileName(), fh.getFullUnpackSize(), fh.getMTime(), fh.isDirectory()));
		return list;
	}

	/** 要素を展開したバイト列。見つからなければ null。 */
	@Override
	public synchronized InputStream getInputStream(String filename, String encoding, String password) throws ArchiveIOException {
		// A linear scan by exact name; if several headers share a name, the first one is
		// extracted.
		for (FileHeader fh : archive.getFileHeaders()) {
			if (!fh.getFileName().equals(filename))
				continue;
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				archive.extractFile(fh, os);
				return new ByteArrayInputStream(os.toByteArray());
			} catch (RarException e) {
				throw new ArchiveIOException(e);
			}
		}
		log.warn(filename + " is not found in " + file);
		// A missing entry returns null instead of throwing, so callers must check for null.
		return null;
	}

	@Override
	public synchronized void dispose() {
		try {
			if (archive != null)
				archive.close();
		} catch (IOException e) {
			log.debug(e);
		}
		archive = null;
		super.dispose();
	}
}
