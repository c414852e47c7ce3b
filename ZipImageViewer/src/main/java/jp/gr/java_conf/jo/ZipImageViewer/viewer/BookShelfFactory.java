/*
 * Supplies the bookshelf tree for the left tab and the shelf panel shown above the canvas.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf.BookShelfPanel;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf.BookShelfTree;

/** 本棚ツリー(左タブ)と本棚パネル(キャンバスの上)を渡す */
public interface BookShelfFactory {

	public BookShelfTree getBookShelfTree();

	public BookShelfPanel getBookShelfPanel();
}
