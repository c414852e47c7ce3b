/*
 * Orders pages by their location strings: path first, then InterPath, then file name. Null is
 * treated as the empty string, so a null sorts before any non-empty value. The same rule settles
 * ties for the configurable comparators.
 */
package jp.gr.java_conf.jo.ZipImageViewer.comparator.page;

import java.util.Comparator;

import jp.gr.java_conf.jo.ZipImageViewer.model.AbstractTreeData;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;

/**
 * ローダーの TreeMap の比較器で、ソート種別 0 の並び順。
 * 規則: パス → InterPath (書庫内書庫の経路, null は "") → ファイル名 の順に文字列で比較する。
 * 3 つとも等しいのは同じページだけなので、別のページが等しくなることはない。
 */
public class FolderFileComparator implements Comparator<PageInBook> {

	/**
	 * The comparator holds no state, so one eagerly created instance serves every caller.
	 */
	private static final FolderFileComparator instance = new FolderFileComparator();

	private FolderFileComparator() {
	}

	public static FolderFileComparator getInstance() {
		return instance;
	}

	@Override
	public int compare(PageInBook a, PageInBook b) {
		return compareLocation(a, b);
	}

	/** 上の規則による比較。他の比較器の同順位の決着にも使う。 */
	public static int compareLocation(AbstractTreeData a, AbstractTreeData b) {
		int c = nz(a.getパス()).compareTo(nz(b.getパス()));
		if (c == 0) {
			c = nz(a.getInterPath()).compareTo(nz(b.getInterPath()));
		}
		if (c == 0) {
			c = nz(a.getファイル名()).compareTo(nz(b.getファイル名()));
		}
		return c;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
