/*
 * Represents a file-system folder that is also a book: IBooksVO.openBook(file, ...) supplies the
 * book record used for menu rights, reloading, opening and closing. Renaming a folder that has
 * subfolders renames the matching VO folders before the folder is moved on disk. Dropped items are
 * routed by type: archive entries are extracted into this folder through makeFile, archive folders
 * are recursed into with depth raised, and file-system objects are moved with renameTo. Extraction
 * targets are checked against the folder's canonical path before any directory is created.
 */
package jp.gr.java_conf.jo.ZipImageViewer.util.tree.userobj;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.FolderLoader;
import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.ClickResult;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.UpdateNodeForViewPage;

/**
 * ファイルシステムのフォルダを表す
 */
public class TreeFSFolder extends AbstractTreeFile {

	/** 書けるメニューを示す int値 */
	private static final int editableMenu    = 73;

	/** 書けるメニューを示す int値 */
	private static final int notEditableMenu = 1;

	/**
	 * コンストラクタ
	 * @param f ファイル
	 * @param filter ファイルフィルター
	 */
	public TreeFSFolder(File f, FileFilter filter) {
		super(f, filter);
	}

	/**
	 * isRoot ファイルがルートかの可否
	 */
	public boolean isRoot() {
		return view.isRoot(file);
	}

	/**
	 * isDirectory ディレクトリかの可否
	 */
	public boolean isDirectory() {
		return true;
	}

	/**
	 * isAble メニューが使用可能かの可否
	 */
	public boolean isAble(int menu) {
		// The menu mask starts from 73 (0x49) in a local copy, so the static base is never
		// changed: an opened book adds 0x200, and a closed one adds 0x100 and, if editable, 4,
		// e.g. editable and closed gives 0x14D.
		本 book = IBooksVO.getInstance().openBook(file, false, false);
		int editableMenu = TreeFSFolder.editableMenu;

		if (book.getStatus() == 本.OPENED) {
			editableMenu |= 0x200;
		} else if (book.getStatus() == 本.CLOSED) {
			editableMenu |= 0x100;
			if (isEditable(file)) {
				editableMenu |= 4;
			}
		}
		// A folder that is not editable gets only the mask 1, whatever bits were added above.
		if (isEditable(file)) {
			return ((menu & editableMenu) == menu);
		} else {
			return ((notEditableMenu & menu) == menu);
		}
	}

	/**
	 * 配下にフォルダが無いか
	 * @return boolean trueなら無い
	 */
	private boolean isNoChildFolders() {
		File[] files = file.listFiles();
		// 一覧を取れないフォルダ (削除済みなど) は配下にフォルダ無しとして、ファイルの変名に任せる
		if (files == null) {
			return true;
		}

		// Any subdirectory makes the answer false; plain files do not count.
		for (File file: files) {
			if (file.isDirectory()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * renameTo ファイル名を変える
	 * 配下にフォルダがある場合はVO側のフォルダ名も変更する
	 */
	public boolean renameTo(TreeUserObject dest) {
		// Without subfolders no VO folder names need changing, so the plain file rename in the
		// superclass is enough.
		if (isNoChildFolders()) {
			return super.renameTo(dest);
		}
		if (!(dest instanceof AbstractTreeFile) && !(dest instanceof TreeString)) {
			return false;
		}
		String destStr;
		if (dest instanceof AbstractTreeFile) {
			// A folder destination moves this folder into it under its own name; a string
			// destination is taken as given.
			destStr = dest.getObject().toString() + File.separator + file.getName();
		} else {
			destStr = (String)dest.getObject();
		}
		String destName = IBooksUtils.getInstance().getLastElements(destStr, File.separator);
		//変更前のファイルに対してrename
		IBooksVO.getInstance().renameFolders(file.getAbsolutePath(), destName);

		File newFile;
		// A destination with no separator is a bare new name in the same parent, e.g. "new"
		// becomes parent + separator + "new"; anything else is used as a full path.
		if (destStr.equals(destName)) {
			newFile = new File(file.getParent() + File.separator + destStr);
		} else {
			newFile = new File(destStr);
		}
		return file.renameTo(newFile);
	}

	/**
	 * 本のエントリを読み込み直す
	 * 本のデータはVOにある
	 */
	public ClickResult updateObject(final UpdateNodeForViewPage tree) {
		IBooksVO vo = IBooksVO.getInstance();
		// Clears cached page entries before loadEntries so the folder's contents are read again.
		本 book = vo.openBook(file, false, false);
		if (book.getPageEntries() != null) {
			book.setPageEntries(null);
		}
		book.loadEntries(false);

		// No node to select; the page name is the current page's file name, or null when there is
		// no current page.
		return new ClickResult(
				null,
				book.getCurrentPageInBook() == null ? null : book.getCurrentPageInBook().getファイル名());
	}

	/**
	 * delete ファイルを消す
	 */
	public boolean delete() {
		// The VO's book record for this folder is deleted before the superclass deletes the file.
		IBooksVO.getInstance().deleteBook(file);
		return super.delete();
	}

	/**
	 * dragAndDropFrom DnDを処理
	 */
	public List<Boolean> dragAndDropFrom(TreeUserObject[] tuos) {
		// Unlike the bookshelf version, every input adds exactly one result, false for unsupported
		// types; i counts items for progress.
		List<Boolean> retVals = new ArrayList<Boolean>();
		int i = 0;

		for (TreeUserObject tuo: tuos) {
			if (tuo instanceof TreeArchiveFile) {
				try {
					retVals.add(makeFile(tuo));
				} catch (IOException e) {
					retVals.add(false);
				}
			} else if (tuo instanceof TreeArchiveFolder) {
				//アーカイブファイル内フォルダの場合は
				//変更される階層をインクリメントする
				depth++;
				// Depth is raised while the archive folder's children are extracted and restored
				// afterwards, and the folder carries the new depth into its listing.
				tuo.setDepth(depth);
				List<Boolean> tmpVals = dragAndDropFrom(tuo.listFiles(false));
				depth--;
				//すべて成功ならTRUEそうでないならFALSE
				boolean tmpResult = true;
				// The folder's result is true only if every child succeeded; an empty folder gives
				// true.
				for (Boolean b: tmpVals) {
					if (!b) {
						tmpResult = false;
					}
				}
				retVals.add(tmpResult);
			} else if (tuo instanceof TreeFSFile
					|| tuo instanceof TreeFSFolder
					|| tuo instanceof TreeArchive
					) {
				retVals.add(tuo.renameTo(this));
			} else {
				retVals.add(false);
			}

			// Progress is reported after each item as a 1-based count.
			if (taskId != null) {
				//タスクマネージャーに通知
				taskId.setCurValue(i + 1);
			}
			i++;
		}

		return retVals;
	}

	/**
	 * アーカイブファイル内の要素をこのフォルダへ書き出す
	 * @param tuo 書き出す要素
	 * @return 書き出せたならtrue
	 * @throws IOException
	 */
	public boolean makeFile(TreeUserObject tuo) throws IOException {
		InputStream is = tuo.getInputStream();

		// Entries with no stream, such as folders, are skipped with false.
		if (is == null) {
			return false;
		}

		//本用意
		String dest = getMakePrepare(file.getAbsolutePath(), tuo.getPath());
		// A target outside this folder is refused, and the opened stream is closed here first.
		if (dest == null) {
			is.close();
			return false;
		}

		//本保存
		log.debug("" + tuo.getPath() + " is save to " + file.getAbsolutePath() + "!");
		FolderLoader loader = IBooksFactory.getInstance().getLoaderFactory().getFolderLoader();
		loader.copyFileTo(new File(dest), is, "", "");
		return true;
	}

	/**
	 * 本保存準備
	 * 空ディレクトリを作成する
	 * @param base 保存先パス
	 * @param target アーカイブ内の要素のパス
	 * @return 保存先ファイルのパス(保存先パスの外になる場合はnull)
	 */
	private String getMakePrepare(String base, String target) {
		// The entry's parent path is rewritten from InnerTree.SEPARATOR to the platform separator
		// and appended to the base; the replacement uses the separator as a regular expression.
		String dest = base;
		File tmpFile = new File(target);
		if (tmpFile.getParent() != null) {
			//親ディレクトリ
			dest += File.separator
					+ tmpFile.getParent()
							.replaceAll(InnerTree.SEPARATOR, File.separator);
		}
		String destFile = dest + File.separator + tmpFile.getName();
		// Checked before mkdirs, so an entry whose parent is ".." is refused before any directory
		// above the base is created.
		if (!isInsideFolder(base, destFile)) {
			return null;
		}
		//親ディレクトリを作成
		if (tmpFile.getParent() != null) {
			File tmpFile2 = new File(dest);

			tmpFile2.mkdirs();
		}

		return destFile;
	}

	/**
	 * パスがフォルダ配下にあるか
	 * @param base フォルダのパス
	 * @param path 調べるパス
	 * @return 配下にあるならtrue
	 */
	private boolean isInsideFolder(String base, String path) {
		try {
			// Canonical paths resolve ".." and links; the trailing separator keeps a sibling such
			// as "/a/bc" from counting as inside "/a/b", and the base itself is never inside. An
			// IOException counts as outside.
			String basePath = new File(base).getCanonicalPath();
			String destPath = new File(path).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return destPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * フォルダを本として開く
	 * @return 開いた本の表示位置
	 */
	public ClickResult openObj(DefaultMutableTreeNode node, UpdateNodeForViewPage tree) {
		IBooksUtils utils = IBooksUtils.getInstance();

		//古い本の状態を戻す
		utils.closeBook(IBooksVO.getInstance().get現在開いている本(), file);

		本 book = IBooksVO.getInstance().openBook(file, true, true);

		// If the entries cannot be loaded, null is returned and nothing is shown.
		if (!book.loadEntries(true)) {
			return null;
		}

		if (SystemEnv.getInstance().isImageOnly()) {
			//画像のみ表示の場合は本を開く
			utils.openFile(book);
		}

		// The tree is pointed at this node and at the current page's forward path.
		return new ClickResult(node, book.getCurrentPageInBook().getForwardPath());
	}

	/**
	 * 本を閉じる
	 */
	public ClickResult closeObj(DefaultMutableTreeNode node) {
		//Book（実体じゃない）
		本 book = IBooksVO.getInstance().openBook(file, false, false);
		//本を閉じる
		IBooksUtils.getInstance().closeBook(book, DefaultBook.getInstance());
		//デフォルトオブジェクトをオープン
		IBooksUtils.getInstance().openFile(DefaultBook.getInstance());

		// No node to select, because the default book replaces the closed one.
		return null;
	}
}
