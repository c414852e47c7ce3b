/*
 * The root user object of the history tree, labelled with the bundle's history string. Its
 * children are built on demand from the shared history map held by IBooksVO. listRoots and
 * listFiles both wrap each book value in a new TreeBookHistory, in the map's iteration order.
 * delete fetches those children and calls delete on each one. isAble passes only action ids 0 and
 * 1. The click, open and save hooks return null.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.history;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj.TreeBookHistory;

public class TreeBookHistoryRoot implements TreeUserObject {
	/**
	 * Worked cases: isAble(1) gives (1 & 1) == 1, so true; isAble(2) gives 0, which is not 2, so
	 * false; isAble(3) gives 1, which is not 3, so false.
	 */
	private static final int ableMenu = 1;

	private static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	
	// コンストラクタ
	public TreeBookHistoryRoot() {
		super();
	}
	public TreeUserObject[] listRoots() {
		return listFiles(false);
	}
	public boolean canRead() {
		return true;
	}
	public TreeUserObject[] listFiles(boolean getFolder) {
		// 履歴TreeUserObjectを集めて返す
		Map<本, 本> historyMap = IBooksVO.getInstance().get履歴リスト();
		List<TreeUserObject> retList = new ArrayList<TreeUserObject>();
		// Only the map's values are used and its keys are ignored; an empty map gives an empty
		// array.
		for (本 book : historyMap.values()) {
			retList.add(new TreeBookHistory(book));
		}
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
		return true;
	}
	public String toStringForArchive() {
		return toString();
	}
	public boolean isAble(int actionId) {
		return (ableMenu & actionId) == actionId;
	}
	public boolean delete() {
		// The loop runs over a freshly built array rather than over the map, so a child deletion
		// that changes the map cannot disturb it.
		TreeUserObject[] list = listFiles(false);
		for (TreeUserObject tuo : list) {
			tuo.delete();
		}
		// Returns true whatever each child's delete returned.
		return true;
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
		return oneClickAction(node, tree);
	}
	public String toString() {
		return rBundle.getString("履歴");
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
