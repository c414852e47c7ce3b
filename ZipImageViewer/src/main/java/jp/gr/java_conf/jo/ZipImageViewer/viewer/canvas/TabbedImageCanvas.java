package jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas;

/** A canvas holding one inner canvas per tab. */
public interface TabbedImageCanvas extends ImageCanvas {
	public ImageCanvas getSelectedInnerCanvas();
}
