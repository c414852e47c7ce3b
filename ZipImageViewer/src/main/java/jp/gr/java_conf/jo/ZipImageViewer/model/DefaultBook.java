/*
 * Supplies the placeholder shown when no book is open: a view-only singleton whose one page file
 * is copied from a bundled resource. readResolve maps any deserialized copy back onto the live
 * instance, so tabs never hold two placeholder objects.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 何も開いていないときの本: 仮の画像 1 枚だけの閲覧専用の本。画像は ~/.ZipImageViewer/ に写して使う。
 * 保存されたものを読み込むと、このプロセスの唯一のインスタンスに置き換わる。
 */
public class DefaultBook extends 本 {

	private static final long serialVersionUID = 1L;

	private static final String IMAGE = "/jp/gr/java_conf/jo/ZipImageViewer/viewer/bookshelf/img/booksIcon.png";

	private static DefaultBook instance;

	public static DefaultBook getInstance() {
		if (instance == null) {
			synchronized (DefaultBook.class) {
				if (instance == null) {
					instance = new DefaultBook();
				}
			}
		}
		return instance;
	}

	private DefaultBook() {
		setViewOnly(true);
		setタイトル("ZipImageViewer");
		try (InputStream is = DefaultBook.class.getResourceAsStream(IMAGE)) {
			File file = new File(System.getProperty("user.home"), ".ZipImageViewer/booksIcon.png");
			file.getParentFile().mkdirs();
			if (is != null) {
				// REPLACE_EXISTING refreshes the copy on every start. If the resource is missing,
				// the file is still set but may not exist.
				Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			setファイル(file);
		} catch (IOException e) {
			log.error("仮の画像を用意できません: " + e);
		}
	}

	private Object readResolve() {
		getInstance().setタブNo(getタブNo()); // a saved tab keeps its number
		return getInstance();
	}
}
