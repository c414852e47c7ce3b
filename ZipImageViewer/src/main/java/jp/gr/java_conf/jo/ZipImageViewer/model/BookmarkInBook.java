/*
 * Holds one book's bookmarks sorted by page. IBooksVO creates it on demand, and clear also removes
 * its map entry so no empty holder lingers.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * 1 冊の本のしおり (ページ順、重複なし)。
 */
public class BookmarkInBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private final 本 book;
	private final List<しおり> bookmarks = new ArrayList<しおり>();

	public BookmarkInBook(本 book) {
		this.book = book;
	}

	public 本 getBook() {
		return book;
	}

	/** 既にあれば false。 */
	public boolean add(しおり b) {
		// Duplicates are judged by しおり.equals. Sorting after each add keeps getBookmarks in page
		// order.
		if (bookmarks.contains(b)) {
			return false;
		}
		bookmarks.add(b);
		bookmarks.sort(Comparator.comparingInt(しおり::getしおり位置));
		return true;
	}

	public boolean remove(しおり b) {
		return bookmarks.remove(b);
	}

	public Collection<しおり> getBookmarks() {
		return new ArrayList<しおり>(bookmarks);
	}

	/** 全て消し、IBooksVO のしおりリストからもこの本を外す。 */
	public void clear() {
		bookmarks.clear();
		// The two-argument remove only drops the entry while it still maps to this holder.
		IBooksVO.getInstance().getしおりリスト().remove(book, this);
	}
}
