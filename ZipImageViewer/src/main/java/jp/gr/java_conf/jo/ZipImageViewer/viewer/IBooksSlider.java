package jp.gr.java_conf.jo.ZipImageViewer.viewer;

/** Page slider below the canvas. */
public interface IBooksSlider {
	public void setProperties(int min, int max, int value, String tooltip);
}
