/*
 * Lazily created singleton factory that returns the shared BookShelfTree and BookShelfPanel;
 * ViewerFactoryImpl and BibInfoPanel reach both bookshelf views through it.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.BookShelfFactory;

public class BookShelfFactoryImpl implements BookShelfFactory {
	private static BookShelfFactoryImpl instance;

	private BookShelfFactoryImpl() {
	}

	public static BookShelfFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (BookShelfFactoryImpl.class) {
				if (instance == null) {
					instance = new BookShelfFactoryImpl();
				}
			}
		}
		return instance;
	}

	public BookShelfTree getBookShelfTree() {
		return BookShelfTree.getInstance();
	}

	public BookShelfPanel getBookShelfPanel() {
		return BookShelfPanel.getInstance();
	}
}
