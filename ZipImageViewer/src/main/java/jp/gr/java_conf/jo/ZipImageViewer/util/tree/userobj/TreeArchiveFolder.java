/*
 * Represents a folder inside an archive, identified only by its path prefix; listing asks the
 * owning archive for the entries under that prefix, and delete and rename are always refused.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;

/** 書庫内のフォルダ ("a/b/" 形式の prefix) */
public class TreeArchiveFolder extends AbstractTreeFile {
	private final TreeArchive archive;
	private final String prefix;

	TreeArchiveFolder(TreeArchive archive, String prefix) {
		super(archive.getFile(), archive.filter);
		this.archive = archive;
		this.prefix = prefix;
	}

	public boolean isDirectory() {
		return true;
	}

	public boolean isFile() {
		return false;
	}

	/** 子は自分と同じ depth を持つ */
	public TreeUserObject[] listFiles(boolean b) {
		return archive.children(prefix, depth);
	}

	public boolean delete() {
		return false;
	}

	public boolean renameTo(TreeUserObject dest) {
		return false;
	}

	public Object getObject() {
		return prefix;
	}

	public String getPath() {
		return prefix;
	}

	public String toString() {
		// Drops the trailing slash and keeps the last segment, e.g. a/b/ shows as b.
		String path = prefix.substring(0, prefix.length() - 1);
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
