package jp.gr.java_conf.jo.ZipImageViewer;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.PluginManager;
import jp.gr.java_conf.jo.ZipImageViewer.model.BookShelfVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.DefaultBook;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.OuterBookShelf;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.listener.BookPropertyChangeListener;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;
import jp.gr.java_conf.jo.ZipImageViewer.util.IBooksResourceBundle;
import jp.gr.java_conf.jo.ZipImageViewer.util.tree.TreeUserObject;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.info.EnvSettingPanel;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.menu.URLOpenMenu;

import org.apache.log4j.Logger;

/**
 * Start, shutdown, opening and closing books, path helpers and the dispose manager.
 */
public class IBooksUtils {
	static Logger log = Logger.getLogger(IBooksUtils.class.getName());
	private static final IBooksResourceBundle rBundle = IBooksResourceBundle.getInstance();
	public static final String VERSION = "ZipImageViewer ver1.5.12";
	private static IBooksUtils instance;

	/** one listener for whichever book is open; closeBook removes it */
	private PropertyChangeListener bookListener;
	/** releases the images of the pages before the current one */
	private Timer disposeTimer;

	private IBooksUtils() {
	}

	public static IBooksUtils getInstance() {
		if (instance == null) {
			synchronized (IBooksUtils.class) {
				if (instance == null) instance = new IBooksUtils();
			}
		}
		return instance;
	}

	/** Loads the saved state, listens to SystemEnv, loads the plug-ins and starts the dispose manager. */
	public void init() {
		IBooksFactory factory = IBooksFactory.getInstance();
		try {
			factory.getPersistentFactory().load();
		} catch (RuntimeException e) {
			log.error("設定の読み込みに失敗しました。", e);
		}
		SystemEnv.getInstance().addPropertyChangeListener(factory.getSystemEnvPropertyChangeListener());
		IBooksVO.getInstance().addPropertyChangeListener(e -> { // a tab switch makes its book current too
			if ("現在開いている本".equals(e.getPropertyName()) && e.getNewValue() instanceof 本) listen((本) e.getNewValue());
		});
		try {
			log.info("プラグイン: " + PluginManager.getInstance().getPlugins().size() + " 件");
		} catch (RuntimeException e) {
			log.error("プラグインの読み込みに失敗しました。", e);
		}
		initDisposeMgr();
	}

	/** Saves the state and exits; with confirm, asks first. */
	public void shutdown(boolean confirm) {
		if (confirm && JOptionPane.showConfirmDialog(viewer(), rBundle.getString("終了しますか？"),
				rBundle.getString("確認！"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			shutdownDisposeMgr();
			EnvSettingPanel.applyPending();
			IBooksFactory.getInstance().getPersistentFactory().save();
		} catch (RuntimeException e) {
			log.error("設定の保存に失敗しました。", e);
		}
		log.info("終了します。");
		System.exit(0);
	}

	public void handleAbout() {
		IBooksFactory.getInstance().getViewerFactory().getInformationFactory().getInformationPanel()
				.showMessageDialog(viewer(), VERSION, rBundle.getString("バージョン情報"), JOptionPane.INFORMATION_MESSAGE);
	}

	public GraphicsDevice getGraphisDevice() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}

	public void openFile(本 book) {
		openFile(book, -1);
	}

	/** Makes book current and shows it at page (a page below 1 keeps its page). */
	public void openFile(本 book, int page) {
		if (book == null) return;
		if (book.isWww() && book.getPageEntries() == null) { // pages dropped (closed or restarted): read the page again
			URLOpenMenu.getInstance().open(book.getUrl());
			return;
		}
		book.setStatus(本.OPENING);
		if (!book.loadEntries(false)) {
			book.setStatus(本.CLOSED);
			return;
		}
		if (page > 0) book.set現在ページ(page, true);
		IBooksVO vo = IBooksVO.getInstance();
		vo.set現在開いている本(book);
		ViewerFactory factory = IBooksFactory.getInstance().getViewerFactory();
		factory.getCanvasFactory().getIBooksCanvas().set本(book);
		listen(book);
		BookPropertyChangeListener.updateControls(book);
		if (!(book instanceof DefaultBook)) {
			vo.add履歴(book);
			if (SystemEnv.getInstance().isUseBookShelf()) {
				factory.getBookHistoryFactory().getIBooksHistory().updateHistory(book);
			}
		}
		book.setStatus(本.OPENED);
	}

	/** Closes book before next opens: drops its listener and, outside tab view, its pages. */
	public void closeBook(本 book, 本 next) {
		if (book == null || book == next || book.equals(next)) return;
		book.removePropertyChangeListener(getBookListener());
		book.setStatus(本.CLOSING);
		if (!(book instanceof DefaultBook) && !SystemEnv.getInstance().isタブ表示()) {
			book.dispose(true);
		}
		book.setStatus(本.CLOSED);
	}

	public void closeBook(本 book, File next) {
		if (book == null) return;
		File f = book.getファイル();
		if (next != null && f != null && f.getAbsoluteFile().equals(next.getAbsoluteFile())) return;
		closeBook(book, (本) null);
	}

	/** Adds the book listener to book once. */
	private void listen(本 book) {
		book.removePropertyChangeListener(getBookListener());
		book.addPropertyChangeListener(getBookListener());
	}

	private synchronized PropertyChangeListener getBookListener() {
		if (bookListener == null) bookListener = IBooksFactory.getInstance().getBookPropertyChangeListener();
		return bookListener;
	}

	public synchronized void initDisposeMgr() {
		if (disposeTimer == null) {
			disposeTimer = new Timer(10000, e -> {
				本 book = IBooksVO.getInstance().get現在開いている本();
				if (book != null) book.dispose(false);
			});
		}
		disposeTimer.start();
	}

	public synchronized void shutdownDisposeMgr() {
		if (disposeTimer != null) disposeTimer.stop();
	}

	/** Splits a file path or tree position into its names (File.separator and InnerTree.SEPARATOR both split). */
	public List<String> getPathStack(String path) {
		List<String> stack = new ArrayList<String>();
		if (path == null) return stack;
		String regex = Pattern.quote(File.separator) + "|" + Pattern.quote(InnerTree.SEPARATOR);
		for (String s : path.split(regex)) {
			if (!s.isEmpty()) stack.add(s);
		}
		return stack;
	}

	/** Joins names with File.separator, no leading separator. */
	public String getPathString(List<String> stack) {
		return stack == null ? "" : String.join(File.separator, stack);
	}

	/** The last name of path; a bare separator (the root) is returned as is. */
	public String getLastElements(String path, String sep) {
		String p = strip(path, sep);
		int i = p.lastIndexOf(sep);
		if (i < 0) return p;
		String last = p.substring(i + sep.length());
		return last.isEmpty() ? p : last;
	}

	/** path without its last name ("" for a name directly under the root). */
	public String getParentElements(String path, String sep) {
		String p = strip(path, sep);
		int i = p.lastIndexOf(sep);
		return i <= 0 ? "" : p.substring(0, i);
	}

	private static String strip(String path, String sep) {
		String p = path == null ? "" : path;
		while (p.length() > sep.length() && p.endsWith(sep)) p = p.substring(0, p.length() - sep.length());
		return p;
	}

	public boolean equalsPathStack(List<String> a, List<String> b) {
		if (a == null || b == null) return a == b;
		return a.equals(b);
	}

	/** Copies is (closed here) to a temp file with the suffix; the password stays with the archive. */
	public File makeTmpFile(InputStream is, String suffix, String password) throws IOException {
		if (is == null) throw new IOException("no input stream");
		String sfx = suffix == null ? ".tmp" : (suffix.startsWith(".") ? suffix : "." + suffix);
		File tmp = File.createTempFile("ZipImageViewer", sfx);
		tmp.deleteOnExit();
		try (InputStream in = is) {
			Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return tmp;
	}

	/** Walks up from node to the node of its book, or null. */
	public DefaultMutableTreeNode getParentBookNode(DefaultMutableTreeNode node) {
		for (Object n = node == null ? null : node.getParent(); n instanceof DefaultMutableTreeNode;
				n = ((DefaultMutableTreeNode) n).getParent()) {
			Object uo = ((DefaultMutableTreeNode) n).getUserObject();
			if (uo instanceof TreeUserObject && ((TreeUserObject) uo).getObject() instanceof 本) {
				return (DefaultMutableTreeNode) n;
			}
		}
		return null;
	}

	/**
	 * Saves the shelf at position to its own file: askFile always asks for the file, otherwise the
	 * outer shelf's known file is used (asked when unknown). Returns the file's path, or null.
	 */
	public String saveOuterBookShelf(String position, boolean askFile, boolean closing) {
		File file = null;
		if (!askFile) {
			OuterBookShelf obs = findOuter(position);
			if (obs != null && !IBooksConstants.isNULL_STRING(obs.getFullパス())) file = new File(obs.getFullパス());
		}
		if (file == null) {
			JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
			fc.setSelectedFile(new File(System.getProperty("user.home"), getLastElements(position, InnerTree.SEPARATOR) + ".dat"));
			if (fc.showSaveDialog(viewer()) != JFileChooser.APPROVE_OPTION) return null;
			file = fc.getSelectedFile();
		}
		if (!BookShelfVO.getInstance().saveOuter(position, file)) {
			message(file + rBundle.getString(" に保存できませんでした。"));
			return null;
		}
		return file.getAbsolutePath();
	}

	private OuterBookShelf findOuter(String position) {
		List<String> target = getPathStack(position);
		for (OuterBookShelf obs : IBooksVO.getInstance().get外部本棚()) {
			if (target.equals(getPathStack(obs.getTreePosition() + InnerTree.SEPARATOR + obs.getName()))) return obs;
		}
		return null;
	}

	/** Drops a book of a closed outer shelf from the book list, bookmarks and history. */
	public void removeBookOfOuterBookShelf(IBooksVO vo, Object o, 本 book) {
		vo.removeBook(book);
		vo.getしおりリスト().remove(book);
		vo.get履歴リスト().remove(book);
		book.dispose(true);
	}

	/** Asks for an outer shelf file, adds it to the bookshelf and shows it. */
	public void importOuterBookShelf() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		if (fc.showOpenDialog(viewer()) != JFileChooser.APPROVE_OPTION) return;
		String position = BookShelfVO.getInstance().importOuter(fc.getSelectedFile());
		if (position == null) {
			message(fc.getSelectedFile() + rBundle.getString(" を読み込めませんでした。"));
			return;
		}
		IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfTree().updatePanel(position);
		IBooksFactory.getInstance().getManagerFactory().getIBooksBookShelf().updatePanel(position);
	}

	/** The program's warning dialog. */
	public void message(String msg) {
		IBooksFactory.getInstance().getViewerFactory().getInformationFactory().getInformationPanel()
				.showMessageDialog(viewer(), msg, rBundle.getString("警告！"), JOptionPane.ERROR_MESSAGE);
	}

	private static Component viewer() {
		return (Component) IBooksFactory.getInstance().getViewerFactory().getViewer();
	}
}
