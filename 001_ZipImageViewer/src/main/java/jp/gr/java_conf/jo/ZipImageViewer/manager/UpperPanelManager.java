package jp.gr.java_conf.jo.ZipImageViewer.manager;

import jp.gr.java_conf.jo.ZipImageViewer.model.u3057u304au308a;

public interface UpperPanelManager {

	/** 本棚 position の本を表示する */
	public void updatePanel(String position);

	/** しおりの本とページを表示する */
	public void updatePanel(u3057u304au308a bookmark);
}
