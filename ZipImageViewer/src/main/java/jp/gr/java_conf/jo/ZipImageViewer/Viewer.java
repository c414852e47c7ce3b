/*
 * Contract for the main viewer: it takes the book to show and switches between windowed and
 * full-screen layouts.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import javax.swing.JSplitPane;

import jp.gr.java_conf.jo.ZipImageViewer.model.本;

public interface Viewer {
	public void set本(本 doc);

	public void setViewerForWindow();

	public JSplitPane setViewerForFullScreen(JSplitPane sep);
}
