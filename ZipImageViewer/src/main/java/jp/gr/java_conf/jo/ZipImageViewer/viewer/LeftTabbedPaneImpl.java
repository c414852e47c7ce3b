/*
 * Singleton tabbed pane built once from the viewer factory's sub-factories. The folder view tab is
 * always added. The bookshelf tree, history, bibliographic info and credit tabs are added only
 * when SystemEnv reports that the bookshelf is used. Because the tabs are built in the
 * constructor, a later change to that setting does not add or remove them.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer;

import java.awt.Component;

import javax.swing.JTabbedPane;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.ViewerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;

/** Left tabs; in plain-viewer mode only the folder tree. */
public class LeftTabbedPaneImpl extends JTabbedPane implements LeftTabbedPane {
	private static LeftTabbedPaneImpl instance;

	private LeftTabbedPaneImpl() {
		// Tabs stay in one scrolling row instead of wrapping into several rows.
		setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
		ViewerFactory f = IBooksFactory.getInstance().getViewerFactory();
		addTab(rBundle.getString("フォルダ"), (Component) f.getFolderTreeFactory().getFolderView());
		if (SystemEnv.getInstance().isUseBookShelf()) {
			addTab(rBundle.getString("本棚"), f.getBookShelfFactory().getBookShelfTree());
			addTab(rBundle.getString("履歴"), (Component) f.getBookHistoryFactory().getIBooksHistory());
			addTab(rBundle.getString("書誌情報"), f.getBibInfoFactory().getBibInfoPanel());
			addTab(rBundle.getString("クレジット"), f.getCreditFactory().getCreditPanel());
		}
	}

	public static LeftTabbedPaneImpl getInstance() {
		if (instance == null) {
			synchronized (LeftTabbedPaneImpl.class) {
				if (instance == null) instance = new LeftTabbedPaneImpl();
			}
		}
		return instance;
	}
}
