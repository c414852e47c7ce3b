/*
 * A panel hosting a lazily loaded JTree of TreeUserObject nodes. Expanding a node calls loadNode,
 * which fills its children once through updateNode. Click and popup-menu actions call the user
 * object and pass any ClickResult to showResult, which may reload and then selects the resulting
 * node. In-place edits reach rename through the model's valueForPathChanged. Dragged nodes are
 * kept in static fields shared by every view, drops are accepted only back into the same view, and
 * drops on AbstractTreeFile targets run on a background thread.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree;

import java.awt.BorderLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.AbstractTreeFile;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.TreeString;

import org.apache.log4j.Logger;

/**
 * TreeUserObject のツリー: 開いたときの子の読み込み、クリック操作、isAble による右クリックメニュー、
 * 名前のその場変更 (TreeString)、ドラッグ&ドロップ (dragAndDropFrom)。
 */
public abstract class AbstractFolderView extends JPanel implements UpdateNodeForViewPage {
	static Logger log = Logger.getLogger(AbstractFolderView.class.getName());
	private static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();

	/** ドラッグ中のノード (同時に一つのドラッグ) とそのビュー */
	private static DefaultMutableTreeNode[] dragged;
	/**
	 * A drop is accepted only when this equals the receiving view.
	 */
	private static AbstractFolderView dragView;

	protected DefaultTreeModel model;
	protected JTree tree;

	protected AbstractFolderView() {
		super(new BorderLayout());
		// The placeholder root stays until a subclass sets a real root.
		model = new DefaultTreeModel(new NotLeafNode()) {
			@Override
			public void valueForPathChanged(TreePath path, Object value) {
				// Overriding this replaces the model's default of storing the edited value as the
				// user object; rename decides what changes.
				rename((DefaultMutableTreeNode) path.getLastPathComponent(), String.valueOf(value).trim());
			}
		};
		tree = new JTree(model) {
			@Override
			public boolean isPathEditable(TreePath path) {
				TreeUserObject u = userObject(path.getLastPathComponent());
				// Both the tree-wide editable flag and bit 0x004 are required.
				return isEditable() && u != null && u.isAble(0x004);
			}
		};
		tree.setEditable(true);
		tree.setDragEnabled(true);
		// With ON, the drop location is a node, not a gap between nodes, and dropTarget reads that
		// node's path.
		tree.setDropMode(DropMode.ON);
		tree.setTransferHandler(new NodeTransferHandler());
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) {
				// Children load before the expansion happens, so the expanded node shows them.
				loadNode((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
			}
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	protected static TreeUserObject userObject(Object node) {
		Object o = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
		return o instanceof TreeUserObject ? (TreeUserObject) o : null;
	}

	protected DefaultMutableTreeNode createNode(TreeUserObject u) {
		// Directories and archives get NotLeafNode so they appear expandable before their children
		// are loaded.
		return u.isDirectory() || u.isArchive() ? new NotLeafNode(u) : new DefaultMutableTreeNode(u);
	}

	/** まだ読んでいなければ子を読む */
	protected void loadNode(DefaultMutableTreeNode node) {
		// The loaded flag stops a reread on every expand; plain nodes are never loaded here.
		if (node instanceof NotLeafNode && !((NotLeafNode) node).loaded) {
			updateNode(node);
		}
	}

	public void updateNode(DefaultMutableTreeNode node) {
		TreeUserObject u = userObject(node);
		if (u != null) {
			// Children are rebuilt as new node objects, so grandchildren that were loaded before
			// must load again.
			node.removeAllChildren();
			TreeUserObject[] children = u.listFiles(false);
			for (int i = 0; children != null && i < children.length; i++) {
				node.add(createNode(children[i]));
			}
		}
		if (node instanceof NotLeafNode) {
			((NotLeafNode) node).loaded = true;
		}
		// This tells the tree that the whole subtree changed so it redraws.
		model.nodeStructureChanged(node);
	}

	/** 表示名が name の子 (なければ null) */
	public DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name) {
		// Children load first, so nodes that were never expanded can still be searched.
		loadNode(parent);
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			// The user object's text is compared, and the first match wins when names repeat.
			if (name.equals(String.valueOf(child.getUserObject()))) {
				return child;
			}
		}
		return null;
	}

	public void selectNode(DefaultMutableTreeNode node, String childName) {
		// Nodes detached from the current root are ignored, for example after reconstructTree
		// replaced it.
		if (node == null || node.getRoot() != model.getRoot()) {
			return;
		}
		DefaultMutableTreeNode target = node;
		if (childName != null) {
			// The name is split on / or \. For "a/b\c" the parts are a, b and c; a missing or
			// empty part is skipped and the search goes on from the last node found.
			for (String part : childName.split("[/\\\\]")) {
				DefaultMutableTreeNode child = part.isEmpty() ? null : findChild(target, part);
				if (child != null) {
					target = child;
				}
			}
		}
		TreePath path = new TreePath(target.getPath());
		// When no child was found, the node itself is expanded to show its children.
		if (target == node) {
			tree.expandPath(path);
		}
		tree.scrollPathToVisible(path);
		tree.setSelectionPath(path);
	}

	/** 操作の結果のノードを (reload なら読み直して) 選択する */
	private void showResult(ClickResult r, DefaultMutableTreeNode acted, boolean reload) {
		if (r == null) {
			return;
		}
		// When the result names no node, the node acted on is used.
		DefaultMutableTreeNode node = r.getNode() != null ? r.getNode() : acted;
		if (node.getRoot() != model.getRoot()) {
			return;
		}
		if (reload) {
			updateNode(node);
		}
		selectNode(node, r.getChildName());
	}

	private void showPopup(final DefaultMutableTreeNode n, int x, int y) {
		final TreeUserObject u = userObject(n);
		if (u == null) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		// Each item appears only if isAble grants its bit.
		addItem(menu, u, 0x100, "開く", () -> showResult(u.openObj(n, this), n, false));
		addItem(menu, u, 0x200, "閉じる", () -> showResult(u.closeObj(n), n, true));
		// n is reloaded after updateObject whatever the result, and then the result is shown.
		addItem(menu, u, 0x001, "更新", () -> {
			ClickResult r = u.updateObject(this);
			if (n.getRoot() == model.getRoot()) {
				updateNode(n);
			}
			showResult(r, n, false);
		});
		addItem(menu, u, 0x004, "名前の変更", () -> tree.startEditingAtPath(new TreePath(n.getPath())));
		// Bit 0x002 deletes without asking, while 0x040 asks for confirmation first.
		addItem(menu, u, 0x002, "削除", () -> removeNode(n, u.delete()));
		addItem(menu, u, 0x040, "ファイルを削除", () -> {
			if (confirmDelete(u)) {
				removeNode(n, u.delete());
			}
		});
		addItem(menu, u, 0x080, "保存", () -> showResult(u.saveObj(n), n, true));
		if (menu.getComponentCount() > 0) {
			menu.show(tree, x, y);
		}
	}

	private void addItem(JPopupMenu menu, TreeUserObject u, int bit, String label, Runnable action) {
		if (u.isAble(bit)) {
			JMenuItem item = new JMenuItem(rBundle.getString(label));
			item.addActionListener(e -> action.run());
			menu.add(item);
		}
	}

	private boolean confirmDelete(TreeUserObject u) {
		int answer = IBooksFactory.getInstance().getViewerFactory().getInformationFactory().getInformationPanel()
				.showConfirmDialog(this, u.getPath() + "\n" + rBundle.getString("を削除しますか？"),
						rBundle.getString("確認！"), JOptionPane.OK_CANCEL_OPTION);
		// Only OK counts; cancelling or closing the dialog returns false.
		return answer == JOptionPane.OK_OPTION;
	}

	private void removeNode(DefaultMutableTreeNode n, boolean deleted) {
		if (!deleted || n.getRoot() != model.getRoot()) {
			return;
		}
		// A root has no parent, so it is reloaded in place instead of removed.
		if (n.getParent() != null) {
			model.removeNodeFromParent(n);
		} else {
			updateNode(n);
		}
	}

	/** その場編集の結果: TreeString で名前を変え、親を読み直して新しい名前を選ぶ */
	private void rename(DefaultMutableTreeNode n, String name) {
		TreeUserObject u = userObject(n);
		// An empty or unchanged name does nothing; the caller has already trimmed it.
		if (u == null || name.isEmpty() || name.equals(u.toString())) {
			return;
		}
		if (!u.renameTo(new TreeString(name))) {
			log.warn("名前を変更できません: " + u + " -> " + name);
			return;
		}
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) n.getParent();
		if (parent == null) {
			model.nodeChanged(n);
			return;
		}
		// Reloading replaces the node objects, so the renamed child is found again by its new
		// name.
		updateNode(parent);
		selectNode(parent, name);
	}

	/** from のノードを target へ落とす。ファイルは別スレッドで、進み具合は TaskView へ。 */
	private void drop(final DefaultMutableTreeNode target, final DefaultMutableTreeNode[] from) {
		final TreeUserObject u = userObject(target);
		final TreeUserObject[] objs = new TreeUserObject[from.length];
		for (int i = 0; i < from.length; i++) {
			objs[i] = userObject(from[i]);
		}
		// Reloads each source's parent and the target, and expands the target to show what was
		// dropped.
		final Runnable refresh = () -> {
			for (DefaultMutableTreeNode f : from) {
				DefaultMutableTreeNode p = (DefaultMutableTreeNode) f.getParent();
				if (p != null && p.getRoot() == model.getRoot()) {
					updateNode(p);
				}
			}
			if (target.getRoot() == model.getRoot()) {
				updateNode(target);
				tree.expandPath(new TreePath(target.getPath()));
			}
		};
		// Targets that are not AbstractTreeFile are handled at once on the event thread.
		if (!(u instanceof AbstractTreeFile)) {
			log.debug("DnD: " + u.dragAndDropFrom(objs));
			refresh.run();
			return;
		}
		// The task is attached to u while dragAndDropFrom runs and is detached in finally.
		final TaskIdentify task = new TaskIdentify(u.toString(), objs.length);
		u.setTaskIdentify(task);
		new Thread(() -> {
			try {
				log.debug("DnD: " + u.dragAndDropFrom(objs));
			} finally {
				u.setTaskIdentify(null);
				task.done();
				// The tree model may only be updated on the event thread.
				SwingUtilities.invokeLater(refresh);
			}
		}, "DnD").start();
	}

	/** 選択ノードのドラッグ、isAble(0x008) のノードへのドロップ */
	private class NodeTransferHandler extends TransferHandler {
		@Override
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			TreePath[] paths = tree.getSelectionPaths();
			if (paths == null) {
				return null;
			}
			dragged = new DefaultMutableTreeNode[paths.length];
			for (int i = 0; i < paths.length; i++) {
				dragged[i] = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			}
			dragView = AbstractFolderView.this;
			// The string is only a placeholder; the real nodes travel through the static dragged
			// field.
			return new StringSelection(Arrays.toString(dragged));
		}

		@Override
		protected void exportDone(JComponent source, Transferable data, int action) {
			dragged = null;
		}

		@Override
		public boolean canImport(TransferSupport s) {
			DefaultMutableTreeNode target = dropTarget(s);
			TreeUserObject u = userObject(target);
			if (u == null || !u.isAble(0x008)) {
				return false;
			}
			for (DefaultMutableTreeNode d : dragged) {
				// isNodeDescendant also returns true for the node itself, so dropping a node onto
				// itself or anything below it is refused.
				if (d.isNodeDescendant(target)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean importData(TransferSupport s) {
			if (!canImport(s)) {
				return false;
			}
			drop(dropTarget(s), dragged.clone());
			return true;
		}

		private DefaultMutableTreeNode dropTarget(TransferSupport s) {
			// Drops that come from another view or from outside any view are refused.
			if (!s.isDrop() || dragged == null || dragView != AbstractFolderView.this) {
				return null;
			}
			TreePath p = ((JTree.DropLocation) s.getDropLocation()).getPath();
			return p == null ? null : (DefaultMutableTreeNode) p.getLastPathComponent();
		}
	}

	/** 1 クリック → oneClickAction、ダブルクリック → doubleClickAction、右クリック → メニュー */
	public static class AbstractTreeMouseAdapter extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// Platforms differ in whether press or release is the popup trigger, so both are
			// checked.
			popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			popup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			DefaultMutableTreeNode n = nodeAt(e);
			TreeUserObject u = userObject(n);
			AbstractFolderView v = viewOf(e);
			if (u == null || v == null || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			// A double click delivers a count-1 click first, so oneClickAction runs before
			// doubleClickAction.
			if (e.getClickCount() == 1) {
				v.showResult(u.oneClickAction(n, v), n, false);
			} else if (e.getClickCount() == 2) {
				v.showResult(u.doubleClickAction(n, v), n, false);
			}
		}

		private void popup(MouseEvent e) {
			DefaultMutableTreeNode n = e.isPopupTrigger() ? nodeAt(e) : null;
			AbstractFolderView v = viewOf(e);
			if (n == null || v == null) {
				return;
			}
			TreePath path = new TreePath(n.getPath());
			// An existing multi-selection is kept when the right-clicked node is already in it.
			if (!v.tree.isPathSelected(path)) {
				v.tree.setSelectionPath(path);
			}
			v.showPopup(n, e.getX(), e.getY());
		}

		private static DefaultMutableTreeNode nodeAt(MouseEvent e) {
			if (!(e.getComponent() instanceof JTree)) {
				return null;
			}
			TreePath p = ((JTree) e.getComponent()).getPathForLocation(e.getX(), e.getY());
			return p == null ? null : (DefaultMutableTreeNode) p.getLastPathComponent();
		}

		private static AbstractFolderView viewOf(MouseEvent e) {
			// The view is found by walking up from the clicked tree.
			return (AbstractFolderView) SwingUtilities.getAncestorOfClass(AbstractFolderView.class, e.getComponent());
		}
	}
}
