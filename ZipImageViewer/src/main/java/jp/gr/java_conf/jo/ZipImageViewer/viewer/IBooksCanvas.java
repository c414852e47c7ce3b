package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.ImageCanvas;

/** The canvas area of the window: one scrolled canvas, or the tabbed canvas in tab view. */
public interface IBooksCanvas {
	/** Flips SystemEnv's タブ表示 and swaps the canvas, keeping the current book shown. */
	public void toggleTabView();

	public void set本(本 book);

	public ImageCanvas getImageCanvas();

	/** Re-lays out and redraws the shown page (after a page change). */
	public void refresh();
}
