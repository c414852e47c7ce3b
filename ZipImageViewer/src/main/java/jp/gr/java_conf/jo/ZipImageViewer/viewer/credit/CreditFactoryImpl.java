/*
 * Singleton that builds the credit panel on the first call and returns that same panel afterwards.
 * The panel is a scroll pane around a JTree whose root holds a CreditZipImageViewer and whose
 * children are the objects from its listFiles(false).
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.credit;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CreditFactory;

/** クレジットタブ: 版の節とその下の作者名のツリー */
public class CreditFactoryImpl implements CreditFactory {
	private static CreditFactoryImpl instance;
	private JPanel panel;

	private CreditFactoryImpl() {
	}

	public static CreditFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (CreditFactoryImpl.class) {
				if (instance == null) {
					instance = new CreditFactoryImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * The method is synchronized so that concurrent first calls cannot build two panels.
	 */
	public synchronized JPanel getCreditPanel() {
		if (panel == null) {
			CreditZipImageViewer credit = new CreditZipImageViewer();
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(credit);
			for (TreeUserObject child : credit.listFiles(false)) {
				// Passing false means the child nodes do not allow children, so the tree shows
				// them as leaves.
				root.add(new DefaultMutableTreeNode(child, false));
			}
			JTree tree = new JTree(root);
			// Expanding row 0, the root, shows the children on first display.
			tree.expandRow(0);
			panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(tree), BorderLayout.CENTER);
		}
		return panel;
	}
}
