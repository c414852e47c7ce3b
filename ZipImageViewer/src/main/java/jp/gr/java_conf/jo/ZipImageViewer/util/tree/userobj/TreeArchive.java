/*
 * Represents an archive file in the folder tree and exposes its entries as a virtual folder
 * hierarchy. entries asks the archive's loader for every page once, keyed by slash-separated path
 * in a sorted map, and keeps the book's encoding and password so read can open entries later.
 * children slices that map by prefix into folders and files, and updateObject drops the cache so
 * the next access reads the archive again. Opening, closing and deleting go through the book model
 * so the viewer and book list stay in step.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.ArchiveLoader;
import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/** 書庫ファイル。子はローダーが読んだエントリ (TreeArchiveFolder / TreeArchiveFile)。 */
public class TreeArchive extends AbstractTreeFile {
	/** "/" 区切りのエントリパス → ページ */
	private Map<String, PageInBook> entries;
	private String encoding = "";
	private String password = "";

	public TreeArchive(File f, FileFilter filter) {
		super(f, filter);
	}

	public boolean isArchive() {
		return true;
	}

	public boolean isAble(int menu) {
		// Status comes from the book model: an opened book offers close (0x200), a closed one
		// offers open (0x100), and update (0x001) is always offered.
		int status = IBooksVO.getInstance().openBook(file, false, false).getStatus();
		// Rename and file delete (0x044) depend on the folder holding the archive, not the archive
		// itself, e.g. a closed book in a writable folder gives mask 0x145, so isAble(0x100) is
		// true and isAble(0x200) false.
		int mask = 0x001 | (status == 本.OPENED ? 0x200 : status == 本.CLOSED ? 0x100 : 0)
				| (isEditable(file.getParentFile()) ? 0x044 : 0);
		// Every requested bit must be in the mask; asking for 0 is always true.
		return (menu & mask) == menu;
	}

	/** 書庫内のパス ("/" 区切り、入れ子の書庫のページはその書庫名の下) */
	static String key(PageInBook p) {
		// Example: no inter path and file name \img\01.jpg give img/01.jpg; backslashes become
		// slashes and leading slashes are stripped so keys line up with the prefixes children
		// uses.
		String inter = p.getInterPath();
		String path = (IBooksConstants.isNULL_STRING(inter) ? "" : inter + "/") + p.getファイル名();
		path = path.replace('\\', '/');
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	/**
	 * Synchronized so concurrent callers share one load; when reading fails the map is left empty
	 * but not null, and stays cached until updateObject.
	 */
	synchronized Map<String, PageInBook> entries() {
		if (entries == null) {
			entries = new TreeMap<String, PageInBook>();
			本 book = IBooksVO.getInstance().openBook(file, false, false);
			// Encoding and password are kept because read must pass the same values to reopen an
			// entry.
			encoding = book.getEncoding();
			password = book.getパスワード();
			ArchiveLoader loader = loaderOf(file.getName());
			try {
				if (loader != null) {
					for (PageInBook p : loader.loadEntry(file, encoding, password).values()) {
						entries.put(key(p), p);
					}
				}
			} catch (IOException | RuntimeException e) { // zip4j throws for an encrypted zip without its password
				log.warn("書庫を読めません: " + file + ": " + e.getMessage());
			}
		}
		return entries;
	}

	/** prefix ("a/b/" 形式) 直下のフォルダとファイル (フォルダが先) */
	TreeUserObject[] children(String prefix, int depth) {
		Map<String, AbstractTreeFile> children = new TreeMap<String, AbstractTreeFile>();
		for (Map.Entry<String, PageInBook> e : entries().entrySet()) {
			String path = e.getKey();
			if (!path.startsWith(prefix)) {
				continue;
			}
			String rest = path.substring(prefix.length());
			int i = rest.indexOf('/');
			String sortKey = i < 0 ? "1" + rest : "0" + rest.substring(0, i);
			if (!children.containsKey(sortKey)) {
				AbstractTreeFile child = i < 0 ? new TreeArchiveFile(this, path, e.getValue())
						: new TreeArchiveFolder(this, prefix + rest.substring(0, i + 1));
				// Depth is passed down unchanged, so export paths keep the same number of parent
				// folders at every level.
				child.depth = depth;
				child.view = view;
				children.put(sortKey, child);
			}
		}
		return children.values().toArray(new TreeUserObject[children.size()]);
	}

	InputStream read(PageInBook p) throws IOException {
		// Called for its side effect: it fills in encoding and password if the entries were never
		// read.
		entries();
		return p.getLoader().getInputStream(p.get一時ファイル(), p.getファイル名(), encoding, password);
	}

	public TreeUserObject[] listFiles(boolean b) {
		// The archive is the root of its own entries, so the prefix is empty and depth starts at
		// 0.
		return children("", 0);
	}

	/** エントリを読み直す (ノードはビューが読み直す) */
	public ClickResult updateObject(UpdateNodeForViewPage tree) {
		entries = null;
		return null;
	}

	public ClickResult openObj(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		IBooksUtils utils = IBooksUtils.getInstance();
		// The current book is closed first; the archive is then reopened with both flags set and
		// shown.
		utils.closeBook(IBooksVO.getInstance().get現在開いている本(), file);
		本 book = IBooksVO.getInstance().openBook(file, true, true);
		if (!book.loadEntries(true)) {
			return null;
		}
		utils.openFile(book);
		PageInBook page = book.getCurrentPageInBook();
		// The current page's key is returned as the child name so the tree can select that entry
		// inside the archive node.
		return new ClickResult(node, page == null ? null : key(page));
	}

	public ClickResult closeObj(DefaultMutableTreeNode node) {
		本 book = IBooksVO.getInstance().openBook(file, false, false);
		// Closing hands the viewer over to the default book and shows it.
		IBooksUtils.getInstance().closeBook(book, DefaultBook.getInstance());
		IBooksUtils.getInstance().openFile(DefaultBook.getInstance());
		return null;
	}

	public boolean delete() {
		// The book model drops the archive before the disk delete, and that step stands even if
		// the disk delete then fails.
		IBooksVO.getInstance().deleteBook(file);
		return super.delete();
	}
}
