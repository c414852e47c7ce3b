/*
 * Represents one entry inside an archive. Reading goes through the owning TreeArchive, while
 * delete and rename go through the archive's book via changePage; afterwards the archive's cached
 * entries are dropped so the next listing shows the change.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/** 書庫内のファイル (エントリ) */
public class TreeArchiveFile extends AbstractTreeFile {
	private final TreeArchive archive;
	private final String entry;
	private final PageInBook page;

	TreeArchiveFile(TreeArchive archive, String entry, PageInBook page) {
		// The file field holds the archive's own file, which changePage and showPage open as the
		// book.
		super(archive.getFile(), archive.filter);
		this.archive = archive;
		this.entry = entry;
		this.page = page;
	}

	public InputStream getInputStream() throws IOException {
		return archive.read(page);
	}

	/** 書き出し先のパス: 名前と、その上の depth 階層 */
	public String getPath() {
		String[] parts = entry.split("/");
		// Keeps the last depth+1 parts, e.g. entry a/b/c.jpg gives c.jpg at depth 0 and b/c.jpg at
		// depth 1; a larger depth keeps the whole entry.
		return String.join("/", Arrays.copyOfRange(parts, Math.max(0, parts.length - 1 - depth), parts.length));
	}

	public Object getObject() {
		return entry;
	}

	/** 名前の変更とファイルの削除 (読み取り専用の書庫は本が断る) */
	public boolean isAble(int menu) {
		// 0x044 is rename plus file delete; no other bit is ever granted.
		return (menu & 0x044) == menu;
	}

	/** 書庫の本を通してエントリを消す */
	public boolean delete() {
		return changeEntry(null);
	}

	/** 書庫の本を通してエントリの名前を変える (既にある名前にはしない) */
	public boolean renameTo(TreeUserObject dest) {
		return dest instanceof TreeString
				&& !archive.entries().containsKey(entry.substring(0, entry.lastIndexOf('/') + 1) + dest.getObject())
				&& changeEntry((String) dest.getObject());
	}

	private boolean changeEntry(String name) {
		// Loading the entries first gives changePage a page list to search.
		IBooksVO.getInstance().openBook(file, false, false).loadEntries(false);
		// A null result, meaning no page matched, counts as failure.
		boolean done = Boolean.TRUE.equals(changePage(file, p -> entry.equals(TreeArchive.key(p)), name));
		// Null is passed because updateObject does not use its argument.
		archive.updateObject(null);
		return done;
	}

	/** 書庫の本をこのページで開く */
	public ClickResult oneClickAction(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		showPage(file, p -> entry.equals(TreeArchive.key(p)));
		return null;
	}

	public String toString() {
		return entry.substring(entry.lastIndexOf('/') + 1);
	}
}
