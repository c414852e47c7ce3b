/*
 * Adds a bookmark at the open book's current page through IBooksVO, then refreshes the bookshelf
 * tree at the book's position. A missing book is skipped, and so are books that cannot be
 * reopened.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/**
 * しおり登録メニュー: 表示中のページにしおりを挟む
 */
public class RegistBookmarkMenu extends IBooksMenuItem implements ActionListener {

	private static final RegistBookmarkMenu[] instance = new RegistBookmarkMenu[2];

	private RegistBookmarkMenu() {
		super("しおり登録(B)", KeyEvent.VK_B);
		this.addActionListener(this);
	}

	public static RegistBookmarkMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (RegistBookmarkMenu.class) {
				if (instance[i] == null) {
					instance[i] = new RegistBookmarkMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		本 book = IBooksVO.getInstance().get現在開いている本();
		// 閲覧専用 (既定の本・貼り付け) と URL の本は再び開けないので挟まない
		if (book == null || book.isViewOnly() || book.isWww()) {
			return;
		}
		// The page passed is the book's get現在ページ(false) value at the time of the click.
		IBooksVO.getInstance().addBookmark(book, book.get現在ページ(false));
		// Only the tree at the book's own position is refreshed.
		IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfTree()
			.updatePanel(book.getTreePosition());
	}
}
