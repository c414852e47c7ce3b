/*
 * A single shared factory that hands out the history components. Each getter returns its own
 * single shared instance: getIBooksHistory gives the history panel and getBookHistoryTree gives
 * the tree. The factory itself is created on the first call to getInstance, using a second null
 * check under a lock.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.history;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.BookHistoryFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksHistory;

public class StandardHistoryFactoryImpl implements BookHistoryFactory {
	/** instance */
	private static StandardHistoryFactoryImpl instance;

	/**
	 * デフォルトコンストラクタ
	 */
	private StandardHistoryFactoryImpl() {
		super();
	}

	/**
	 * インスタンス取得.
	 * @return インスタンス
	 */
	public static StandardHistoryFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (StandardHistoryFactoryImpl.class) {	// dclo
				if (instance == null) {
					instance = new StandardHistoryFactoryImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	public IBooksHistory getIBooksHistory() {
		return StandardIBooksHistoryImpl.getInstance();
	}

	public BookHistoryTree getBookHistoryTree() {
		return BookHistoryTree.getInstance();
	}

}
