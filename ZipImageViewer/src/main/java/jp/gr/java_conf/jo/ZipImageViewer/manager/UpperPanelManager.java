/*
 * Two ways to update the bookshelf panel: by shelf position or by bookmark.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager;

import jp.gr.java_conf.jo.ZipImageViewer.model.しおり;

public interface UpperPanelManager {

	/** 本棚 position の本を表示する */
	public void updatePanel(String position);

	/** しおりの本とページを表示する */
	public void updatePanel(しおり bookmark);
}
