/*
 * Represents a book placed on a bookshelf. Its only possible child is a bookmark root, present
 * when the model's bookmark list holds non-empty bookmarks for this book, which also makes it
 * report itself as a directory. A single click refreshes the shelf panel for the book's position,
 * a double click opens the book, delete removes it from the book list, and renameTo moves it onto
 * another shelf.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.BookmarkInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/** 本棚の上の本。しおりがあれば子に TreeBookmarkRoot。 */
public class TreeBook extends AbstractTreeBook {
	protected final 本 book;

	public TreeBook(本 book) {
		this.book = book;
	}

	/**
	 * Scans the whole bookmark list on every call, so isDirectory and listFiles each repeat the
	 * search.
	 */
	private BookmarkInBook bookmarks() {
		for (BookmarkInBook bib : IBooksVO.getInstance().getしおりリスト().values()) {
			if (book.equals(bib.getBook()) && !bib.getBookmarks().isEmpty()) {
				return bib;
			}
		}
		return null;
	}

	public TreeUserObject[] listFiles(boolean b) {
		BookmarkInBook bib = bookmarks();
		return bib == null ? new TreeUserObject[0] : new TreeUserObject[] { new TreeBookmarkRoot(bib) };
	}

	public boolean isDirectory() {
		return bookmarks() != null;
	}

	public boolean canRead() {
		return true;
	}

	public boolean isFile() {
		return true;
	}

	/** 削除 (本リストから外す) のみ */
	public boolean isAble(int menu) {
		// Only the delete bit 0x002 is granted; a request holding any other bit returns false.
		return (menu & 0x002) == menu;
	}

	public boolean delete() {
		IBooksVO.getInstance().removeBook(book);
		// The panel is refreshed for the shelf position the book was on.
		IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf().updatePanel(book.getTreePosition());
		return true;
	}

	/** 本棚へ移す */
	public boolean renameTo(TreeUserObject dest) {
		if (!(dest instanceof TreeBookShelf)) {
			return false;
		}
		// The target shelf's position string becomes the book's position.
		book.setTreePosition((String) dest.getObject());
		return true;
	}

	/** 本のある本棚をパネルに出す */
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf().updatePanel(book.getTreePosition());
		return null;
	}

	/** 本を開く */
	public ClickResult doubleClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		IBooksUtils utils = IBooksUtils.getInstance();
		本 current = IBooksVO.getInstance().get現在開いている本();
		// The current book is closed only when it is a different book, so opening the same book
		// again does not close it first.
		if (current != null && !book.equals(current)) {
			utils.closeBook(current, book);
		}
		utils.openFile(book);
		return null;
	}

	public Object getObject() {
		return book;
	}

	public String getPath() {
		return book.getファイルパス();
	}

	public boolean equals(Object o) {
		return o instanceof TreeBook && book.equals(((TreeBook) o).book);
	}

	public int hashCode() {
		// Hashes on the file name alone, while equals delegates to the book's own equals.
		return book.getファイル名().hashCode();
	}

	public String toString() {
		return book.getタイトル();
	}
}
