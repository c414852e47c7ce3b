/*
 * Represents a book in the history list: it never has children, cannot be moved, ignores single
 * clicks, and still opens on a double click through TreeBook.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/** 履歴の本: ダブルクリックで開き、削除 (0x002) で履歴から外す */
public class TreeBookHistory extends TreeBook {

	public TreeBookHistory(本 book) {
		super(book);
	}

	public TreeUserObject[] listFiles(boolean b) {
		return new TreeUserObject[0];
	}

	public boolean isDirectory() {
		return false;
	}

	public boolean delete() {
		// The flag is cleared before removal; removeIf drops every equal entry and returns false
		// when none was there.
		book.set履歴リストフラグ(false);
		return IBooksVO.getInstance().get履歴リスト().values().removeIf(b -> book.equals(b));
	}

	public boolean renameTo(TreeUserObject dest) {
		return false;
	}

	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		return null;
	}
}
