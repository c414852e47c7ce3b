/*
 * Presents a PDF opened with PDFBox as a read-only archive whose entries are its pages. A page is
 * rendered only when its stream is requested. One document stays open per instance until another
 * file is opened or dispose runs, and the public methods synchronize on the instance.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.exception.ArchiveIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.FileInfoVO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * PDFBox による PDF（読み取り専用）。各ページが要素 "0001.png" ... で、その中身はページを描画した PNG。
 */
public class ArchiveFileByPdfBox extends AbstractReadOnlyArchiveFile {
	/** 描画倍率（72dpi の 2 倍） */
	private static final float SCALE = 2f;
	private PDDocument doc;

	public ArchiveFileByPdfBox() { super("pdf"); }

	/** 同じファイルなら開いたままの文書を使う。 */
	@Override
	public synchronized boolean openFile(File file, String encoding, String password) throws IOException {
		// The same file reuses the open document; another file closes the current one through
		// dispose first.
		if (doc != null && file.equals(this.file))
			return true;
		dispose();
		try {
			doc = PDDocument.load(file, password == null ? "" : password);
			this.file = file;
			return true;
		} catch (IOException e) {
			log.debug(file + " を PDF として開けません: " + e);
			return false;
		}
	}

	@Override
	protected List<FileInfoVO> listEntries() { return pageEntries(doc.getNumberOfPages()); }

	@Override
	public synchronized InputStream getInputStream(String filename, String encoding, String password) throws ArchiveIOException {
		try {
			// Entry "0003.png" renders zero-based page index 2. A malformed name or an
			// out-of-range page surfaces as an ArchiveIOException.
			return png(new PDFRenderer(doc).renderImage(pageNo(filename) - 1, SCALE));
		} catch (IOException | RuntimeException e) {
			throw new ArchiveIOException(e);
		}
	}

	@Override
	public synchronized void dispose() {
		try {
			if (doc != null)
				doc.close();
		} catch (IOException e) {
			log.debug(e);
		}
		doc = null;
		super.dispose();
	}
}
