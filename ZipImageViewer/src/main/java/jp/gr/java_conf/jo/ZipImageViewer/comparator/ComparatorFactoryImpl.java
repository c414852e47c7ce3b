/*
 * Builds page comparators from the SystemEnv sort settings. The settings are read once, when
 * getPageFolderFileComparator is called, so a comparator keeps the settings of the moment it was
 * made. Each non-zero type compares by its own key first and falls back to
 * FolderFileComparator.compareLocation on a tie. Type 4 negates the whole result, tie-break
 * included. Type 2 and any unlisted type compare the file names as strings.
 */
package jp.gr.java_conf.jo.ZipImageViewer.comparator;

import java.util.Comparator;
import java.util.Date;

import jp.gr.java_conf.jo.ZipImageViewer.comparator.page.FolderFileComparator;
import jp.gr.java_conf.jo.ZipImageViewer.model.AbstractTreeData;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

/**
 * ページの並べ替え規則 (SystemEnv.getSortType()):
 * 0 並べ替えない (全て同順位。安定ソートなのでローダーの順のまま),
 * 1 ファイル名 (パスを除いた名前) の先頭 skipChars 文字を飛ばし、数字の並びを 整形桁数 桁に 0 埋めした文字列の昇順,
 * 2 ファイル名 (パスを含む書庫内名) の昇順, 3 更新日時の昇順 (日時なしが先),
 * 4 は 1 の降順。同順位は FolderFileComparator の規則 (パス, InterPath, ファイル名) で決める。
 * 1/4 の整形済みの名前は各ページの work に保存して使い回す (本.sortEntries が並べ替え前に消す)。
 */
public class ComparatorFactoryImpl implements ComparatorFactory {

	private static ComparatorFactoryImpl instance;

	private ComparatorFactoryImpl() {
	}

	public static ComparatorFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (ComparatorFactoryImpl.class) {
				if (instance == null) {
					instance = new ComparatorFactoryImpl();
				}
			}
		}
		return instance;
	}

	@Override
	public Comparator<AbstractTreeData> getPageFolderFileComparator() {
		SystemEnv env = SystemEnv.getInstance();
		final int type = env.getSortType();
		final int skip = env.getSkipChars();
		final int digits = env.get整形桁数();
		if (type == 0) {
			return (a, b) -> 0;
		}
		return (a, b) -> {
			int c;
			if (type == 1 || type == 4) {
				c = key(a, skip, digits).compareTo(key(b, skip, digits));
			} else if (type == 3) {
				Date da = a.get日時(), db = b.get日時();
				// Pages without a date sort before dated ones, and two undated pages tie and go to
				// compareLocation.
				c = da == null ? (db == null ? 0 : -1) : (db == null ? 1 : da.compareTo(db));
			} else {
				c = String.valueOf(a.getファイル名()).compareTo(String.valueOf(b.getファイル名()));
			}
			if (c == 0) {
				c = FolderFileComparator.compareLocation(a, b);
			}
			return type == 4 ? -c : c;
		};
	}

	private static String key(AbstractTreeData d, int skip, int digits) {
		// A cached key is reused whatever skip and digits it was built with.
		if (d.getWork() != null) {
			return d.getWork();
		}
		String name = String.valueOf(d.getファイル名());
		// Only the part after the last '/' is used; with no '/', lastIndexOf gives -1 and the
		// whole name is kept.
		name = name.substring(name.lastIndexOf('/') + 1);
		// skip is clamped to 0..length, so a negative skip keeps the whole name and a skip longer
		// than the name gives an empty key.
		name = name.substring(Math.min(Math.max(skip, 0), name.length()));
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < name.length()) {
			int j = i;
			while (j < name.length() && Character.isDigit(name.charAt(j))) {
				j++;
			}
			if (j > i) {
				// Each digit run is left-padded with zeros to digits characters, and runs already
				// that long stay as they are. With skip 0 and digits 4, "p12a3.jpg" becomes
				// "p0012a0003.jpg".
				for (int k = j - i; k < digits; k++) {
					sb.append('0');
				}
				sb.append(name, i, j);
				i = j;
			} else {
				sb.append(name.charAt(i++));
			}
		}
		d.setWork(sb.toString());
		return d.getWork();
	}
}
