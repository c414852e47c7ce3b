/*
 * Base for bookshelf-tree objects: turns a shelf position in the shared BookShelfVO into child
 * tree objects, sub-shelves first and then books, and lists the children of the root position as
 * the tree's roots.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.util.ArrayList;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.model.BookShelfVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;

import org.apache.log4j.Logger;

/** 本棚ツリーのオブジェクト (本棚・本・しおり) */
public abstract class AbstractTreeBook implements TreeUserObject {
	protected static Logger log = Logger.getLogger(AbstractTreeBook.class.getName());
	protected static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();

	/**
	 * Each instance holds the model singleton and reads shelves and books through it.
	 */
	protected BookShelfVO bookShelfVO = BookShelfVO.getInstance();

	/** position 直下の本棚と本 (position が null なら無し) */
	public TreeUserObject[] bookShelf2TreeBook(String position) {
		List<TreeUserObject> list = new ArrayList<TreeUserObject>();
		if (position != null) {
			for (String shelf : bookShelfVO.getSubShelves(position)) {
				list.add(new TreeBookShelf(shelf));
			}
			for (本 book : bookShelfVO.getBooks(position)) {
				list.add(new TreeBook(book));
			}
		}
		// A null position gives an empty array rather than null, so callers can iterate without a
		// check.
		return list.toArray(new TreeUserObject[list.size()]);
	}

	public TreeUserObject[] listRoots() {
		return bookShelf2TreeBook(InnerTree.ROOT);
	}
}
