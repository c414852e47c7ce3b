/*
 * Defines what every object held by a folder, bookshelf or history tree node can answer and do.
 * Each default refuses or returns nothing, so an implementation overrides only what it supports.
 * Menu actions are checked through isAble with bits from the documented set; implementations build
 * a mask and grant a request only when every asked bit is in it. Update, open, close, save and
 * click handlers return a ClickResult naming the node the tree should select next.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;

/**
 * ツリーのノードが持つオブジェクト。
 * isAble のビット: 0x001 更新, 0x002 削除, 0x004 名前の変更, 0x008 ドロップ先, 0x040 ファイルを削除, 0x080 保存, 0x100 開く, 0x200 閉じる
 * 既定の実装は「何もしない」。
 */
public interface TreeUserObject {
	default TreeUserObject[] listRoots() { return new TreeUserObject[0]; }
	default boolean canRead() { return false; }
	default TreeUserObject[] listFiles(boolean b) { return new TreeUserObject[0]; }
	default boolean isDirectory() { return false; }
	default boolean isFile() { return false; }
	default boolean isArchive() { return false; }
	default boolean isRoot() { return false; }
	default String toStringForArchive() { return toString(); }
	/**
	 * False by default, so an object that does not override it offers no menu action at all.
	 */
	default boolean isAble(int actionId) { return false; }
	default boolean delete() { return false; }
	default boolean renameTo(TreeUserObject dest) { return false; }
	default List<Boolean> dragAndDropFrom(TreeUserObject[] selectedFiles) { return new ArrayList<Boolean>(); }
	default ClickResult updateObject(UpdateNodeForViewPage tree) { return null; }
	default ClickResult openObj(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) { return null; }
	default ClickResult closeObj(DefaultMutableTreeNode node) { return null; }
	default ClickResult saveObj(DefaultMutableTreeNode node) { return null; }
	default ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) { return null; }
	default ClickResult doubleClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) { return null; }
	/**
	 * Null rather than an empty stream when there is nothing to read, so callers must check for
	 * null.
	 */
	default InputStream getInputStream() throws IOException { return null; }
	default Object getObject() { return null; }
	default String getPath() { return null; }
	default boolean isOuterBookShelf() { return false; }
	default void setTaskIdentify(TaskIdentify t) {}
	/**
	 * Depth matters only for entries inside archives, where it sets how many parent folders an
	 * export path keeps.
	 */
	default int getDepth() { return 0; }
	default void setDepth(int d) {}
}
