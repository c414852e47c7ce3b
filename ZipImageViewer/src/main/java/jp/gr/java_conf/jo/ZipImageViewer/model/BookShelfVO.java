/*
 * Answers shelf-tree questions by scanning IBooksVO on every call. allPositions merges registered
 * inner shelf positions, outer shelf positions and book positions, and existence, children and
 * contents are decided by prefix tests from InnerTree. addShelf, remove and move edit those
 * IBooksVO collections directly, rewriting positions through relocate. saveOuter writes one
 * subtree as four serialized objects in a fixed order. importOuter reads them back in that same
 * order and mounts the subtree under ROOT as a new outer shelf.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import static jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree.ROOT;
import static jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree.SEPARATOR;
import static jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree.isUnder;
import static jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree.normalize;

/**
 * 仮想の本棚。状態は持たず IBooksVO (本リスト、内部本棚の位置、外部本棚) を見る。
 * 本棚があるのは: 位置が登録されている、外部本棚がある、本リストの本がその下にある、のどれか。
 */
public class BookShelfVO {

	static Logger log = Logger.getLogger(BookShelfVO.class.getName());

	private static BookShelfVO instance;

	private BookShelfVO() {
	}

	public static BookShelfVO getInstance() {
		if (instance == null) {
			synchronized (BookShelfVO.class) {
				if (instance == null) {
					instance = new BookShelfVO();
				}
			}
		}
		return instance;
	}

	private IBooksVO vo() {
		return IBooksVO.getInstance();
	}

	/**
	 * Builds a fresh list on each call and may hold duplicates. Book positions are normalized
	 * here; inner and outer positions are used as stored because addShelf and
	 * OuterBookShelf.getPosition already normalize them.
	 */
	private List<String> allPositions() {
		List<String> list = new ArrayList<String>(vo().get内部本棚());
		for (OuterBookShelf o : vo().get外部本棚()) {
			list.add(o.getPosition());
		}
		for (本 book : vo().get本リスト()) {
			list.add(normalize(book.getTreePosition()));
		}
		return list;
	}

	/**
	 * True when any known position equals p or lies below it, so a single book at /a/b makes both
	 * /a and /a/b exist. ROOT exists even when nothing is stored.
	 */
	public boolean isExists(String position) {
		String p = normalize(position);
		for (String s : allPositions()) {
			if (isUnder(s, p)) {
				return true;
			}
		}
		return ROOT.equals(p);
	}

	/** position の直下の本棚の位置。 */
	public List<String> getSubShelves(String position) {
		String p = normalize(position);
		// The TreeSet drops duplicate children and returns them sorted.
		TreeSet<String> set = new TreeSet<String>();
		for (String s : allPositions()) {
			if (isUnder(s, p) && !s.equals(p)) {
				// ROOT is the single character "/", so p.length() + 1 would cut one character too
				// many. Example: for p=/a with positions /a/b/c and /a/d, rest is b/c and d,
				// giving /a/b and /a/d.
				String rest = s.substring(ROOT.equals(p) ? 1 : p.length() + 1);
				int i = rest.indexOf(SEPARATOR);
				set.add(normalize(p + SEPARATOR + (i < 0 ? rest : rest.substring(0, i))));
			}
		}
		return new ArrayList<String>(set);
	}

	/** position に直接置かれた本。 */
	public List<本> getBooks(String position) {
		String p = normalize(position);
		List<本> list = new ArrayList<本>();
		for (本 book : vo().get本リスト()) {
			if (normalize(book.getTreePosition()).equals(p)) {
				list.add(book);
			}
		}
		return list;
	}

	/** position とその下の本、および position より下の外部本棚。 */
	public AbstractTreeData[] getAllBooks(String position) {
		String p = normalize(position);
		List<AbstractTreeData> list = new ArrayList<AbstractTreeData>(booksUnder(p));
		for (OuterBookShelf o : vo().get外部本棚()) {
			if (isUnder(o.getPosition(), p) && !o.getPosition().equals(p)) {
				list.add(o);
			}
		}
		return list.toArray(new AbstractTreeData[list.size()]);
	}

	/**
	 * Includes books exactly at p. isUnder normalizes both sides, so stored book positions need
	 * not be normalized.
	 */
	private List<本> booksUnder(String p) {
		List<本> list = new ArrayList<本>();
		for (本 book : vo().get本リスト()) {
			if (isUnder(book.getTreePosition(), p)) {
				list.add(book);
			}
		}
		return list;
	}

	public void addShelf(String position) {
		String p = normalize(position);
		// ROOT is implicit and never stored, and the TreeSet ignores a position that is already
		// registered.
		if (!ROOT.equals(p)) {
			vo().get内部本棚().add(p);
		}
	}

	/** 本棚 position を消す: その位置と下の登録位置、下の外部本棚、下の本 (本リストから外す)。ROOT は消せない。 */
	public boolean remove(String position) {
		String p = normalize(position);
		if (ROOT.equals(p)) {
			return false;
		}
		// removeIf's result records whether any registration at or below p existed.
		boolean found = vo().get内部本棚().removeIf(s -> isUnder(s, p));
		found |= vo().get外部本棚().removeIf(o -> isUnder(o.getPosition(), p) && !o.getPosition().equals(p));
		// Each book goes through removeBook, so its book-list flag is cleared too. The book stays
		// canonical in IBooksVO with its bookmarks, history and tabs.
		for (本 book : booksUnder(p)) {
			vo().removeBook(book);
			found = true;
		}
		return found;
	}

	/** 同じ位置の外部本棚を置き換える。 */
	public void add(OuterBookShelf shelf) {
		// Removing first relies on OuterBookShelf.equals comparing positions. An older shelf at
		// the same place is replaced by this instance, which goes to the end of the list.
		vo().get外部本棚().remove(shelf);
		vo().get外部本棚().add(shelf);
	}

	public void remove(OuterBookShelf shelf) {
		vo().get外部本棚().remove(shelf);
	}

	/** 本棚 from (下の本棚と本ごと) を to に移す。to が既にある、from の下、ROOT の移動は false。 */
	public boolean move(String from, String to) {
		String f = normalize(from), t = normalize(to);
		// A target below from would make the moved subtree contain itself, for example /a to /a/b.
		// An existing target would merge two shelves. Both cases are refused, as is a source that
		// does not exist.
		if (ROOT.equals(f) || ROOT.equals(t) || isUnder(t, f) || !isExists(f) || isExists(t)) {
			return false;
		}
		TreeSet<String> shelves = vo().get内部本棚();
		// Iterates over a copy because the TreeSet is changed inside the loop.
		for (String s : new ArrayList<String>(shelves)) {
			if (isUnder(s, f)) {
				shelves.remove(s);
				shelves.add(relocate(s, f, t));
			}
		}
		for (本 book : booksUnder(f)) {
			book.setTreePosition(relocate(book.getTreePosition(), f, t));
		}
		for (OuterBookShelf o : vo().get外部本棚()) {
			// isUnder includes equality, so an outer shelf sitting exactly at f moves too.
			if (isUnder(o.getPosition(), f)) {
				String np = relocate(o.getPosition(), f, t);
				// An outer shelf stores its parent and name separately, so the new position is
				// split at its last separator. Example: /x/c gives tree position /x/, which
				// setTreePosition normalizes to /x, and name c.
				int i = np.lastIndexOf(SEPARATOR);
				o.setTreePosition(np.substring(0, i + 1));
				o.setName(np.substring(i + 1));
			}
		}
		return true;
	}

	/** base の下の position を root の下の同じ相対位置にする。 */
	private static String relocate(String position, String base, String root) {
		String p = normalize(position), b = normalize(base);
		// Example: position /a/b/c with base /a and root /x gives /x + / + /b/c, which normalizes
		// to /x/b/c. When base is ROOT, the whole position is appended.
		return normalize(root + SEPARATOR + (ROOT.equals(b) ? p : p.substring(b.length())));
	}

	/** position とその下の本 (しおり・書誌情報ごと) と本棚の位置を file に保存する。 */
	public boolean saveOuter(String position, File file) {
		String p = normalize(position);
		List<本> books = booksUnder(p);
		// The map's keys are the same objects as the books list entries. Writing both to one
		// stream keeps that shared identity for importOuter.
		Map<本, BookmarkInBook> marks = new LinkedHashMap<本, BookmarkInBook>();
		for (本 book : books) {
			if (vo().getしおりリスト().containsKey(book)) {
				marks.put(book, vo().getしおりリスト().get(book));
			}
		}
		List<String> shelves = new ArrayList<String>();
		for (String s : vo().get内部本棚()) {
			if (isUnder(s, p)) {
				shelves.add(s);
			}
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// This write order is the file layout that importOuter reads back: base position,
			// books, bookmark map, then inner shelf positions.
			out.writeObject(p);
			out.writeObject(new ArrayList<本>(books));
			out.writeObject(marks);
			out.writeObject(shelves);
			return true;
		} catch (IOException e) {
			log.error("外部本棚を保存できません: " + file + ": " + e);
			return false;
		}
	}

	/** saveOuter したファイルを、ファイル名 (拡張子なし) の本棚として ROOT の下に読み込む。失敗は null。 */
	@SuppressWarnings("unchecked")
	public String importOuter(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			String base = (String) in.readObject();
			List<本> books = (List<本>) in.readObject();
			Map<本, BookmarkInBook> marks = (Map<本, BookmarkInBook>) in.readObject();
			List<String> shelves = (List<String>) in.readObject();
			String name = file.getName();
			// A dot at index 0 keeps a name such as .shelf whole, while books.dat becomes books.
			if (name.lastIndexOf('.') > 0) {
				name = name.substring(0, name.lastIndexOf('.'));
			}
			// The file name becomes the new subtree root, for example /books, and relocate maps
			// every saved position from base onto it.
			String root = normalize(ROOT + name);
			for (String s : shelves) {
				addShelf(relocate(s, base, root));
			}
			for (本 book : books) {
				// openBook returns any existing canonical book with the same key and registers it
				// in the book list. The position, outer flag and bookmarks are therefore applied
				// to the live instance, not to the deserialized copy.
				本 c = vo().openBook(book, true, false);
				c.setTreePosition(relocate(book.getTreePosition(), base, root));
				c.setOuter(true);
				// marks.get(book) finds the entry because one object stream preserves shared
				// references, so the map keys are the very objects in books.
				BookmarkInBook bm = marks.get(book);
				if (bm != null) {
					for (しおり m : bm.getBookmarks()) {
						vo().addBookmark(c, m.getしおり位置());
					}
				}
			}
			// The shelf's position, ROOT plus name, equals root, so add replaces any earlier
			// import that used the same file name.
			OuterBookShelf shelf = new OuterBookShelf();
			shelf.setName(name);
			shelf.setTreePosition(ROOT);
			shelf.setFullパス(file.getAbsolutePath());
			shelf.setOpend(true);
			add(shelf);
			return root;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			log.error("外部本棚を読み込めません: " + file + ": " + e);
			return null;
		}
	}
}
