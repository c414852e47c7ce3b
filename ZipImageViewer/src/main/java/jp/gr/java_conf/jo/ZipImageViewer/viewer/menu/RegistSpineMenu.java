/*
 * Sets the open book's spine from its current page and the rectangle selected on the canvas, then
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
 * 背表紙登録メニュー: 表示中のページ (と選んだ範囲、無ければページ全体) を本の背表紙にする
 */
public class RegistSpineMenu extends IBooksMenuItem implements ActionListener {

	private static final RegistSpineMenu[] instance = new RegistSpineMenu[2];

	private RegistSpineMenu() {
		super("背表紙登録(S)", KeyEvent.VK_S);
		this.addActionListener(this);
	}

	public static RegistSpineMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (RegistSpineMenu.class) {
				if (instance[i] == null) {
					instance[i] = new RegistSpineMenu();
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
		Rectangle rect = CanvasMouseAdapter.getInstance().getSelectedRect();
		// The page and the rectangle are stored by two separate setters, the page first.
		book.set背表紙ページ(page);
		book.set背表紙位置(rect);
		IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfPanel()
			.updatePanel(book.getTreePosition());
	}
}
