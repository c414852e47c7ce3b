/*
 * Singleton that forwards both updatePanel overloads to the BookShelfPanel reached through
 * IBooksFactory's viewer and bookshelf factories.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf.BookShelfPanel;

/** 本棚パネルへ委ねる */
public class UpperPanelManagerImpl implements UpperPanelManager {
	private static UpperPanelManagerImpl instance;

	private UpperPanelManagerImpl() {
	}

	public static UpperPanelManagerImpl getInstance() {
		if (instance == null) {
			synchronized (UpperPanelManagerImpl.class) {
				if (instance == null) {
					instance = new UpperPanelManagerImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Looked up on each call rather than cached, so every update reaches whichever panel the
	 * factories return at that moment.
	 */
	private BookShelfPanel panel() {
		return IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfPanel();
	}

	public void updatePanel(String position) {
		panel().updatePanel(position);
	}

	public void updatePanel(しおり bookmark) {
		panel().updatePanel(bookmark);
	}
}
