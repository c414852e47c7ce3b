package jp.gr.java_conf.jo.ZipImageViewer.viewer;

/** The window's menu bar (implementations are JMenuBars). */
public interface IBooksMenu {
}
