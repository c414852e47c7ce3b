package jp.gr.java_conf.jo.ZipImageViewer.util.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** ユーザーオブジェクトから見た、自分が載っているツリー */
public interface UpdateNodeForViewPage {
	/** node の子を listFiles から読み直す */
	void updateNode(DefaultMutableTreeNode node);

	/** node (childName があれば / 区切りでたどった子) を選択して見せる */
	void selectNode(DefaultMutableTreeNode node, String childName);
}
