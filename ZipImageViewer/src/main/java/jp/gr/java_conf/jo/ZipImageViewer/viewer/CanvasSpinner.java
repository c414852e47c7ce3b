package jp.gr.java_conf.jo.ZipImageViewer.viewer;

/** Page spinner of the toolbar. */
public interface CanvasSpinner {
	public void setProperties(int min, int max, int value, String tooltip);
}
