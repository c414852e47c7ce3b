/*
 * Loads the pages of a book held in an archive and edits entries in it, through one archive-format
 * object that each subclass supplies. Every operation first reopens the target file on that shared
 * object and then delegates the action to it. loadEntry walks the entries with the loopStart,
 * hasMoreElements, next and loopEnd cursor. A nested archive is extracted to a temp file and
 * handed to the loader that claims its name. Its pages come back with their path rewritten to the
 * outer file and their inner path prefixed with the entry name. The scan and getInputStream lock
 * on this loader, because both move the shared archive object.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.comparator.page.FolderFileComparator;
import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.exception.PluginException;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;

import org.apache.log4j.Logger;

/**
 * 書庫の読み込みを担うクラス。
 */
public abstract class AbstractArchiveLoader implements ArchiveLoader {
	/** Logger */
	static Logger log = Logger.getLogger(AbstractArchiveLoader.class.getName());
	
	/**
	 * Reassigned during a nested scan and restored afterwards, so it always points at the archive
	 * object for the file currently being walked.
	 */
	private AbstractArchiveFile archiveFile;
	/** getArchiveFile に渡されるオブジェクト。 */
	private final Object obj;
	/** ロード時ネストした書庫を取得するのに用いられる。 */
	private final Stack<AbstractArchiveFile> archiveFileStack;
	
	/**
	 * コンストラクタ。<br>
	 */
	protected AbstractArchiveLoader(Object obj) {
		this.obj = obj;
		this.archiveFileStack = new Stack<AbstractArchiveFile>();
		// obj is stored first so that loadEntry can call getArchiveFile(obj) again later and get a
		// fresh archive object of the same kind.
		this.archiveFile = getArchiveFile(obj);
	}
	/**
	 * 各サブクラスに対応する AbstractArchiveFile を返す抽象メソッド。<br>
	 * 
	 * @param obj 各サブクラスに限定される情報。
	 * @return 各サブクラスに対応する AbstractArchiveFile。
	 */
	protected abstract AbstractArchiveFile getArchiveFile(Object obj);
	/**
	 * 与えられたファイルが扱い可能な書庫形式であることをしらべる。<br>
	 * 内包している {@link AbstractArchiveFile} により判定する。
	 * 
	 * @param filename 対象ファイル名
	 * 
	 * @return 対象書庫であれば true、そうでなければ false.
	 */
	@Override
	public boolean isArchive(String filename) {
		// Lower-casing the name makes "A.ZIP" and "a.zip" look the same to the archive object.
		return archiveFile.isArchive(filename.toLowerCase());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAbleArchive() {
		return archiveFile.isAbleArchive();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isHaveInputStream() {
		return archiveFile.isHaveInputStream();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEditable() {
		return archiveFile.isEditable();
	}
	/**
	 * 書庫内の要素を削除する。
	 */
	@Override
	public void deleteElement(File srcFile, String entryName, String encoding, String password) 
		throws IOException 
	{
		// The file is reopened on every call, so the delete applies to srcFile whatever the
		// archive object held before.
		archiveFile.openFile(srcFile, encoding, password);
		archiveFile.delete(entryName);
	}
	/**
	 * 書庫内の要素の名前を変更する。
	 */
	@Override
	public void renameElement(File srcFile, String srcEntry, String destEntry, String encoding, String password) 
		throws IOException
	{
		archiveFile.openFile(srcFile, encoding, password);
		archiveFile.rename(srcEntry, destEntry, encoding, password);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addArchiveTo(File destFile, InputStream is, String destEntry, String encoding, String password) 
		throws IOException
	{
		archiveFile.openFile(destFile, encoding, password);
		archiveFile.archiveTo(is, destEntry, encoding, password);
	}
	/**
	 * 内包しているAbstractArchiveFileのgetInputStream（filename）を呼び出し、InputStream
	 * を返却する。<br>
	 * この時、InputStreamを閉じる責任は呼出したメソッドに委ねられることに注意。
	 */
	@Override
	public InputStream getInputStream(final File file, final String filename, String encoding, String password) 
		throws IOException
	{
		// Opening the file and getting the stream happen under the loader's lock, the one loadEntry
		// holds. Another thread cannot reopen a different archive on the shared archiveFile between
		// the two calls or in the middle of a scan.
		synchronized (this) {
			archiveFile.openFile(file, encoding, password);
			return archiveFile.getInputStream(filename, encoding, password);
		}
	}
	/**
	 * 書庫への出力ストリームを返す。<br>
	 */
	@Override
	public ArchiveOutputStream getOutputStream(File srcFile, String entryName, String encoding, String password) 
		throws IOException
	{
		archiveFile.openFile(srcFile, encoding, password);
		return archiveFile.getArchiveOutputStream(entryName, encoding, password);
	}
	/**
	 * 書庫内のエントリーを走査する。<br>
	 * エントリー自身が書庫である場合は、そのエントリーを一時ファイル化したのち、対応する{@link ArchiveLoader}に
	 * 処理を委ねる。<br>
	 * 書庫でない普通のエントリーにつき、Mapに登録する。その際、{@link PageInBook}に書庫内の位置などの情報を加える。<br>
	 * @see ArchiveLoader#loadEntry(java.io.File, java.lang.String, java.lang.String)
	 * @see PageInBook
	 */
	@Override
	public synchronized Map<PageInBook, PageInBook> loadEntry(final File file, String encoding, String password) 
		throws IOException
	{
		Map<PageInBook, PageInBook> map = new TreeMap<PageInBook, PageInBook>(FolderFileComparator.getInstance());
		log.debug("file = (" + file.getParent() + ", " + file.getName() + "): I can read: " + 
				file.canRead() + ", File is exists: " + file.exists());
		
		// When the archive object reports that the open failed, the result is an empty map rather
		// than an exception.
		if (!archiveFile.openFile(file, encoding, password)) {
			log.debug("archiveFile.openFile() に失敗しました。");
			return map;
		}
		try {
			archiveFile.loopStart();
		} catch (PluginException e) {
			// PluginException is wrapped so callers only have to deal with IOException.
			throw new IOException(e);
		}
		while (archiveFile.hasMoreElements()) {
			archiveFile.next();
			String entryName = archiveFile.getElementName();
			log.debug("entryName : " + entryName + " を走査します。");
			// Directory entries never become pages.
			if (archiveFile.isEntryDirectory()) 
				continue;
			
			// The first loader whose isArchive accepts the entry name handles it, and the loop
			// breaks after it.
			ArchiveLoader[] loaders = IBooksFactory.getInstance().getLoaderFactory().getArchiveLoaders();
			boolean isArchive = false;
			for (ArchiveLoader loader : loaders) {
				if (!loader.isArchive(entryName)) 
					continue;
				File tmpFile = 
					IBooksUtils.getInstance().makeTmpFile(archiveFile.getInputStream(entryName, encoding, password), loader.getSuffix().get(0), password);
				// The outer archive object is parked on the stack and replaced by a fresh one. If
				// the matching loader is this same object, the recursive loadEntry (re-entrant
				// under the same lock) scans with its own cursor and does not disturb the outer
				// position.
				archiveFileStack.push(archiveFile);
				archiveFile = getArchiveFile(obj);
				
				Object[] pages;
				try {
					pages = loader.loadEntry(tmpFile, encoding, password).values().toArray();
				} finally {
					// The restore is in finally so the outer scan can carry on from its entry even
					// when the nested load throws.
					archiveFile = archiveFileStack.pop();
				}
				
				log.debug("" + pages.length + " 件 " + entryName + " 内のファイルを読み込みました。");
				for (Object o : pages) {
					PageInBook pib = (PageInBook) o;
					// Only fills the temp file when it is unset, so a page that came from a deeper
					// nesting level keeps its innermost extracted file.
					if (pib.get一時ファイル() == null)
						pib.set一時ファイル(tmpFile);
					
					String curPath = file.getParent() + InnerTree.SEPARATOR + file.getName();
					// Example: file /books/a.zip has entry "sub/b.zip" holding page "p.jpg". The
					// inner scan sets the page's path and leaves its inner path unset, so the
					// inner path becomes "sub/b.zip" and the path becomes "/books" + SEPARATOR +
					// "a.zip". A page that already has the inner path "c.zip" gets "sub/b.zip" +
					// SEPARATOR + "c.zip".
					if (IBooksConstants.isNULL_STRING(pib.getパス())) {
						pib.setInterPath(entryName);
					} else if (IBooksConstants.isNULL_STRING(pib.getInterPath())) {
						pib.setInterPath(entryName);
					} else {
						pib.setInterPath(entryName + InnerTree.SEPARATOR + pib.getInterPath());
					}
					pib.setパス(curPath);
					map.put(pib, pib);
				}
				isArchive = true;
				break;
			}
			// An entry that no loader claims becomes a page only if the normal filter accepts its
			// name.
			if (!isArchive && 
				IBooksFactory.getInstance().getFilterFactory().getNormalFilter().accept(entryName)) {
				PageInBook pib = new PageInBook();
				pib.setファイル名(entryName);
				pib.setパス(file.getParent() + File.separator + file.getName());
				// For an archive-level page, the temp file is the archive itself, and the loader
				// is this object so that its bytes can be read back later.
				pib.set一時ファイル(file);
				pib.setサイズ(archiveFile.getElementSize());
				pib.set更新日時(archiveFile.getElementUpdateTime());
				pib.setLoader(this);
				map.put(pib, pib);
			}
		}
		// Resets the cursor after the walk. It is not reached when the scan throws.
		archiveFile.loopEnd();
		return map;
	}
	/**
	 * 内包している{@link AbstractArchiveFile#getSuffix()}に処理を投げる。
	 */
	@Override
	public List<String> getSuffix() { return archiveFile.getSuffix(); }
	
	/**
	 * このLoaderが書庫を読み込むのに用いたリソースを開放する。<br>
	 */
	@Override
	public void dispose() {
		synchronized (this) {
			// Takes the same lock as loadEntry, so resources are not released in the middle of a
			// scan.
			archiveFile.dispose();
		}
	}
}
