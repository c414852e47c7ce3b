/*
 * Shows the bookshelf tree as a singleton view whose root node holds a TreeBookShelf for
 * InnerTree.ROOT. updatePanel rebuilds the tree from a snapshot of IBooksVO's 本 list, then walks
 * down the shelves named by a position and selects the deepest one it reaches. The instance
 * listens to IBooksVO from construction on. When 現在開いている本 becomes a 本, it compares the current
 * list with the snapshot on the Swing event thread and rebuilds at that book's tree position only
 * if they differ.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.bookshelf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.AbstractBookTreeView;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.AbstractFolderView;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.NotLeafNode;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.TreeBookShelf;

import org.apache.log4j.Logger;

/** 本棚ツリー(左タブ): 本棚、本、しおり */
public class BookShelfTree extends AbstractBookTreeView implements PropertyChangeListener {
	static Logger log = Logger.getLogger(BookShelfTree.class.getName());
	private static BookShelfTree instance;
	/** 最後に作り直したときの本リスト */
	private List<本> shownBooks;

	private BookShelfTree() {
		// The listener is registered as soon as the instance is made, so the singleton from
		// getInstance receives IBooksVO changes from then on.
		superInstance = this;
		IBooksVO.getInstance().addPropertyChangeListener(this);
	}

	public static BookShelfTree getInstance() {
		if (instance == null) {
			synchronized (BookShelfTree.class) {
				if (instance == null) {
					instance = new BookShelfTree();
				}
			}
		}
		return instance;
	}

	protected void addMouseListener() {
		tree.addMouseListener(new AbstractFolderView.AbstractTreeMouseAdapter());
		// Two clicks are needed to expand or collapse a node.
		tree.setToggleClickCount(2);
	}

	protected DefaultMutableTreeNode getRootNode(File file) {
		DefaultMutableTreeNode node = new NotLeafNode();
		node.setUserObject(new TreeBookShelf(InnerTree.ROOT));
		return node;
	}

	/** ツリーを作り直し position の本棚を選ぶ(開いて見せる) */
	public void updatePanel(String position) {
		// The new ArrayList is a snapshot, so the equals check in propertyChange compares against
		// the list as it was at this rebuild, not against later changes to the list that get本リスト
		// returns.
		shownBooks = new ArrayList<本>(IBooksVO.getInstance().get本リスト());
		reconstructTree();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
		// The loop descends one shelf per name, calling loadNode before scanning the children, and
		// stops at the first name with no matching TreeBookShelf child. For names A, B, C where B
		// has no shelf C, B is selected; if A is missing, the root is selected.
		for (String name : IBooksUtils.getInstance().getPathStack(position)) {
			loadNode(node);
			DefaultMutableTreeNode next = null;
			for (int i = 0; next == null && i < node.getChildCount(); i++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
				if (child.getUserObject() instanceof TreeBookShelf && name.equals(child.getUserObject().toString())) {
					next = child;
				}
			}
			if (next == null) {
				break;
			}
			node = next;
		}
		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/** 本が開かれて本リストが変わっていたら作り直す */
	public void propertyChange(final PropertyChangeEvent e) {
		if ("現在開いている本".equals(e.getPropertyName()) && e.getNewValue() instanceof 本) {
			SwingUtilities.invokeLater(() -> {
				// This runs later on the event thread, so opening another book from an unchanged
				// list does not rebuild the tree.
				if (!IBooksVO.getInstance().get本リスト().equals(shownBooks)) {
					updatePanel(((本) e.getNewValue()).getTreePosition());
				}
			});
		}
	}
}
