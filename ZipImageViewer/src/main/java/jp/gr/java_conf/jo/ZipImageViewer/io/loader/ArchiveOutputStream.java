/*
 * Passes bytes straight through to the wrapped stream, while entry boundaries and the final
 * archive data are written by the AbstractArchiveFile it was given.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 書庫を新たに書き出すストリーム。要素の区切りは書庫形式（AbstractArchiveFile）に任せる。
 * 使い方: putNextEntry(name), write..., closeEntry() を要素ごとに繰り返し、最後に close()。
 */
public class ArchiveOutputStream extends OutputStream {
	private final OutputStream os;
	private final AbstractArchiveFile archiveFile;

	public ArchiveOutputStream(OutputStream os, AbstractArchiveFile archiveFile) {
		this.os = os;
		this.archiveFile = archiveFile;
	}

	public void putNextEntry(String fileName) { archiveFile.putNextEntry(os, fileName); }

	public void closeEntry() throws IOException { archiveFile.closeEntry(os); }

	@Override
	public void write(int b) throws IOException { os.write(b); }

	/**
	 * Overridden so bulk writes reach os in one call instead of OutputStream's default
	 * byte-by-byte loop.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException { os.write(b, off, len); }

	/** 書庫を完成させて閉じる。 */
	@Override
	public void close() throws IOException {
		// finish runs before the wrapped stream closes so the format can write its closing data;
		// close does not call closeEntry, so the last entry is closed first.
		archiveFile.finish(os);
		os.close();
	}
}
