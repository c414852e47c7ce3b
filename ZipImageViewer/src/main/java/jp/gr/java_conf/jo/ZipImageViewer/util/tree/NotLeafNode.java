/*
 * Tree node that always reports itself as non-leaf, so the tree draws an expand handle before any
 * children are loaded.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** 葉にならないノード (子は開いたときに読み込む) */
public class NotLeafNode extends DefaultMutableTreeNode {
	/** 子を読み込み済みか */
	boolean loaded;

	public NotLeafNode() {
	}

	public NotLeafNode(Object userObject) {
		super(userObject);
	}

	@Override
	public boolean isLeaf() {
		return false;
	}
}
