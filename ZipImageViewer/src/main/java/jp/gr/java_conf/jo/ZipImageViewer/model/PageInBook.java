/*
 * Locates and decodes one page image and can delete or rename its source. openStream checks in a
 * fixed order: a URL if set, otherwise the archive loader reading the entry from the temp file,
 * otherwise a plain file under the page's path. load画像情報 caches the decoded image, and dispose
 * clears it so the next load reads again. Encoding and password come from the parent book, falling
 * back to SystemEnv's encoding and an empty password.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.ArchiveLoader;
import jp.gr.java_conf.jo.ZipImageViewer.io.loader.FolderLoader;

import org.apache.log4j.Logger;

/**
 * 本の 1 ページ。フォルダのページは パス/ファイル名 のファイル、書庫のページは 一時ファイル (書庫そのもの、
 * 書庫内書庫なら展開した一時ファイル) の中のエントリ ファイル名 を loader で読む。www のページは url から読む。
 */
public class PageInBook implements AbstractTreeData {

	static Logger log = Logger.getLogger(PageInBook.class.getName());

	private String パス = "";
	private String ファイル名 = "";
	private String interPath;
	private File 一時ファイル;
	private ArchiveLoader loader;
	private long サイズ;
	private Date 更新日時;
	private int pageNo;
	private 本 parentBook;
	private String url;
	private String work;
	/**
	 * volatile so that the unsynchronized get画像情報 and dispose see the array written under the
	 * lock.
	 */
	private volatile PageImage[] 画像情報;

	public PageInBook() {
	}

	public PageInBook(String path, String name) {
		this.パス = path;
		this.ファイル名 = name;
	}

	/** 画像を読み込んで保持する。読めなければ null。 */
	public synchronized PageImage[] load画像情報() {
		// A failed read caches nothing, so every later call tries again.
		if (画像情報 != null) {
			return 画像情報;
		}
		try (InputStream is = openStream()) {
			BufferedImage img = IBooksFactory.getInstance().getImageFactory().read(is, ファイル名);
			if (img == null) {
				log.error("画像を読めません: " + パス + " " + ファイル名);
				return null;
			}
			画像情報 = new PageImage[] { new PageImage(img) };
			return 画像情報;
		} catch (IOException | RuntimeException e) {
			log.error("画像を読めません: " + パス + " " + ファイル名 + ": " + e);
			return null;
		}
	}

	private InputStream openStream() throws IOException {
		if (!IBooksConstants.isNULL_STRING(url)) {
			return new URL(url).openStream();
		}
		if (loader != null) {
			return loader.getInputStream(一時ファイル, ファイル名, getEncoding(), getPassword());
		}
		// Reached only without a URL or loader: the page is the file ファイル名 inside the directory
		// パス.
		return new FileInputStream(new File(パス, ファイル名));
	}

	private String getEncoding() {
		return parentBook != null ? parentBook.getEncoding() : SystemEnv.getInstance().getEncoding();
	}

	private String getPassword() {
		return parentBook != null ? parentBook.getパスワード() : "";
	}

	/** 書庫内書庫のページは一時ファイルしか変えられないので扱わない (false)。 */
	private boolean isNested() {
		return !IBooksConstants.isNULL_STRING(interPath);
	}

	/** ページのファイル (書庫のエントリ) を消す。ローダーが編集不可なら false。 */
	public boolean deletePage() throws IOException {
		if (loader != null) {
			if (!loader.isEditable() || isNested()) {
				return false;
			}
			loader.deleteElement(一時ファイル, ファイル名, getEncoding(), getPassword());
		} else {
			FolderLoader folder = IBooksFactory.getInstance().getLoaderFactory().getFolderLoader();
			if (!folder.isEditable() || !IBooksConstants.isNULL_STRING(url)) {
				return false;
			}
			// The folder branch re-checks the disk and reports false if the file is still there.
			folder.deleteElement(new File(パス), ファイル名, getEncoding(), getPassword());
			if (new File(パス, ファイル名).exists()) {
				return false;
			}
		}
		// The cached image is released only after the source is gone.
		dispose(true);
		return true;
	}

	/** ページのファイル (書庫のエントリ) の名前を name にする。ローダーが編集不可なら false。 */
	public boolean renamePage(String name) throws IOException {
		if (loader != null) {
			if (!loader.isEditable() || isNested()) {
				return false;
			}
			loader.renameElement(一時ファイル, ファイル名, name, getEncoding(), getPassword());
		} else {
			FolderLoader folder = IBooksFactory.getInstance().getLoaderFactory().getFolderLoader();
			if (!folder.isEditable() || !IBooksConstants.isNULL_STRING(url)) {
				return false;
			}
			folder.renameElement(new File(パス), ファイル名, name, getEncoding(), getPassword());
			// Success is confirmed by the new name existing on disk.
			if (!new File(パス, name).exists()) {
				return false;
			}
		}
		// The name changes only after success, so a false return or an exception leaves the page
		// on the old name.
		ファイル名 = name;
		return true;
	}

	/** 本のフォルダから見たページの相対パス (フォルダツリーで選ぶ子の経路)。 */
	public String getForwardPath() {
		String sep = InnerTree.SEPARATOR;
		// Example: パス /books/a, interPath inner.zip and ファイル名 p1.jpg give
		// /books/a/inner.zip/p1.jpg. With a parent path of /books, the result is
		// a/inner.zip/p1.jpg.
		String full = パス + sep + (isNested() ? interPath + sep : "") + ファイル名;
		String base = parentBook == null ? null : parentBook.getパス();
		if (!IBooksConstants.isNULL_STRING(base) && full.startsWith(base + sep)) {
			return full.substring(base.length() + 1);
		}
		return full;
	}

	@Override
	public void dispose(boolean all) {
		// all is ignored; only the cached image is released.
		画像情報 = null;
	}

	public PageImage[] get画像情報() {
		return 画像情報;
	}

	@Override
	public String getTreePosition() {
		// A page has no position of its own; a detached page reports ROOT.
		return parentBook == null ? InnerTree.ROOT : parentBook.getTreePosition();
	}

	@Override
	public void setTreePosition(String position) {
		// ページは本の位置に従う
	}

	@Override
	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public String getWork() {
		return work;
	}

	@Override
	public void setWork(String work) {
		this.work = work;
	}

	@Override
	public String getInterPath() {
		return interPath;
	}

	public void setInterPath(String interPath) {
		this.interPath = interPath;
	}

	@Override
	public String getパス() {
		return パス;
	}

	public void setパス(String パス) {
		this.パス = パス;
	}

	@Override
	public List<String> getパスStack() {
		return IBooksUtils.getInstance().getPathStack(パス);
	}

	@Override
	public String getファイル名() {
		return ファイル名;
	}

	public void setファイル名(String ファイル名) {
		this.ファイル名 = ファイル名;
	}

	@Override
	public Date get日時() {
		return 更新日時;
	}

	public void set更新日時(Date 更新日時) {
		this.更新日時 = 更新日時;
	}

	public long getサイズ() {
		return サイズ;
	}

	public void setサイズ(long サイズ) {
		this.サイズ = サイズ;
	}

	public File get一時ファイル() {
		return 一時ファイル;
	}

	public void set一時ファイル(File 一時ファイル) {
		this.一時ファイル = 一時ファイル;
	}

	public ArchiveLoader getLoader() {
		return loader;
	}

	public void setLoader(ArchiveLoader loader) {
		this.loader = loader;
	}

	public 本 getParentBook() {
		return parentBook;
	}

	public void setParentBook(本 parentBook) {
		this.parentBook = parentBook;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return ファイル名;
	}
}
