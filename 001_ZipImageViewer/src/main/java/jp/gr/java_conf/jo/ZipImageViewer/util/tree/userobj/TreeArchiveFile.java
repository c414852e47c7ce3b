package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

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
		return String.join("/", Arrays.copyOfRange(parts, Math.max(0, parts.length - 1 - depth), parts.length));
	}

	public Object getObject() {
		return entry;
	}

	public boolean delete() {
		return false;
	}

	public boolean renameTo(TreeUserObject dest) {
		return false;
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
