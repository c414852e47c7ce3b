/*
 * Models a virtual bookshelf as a tree node, identified only by a separator-joined position string
 * into the shelf data held in bookShelfVO. Listing, existence checks, delete and move all go
 * through that position, and renameTo replaces it after a successful move so the node keeps
 * pointing at the moved shelf. Menu rights and outer-shelf status come from comparing the position
 * with the outer bookshelves registered in IBooksVO. saveObj turns the inner shelf into a
 * registered outer shelf, and closeObj closes an opened outer shelf: it stops its open books,
 * drops its contents and puts back a closed outer-shelf record.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.ViewerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.AbstractTreeData;
import jp.gr.java_conf.jo.ZipImageViewer.model.BookShelfVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.OuterBookShelf;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf.BookShelfTree;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree.FolderView;

/**
 * 仮想的に設けられている本棚のデータ
 * 本の集合を提供する
 * 本や、本棚の濃縮情報はこのクラスを作成しなおせばいい
 * 基本情報は保持しない(最低限保持)
 * ただのデータ保持クラス
 * 最終的にはListViewPageから表示される(ようにしたい)
 *
 */
public class TreeBookShelf extends AbstractTreeBook {

	/** 書けるメニューを示す int値 */
	private static final int ableMenu = 15;

	/** 本棚 か book か内部本棚 */
	private String position;

	/**
	 * コンストラクタ
	 * @param path パス
	 */
	public TreeBookShelf(String path) {
		//インナーツリーは2重にはならない
		position = path.replace(InnerTree.SEPARATOR + InnerTree.SEPARATOR, InnerTree.SEPARATOR);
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
		// The node's own position is ignored here; the listing always starts at InnerTree.ROOT.
		return bookShelf2TreeBook(InnerTree.ROOT);
	}

	/**
	 * listFiles 配下のリストを返す
	 */
	public TreeUserObject[] listFiles(boolean force) {
		// The force flag is unused; the listing is always rebuilt from the current position.
		return bookShelf2TreeBook(position);
	}

	/**
	 * canRead 読めるかの可否
	 */
	public boolean canRead() {
		return bookShelfVO.isExists(position);
	}

	/**
	 * isDirectory ディレクトリかの可否
	 */
	public boolean isDirectory() {
		// Always a directory, so the tree treats every shelf as expandable even when it is empty.
		return true;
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
		// Compares the exact string, so only the position built for ROOT itself counts as root.
		return InnerTree.ROOT.equals(position);
	}

	/*==============================
	 *
	 * non method of View
	 *
	 *==============================*/
	/**
	 * 本棚のパスを取得する
	 */
	private String getPosition(OuterBookShelf obs) {
		// Path of an outer shelf in the same form as position: a shelf at ROOT gets its name
		// appended directly, any other gets tree position + SEPARATOR + name, e.g. tree position
		// "a", name "b" gives "a" + SEPARATOR + "b".
		String pos;
		if (InnerTree.ROOT.equals(obs.getTreePosition())) {
			pos = obs.getTreePosition() + obs.getName();
		} else {
			pos = obs.getTreePosition() + InnerTree.SEPARATOR + obs.getName();
		}
		return pos;
	}

	/**
	 * isAbleMenu メニューが使用可能かの可否
	 */
	public boolean isAble(int menu) {
		/** 書けるメニューを示す int値 */
		int ableMenu = TreeBookShelf.ableMenu;

		//ROOTまたは外部本棚かをチェック
		List<OuterBookShelf> list = IBooksVO.getInstance().get外部本棚();
		boolean isMatched = false;
		// Stops at the first outer shelf that matches, so list order decides which shelf wins when
		// several match.
		for (OuterBookShelf obs: list) {
			String pos = getPosition(obs);

			// Exact match with an outer shelf's own path adds 0x200; a path under it counts as
			// matched but adds nothing. A position matching no outer shelf gets 0x80.
			if (position.equals(pos)) {
				ableMenu |= 0x200;
				isMatched = true;
				break;
			} else if (InnerTree.isUnder(position, pos)) {
					isMatched = true;
					break;
			}
		}
		if (!isMatched) {
			ableMenu |= 0x80;
		}

		// Every bit asked for must be present: with base 15, a menu of 0x201 passes only when
		// position equals an outer shelf's own path, and 0x80 passes only when no outer shelf
		// matched.
		return ((menu & ableMenu) == menu);
	}

	/**
	 * 外部本棚か調べる
	 * 内部本棚ならfalseを返す
	 * @return boolean 外部本棚ならtrue
	 */
	public boolean isOuterBookShelf() {
		//外部本棚内か本棚内かをチェック
		List<OuterBookShelf> list = IBooksVO.getInstance().get外部本棚();
		// Returns true for the first outer shelf whose path isUnder accepts; an empty outer-shelf
		// list gives false.
		for (OuterBookShelf obs: list) {
			String pos = getPosition(obs);

			if (InnerTree.isUnder(position, pos)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * delete ファイルを消す
	 */
	public boolean delete() {
		// Removes the shelf by position and returns the VO's result; the position field is left as
		// it was.
		return bookShelfVO.remove(position);
	}

	/**
	 * renameTo ファイル名を変える
	 */
	public boolean renameTo(TreeUserObject dest) {
		// Dropping onto another shelf moves this one inside it and keeps the last path element:
		// dest position D and last element L give D + SEPARATOR + L, with a doubled separator
		// collapsed, as when D already ends with one.
		if (dest instanceof TreeBookShelf) {
			//内部本棚の移動
			String target = dest.getObject() + InnerTree.SEPARATOR
								+ IBooksUtils.getInstance().getLastElements(position, InnerTree.SEPARATOR);
			target = target.replace(InnerTree.SEPARATOR + InnerTree.SEPARATOR, InnerTree.SEPARATOR);
			if (bookShelfVO.move(position, target)) {
				// Position is updated only after the VO move succeeds, so a failed move leaves the
				// node pointing at the shelf that still exists.
				position = target;
				return true;
			} else {
				return false;
			}
		} else if (dest instanceof TreeString) {
			//内部本棚名 の移動
			String destDir = IBooksUtils.getInstance().getParentElements(position, InnerTree.SEPARATOR);
			// Renaming in place: the parent of the position plus the new name, without the
			// doubled-separator collapse used by the move branch.
			String target = destDir + InnerTree.SEPARATOR + dest.getObject();
			if (bookShelfVO.move(position, target)) {
				position = target;
				return true;
			} else {
				return false;
			}
		}
		// Any other destination type is not supported and leaves the shelf unchanged.
		return false;
	}

	/**
	 * dragAndDropFrom DnDを処理
	 */
	public List<Boolean> dragAndDropFrom(TreeUserObject[] tuos) {
		List<Boolean> retVals = new ArrayList<Boolean>();

		for (TreeUserObject tuo: tuos) {
			// Only shelves and books are moved, and other types add no entry, so the result list
			// can be shorter than the input and its indexes need not line up with it.
			if (tuo instanceof TreeBookShelf || tuo instanceof TreeBook) {
				boolean result = tuo.renameTo(this);

				retVals.add(result);
			}
		}

		return retVals;
	}

	/**
	 * one click イベント
	 */
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		// Refreshes the manager's bookshelf panel for this position; returning null gives the tree
		// no node to move to.
		IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf().updatePanel(position);
		log.debug("本棚を選択: " + position);
    	return null;
	}

	/**
	 * double click イベント
	 */
	public ClickResult doubleClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		return oneClickAction(node, tree);
	}

	/**
	 * 本棚のポジション文字列を返す
	 */
	public Object getObject() {
		return position;
	}

	/**
	 * equals
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AbstractTreeBook)) {
			return false;
		}
		AbstractTreeBook trgtTreeBook = (AbstractTreeBook)o;

		if (trgtTreeBook instanceof TreeBook) {
			return false;
		} else if (trgtTreeBook instanceof TreeBookmark) {
			return false;
		} else if (trgtTreeBook instanceof TreeBookShelf) {
			// Only another TreeBookShelf with an equal position string is equal; books, bookmarks
			// and other subclasses never are.
			return position.equals(((TreeBookShelf)trgtTreeBook).position);
		} else {
			return false;
		}
	}
	/**
	 * 本棚であるパネルを更新する
	 */
	public ClickResult updateObject(final UpdateNodeForViewPage tree) {
    	// Refreshes the BookShelfTree panel, a different panel from the one oneClickAction
    	// updates.
    	IBooksFactory.getInstance()
    		.getViewerFactory()
    		.getBookShelfFactory()
    		.getBookShelfTree()
    		.updatePanel(position);

		return null;
	}

	/**
	 * 本棚を他の本棚へ 保存(リンク作成)
	 */
	public ClickResult saveObj(final DefaultMutableTreeNode node) {
		IBooksUtils util = IBooksUtils.getInstance();
		// The returned string becomes the outer shelf's full path.
		String outerIBooksDat = util.saveOuterBookShelf(position, true, false);
		OuterBookShelf outerBookShelf = new OuterBookShelf();

		outerBookShelf.setFullパス(outerIBooksDat);
		List<String> path = util.getPathStack(position);
		// Path stack [a, b, c] gives tree position ROOT + getPathString([a, b]) and name c; a
		// one-element stack places the shelf directly at ROOT.
		if (path.size() > 1) {
			outerBookShelf.setTreePosition(InnerTree.ROOT
					+ util.getPathString(path.subList(0, path.size() - 1)));
		} else {
			outerBookShelf.setTreePosition(InnerTree.ROOT);
		}
		outerBookShelf.setName(path.get(path.size() - 1));
		//過去データを削除(同じパスのものを消す)
		BookShelfVO.getInstance().remove(outerBookShelf);
		//外部本棚に再度追加(置き換え)
		BookShelfVO.getInstance().add(outerBookShelf);
		//時点で読み込んでいる外部本棚
		IBooksVO.getInstance().get外部本棚().remove(outerBookShelf);
		// Remove before add in both BookShelfVO and IBooksVO's outer list, so an entry that
		// compares equal is replaced instead of duplicated.
		IBooksVO.getInstance().get外部本棚().add(outerBookShelf);
		// The inner shelf is removed only after the outer record is registered.
		bookShelfVO.remove(position);

		// The caller gets the parent node, since this node no longer exists in the inner tree.
		return new ClickResult((DefaultMutableTreeNode) node.getParent());
	}

	/**
	 * 本棚を閉じる
	 * 基本的にはlisRootsToTreePathから使用する
	 */
	public ClickResult closeObj(final DefaultMutableTreeNode node) {
		IBooksUtils util = IBooksUtils.getInstance();
		// Saves the outer shelf with flags different from saveObj's before its contents are
		// dropped.
		util.saveOuterBookShelf(position, false, true);

		//配下の全データを削除する
		//TODO:本が棚の中で移動する
		AbstractTreeData[] books = bookShelfVO.getAllBooks(position);
		IBooksVO vo = IBooksVO.getInstance();
		// Books are stopped if open or tab-open, the default book and the home folder are shown
		// instead, and then each book is removed from the outer shelf; nested outer shelves are
		// removed from the VO.
		for (AbstractTreeData tree: books) {
			if (tree instanceof 本) {
				//本
				本 book = (本)tree;
				//開かれているならスレッドを停止
				if (book.getStatus() == 本.OPENED || book.getStatus() == 本.TAB_OPENED) {
					util.closeBook(book, DefaultBook.getInstance());
					//TODO サムネイルがある場合は対応してない
					util.openFile(DefaultBook.getInstance());
					FolderView view = IBooksFactory.getInstance().getViewerFactory().getFolderTreeFactory().getFolderView();
					view.openPath(System.getProperty("user.home")); //← 本当はユーザーデータを保存しておく
				}
				//インスタンスを消す
				util.removeBookOfOuterBookShelf(vo, null, book);
			} else if (tree instanceof OuterBookShelf) {
				//本棚
				bookShelfVO.remove((OuterBookShelf)tree);
			}
		}

		//自身(本棚)を差し替える
		OuterBookShelf outerBookShelf = getOuterBookShelf(position);
		// The shelf's own outer record is marked closed and added back, then the inner tree at
		// position is removed, so a closed entry replaces the opened one.
		outerBookShelf.setOpend(false);
		bookShelfVO.add(outerBookShelf);
		bookShelfVO.remove(position);

		//ＯＫ、パネル更新
		IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf().updatePanel(
				outerBookShelf.getTreePosition() + InnerTree.SEPARATOR + outerBookShelf.getName());
		BookShelfTree bst
			= IBooksFactory.getInstance().getViewerFactory()
				.getBookShelfFactory().getBookShelfTree();
		// The bookshelf tree and then the history tree are refreshed so neither keeps showing the
		// closed books.
		bst.updatePanel(position);
		ViewerFactory factory = IBooksFactory.getInstance().getViewerFactory();
		factory.getBookHistoryFactory().getBookHistoryTree().updateHistory(null);
		return new ClickResult((DefaultMutableTreeNode)node.getParent());
	}

	/**
	 * TODO
	 * positionから対応するVOを検索して、その外部本棚を返す
	 * このような処理は他にもあるので共通化できる(たぶん)
	 * @param position ポジション
	 * @return OuterBookShelf 外部本棚
	 */
	private OuterBookShelf getOuterBookShelf(String position) {
		OuterBookShelf retVal = null;
		IBooksUtils util = IBooksUtils.getInstance();

		List<String> list = util.getPathStack(position);
		for (OuterBookShelf outerBookShelf: IBooksVO.getInstance().get外部本棚()) {
			List<String> tmp = util.getPathStack(outerBookShelf.getTreePosition() + InnerTree.SEPARATOR + outerBookShelf.getName());
			boolean isSame = list.size() == tmp.size();
			// The size check in the loop condition keeps shorter stacks from being indexed; stacks
			// of different length keep isSame false.
			for (int i = 0; list.size() == tmp.size() && i < list.size(); i++) {
				if (!list.get(i).equals(tmp.get(i))) {
					isSame = false;
					break;
				}
			}
			if (isSame) {
				retVal = outerBookShelf;
				break;
			}
		}

		// Returns the first outer shelf whose path stack matches element by element, or null when
		// none matches.
		return retVal;
	}

	/**
	 * パスを返す
	 */
	public String getPath() {
		// Same value as getObject, typed as a String.
		return position;
	}

	/** String を返す */
	public String toString() {
		//ROOTの場合以外は、末端を返す
		return IBooksUtils.getInstance().getLastElements(position, InnerTree.SEPARATOR);
	}
}
