/*
 * Records a bookmark as a book and a page position. Two bookmarks are equal only when the
 * positions match and the books are equal, where a null book matches only null.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.io.Serializable;

/**
 * しおり: 本とページ。
 */
public class しおり implements Serializable {

	private static final long serialVersionUID = 1L;

	private 本 book;
	private int しおり位置;

	public 本 getBook() {
		return book;
	}

	public void setBook(本 book) {
		this.book = book;
	}

	public int getしおり位置() {
		return しおり位置;
	}

	public void setしおり位置(int しおり位置) {
		this.しおり位置 = しおり位置;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof しおり)) {
			return false;
		}
		しおり b = (しおり) o;
		return しおり位置 == b.しおり位置 && (book == null ? b.book == null : book.equals(b.book));
	}

	@Override
	public int hashCode() {
		// Hashing by position alone stays consistent with equals, since equal bookmarks share a
		// position.
		return しおり位置;
	}

	@Override
	public String toString() {
		return しおり位置 + " ページ";
	}
}
