package jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree;

import java.io.File;

/** フォルダツリー */
public interface FolderView {
	/** 選択中のフォルダ (ファイルならそのフォルダ、無選択なら null) */
	String getPath();

	/** path まで開いて選び、そのノードを読み直す */
	void openPath(String path);

	/** ファイルシステムのルートか */
	boolean isRoot(File f);
}
