/*
 * Wraps another tree renderer: the base draws every node, and for history entries whose rendered
 * component is a JLabel the text is replaced with the book's title and last access time.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.history;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.TreeBookHistory;

/** 履歴の本を「題名 (最終アクセス日時)」で描く。ほかのノードは元のレンダラのまま */
public class TreeBookHistoryCellRenderer extends DefaultTreeCellRenderer {
	private static TreeBookHistoryCellRenderer instance;
	private final DefaultTreeCellRenderer base;

	private TreeBookHistoryCellRenderer(DefaultTreeCellRenderer base) {
		this.base = base;
	}

	/**
	 * Only the base from the first call is kept; later calls return the same renderer whatever
	 * base they pass.
	 */
	public static TreeBookHistoryCellRenderer getInstance(DefaultTreeCellRenderer base) {
		if (instance == null) {
			synchronized (TreeBookHistoryCellRenderer.class) {
				if (instance == null) {
					instance = new TreeBookHistoryCellRenderer(base);
				}
			}
		}
		return instance;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component c = base.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object uo = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (uo instanceof TreeBookHistory && c instanceof JLabel) {
			本 book = (本) ((TreeBookHistory) uo).getObject();
			// A book with no access time shows empty parentheses, as in "Title ()"; a new
			// formatter is made on every call.
			String date = book.get日時() == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm").format(book.get日時());
			((JLabel) c).setText(book.getタイトル() + " (" + date + ")");
		}
		return c;
	}
}
