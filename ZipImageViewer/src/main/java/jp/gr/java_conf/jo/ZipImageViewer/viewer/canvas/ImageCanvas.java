package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas;

import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/** A canvas showing one book's current page. */
public interface ImageCanvas {
	public 本 get本();

	public void set本(本 book);
}
