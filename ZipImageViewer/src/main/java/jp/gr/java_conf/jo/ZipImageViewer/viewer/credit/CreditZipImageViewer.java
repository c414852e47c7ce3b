/*
 * A fixed, read-only tree node whose label is the application name and version, with one
 * author-credit child beneath it. It reports itself as a directory that is not a root, so the tree
 * can expand it. Its edit, drag, click, open and save hooks all do nothing and return false, an
 * empty list or null. listRoots defers to listFiles, which builds a new child array on each call.
 * depth is the only mutable state, held through getDepth and setDepth.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.credit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

public class CreditZipImageViewer implements TreeUserObject {

	private static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	// 使用可能なメニューなし
	private static final int ableMenu = 0;

	public CreditZipImageViewer() {
		super();
	}
	public TreeUserObject[] listRoots() {
		return listFiles(false);
	}
	public boolean canRead() {
		return true;
	}
	public TreeUserObject[] listFiles(boolean getFolder) {
		List<TreeUserObject> retList = new ArrayList<TreeUserObject>();
		// The child's display name comes from a resource-bundle lookup, and a fixed contact string
		// is passed alongside it.
		retList.add(new CreditAuthorName(rBundle.getString("鈴木 一郎"), "author@mail.example"));
		return retList.toArray(new TreeUserObject[retList.size()]);
	}
	public boolean isDirectory() {
		return true;
	}
	public boolean isFile() {
		return false;
	}
	public boolean isArchive() {
		return false;
	}
	public boolean isRoot() {
		return false;
	}
	public String toStringForArchive() {
		return toString();
	}
	public boolean isAble(int actionId) {
		// Worked case: for actionId 4, (0 & 4) is 0, which is not 4, so the result is false.
		return (ableMenu & actionId) == actionId;
	}
	public boolean delete() {
		return false;
	}
	public boolean renameTo(TreeUserObject dest) {
		return false;
	}
	public List<Boolean> dragAndDropFrom(TreeUserObject[] selectedFiles) {
		return new ArrayList<Boolean>();
	}
	public ClickResult updateObject(UpdateNodeForViewPage tree) {
		return null;
	}
	public ClickResult openObj(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		return null;
	}
	public ClickResult closeObj(DefaultMutableTreeNode node) {
		return null;
	}
	public ClickResult saveObj(DefaultMutableTreeNode node) {
		return null;
	}
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		return null;
	}
	public ClickResult doubleClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		// A double click reuses the single-click path, so it also yields null.
		return oneClickAction(node, tree);
	}
	public String toString() {
		return "ZipImageViewer ver1.5.12";
	}

	public InputStream getInputStream() {
		return null;
	}
	public Object getObject() {
		return null;
	}
	public String getPath() {
		return null;
	}
	public boolean isOuterBookShelf() {
		return false;
	}
	public void setTaskIdentify(TaskIdentify taskIdentify) {
	}
	/**
	 * Stays 0 until setDepth is called.
	 */
	protected int depth = 0;
	public int getDepth() {
		return this.depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
}
