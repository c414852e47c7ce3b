/*
 * Shows each file-system root as a top-level node under a hidden tree root, and reads or drives
 * the selection. openPath walks down from a root to a path one folder at a time, using childOf for
 * each level and reloading a level once when the next folder is missing. getPath turns the
 * selected node back into a folder path. The view is one lazily created object, so all callers
 * share one tree and one selection.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.AbstractFolderView;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.AbstractTreeFile;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.TreeFSFolder;

/** ファイルシステムのルートから始まるフォルダツリー (見えないルートの下に各ルート) */
public class FolderViewImpl extends AbstractFolderView implements FolderView {
	private static FolderViewImpl instance;

	private FolderViewImpl() {
		// With the root hidden, root handles are turned on so each top-level root node still gets
		// its own expand toggle.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		FileFilter filter = IBooksFactory.getInstance().getFilterFactory().getNormalFilter();
		for (File f : File.listRoots()) {
			TreeFSFolder folder = new TreeFSFolder(f, filter);
			folder.setView(this);
			root.add(createNode(folder));
		}
		model.reload();
		tree.addMouseListener(new AbstractTreeMouseAdapter());
	}

	public static FolderViewImpl getInstance() {
		if (instance == null) {
			synchronized (FolderViewImpl.class) {
				if (instance == null) {
					instance = new FolderViewImpl();
				}
			}
		}
		return instance;
	}

	public String getPath() {
		TreeUserObject u = userObject(tree.getLastSelectedPathComponent());
		if (!(u instanceof AbstractTreeFile)) {
			return null;
		}
		File f = ((AbstractTreeFile) u).getFile();
		// A selected file yields its folder: selecting /books/a.zip returns /books.
		return (f.isDirectory() ? f : f.getParentFile()).getAbsolutePath();
	}

	public void openPath(String path) {
		if (path == null) {
			return;
		}
		Deque<File> chain = new ArrayDeque<File>();
		// Pushing each ancestor onto the front leaves the chain ordered from the top down: /a/b
		// gives /, /a, /a/b. Normalizing first drops . and .. parts so each step can match a tree
		// node.
		for (File f = new File(path).toPath().toAbsolutePath().normalize().toFile(); f != null; f = f.getParentFile()) {
			chain.push(f);
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
		for (File f : chain) {
			DefaultMutableTreeNode child = childOf(node, f);
			if (child == null) { // 読んだ後にできたフォルダかもしれない
				updateNode(node);
				child = childOf(node, f);
			}
			// The walk stops at the deepest folder found; if not even a root matched, node is
			// still the hidden root and nothing is selected.
			if (child == null) {
				break;
			}
			node = child;
		}
		if (node != model.getRoot()) {
			updateNode(node);
			selectNode(node, null);
		}
	}

	private DefaultMutableTreeNode childOf(DefaultMutableTreeNode node, File f) {
		// Children are loaded before scanning, so a node that was never expanded can still be
		// matched.
		loadNode(node);
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			TreeUserObject u = userObject(child);
			if (u instanceof AbstractTreeFile && f.equals(u.getObject())) {
				return child;
			}
		}
		return null;
	}

	public boolean isRoot(File f) {
		return Arrays.asList(File.listRoots()).contains(f);
	}
}
