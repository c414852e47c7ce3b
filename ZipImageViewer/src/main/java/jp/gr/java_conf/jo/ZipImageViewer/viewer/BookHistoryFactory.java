/*
 * Supplies the history tree and the history tab component to the rest of the viewer.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.history.BookHistoryTree;

/** 履歴タブ(パネル)と履歴ツリーを渡す */
public interface BookHistoryFactory {

	public BookHistoryTree getBookHistoryTree();

	public IBooksHistory getIBooksHistory();
}
