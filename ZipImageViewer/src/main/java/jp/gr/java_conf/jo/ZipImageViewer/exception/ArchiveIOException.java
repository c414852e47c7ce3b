/*
 * Signals a failed archive read or write as an IOException, carrying either a message or a cause.
 */
package jp.gr.java_conf.jo.ZipImageViewer.exception;

import java.io.IOException;

/**
 * 書庫の読み書きの失敗。
 */
public class ArchiveIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public ArchiveIOException(String message) {
		super(message);
	}

	public ArchiveIOException(Throwable cause) {
		super(cause);
	}
}
