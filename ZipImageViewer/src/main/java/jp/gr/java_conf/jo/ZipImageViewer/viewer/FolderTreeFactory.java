/*
 * Supplies the folder view that LeftTabbedPaneImpl always puts in its first tab.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree.FolderView;

public interface FolderTreeFactory {
	FolderView getFolderView();
}
