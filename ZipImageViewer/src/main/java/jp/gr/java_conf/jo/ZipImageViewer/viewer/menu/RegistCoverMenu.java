/*
 * Sets the open book's cover from its current page and the rectangle selected on the canvas, then
 * refreshes the bookshelf panel at the book's position. Clicks with no book, or with a view-only
 * book, do nothing.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.standard.CanvasMouseAdapter;

/**
 * 表紙登録メニュー: 表示中のページ (と選んだ範囲、無ければページ全体) を本の表紙にする
 */
public class RegistCoverMenu extends IBooksMenuItem implements ActionListener {

	private static final RegistCoverMenu[] instance = new RegistCoverMenu[2];

	private RegistCoverMenu() {
		super("表紙登録(C)", KeyEvent.VK_C);
		this.addActionListener(this);
	}

	public static RegistCoverMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (RegistCoverMenu.class) {
				if (instance[i] == null) {
					instance[i] = new RegistCoverMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		本 book = IBooksVO.getInstance().get現在開いている本();
		if (book == null || book.isViewOnly()) {
			return;
		}
		int page = book.get現在ページ(false);
		// The selection is read from the shared CanvasMouseAdapter at click time. The page and the
		// rectangle go to set表紙 together.
		Rectangle rect = CanvasMouseAdapter.getInstance().getSelectedRect();
		book.set表紙(page, rect);
		// This refreshes the bookshelf panel, not the tree, and only at the book's position.
		IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfPanel()
			.updatePanel(book.getTreePosition());
	}
}
