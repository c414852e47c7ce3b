package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/**
 * TODO 書きかけ
 * （もし、別のクラス（異なる選択状態）で同じPosition参照のブックマークの場合は）
 * （ほかのクラス(AbstractTreeData)とのブックマーク状態をあわせる場合は）
 * オブジェクトの統一が必要
 *
 */
public class TreeBookmark extends AbstractTreeBook {

	/** 書けるメニューを示す int値 */
	private static final int ableMenu = 3;

	/** しおり */
	private final しおり bookmark;

	/**
	 * コンストラクタ
	 * @param b しおり
	 */
	public TreeBookmark(しおり b) {
		bookmark = b;
	}

	/*==============================
	 *
	 * method of View
	 *
	 *==============================*/
	/**
	 * RootListing ルートのディレクトリ一覧を取得
	 */
	public TreeUserObject[] listRoots() {
		return bookShelf2TreeBook(InnerTree.ROOT);
	}

	/**
	 * listFiles 配下のリストを返す
	 */
	public TreeUserObject[] listFiles(boolean force) {
		// A bookmark has no children of its own, so null is passed instead of a position.
		return bookShelf2TreeBook(null);
	}

	/**
	 * canRead 読めるかの可否
	 */
	public boolean canRead() {
		return false;
	}

	/**
	 * isDirectory ディレクトリかの可否
	 */
	public boolean isDirectory() {
		return false;
	}

	/**
	 * isFile ファイルかの可否
	 */
	public boolean isFile() {
		return false;
	}

	/**
	 * isArchive アーカイブ本(cbzのみ)かの可否
	 */
	public boolean isArchive() {
		return false;
	}

	/**
	 * isRoot ファイルがルートかの可否
	 */
	public boolean isRoot() {
		return false;
	}

	/*==============================
	 *
	 * non method of View
	 *
	 *==============================*/
	/**
	 * isAbleMenu メニューが使用可能かの可否
	 */
	public boolean isAble(int menu) {
		return ((menu & ableMenu) == menu);
	}

	/**
	 * delete ブックマークを消す
	 */
	public boolean delete() {
		// The panels are refreshed at the currently open book's tree position, whichever book this
		// bookmark belongs to.
		boolean retVal = IBooksVO.getInstance().removeBookmark(bookmark);

		//TODO
		//とりあえず現在にポジション
		本 book = IBooksVO.getInstance().get現在開いている本();
		IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf().updatePanel(book.getTreePosition());
		IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfTree().updatePanel(book.getTreePosition());

		return retVal;
	}

	/**
	 * renameTo ファイル名を変える
	 */
	public boolean renameTo(TreeUserObject dest) {
		return false;
	}

	/**
	 * one click イベント
	 */
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf().updatePanel(bookmark);
		log.debug("しおりを選択: " + bookmark);
		return null;
	}

	/**
	 * double click イベント
	 */
	public ClickResult doubleClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		//本を取得
    	DefaultMutableTreeNode parent = IBooksUtils.getInstance().getParentBookNode(node);
    	// The parent node's user object must wrap a 本, or the cast fails.
    	AbstractTreeBook parentObj = (AbstractTreeBook)parent.getUserObject();
    	本 book = (本)parentObj.getObject();

    	//本に切り替え
    	if (SystemEnv.getInstance().isImageOnly()) {
    		IBooksUtils utils = IBooksUtils.getInstance();
    		utils.closeBook(IBooksVO.getInstance().get現在開いている本(), book);
    		//TODO サムネイルがある場合は対応してない
    		utils.openFile(book);
    	}

    	//しおり位置を設定
    	book.set現在ページ(bookmark.getしおり位置(), true);

    	log.debug("しおりを選択: " + bookmark);

		// The result points at the book node, not at this bookmark.
		return new ClickResult(parent);
	}

	/**
	 * AbstractTreeDataのしおりを返す
	 */
	public Object getObject() {
		return bookmark;
	}

	/**
	 * equals
	 */
	public boolean equals(Object o) {
		if (!(o instanceof TreeBookmark)) {
			return false;
		}

		// Equality depends only on the wrapped bookmark, not on the tree node. A root, which wraps
		// no bookmark, equals only itself.
		return bookmark == null ? this == o : bookmark.equals(((TreeBookmark)o).bookmark);
	}

	/**
	 * パスを返す
	 * bookmarkで代用
	 */
	public String getPath() {
		// A bookmark has no path of its own, so this gives its book's tree position.
		return bookmark.getBook().getTreePosition();
	}

	/** String を返す */
	public String toString() {
		return bookmark.toString();
	}
}
