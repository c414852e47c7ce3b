/*
 * Represents an image file in a disk folder. Rename and delete first try the folder's book through
 * changePage, so its page list follows the change; when no page of that book matches this file,
 * they fall back to changing the file on disk alone.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.io.File;
import java.io.FileFilter;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/** フォルダ内の画像ファイル */
public class TreeFSFile extends AbstractTreeFile {

	public TreeFSFile(File f, FileFilter filter) {
		super(f, filter);
	}

	/** 名前の変更とファイルの削除 (フォルダが書き込めるとき) */
	public boolean isAble(int menu) {
		int mask = isEditable(file.getParentFile()) ? 0x044 : 0;
		return (menu & mask) == menu;
	}

	private boolean isPage(PageInBook p) {
		// A page matches when its folder path and file name resolve to this very file.
		return file.equals(new File(p.getパス(), p.getファイル名()));
	}

	/** フォルダの本をこのページで開く */
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		// The parent folder is the book, and this file's page index decides where it opens.
		showPage(file.getParentFile(), this::isPage);
		return null;
	}

	/** 本のページなら本を通して、でなければファイルだけ、名前を変える */
	public boolean renameTo(TreeUserObject dest) {
		// onto an existing name, super refuses
		Boolean done = dest instanceof TreeString && !new File(file.getParentFile(), (String) dest.getObject()).exists()
				? changePage(file.getParentFile(), this::isPage, (String) dest.getObject()) : null;
		return done != null ? done : super.renameTo(dest);
	}

	/** 本のページなら本を通して、でなければファイルだけ消す */
	public boolean delete() {
		Boolean done = changePage(file.getParentFile(), this::isPage, null);
		return done != null ? done : super.delete();
	}
}
