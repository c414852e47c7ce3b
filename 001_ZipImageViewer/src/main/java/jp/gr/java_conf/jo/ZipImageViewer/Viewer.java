package jp.gr.java_conf.jo.ZipImageViewer;

import javax.swing.JSplitPane;

import jp.gr.java_conf.jo.ZipImageViewer.model.u672c;

/**
 * ZipImageViewer casts getViewer() to JFrame, so implementations must be frames.
 */
public interface Viewer {
	public void set本(u672c doc);

	public void setViewerForWindow();

	public JSplitPane setViewerForFullScreen(JSplitPane sep);
}
