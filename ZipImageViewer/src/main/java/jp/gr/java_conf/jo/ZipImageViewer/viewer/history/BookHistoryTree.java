/*
 * Shows the reading history as a Swing tree and is created lazily as a single shared instance. Its
 * root node wraps a TreeBookHistoryRoot, which supplies the history entries as children.
 * updatePanel and updateHistory both ignore the book they are given and rebuild the whole tree
 * through the inherited reconstructTree. The constructor installs a history cell renderer built
 * around the tree's existing renderer.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.history;

import java.awt.Dimension;
import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.AbstractBookTreeView;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.AbstractFolderView;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.NotLeafNode;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksHistory;

import org.apache.log4j.Logger;

public class BookHistoryTree extends AbstractBookTreeView implements IBooksHistory {
	static Logger log = Logger.getLogger(BookHistoryTree.class.getName());
	private static BookHistoryTree instance;
	/** コンストラクタ */
	private BookHistoryTree() {
		superInstance = this;
		tree.setCellRenderer(TreeBookHistoryCellRenderer.getInstance((DefaultTreeCellRenderer )tree.getCellRenderer()));
		log.debug("BookHistoryTree の初期化が完了しました。");
	}
	public static BookHistoryTree getInstance() {
		if (instance == null) {
			// Entering the lock and checking for null a second time stops a thread that waited on
			// the lock from building a second instance.
			synchronized (BookHistoryTree.class) {		// dclo
				if (instance == null) {
					instance = new BookHistoryTree();
				}
			}
		}
		return instance;
	}

	/**
	 * 履歴の更新時にツリー全体を再構築する
	 */
	public void updatePanel(本 book) {
		reconstructTree();
	}
	/**
	 * ダブルクリックで開閉するマウスリスナを登録する
	 */
	protected void addMouseListener() {
		tree.addMouseListener(new AbstractFolderView.AbstractTreeMouseAdapter());
		// A toggle count of 2 means only a double click expands or collapses a node; a single
		// click leaves it as it is.
		tree.setToggleClickCount(2);
	}

	/**
	 * 十分に大きな優先サイズを返す
	 */
	@Override
	public Dimension getPreferredSize() {
		// Asks for 32767 by 32767 pixels, so the layout hands this view all the space it can.
		return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	}
	/**
	 * 履歴のルートノードを作る（引数のファイルは使わない）
	 */
	@Override
	protected DefaultMutableTreeNode getRootNode(File file) {
		TreeUserObject tuo = new TreeBookHistoryRoot();
		DefaultMutableTreeNode node = new NotLeafNode();
		node.setUserObject(tuo);
		return node;
	}
	public void updateHistory(本 book) {
		reconstructTree();
	}
}
