/*
 * Supplies the page comparator whose ordering follows the sort settings held in SystemEnv.
 */
package jp.gr.java_conf.jo.ZipImageViewer.comparator;

import java.util.Comparator;

import jp.gr.java_conf.jo.ZipImageViewer.model.AbstractTreeData;

public interface ComparatorFactory {
	/** SystemEnv のソート種別・スキップ文字数・整形桁数に従うページの比較器。 */
	Comparator<AbstractTreeData> getPageFolderFileComparator();
}
