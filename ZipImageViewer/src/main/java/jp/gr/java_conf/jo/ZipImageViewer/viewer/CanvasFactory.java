package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.ImageCanvas;

public interface CanvasFactory {
	public IBooksCanvas getIBooksCanvas();

	public IBooksSlider getIBooksSlider();

	public CanvasSpinner getCanvasSpinner();

	/** One shared state per type. */
	public CanvasState getCanvasState(CanvasState.StateType type);

	/** A new image canvas. */
	public ImageCanvas getStandardImageCanvas();

	/** A new scrolled image canvas. */
	public ImageCanvas getScrolledImageCanvas();
}
