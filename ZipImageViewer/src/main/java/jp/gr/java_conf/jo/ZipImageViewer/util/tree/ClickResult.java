/*
 * Carries what a tree operation returns: the node to select and open afterwards, null meaning the
 * operated node, and an optional slash-separated child name to reach under it.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** 操作の後にツリーが選択して開くノード (null なら操作したノード) と、その子の名前 */
public class ClickResult {
	private final DefaultMutableTreeNode node;
	private final String childName;

	public ClickResult(DefaultMutableTreeNode node) {
		this(node, null);
	}

	public ClickResult(DefaultMutableTreeNode node, String childName) {
		this.node = node;
		this.childName = childName;
	}

	public DefaultMutableTreeNode getNode() {
		return node;
	}

	public String getChildName() {
		return childName;
	}
}
