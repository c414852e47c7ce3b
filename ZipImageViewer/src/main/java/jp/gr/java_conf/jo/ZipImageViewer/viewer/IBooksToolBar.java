package jp.gr.java_conf.jo.ZipImageViewer.viewer;

/** Toolbar (a JToolBar) with the page and scale spinners. */
public interface IBooksToolBar {
}
