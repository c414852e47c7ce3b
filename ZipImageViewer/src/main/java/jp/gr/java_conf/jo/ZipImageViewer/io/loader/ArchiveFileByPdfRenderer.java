/*
 * Opens a PDF with the com.sun.pdfview library and serves each page as a read-only image entry.
 * openFile reads the whole file into memory and keeps the parsed document in pdf, which
 * listEntries and getInputStream then read, so a successful openFile must come first. Each
 * requested page is drawn into an RGB image and returned through the inherited png helper.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.exception.ArchiveIOException;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo.FileInfoVO;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.decrypt.PDFPassword;

/**
 * PDFRenderer（com.sun.pdfview）による PDF（読み取り専用）。要素は ArchiveFileByPdfBox と同じく "0001.png" ...。
 */
public class ArchiveFileByPdfRenderer extends AbstractReadOnlyArchiveFile {
	/** 描画倍率（72dpi の 2 倍） */
	private static final int SCALE = 2;
	private PDFFile pdf;

	public ArchiveFileByPdfRenderer() { super("pdf"); }

	/** 同じファイルなら読み込み済みの文書を使う。 */
	@Override
	public synchronized boolean openFile(File file, String encoding, String password) throws IOException {
		// Reopening the same file is a no-op, so repeated calls for one book do not parse the PDF
		// again.
		if (pdf != null && file.equals(this.file))
			return true;
		// Clears the previous document first, so a failed load leaves pdf null rather than
		// pointing at the old file.
		dispose();
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			FileChannel ch = raf.getChannel();
			// The buffer is sized to the whole file; the loop reads until it is full or the
			// channel ends, and flip makes it readable from position 0.
			ByteBuffer buf = ByteBuffer.allocate((int) ch.size());
			while (buf.hasRemaining() && ch.read(buf) >= 0);
			buf.flip();
			pdf = IBooksConstants.isNULL_STRING(password) ? new PDFFile(buf) : new PDFFile(buf, new PDFPassword(password));
			this.file = file;
			return true;
		} catch (IOException | RuntimeException e) {
			log.debug(file + " を PDF として開けません: " + e);
			return false;
		}
	}

	@Override
	protected List<FileInfoVO> listEntries() { return pageEntries(pdf.getNumPages()); }

	@Override
	public synchronized InputStream getInputStream(String filename, String encoding, String password) throws ArchiveIOException {
		try {
			PDFPage page = pdf.getPage(pageNo(filename), true);
			// Example: a 595 x 842 point page becomes a 1190 x 1684 pixel image.
			int w = Math.round(page.getWidth() * SCALE), h = Math.round(page.getHeight() * SCALE);
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			// Drawing onto the new buffer makes the result TYPE_INT_RGB whatever image type
			// getImage returns.
			g.drawImage(page.getImage(w, h, null, null, true, true), 0, 0, null);
			g.dispose();
			return png(img);
		} catch (IOException | RuntimeException e) {
			throw new ArchiveIOException(e);
		}
	}

	@Override
	public synchronized void dispose() {
		pdf = null;
		super.dispose();
	}
}
