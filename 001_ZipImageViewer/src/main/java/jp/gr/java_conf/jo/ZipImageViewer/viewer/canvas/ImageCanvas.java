package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas;

import jp.gr.java_conf.jo.ZipImageViewer.model.u672c;

/** A canvas showing one book's current page. */
public interface ImageCanvas {
	public u672c get本();

	public void set本(u672c book);
}
