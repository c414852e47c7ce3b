/*
 * Declares the one accessor for the manager that refreshes the bookshelf panel.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager;

public interface ManagerFactory {

	/** 本棚パネル(キャンバスの上)の更新窓口 */
	public UpperPanelManager getIBooksBookShelf();
}
