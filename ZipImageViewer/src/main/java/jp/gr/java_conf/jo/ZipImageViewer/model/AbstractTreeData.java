/*
 * Common contract the tree code uses for every node: its position, page number, folder flag, a
 * scratch value, cache release, and its path pieces and date.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.util.Date;
import java.util.List;

/**
 * 本棚や本、ページなどツリー上に置かれるデータ。
 */
public interface AbstractTreeData {

	String getTreePosition();

	void setTreePosition(String position);

	int getPageNo();

	boolean isFolder();

	/** 並べ替え用などの作業値。 */
	String getWork();

	void setWork(String work);

	void dispose(boolean all);

	String getInterPath();

	String getパス();

	List<String> getパスStack();

	String getファイル名();

	Date get日時();
}
