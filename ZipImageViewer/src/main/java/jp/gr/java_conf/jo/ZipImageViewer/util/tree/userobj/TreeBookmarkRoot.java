/*
 * Groups one book's bookmarks under a single tree node. It wraps the book's BookmarkInBook and
 * passes a null bookmark to TreeBookmark. Its children are built fresh from that collection on
 * each listFiles call, and its label comes from the resource bundle.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.util.Collection;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.model.BookmarkInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/**
 * 見えないかしおりのルート
 * isRootはfalseを返す
 *
 */
public class TreeBookmarkRoot extends TreeBookmark {

	/** 本のしおりインスタンス */
	private final BookmarkInBook bookmarkInBook;

	/** 表示文字列 */
	private final String viewString;

	/**
	 * コンストラクタ
	 * @param bookmarkInBook 本のしおり
	 */
	public TreeBookmarkRoot(final BookmarkInBook bookmarkInBook) {
		// No single bookmark belongs to the root, so inherited methods that use the bookmark field
		// see null; getPath and toString are overridden to use the label.
		super(null);

		this.bookmarkInBook = bookmarkInBook;
		// Label text is read from rBundle under the key "しおり".
		this.viewString = rBundle.getString("しおり");
	}

	/**
	 * isDirectory ディレクトリかの可否
	 */
	public boolean isDirectory() {
		return true;
	}

	/**
	 * canRead 読めるかの可否
	 */
	public boolean canRead() {
		//TODO 以降listFileが何回か実行される場合の対応
		return this.listFiles(false).length != 0;
	}

	/**
	 * delete ブックマークを一括で消す
	 * @return boolean 消せたかの可否(trueを返す)
	 */
	public boolean delete() {
		// Empties the collection and always reports success.
		bookmarkInBook.clear();

		//TODO: 本に対応すべき

		return true;
	}

	/**
	 * renameTo ファイル名を変える
	 */
	public boolean renameTo(TreeUserObject dest) {
		return false;
	}

	/**
	 * one click イベント
	 * 何もしない
	 */
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		return null;
	}

	/**
	 * double click イベント
	 * one clickと同じイベント
	 */
	public ClickResult doubleClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		return oneClickAction(node, tree);
	}

	/**
	 * パスを返す
	 */
	public String getPath() {
		// Returns the display label rather than a tree position.
		return viewString;
	}

	/**
	 * listFiles 配下のリストを返す
	 */
	public TreeUserObject[] listFiles(boolean isPreload) {
		Collection<しおり> list = bookmarkInBook.getBookmarks();
		// One new TreeBookmark per bookmark, in the collection's iteration order; an empty
		// collection gives an empty array, which makes canRead false.
		TreeUserObject[] retList = new TreeBookmark[list.size()];
		int index = 0;

		for (しおり b: list) {
			retList[index++] = new TreeBookmark(b);
		}

		return retList;
	}

	/** String を返す */
	public String toString() {
		return viewString;
	}
}
