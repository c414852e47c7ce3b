package jp.gr.java_conf.jo.ZipImageViewer.viewer.history;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.BookHistoryFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksHistory;

/**
 * Panel that shows the history view in its centre and forwards history updates to it.
 */
public class StandardIBooksHistoryImpl extends JPanel implements IBooksHistory {
	/** instance */
	private static StandardIBooksHistoryImpl instance;
	private final IBooksHistory history;

	/**
	 * デフォルトコンストラクタ
	 */
	private StandardIBooksHistoryImpl() {
		super(new BorderLayout());
		// The view comes from the configured factory rather than from BookHistoryTree directly. It
		// must also be a JComponent, or the cast throws ClassCastException.
		BookHistoryFactory factory = IBooksFactory.getInstance().getViewerFactory().getBookHistoryFactory();
		history = factory.getBookHistoryTree();
		add((JComponent)history, BorderLayout.CENTER);
	}

	/**
	 * インスタンス取得.
	 * @return インスタンス
	 */
	public static StandardIBooksHistoryImpl getInstance() {
		if (instance == null) {
			synchronized (StandardIBooksHistoryImpl.class) {	// dclo
				if (instance == null) {
					instance = new StandardIBooksHistoryImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateHistory(本 book) {
		history.updateHistory(book);
	}

}
