/*
 * Holds the books shown as tabs, in tab order, plus the last accessed book, and keeps each book's
 * タブNo equal to its list index. append, set, delete and setタブリスト each rewrite タブNo and the last
 * accessed book together. getInstance returns the list held by IBooksVO rather than a new one.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * タブに並ぶ本 (タブ番号順) と最後に開いたタブの本。IBooksVO が持ち、一緒に保存される。
 */
public class TabList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<本> タブリスト = new ArrayList<本>();
	private 本 lastAccessdBook;

	public static TabList getInstance() {
		return IBooksVO.getInstance().getタブリスト();
	}

	public void append(本 book) {
		タブリスト.add(book);
		book.setタブNo(タブリスト.size() - 1);
		lastAccessdBook = book;
	}

	/** book (equals) のタブ番号。なければ -1。 */
	public int contains(本 book) {
		return タブリスト.indexOf(book);
	}

	public void delete(int index) {
		本 book = タブリスト.remove(index);
		book.setタブNo(-1);
		renumber();
		if (book == lastAccessdBook) {
			// When the deleted book was the last accessed, the tab now at its index takes over, or
			// else the new last tab. For example, deleting index 2 of 3 tabs picks index 1.
			lastAccessdBook = タブリスト.isEmpty() ? null
					: タブリスト.get(Math.min(index, タブリスト.size() - 1));
		}
	}

	public void set(int index, 本 book) {
		本 old = タブリスト.set(index, book);
		if (old != book) {
			old.setタブNo(-1);
		}
		book.setタブNo(index);
		lastAccessdBook = book;
	}

	public 本 getLastAccessdBook() {
		return lastAccessdBook;
	}

	public void setLastAccessdBook(本 book) {
		lastAccessdBook = book;
	}

	public List<本> getタブリスト() {
		return タブリスト;
	}

	public void setタブリスト(List<本> list) {
		タブリスト = list;
		if (!list.contains(lastAccessdBook)) {
			lastAccessdBook = list.isEmpty() ? null : list.get(0);
		}
		renumber();
	}

	public int size() {
		return タブリスト.size();
	}

	private void renumber() {
		for (int i = 0; i < タブリスト.size(); i++) {
			タブリスト.get(i).setタブNo(i);
		}
	}
}
