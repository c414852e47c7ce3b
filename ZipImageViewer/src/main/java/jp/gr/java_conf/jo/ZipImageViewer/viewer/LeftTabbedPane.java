package jp.gr.java_conf.jo.ZipImageViewer.viewer;

/** Left tabs (a JTabbedPane): folder tree, bookshelf tree, history, bibliographic info, credits. */
public interface LeftTabbedPane {
}
