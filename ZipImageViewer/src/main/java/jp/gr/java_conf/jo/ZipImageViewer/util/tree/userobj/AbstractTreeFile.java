/*
 * Base for folder-tree objects that wrap a File: disk folders, image files, archives and entries
 * inside archives. listFiles builds the children, choosing the subclass by whether each file is a
 * directory, a name some archive loader claims, or anything else, and hands its FolderView down to
 * every child. delete and renameTo work on the disk directly, while showPage and changePage route
 * page-level work through the book model so its page list, current page and display follow the
 * change. depth is set from outside and read by archive entries when they build export paths.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.ArchiveLoader;
import jp.gr.java_conf.jo.ZipImageViewer.manager.task.TaskIdentify;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree.FolderView;

import org.apache.log4j.Logger;

/** フォルダツリーのファイル (フォルダ・画像・書庫とその中身) */
public abstract class AbstractTreeFile implements TreeUserObject {
	protected static Logger log = Logger.getLogger(AbstractTreeFile.class.getName());

	protected File file;
	protected FileFilter filter;
	protected FolderView view;
	protected TaskIdentify taskId;
	/** 書庫内フォルダを書き出すとき、パスに残す上の階層の数 */
	protected int depth;

	/**
	 * A null filter makes listFiles list every entry of the folder.
	 */
	public AbstractTreeFile(File f, FileFilter filter) {
		this.file = f;
		this.filter = filter;
	}

	public File getFile() {
		return file;
	}

	public void setView(FolderView view) {
		this.view = view;
	}

	/** 名前が書庫ならそのローダー、でなければ null */
	static ArchiveLoader loaderOf(String name) {
		// Asks each registered archive loader in turn and returns the first whose isArchive
		// accepts the name, so loader order decides when several match.
		for (ArchiveLoader loader : IBooksFactory.getInstance().getLoaderFactory().getArchiveLoaders()) {
			if (loader.isArchive(name)) {
				return loader;
			}
		}
		return null;
	}

	/** f (フォルダまたは書庫) の中身を変えられるか。ルートは不可。 */
	public boolean isEditable(File f) {
		// Roots (no parent), a null file and files that cannot be written are refused before any
		// loader is asked.
		if (f == null || f.getParentFile() == null || !f.canWrite()) {
			return false;
		}
		// An archive goes to its own loader; a directory, and also a file no loader claims, gets
		// the folder loader's answer.
		ArchiveLoader loader = f.isDirectory() ? null : loaderOf(f.getName());
		return loader != null ? loader.isEditable()
				: IBooksFactory.getInstance().getLoaderFactory().getFolderLoader().isEditable();
	}

	public boolean canRead() {
		return file.canRead();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean isFile() {
		return file.isFile();
	}

	/** フォルダを先、名前順。隠しファイルは出さない。 */
	public TreeUserObject[] listFiles(boolean b) {
		// File.listFiles returns null when the file is not a readable directory, which becomes an
		// empty array here.
		File[] files = filter == null ? file.listFiles() : file.listFiles(filter);
		if (files == null) {
			return new TreeUserObject[0];
		}
		// false sorts before true, so directories come first; names then compare
		// case-insensitively, e.g. folder b, then A.jpg, then c.png.
		Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory())
				.thenComparing(f -> f.getName().toLowerCase()));
		List<TreeUserObject> list = new ArrayList<TreeUserObject>();
		for (File f : files) {
			// Hidden files are dropped here, so they never reach the tree.
			if (!f.isHidden()) {
				AbstractTreeFile child = f.isDirectory() ? new TreeFSFolder(f, filter)
						: loaderOf(f.getName()) != null ? new TreeArchive(f, filter) : new TreeFSFile(f, filter);
				// Each child shares this object's view, so a whole subtree reports to the same
				// FolderView.
				child.view = view;
				list.add(child);
			}
		}
		return list.toArray(new TreeUserObject[list.size()]);
	}

	/** ディスクから消す (フォルダは中身ごと) */
	public boolean delete() {
		// Files.walk yields a folder before its contents; reversing the path order deletes the
		// deepest paths first, so each folder is empty when its turn comes.
		try (Stream<Path> s = Files.walk(file.toPath())) {
			for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
				Files.delete(p);
			}
			return true;
		} catch (IOException | UncheckedIOException e) {
			log.warn("削除できません: " + file + ": " + e.getMessage());
			return false;
		}
	}

	/** TreeString なら同じフォルダで名前を変え、フォルダなら (AbstractTreeFile) その中へ移す */
	public boolean renameTo(TreeUserObject dest) {
		try {
			if (dest instanceof TreeString) {
				// The new name is resolved against the file's own parent folder.
				File to = new File(file.getParentFile(), (String) dest.getObject());
				// An existing target is refused before renaming, so nothing is overwritten; a
				// false result from File.renameTo is passed on.
				if (to.exists() || !file.renameTo(to)) {
					return false;
				}
				if (to.isDirectory()) { // the books in the folder follow it
					IBooksVO.getInstance().renameFolders(file.getAbsolutePath(), to.getName());
				}
				return true;
			}
			if (dest instanceof AbstractTreeFile && dest.isDirectory()) {
				File dir = ((AbstractTreeFile) dest).file;
				File to = new File(dir, file.getName());
				// Refuses a taken target name and a destination that is the file itself or inside
				// it, e.g. moving /a into /a/b.
				if (to.exists() || dir.toPath().startsWith(file.toPath())) {
					return false;
				}
				IBooksFactory.getInstance().getLoaderFactory().getFolderLoader().moveTo(file, dir, "", "");
				// Success is judged from the disk afterwards: the file must exist in the new
				// folder and be gone from the old place.
				return to.exists() && !file.exists();
			}
		} catch (IOException e) {
			log.warn("移動できません: " + file + ": " + e.getMessage());
		}
		return false;
	}

	/** 開けるものはダブルクリックで開く */
	public ClickResult doubleClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		// 0x100 is the open bit, so a double click acts only on objects that currently offer Open.
		return isAble(0x100) ? openObj(node, tree) : null;
	}

	/** bookFile の本を (今の本でなければ閉じてから、オプションを聞かずに) 開き、match するページを見せる */
	protected void showPage(File bookFile, Predicate<PageInBook> match) {
		IBooksVO vo = IBooksVO.getInstance();
		IBooksUtils utils = IBooksUtils.getInstance();
		// The first openBook call, with both flags false, fetches the book only to compare it with
		// the current one; only a different book closes the current one and is reopened with both
		// flags set.
		本 current = vo.get現在開いている本();
		本 book = vo.openBook(bookFile, false, false);
		if (!book.equals(current)) {
			if (current != null) {
				utils.closeBook(current, bookFile);
			}
			book = vo.openBook(bookFile, true, true);
		}
		// Nothing is shown when the page entries cannot be loaded.
		if (!book.loadEntries(false)) {
			return;
		}
		PageInBook[] pages = book.getPageEntries();
		// Pages are numbered from 1, e.g. a match at index 4 opens page 5; with no match the book
		// opens at page 1.
		int page = 1;
		for (int i = 0; i < pages.length; i++) {
			if (match.test(pages[i])) {
				page = i + 1;
				break;
			}
		}
		utils.openFile(book, page);
	}

	/**
	 * bookFile の本の、match するページの名前を name にする (name が null なら消す)。本を通すので、ページ一覧・
	 * ページ番号・現在ページ・スライダー・キャンバスが付いてくる。読み取り専用の書庫は警告して断る。
	 * 本がページを読んでいないか、match するページがなければ null。
	 */
	protected Boolean changePage(File bookFile, Predicate<PageInBook> match, String name) {
		// The book is fetched without reloading, so its pages may be null; the loop then ends at
		// once and null is returned.
		本 book = IBooksVO.getInstance().openBook(bookFile, false, false);
		PageInBook[] pages = book.getPageEntries();
		for (int i = 0; pages != null && i < pages.length; i++) {
			if (!match.test(pages[i])) {
				continue;
			}
			// Only the first matching page is changed, and the method returns right after it.
			String f = pages[i].getファイル名();
			boolean done = false;
			try {
				// Page numbers passed to the book are 1-based. A rename keeps the old name's
				// folder part up to its last slash, e.g. sub/a.jpg renamed to b.jpg becomes
				// sub/b.jpg; a name without a slash keeps nothing.
				done = name == null ? book.deletePageEntries(Arrays.asList(i + 1))
						: book.renamePageEntries(Collections.singletonMap(i + 1, f.substring(0, f.lastIndexOf('/') + 1) + name));
			} catch (IOException e) {
				log.warn("ページを変更できません: " + f + ": " + e.getMessage());
			}
			if (!done) { // a refused page is dropped from the list all the same: read the pages again
				// Clearing the entries before loadEntries makes the page list come from a fresh
				// read.
				book.setPageEntries(null);
				book.loadEntries(false);
				IBooksUtils.getInstance().message(f + IBooksResourceBundle.getInstance().getString(" を変更できません！"));
			}
			// After the list changes, the current page is clamped into 1..page count, e.g. page 10
			// of a book now holding 9 pages becomes 9; an empty book is left as it is.
			if (book.getページ数() > 0) {
				book.set現在ページ(Math.max(1, Math.min(book.get現在ページ(false), book.getページ数())), true);
			}
			return done;
		}
		return null;
	}

	public InputStream getInputStream() throws IOException {
		// Only plain files are opened; folders and missing files give null.
		return isFile() ? new FileInputStream(file) : null;
	}

	public Object getObject() {
		return file;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	public void setTaskIdentify(TaskIdentify t) {
		taskId = t;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int d) {
		depth = d;
	}

	public String toString() {
		// A filesystem root has an empty name, so its path is shown instead.
		return file.getName().isEmpty() ? file.getPath() : file.getName();
	}
}
