package jp.gr.java_conf.jo.ZipImageViewer.viewer.simple;

import java.awt.Component;

import jp.gr.java_conf.jo.ZipImageViewer.Viewer;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.ViewerFactoryImpl;

/**
 * Plain-viewer mode: the same window without the bookshelf panel and tab view (the left tabs
 * hold only the folder tree). The other parts stay reachable, so menus that refresh them work.
 */
public class SimpleViewerFactoryImpl extends ViewerFactoryImpl {
	private static SimpleViewerFactoryImpl instance;

	protected SimpleViewerFactoryImpl() {
	}

	public static SimpleViewerFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (SimpleViewerFactoryImpl.class) {
				if (instance == null) instance = new SimpleViewerFactoryImpl();
			}
		}
		return instance;
	}

	@Override
	public Viewer getViewer() {
		SystemEnv.getInstance().setタブ表示(false);
		return super.getViewer();
	}

	@Override
	public Component getUpperPanel() {
		return null;
	}
}
