/*
 * Base for trees that are rebuilt from a root node supplied by subclasses. Construction builds the
 * tree and then attaches mouse handling, and reconstructTree can be called again to replace the
 * whole model root.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** ルートノードから組み立て直す本のツリー (本棚・履歴) */
public abstract class AbstractBookTreeView extends AbstractFolderView {
	protected static AbstractBookTreeView superInstance;

	protected AbstractBookTreeView() {
		super();
		// This calls the subclass's getRootNode before the subclass's own fields are initialised.
		reconstructTree();
		addMouseListener();
	}

	/** getRootNode(null) を新しいルートにして子を読み、ルートを開く */
	public void reconstructTree() {
		DefaultMutableTreeNode root = getRootNode(null);
		model.setRoot(root);
		updateNode(root);
		tree.expandPath(new TreePath(root));
	}

	protected abstract DefaultMutableTreeNode getRootNode(File file);

	/** tree にマウスリスナを付ける (コンストラクタから呼ばれる) */
	protected abstract void addMouseListener();
}
