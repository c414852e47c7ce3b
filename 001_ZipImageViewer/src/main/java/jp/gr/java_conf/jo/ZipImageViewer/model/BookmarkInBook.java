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

	private final u672c book;
	private final List<u3057u304au308a> bookmarks = new ArrayList<u3057u304au308a>();

	public BookmarkInBook(u672c book) {
		this.book = book;
	}

	public u672c getBook() {
		return book;
	}

	/** 既にあれば false。 */
	public boolean add(u3057u304au308a b) {
		if (bookmarks.contains(b)) {
			return false;
		}
		bookmarks.add(b);
		bookmarks.sort(Comparator.comparingInt(u3057u304au308a::getしおり位置));
		return true;
	}

	public boolean remove(u3057u304au308a b) {
		return bookmarks.remove(b);
	}

	public Collection<u3057u304au308a> getBookmarks() {
		return new ArrayList<u3057u304au308a>(bookmarks);
	}

	/** 全て消し、IBooksVO のしおりリストからもこの本を外す。 */
	public void clear() {
		bookmarks.clear();
		IBooksVO.getInstance().getしおりリスト().remove(book, this);
	}
}
