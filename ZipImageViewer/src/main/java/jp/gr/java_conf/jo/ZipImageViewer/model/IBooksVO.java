/*
 * Central saved state of open books, reached through a replaceable singleton. openBook exchanges
 * any book for the one instance kept per key in the transient books map. addBookmark, add履歴,
 * importOuter and the File overload all go through it, so the book list, history, bookmark map and
 * tabs point at the same object. readObject rebuilds that map from the deserialized collections.
 * setInstance moves the running instance's listeners onto a loaded one.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 開いている状態 (保存される): 現在の本、本リスト (本棚に登録した本)、履歴、しおり、タブ、外部本棚、内部本棚の位置。
 * 本 は hashCode を持たないので、1 つのファイルに 1 つの正準インスタンスを置き (books、equals と同じキー)、
 * 本をキーにする Map はその同一性で引く。
 */
public class IBooksVO extends AbstractVO {

	private static final long serialVersionUID = 1L;

	private static IBooksVO instance;

	private 本 現在開いている本;
	private final List<本> 本リスト = new ArrayList<本>();
	private final Map<本, BookmarkInBook> しおりリスト = new LinkedHashMap<本, BookmarkInBook>();
	private final Map<本, 本> 履歴リスト = new LinkedHashMap<本, 本>();
	private final TabList タブリスト = new TabList();
	private final List<OuterBookShelf> 外部本棚 = new ArrayList<OuterBookShelf>();
	private final TreeSet<String> 内部本棚 = new TreeSet<String>();
	/** 正準インスタンス (キー: key(book))。保存した本から読み込み時に作り直す。 */
	private transient Map<String, 本> books = new HashMap<String, 本>();

	public static IBooksVO getInstance() {
		if (instance == null) {
			synchronized (IBooksVO.class) {
				if (instance == null) {
					instance = new IBooksVO();
				}
			}
		}
		return instance;
	}

	/** 保存から読み込んだ状態を使う (PersistentFactoryImpl 専用)。リスナーは引き継ぐ。 */
	public static void setInstance(IBooksVO vo) {
		synchronized (IBooksVO.class) {
			carryListeners(instance, vo);
			instance = vo;
		}
	}

	private static String key(本 book) {
		// The prefix keeps a URL key apart from a local file path key.
		return book.isWww() ? "www:" + book.getUrl() : book.getファイルパス();
	}

	public 本 get現在開いている本() {
		return 現在開いている本;
	}

	public void set現在開いている本(本 book) {
		本 old = 現在開いている本;
		現在開いている本 = book;
		// Only a book that already sits in a tab updates the tab list's last-accessed book.
		if (book != null && タブリスト.contains(book) >= 0) {
			タブリスト.setLastAccessdBook(book);
		}
		// PropertyChangeSupport sends no event when old and new are equal and non-null.
		changes.firePropertyChange("現在開いている本", old, book);
	}

	public List<本> get本リスト() {
		return 本リスト;
	}

	public 本 openBook(File file, boolean register, boolean makeCurrent) {
		// A throwaway probe supplies the key for the file. If a canonical book already exists, the
		// probe is disposed and the existing book is returned.
		本 probe = new 本();
		probe.setファイル(file);
		probe.setFolder(file.isDirectory());
		本 book = openBook(probe, register, makeCurrent);
		if (book != probe) {
			probe.dispose(true);
		}
		return book;
	}

	/** book と等しい正準インスタンス (なければ book 自身を登録) を返す。閲覧専用の本は本リストに入れない。 */
	public synchronized 本 openBook(本 book, boolean register, boolean makeCurrent) {
		本 canonical = books.get(key(book));
		if (canonical == null) {
			canonical = book;
			books.put(key(book), book);
		}
		// The check uses the canonical book's view-only flag, so DefaultBook never enters the
		// list. The registration date is set only once, so registering again keeps it.
		if (register && !canonical.isViewOnly() && !本リスト.contains(canonical)) {
			本リスト.add(canonical);
			if (canonical.get登録日時() == null) {
				canonical.set登録日時(new Date());
			}
			canonical.setブックリストフラグ(true);
		}
		if (makeCurrent) {
			set現在開いている本(canonical);
		}
		return canonical;
	}

	/** 本リストから外す。 */
	public void removeBook(本 book) {
		// The book stays in the canonical map, so history, tabs and bookmarks keep pointing at it.
		本リスト.remove(book);
		book.setブックリストフラグ(false);
	}

	public Map<本, BookmarkInBook> getしおりリスト() {
		return しおりリスト;
	}

	public しおり addBookmark(本 book, int page) {
		// Canonicalizing first makes the map key and the bookmark's book the same instance that
		// removeBookmark later looks up.
		本 b = openBook(book, false, false);
		BookmarkInBook list = しおりリスト.computeIfAbsent(b, BookmarkInBook::new);
		しおり bookmark = new しおり();
		bookmark.setBook(b);
		bookmark.setしおり位置(page);
		list.add(bookmark);
		return bookmark;
	}

	public boolean removeBookmark(しおり bookmark) {
		BookmarkInBook list = しおりリスト.get(bookmark.getBook());
		if (list == null || !list.remove(bookmark)) {
			return false;
		}
		// An emptied holder is dropped, so the map only lists books that have bookmarks.
		if (list.getBookmarks().isEmpty()) {
			しおりリスト.remove(bookmark.getBook());
		}
		return true;
	}

	public Map<本, 本> get履歴リスト() {
		return 履歴リスト;
	}

	/** 履歴記録中なら book を最終アクセス日時を今にして履歴に入れる。 */
	public void add履歴(本 book) {
		if (!SystemEnv.getInstance().is履歴() || book == null || book.isViewOnly()) {
			return;
		}
		本 b = openBook(book, false, false);
		b.set最終アクセス日時(new Date());
		// 履歴タブは get履歴リスト() の順に並べるので、最新を先頭に置く
		Map<本, 本> older = new LinkedHashMap<本, 本>(履歴リスト);
		older.remove(b);
		履歴リスト.clear();
		履歴リスト.put(b, b);
		履歴リスト.putAll(older);
		b.set履歴リストフラグ(true);
	}

	/** 最終アクセスの新しい順。 */
	public List<本> get履歴順() {
		List<本> list = new ArrayList<本>(履歴リスト.values());
		// Newest get日時 first, books with a null date last; List.sort is stable, so ties keep
		// history-map order.
		list.sort(Comparator.comparing(本::get日時, Comparator.nullsLast(Comparator.reverseOrder())));
		return list;
	}

	public TabList getタブリスト() {
		return タブリスト;
	}

	public List<OuterBookShelf> get外部本棚() {
		return 外部本棚;
	}

	/**
	 * Package-private: BookShelfVO edits this set directly.
	 */
	TreeSet<String> get内部本棚() {
		return 内部本棚;
	}

	/** フォルダ path の名前が name に変わるので、その下にある本のパスを付け替える。 */
	public synchronized void renameFolders(String path, String name) {
		// Example: path /x/old with name new gives /x/new, and a book at /x/old/b.zip moves to
		// /x/new/b.zip.
		String newPath = new File(new File(path).getParentFile(), name).getPath();
		for (本 book : new ArrayList<本>(books.values())) {
			String p = book.getパス();
			// Requiring path plus a separator stops /x/old from matching /x/older.
			if (!book.isWww() && (p.equals(path) || p.startsWith(path + File.separator))) {
				// The book is removed under its old key and put back under the key computed after
				// the path change. Its file and page entries are reset to null.
				books.remove(key(book));
				book.setファイル(null);
				book.setパス(newPath + p.substring(path.length()));
				book.setPageEntries(null);
				books.put(key(book), book);
			}
		}
	}

	/** file かその下にある本を忘れる (本リスト、履歴、しおり、タブ)。 */
	public synchronized void deleteBook(File file) {
		String path = file.getAbsolutePath();
		// Iterates over a copy because entries are removed from books inside the loop.
		for (本 book : new ArrayList<本>(books.values())) {
			File f = book.getファイル();
			// When no File is set, the stored file path is compared instead.
			String p = f == null ? book.getファイルパス() : f.getAbsolutePath();
			if (book.isWww() || !(p.equals(path) || p.startsWith(path + File.separator))) {
				continue;
			}
			books.remove(key(book));
			removeBook(book);
			履歴リスト.remove(book);
			しおりリスト.remove(book);
			int tab = タブリスト.contains(book);
			if (tab >= 0) {
				タブリスト.delete(tab);
			}
		}
	}

	/** DefaultBook を表示しているタブがあるか。 */
	public boolean isDefaultBookUsed() {
		for (本 book : タブリスト.getタブリスト()) {
			if (book instanceof DefaultBook) {
				return true;
			}
		}
		return false;
	}

	public boolean isEnableAddTabMenu() {
		return !isDefaultBookUsed();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Collects books from every saved collection and the current book, and marks each as
		// closed. putIfAbsent keeps the first book seen per key, so book-list entries take
		// precedence. DefaultBook is left out of the map.
		books = new HashMap<String, 本>();
		List<本> all = new ArrayList<本>(本リスト);
		all.addAll(履歴リスト.values());
		all.addAll(しおりリスト.keySet());
		all.addAll(タブリスト.getタブリスト());
		if (現在開いている本 != null) {
			all.add(現在開いている本);
		}
		for (本 book : all) {
			book.setStatus(本.CLOSED);
			if (!(book instanceof DefaultBook)) {
				books.putIfAbsent(key(book), book);
			}
		}
	}
}
