package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.io.File;
import java.io.FileFilter;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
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

	/** フォルダの本をこのページで開く */
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		showPage(file.getParentFile(), p -> file.equals(new File(p.getパス(), p.getファイル名())));
		return null;
	}
}
