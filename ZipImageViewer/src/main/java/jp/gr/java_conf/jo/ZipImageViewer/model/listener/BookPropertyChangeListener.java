package jp.gr.java_conf.jo.ZipImageViewer.model.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.ViewerFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.ImageInfo;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.CanvasFactory;

/**
 * Keeps the slider, the page spinner, the window title and the canvas in step with the open
 * book's ページ, ページ数 and タイトル, and loads a new page's image.
 */
public class BookPropertyChangeListener implements PropertyChangeListener {

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		if (e.getSource() != IBooksVO.getInstance().get現在開いている本()
				|| !("ページ".equals(name) || "ページ数".equals(name) || "タイトル".equals(name))) {
			return;
		}
		if ("ページ".equals(name)) {
			ImageInfo.getInstance().setAlterViewMethod(true); // the new page may differ in size
			((本) e.getSource()).loadCurrentImage(); // loaded before the canvas asks for its size
		}
		updateControls((本) e.getSource());
	}

	/** Sets slider and spinner to the book's page, the title to the book, and redraws the canvas. */
	public static void updateControls(本 book) {
		int page = Math.max(1, book.get現在ページ(false));
		PageInBook pib = book.getCurrentPageInBook();
		String tooltip = page + ":" + (pib == null ? "" : pib.getファイル名());
		ViewerFactory vf = IBooksFactory.getInstance().getViewerFactory();
		CanvasFactory factory = vf.getCanvasFactory();
		factory.getIBooksSlider().setProperties(1, book.getページ数(), page, tooltip);
		factory.getCanvasSpinner().setProperties(1, book.getページ数(), page, tooltip);
		vf.getViewer().set本(book);
		factory.getIBooksCanvas().refresh();
	}
}
