/*
 * Loads a book's pages either from a folder or, when the book's file is an archive, through the
 * first archive loader that claims its name. Scanning a folder lists the entries the normal filter
 * accepts, and asks the user in a dialog before reading any nested archive or subfolder. Plain
 * files become PageInBook entries with path, date and size, in a TreeMap ordered by
 * FolderFileComparator. Its other methods work directly on the file system: delete, rename, move
 * (rename for folders, copy then delete for files) and copying a stream to a file.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.comparator.page.FolderFileComparator;
import jp.gr.java_conf.jo.ZipImageViewer.model.PageInBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.InformationFactory;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.InformationPanel;

import org.apache.log4j.Logger;

/**
 * フォルダの読み込みを担うクラス。
 * 
 * @see FolderLoader
 */
public class FolderLoaderImpl implements FolderLoader {
	/** Logger */
	static Logger log = Logger.getLogger(FolderLoaderImpl.class.getName());
	/** 唯一のインスタンス */
	private static final FolderLoaderImpl instance = new FolderLoaderImpl();
	/** リソースバンドル */
	private static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	/**
	 * Private, so the one shared instance comes from getInstance.
	 */
	private FolderLoaderImpl() {}
	/**
	 * 唯一のインスタンスを返す
	 */
	public static FolderLoaderImpl getInstance() { return instance; }
	/**
	 * 本が示すファイルを走査し、取得できたページをMapに格納する。<br>
	 * ファイルが書庫であれば対応するローダーに処理を委ね、そうでなければフォルダ
	 * （ファイルの場合はその親フォルダ）を読み込む。
	 * 
	 * @return エントリーの中身のファイルリスト。
	 */
	@Override
	public Map<PageInBook, PageInBook> loadEntry(本 book) 
		throws IOException
	{
		Map<PageInBook, PageInBook> map = new TreeMap<PageInBook, PageInBook>(FolderFileComparator.getInstance());
		// The book's file is rebuilt from its path and file name joined with the platform
		// separator.
		File file = new File(book.getパス() + File.separator + book.getファイル名());
		
		if (!file.exists()) { 
			throw new FileNotFoundException("" + file.getName() + "は存在しません!");
		}
		log.debug("" + file.getName() + "を走査します。");
		ArchiveLoader[] array = IBooksFactory.getInstance().getLoaderFactory().getArchiveLoaders();
		boolean isArchive = false;
		// Only the first loader that accepts the name is used.
		for (ArchiveLoader loader : array) {
			if (loader.isArchive(file.getName())) {
				log.debug("loader: " + loader.toString());
				map.putAll(loader.loadEntry(file, book.getEncoding(), book.getパスワード()));
				isArchive = true;
				break;
			}
		}
		if (!isArchive) {
			if (file.isDirectory()) {
				map.putAll(loadEntry(file, book.getEncoding(), book.getパスワード()));
			} else {
				// A plain file that is not an archive loads its whole parent folder, so its
				// sibling files become pages too.
				map.putAll(loadEntry(new File(file.getParent()), book.getEncoding(), book.getパスワード()));
			}
		}
		log.info("" + map.size() + " 件ページをロードしました。");
		return map;
	}
	/**
	 * 引数が示すフォルダ内のファイルを走査し、Mapに格納する。<br>
	 * 書庫やサブフォルダについては、読み込むかどうかを確認したうえで読み込む。
	 * 
	 * @return エントリーの中身のファイルリスト。
	 */
	@Override
	public Map<PageInBook, PageInBook> loadEntry(final File folder, String encoding, String password) 
		throws IOException
	{
		Map<PageInBook, PageInBook> map = new TreeMap<PageInBook, PageInBook>(FolderFileComparator.getInstance());
		File[] files = folder.listFiles(IBooksFactory.getInstance().getFilterFactory().getNormalFilter());
		log.debug("files[].length: " + files.length);
		for (File file : files) {
			if (!file.isDirectory()) {
				log.debug("file: " + file.toString() + " is not Directory!");
				ArchiveLoader[] array = IBooksFactory.getInstance().getLoaderFactory().getArchiveLoaders();
				boolean isArchive = false;
				for (ArchiveLoader loader : array) {
					if (loader.isArchive(file.getName())) {
						InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
						InformationPanel panel = factory.getInformationPanel();
						// A dialog is shown for every archive found, with no parent component.
						int status = panel.showConfirmDialog(
								null, 
								"" + file.getName() + "\n" + "\n" + "フォルダ内書庫も読み込みますか？", 
								"確認！", 
								JOptionPane.OK_CANCEL_OPTION
						);
						// In Swing, YES_OPTION and OK_OPTION share the value 0, so pressing OK
						// loads the archive.
						if (status == JOptionPane.YES_OPTION)
							map.putAll(loader.loadEntry(file, encoding, password));
						
						// Marked as an archive even when declined, so the archive file itself is
						// never added as a page.
						isArchive = true;
						break;
					}
				}
				if (!isArchive) {
					// Folder pages get no temp file and no loader, unlike the pages that
					// AbstractArchiveLoader builds.
					PageInBook pib = new PageInBook();
					pib.setファイル名(file.getName());
					pib.setパス(file.getParent());
					pib.set更新日時(new Date(file.lastModified()));
					pib.setサイズ(file.length());
					map.put(pib, pib);
					log.debug("ロード対象: (" + file.getParent() + "), (" + file.getName() + ")");
				}
			} else {
				log.debug("file: " + file.toString() + " is Directory!");
				InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
				InformationPanel panel = factory.getInformationPanel();
				int status = panel.showConfirmDialog(
						(JPanel) panel, 
						"" + file.getName() + rBundle.getString("\n" + "\n" + "サブフォルダも読み込みますか？"), 
						rBundle.getString("確認！"), 
						JOptionPane.OK_CANCEL_OPTION
				);
				// Accepting recurses into this same method, so deeper folders trigger their own
				// dialogs.
				if (status == JOptionPane.YES_OPTION)
					map.putAll(loadEntry(file, encoding, password));
			}
		}
		return map;
	}
	/**
	 * @return true（フォルダはファイルをサポートする）
	 */
	@Override
	public boolean isEditable() { return true; }
	/**
	 * フォルダ内の指定ファイルを削除する。
	 */
	@Override
	public void deleteElement(File dir, String filename, String encoding, String password) throws IOException {
		File dst = getTargetFile(dir, filename);
		// File.delete reports failure by returning false, which is turned into an IOException
		// here.
		if (!dst.delete()) {
			throw new IOException("cannot delete " + dst.getAbsolutePath() + "!");
		}
	}
	/**
	 * フォルダ内の対象ファイルを返す。
	 */
	private File getTargetFile(File dir, String filename) {
		return new File(dir.getAbsolutePath() + File.separator + filename);
	}
	/**
	 * （指定フォルダに）ファイルのリネームを行う。
	 */
	@Override
	public void renameElement(File dir, String srcEntry, String destEntry, String encoding, String password) 
		throws IOException
	{
		File src = getTargetFile(dir, srcEntry);
		File dst = getTargetFile(dir, destEntry);
		// renameTo also signals failure only through its return value.
		if (!src.renameTo(dst)) {
			throw new IOException("cannot rename " + src.getAbsolutePath() + " to " + dst.getName() + "!");
		}
	}
	/**
	 * ファイルを指定場所にコピーし、もとの場所からは削除する。（つまりは、いわゆる「移動」を実現する）
	 * フォルダの場合はリネームにより移動する。
	 */
	@Override
	public void moveTo(File srcFile, File destDir, String encoding, String password) throws IOException {
		// An existing non-folder destination is rejected. A missing one is created with mkdirs,
		// whose result is not checked here.
		if (destDir.exists() && !destDir.isDirectory()) {
			throw new IOException(destDir.getAbsolutePath() + " is not folder!");
		}
		if (!destDir.exists())
			destDir.mkdirs();
		// The moved item keeps its own name inside destDir.
		File dest = new File(destDir + File.separator + srcFile.getName());
		if (srcFile.isDirectory()) {
			if (!srcFile.renameTo(dest)) {
				throw new IOException("cannot move " + srcFile.getAbsolutePath() + " to " + dest.getAbsolutePath() + "!");
			}
		} else {
			makeFolders(destDir);
			// copyFileTo closes the FileInputStream. The source file is deleted only after the
			// copy succeeds, because an exception from the copy stops the method first.
			copyFileTo(dest, new FileInputStream(srcFile), encoding, password);
			deleteElement(srcFile.getParentFile(), srcFile.getName(), encoding, password);
		}
	}
	private void makeFolders(File destDir) throws IOException {
		// An existing folder is left alone. Otherwise a failed mkdirs becomes an IOException.
		if (destDir.exists()) return;
		if (!destDir.mkdirs()) {
			throw new IOException("cannot make folder " + destDir.getAbsolutePath() + "!");
		}
	}
	
	private final int BUFF_SIZE = 4096;
	/**
	 * 入力ストリームの内容を destFile にコピーする（Streamコピー）。
	 */
	@Override
	public void copyFileTo(File destFile, InputStream is, String encoding, String password) 
		throws IOException 
	{
		makeFolders(destFile.getParentFile());
		// Putting is into the try-with-resources means the caller's stream is closed here, even
		// when the copy fails.
		try (InputStream in = is; OutputStream os = new FileOutputStream(destFile)) {
			int read = -1;
			byte[] buff = new byte[BUFF_SIZE];
			while ((read = in.read(buff)) != -1) {
				os.write(buff, 0, read);
			}
		}
	}
}
